/*
 * Holds one O-ring record and derives display labels from it. The string constants name its
 * fields; COLUMNS lists 16 of them, covering the identity, standard, size, the mm/inch dimensions
 * and the condition, but not the groove keys. getNormalizedStandard joins the label from
 * Standard.toString with the size. getCollocated turns a label whose first space-separated token
 * is AS568 into a back-up ring label. equals and hashCode use one shared field set that leaves out
 * the min/max tolerances, the groove values and the Ring superclass state.
 */
package tw.com.fenrelio.oringmaster.model;

import android.content.Context;
import android.text.TextUtils;

import tw.com.fenrelio.oringmaster.utils.RangeValidator;

public class ORing extends Ring {

    /**
     * Only the first 16 keys appear in COLUMNS, which lists the min key before the max key, the
     * reverse of their declaration order here.
     */
    public static final String RING_IDENTITY = "ring_identity";
    public static final String STANDARD = "standard";
    public static final String SIZE = "size";
    public static final String ID_MM = "id_mm";
    public static final String ID_TOLERANCE_MM = "id_tolerance_mm";
    public static final String CS_MM = "cs_mm";
    public static final String CS_TOLERANCE_MM = "cs_tolerance_mm";
    public static final String ID_INCH = "id_inch";
    public static final String ID_TOLERANCE_INCH = "id_tolerance_inch";
    public static final String CS_INCH = "cs_inch";

    public static final String CS_TOLERANCE_INCH = "cs_tolerance_inch";
    public static final String CS_CONDITION = "cs_condition";

    public static final String CS_TOLERANCE_MAX_MM = "cs_tolerance_max_mm";
    public static final String CS_TOLERANCE_MIN_MM = "cs_tolerance_min_mm";

    public static final String CS_TOLERANCE_MAX_INCH = "cs_tolerance_max_inch";
    public static final String CS_TOLERANCE_MIN_INCH = "cs_tolerance_min_inch";

    public static final String GROOVE_W = "grooveW";
    public static final String GROOVE_D = "grooveD";
    public static final String GROOVE_ID = "grooveID";
    public static final String GROOVE_P = "grooveP";

    public static final double GROOVE_W_MAX = 30.0d;
    public static final double GROOVE_W_MIN = 0.1d;

    /**
     * Checks a groove width against the fixed bounds 0.1 and 30.0, delegating the boundary
     * handling to RangeValidator.
     */
    public static boolean isGrooveWOnRange(double value) {
        return RangeValidator.isOnRange(value, GROOVE_W_MIN, GROOVE_W_MAX);
    }

    /**
     * The groove values sit outside COLUMNS, equals, hashCode and toString, so two rings that
     * differ only in these compare equal.
     */
    private double grooveW;
    private double grooveD;
    private double grooveID;
    private double grooveP;

    public double getGrooveP() {
        return grooveP;
    }

    public void setGrooveP(double grooveP) {
        this.grooveP = grooveP;
    }

    public double getGrooveW() {
        return grooveW;
    }

    public void setGrooveW(double grooveW) {
        this.grooveW = grooveW;
    }

    public double getGrooveD() {
        return grooveD;
    }

    public void setGrooveD(double grooveD) {
        this.grooveD = grooveD;
    }

    public double getGrooveID() {
        return grooveID;
    }

    public void setGrooveID(double grooveID) {
        this.grooveID = grooveID;
    }

    public static final String[] COLUMNS =
            {RING_IDENTITY, STANDARD, SIZE, ID_MM,
                    ID_TOLERANCE_MM, CS_MM, CS_TOLERANCE_MM,
                    ID_INCH, ID_TOLERANCE_INCH, CS_INCH,
                    CS_TOLERANCE_INCH,
                    CS_CONDITION, CS_TOLERANCE_MIN_MM, CS_TOLERANCE_MAX_MM,
                    CS_TOLERANCE_MIN_INCH, CS_TOLERANCE_MAX_INCH
            };

    private long ring_identity;
    private int standard;
    private String size;
    private double id_mm;
    private double id_tolerance_mm;
    private double cs_mm;
    private double cs_tolerance_mm;
    private double id_inch;
    private double id_tolerance_inch;
    private double cs_inch;
    private double cs_tolerance_inch;
    private int cs_condition;

    private double cs_tolerance_min_mm;
    private double cs_tolerance_max_mm;
    private double cs_tolerance_min_inch;
    private double cs_tolerance_max_inch;

    public long getRing_identity() {
        return ring_identity;
    }

    public void setRing_identity(long ring_identity) {
        this.ring_identity = ring_identity;
    }

    public int getStandard() {
        return standard;
    }

    public void setStandard(int standard) {
        this.standard = standard;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public double getId_mm() {
        return id_mm;
    }

    public void setId_mm(double id_mm) {
        this.id_mm = id_mm;
    }

    public double getId_tolerance_mm() {
        return id_tolerance_mm;
    }

    public void setId_tolerance_mm(double id_tolerance_mm) {
        this.id_tolerance_mm = id_tolerance_mm;
    }

    public double getCs_mm() {
        return cs_mm;
    }

    public void setCs_mm(double cs_mm) {
        this.cs_mm = cs_mm;
    }

    public double getCs_tolerance_mm() {
        return cs_tolerance_mm;
    }

    public void setCs_tolerance_mm(double cs_tolerance_mm) {
        this.cs_tolerance_mm = cs_tolerance_mm;
    }

    public double getId_inch() {
        return id_inch;
    }

    public void setId_inch(double id_inch) {
        this.id_inch = id_inch;
    }

    public double getId_tolerance_inch() {
        return id_tolerance_inch;
    }

    public void setId_tolerance_inch(double id_tolerance_inch) {
        this.id_tolerance_inch = id_tolerance_inch;
    }

    public double getCs_inch() {
        return cs_inch;
    }

    public void setCs_inch(double cs_inch) {
        this.cs_inch = cs_inch;
    }

    public double getCs_tolerance_inch() {
        return cs_tolerance_inch;
    }

    public void setCs_tolerance_inch(double cs_tolerance_inch) {
        this.cs_tolerance_inch = cs_tolerance_inch;
    }

    public int getCs_condition() {
        return cs_condition;
    }

    public void setCs_condition(int cs_condition) {
        this.cs_condition = cs_condition;
    }

    public double getCs_tolerance_min_mm() {
        return cs_tolerance_min_mm;
    }

    public void setCs_tolerance_min_mm(double cs_tolerance_min_mm) {
        this.cs_tolerance_min_mm = cs_tolerance_min_mm;
    }

    public double getCs_tolerance_max_mm() {
        return cs_tolerance_max_mm;
    }

    public void setCs_tolerance_max_mm(double cs_tolerance_max_mm) {
        this.cs_tolerance_max_mm = cs_tolerance_max_mm;
    }

    public double getCs_tolerance_min_inch() {
        return cs_tolerance_min_inch;
    }

    public void setCs_tolerance_min_inch(double cs_tolerance_min_inch) {
        this.cs_tolerance_min_inch = cs_tolerance_min_inch;
    }

    public double getCs_tolerance_max_inch() {
        return cs_tolerance_max_inch;
    }

    public void setCs_tolerance_max_inch(double cs_tolerance_max_inch) {
        this.cs_tolerance_max_inch = cs_tolerance_max_inch;
    }

    /**
     * Returns a String combining the O-Ring's 'Standard' and 'Size' properties with normalized
     * formatting.
     */
    public String getNormalizedStandard(Context context) {
        // Requires standard to map to a non-empty label, because charAt(length - 1) on an empty
        // string throws StringIndexOutOfBoundsException.
        StringBuilder sb = new StringBuilder();

        // The size is used as is for GOST, JIS and JASO; otherwise its first two characters are dropped.
        // If the last character of the standard equals the first character of the size, it is dropped
        // from the standard. A space separates both unless the standard ends with P, S, G or V.
        String nStandard = Standard.toString(context, standard);
        String nSize = "";

        // collocate becomes true when the label ends in P, S, G or V, and in that case no space is
        // inserted. It is tested on the full label, even if its last character is dropped later.
        boolean collocate = false;
        char[] notToCollocate = new char[]{'P', 'S', 'G', 'V'};
        for (char c : notToCollocate) {
            if (c == nStandard.charAt(nStandard.length() - 1)) {
                collocate = true;
                break;
            }
        }

        // GOST is matched by its enum value, while JIS and JASO are matched by a substring of the
        // label. Any other non-empty size must have at least two characters, or substring(2)
        // throws. Example: label "XYZ" with size "--5" gives nSize "5".
        nSize = (TextUtils.isEmpty(size) ?
                "" :
                (standard == Standard.GOST_9833_73.value() ?
                        size :
                        nStandard.contains("JIS") ? size : nStandard.contains("JASO") ? size : size.substring(2)));

        // Continuing the example, 'Z' differs from '5' and is not P/S/G/V, so the result is "XYZ
        // 5". A JIS label ending in P with size "P10" loses its trailing P and gets no space,
        // giving the label stem followed by "P10".
        if (!TextUtils.isEmpty(nSize)) {
            sb.append(nStandard.charAt(nStandard.length() - 1) == nSize.charAt(0) ? nStandard.substring(0, nStandard.length() - 1) : nStandard);
            if(!collocate) sb.append(" ");
            sb.append(nSize);
        } else {
            // An empty or null size yields the label alone.
            sb.append(nStandard);
        }
        return sb.toString();
    }

    // currently, it just only offer one set, Back-UP Ring for AS568
    public String getCollocated(String nStandard) {

        // Null or empty input returns "".
        if (TextUtils.isEmpty(nStandard)) return "";

        try {
            // Splits on single spaces, so a leading space leaves spt[0] empty and the method
            // returns "".
            String[] spt = nStandard.split(" ");

            if (TextUtils.isEmpty(spt[0])) return "";

            // The second token must parse as an int in 4..475. For example, "AS568 214" becomes
            // "Back-UP Ring 214". replace swaps every occurrence of AS568, not just the first.
            if (spt[0].equals("AS568") && spt.length > 1) {
                int targetSize = Integer.parseInt(spt[1]);
                if (targetSize >= 4 && targetSize <= 475) {
                    return nStandard.replace("AS568", "Back-UP Ring");
                }
            }

        } catch (NumberFormatException e) {
            // A non-numeric second token, such as "AS568 2A", lands here, and the method falls
            // through to return "".
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which keeps equals
     * consistent with the doubleToLongBits hashing below.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ORing oRing = (ORing) o;

        if (ring_identity != oRing.ring_identity) return false;
        if (standard != oRing.standard) return false;
        if (Double.compare(oRing.id_mm, id_mm) != 0) return false;
        if (Double.compare(oRing.id_tolerance_mm, id_tolerance_mm) != 0) return false;
        if (Double.compare(oRing.cs_mm, cs_mm) != 0) return false;
        if (Double.compare(oRing.cs_tolerance_mm, cs_tolerance_mm) != 0) return false;
        if (Double.compare(oRing.id_inch, id_inch) != 0) return false;
        if (Double.compare(oRing.id_tolerance_inch, id_tolerance_inch) != 0) return false;
        if (Double.compare(oRing.cs_inch, cs_inch) != 0) return false;
        if (Double.compare(oRing.cs_tolerance_inch, cs_tolerance_inch) != 0) return false;
        if (cs_condition != oRing.cs_condition) return false;
        return size != null ? size.equals(oRing.size) : oRing.size == null;

    }

    /**
     * Hashes exactly the fields that equals compares, so equal rings always share a hash. Each
     * double is reduced through its bit pattern with the high and low 32 bits XORed.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        result = (int) (ring_identity ^ (ring_identity >>> 32));
        result = 31 * result + standard;
        result = 31 * result + (size != null ? size.hashCode() : 0);
        temp = Double.doubleToLongBits(id_mm);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(id_tolerance_mm);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(cs_mm);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(cs_tolerance_mm);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(id_inch);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(id_tolerance_inch);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(cs_inch);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(cs_tolerance_inch);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + cs_condition;
        return result;
    }

    @Override
    public String toString() {
        // Includes the min/max tolerances, which equals ignores, but omits the groove values.
        return "ORing{" +
                "ring_identity=" + ring_identity +
                ", standard=" + standard +
                ", size='" + size + '\'' +
                ", id_mm=" + id_mm +
                ", id_tolerance_mm=" + id_tolerance_mm +
                ", cs_mm=" + cs_mm +
                ", cs_tolerance_mm=" + cs_tolerance_mm +
                ", id_inch=" + id_inch +
                ", id_tolerance_inch=" + id_tolerance_inch +
                ", cs_inch=" + cs_inch +
                ", cs_tolerance_inch=" + cs_tolerance_inch +
                ", cs_condition=" + cs_condition +
                ", cs_tolerance_min_mm=" + cs_tolerance_min_mm +
                ", cs_tolerance_max_mm=" + cs_tolerance_max_mm +
                ", cs_tolerance_min_inch=" + cs_tolerance_min_inch +
                ", cs_tolerance_max_inch=" + cs_tolerance_max_inch +
                '}';
    }
}
