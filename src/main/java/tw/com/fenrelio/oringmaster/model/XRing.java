/*
 * Holds one X-ring record: an identity, an int standard, a size string and sixteen double
 * dimensions, kept as id, id tolerance, w and w tolerance in four groups split by nbr or fkm and
 * by mm or inch. The string constants carry the same text as the field names, and COLUMNS lists
 * them in the order the fields are declared. The setters store values with no checks and no
 * conversion between units. equals, hashCode and toString all cover the same nineteen fields
 * declared here, and getNormalizedStandard builds a display label from size alone.
 */
package tw.com.fenrelio.oringmaster.model;

public class XRing extends Ring {


    /**
     * Long identity of the ring; it is the first field equals compares and the seed value of
     * hashCode.
     */
    private long ring_identity;

    private int standard;     //規範

    private String size;      //規格

    /**
     * Each constant's value spells the matching field's name, and COLUMNS is built from these
     * constants, so keep a constant in step when its field is renamed.
     */
    public static final String RING_IDENTITY = "ring_identity";

    public static final String STANDARD = "standard";

    public static final String SIZE = "size";

    /**
     * Four groups of four names, one group per nbr/fkm and mm/inch pair, each ordered id, id
     * tolerance, w, w tolerance.
     */
    public static final String ID_NBR_MM = "id_nbr_mm";
    public static final String ID_TOLERANCE_NBR_MM = "id_tolerance_nbr_mm";
    public static final String W_NBR_MM = "w_nbr_mm";
    public static final String W_TOLERANCE_NBR_MM = "w_tolerance_nbr_mm";

    public static final String ID_NBR_INCH = "id_nbr_inch";
    public static final String ID_TOLERANCE_NBR_INCH = "id_tolerance_nbr_inch";
    public static final String W_NBR_INCH = "w_nbr_inch";
    public static final String W_TOLERANCE_NBR_INCH = "w_tolerance_nbr_inch";

    public static final String ID_FKM_MM = "id_fkm_mm";
    public static final String ID_TOLERANCE_FKM_MM = "id_tolerance_fkm_mm";
    public static final String W_FKM_MM = "w_fkm_mm";
    public static final String W_TOLERANCE_FKM_MM = "w_tolerance_fkm_mm";

    public static final String ID_FKM_INCH = "id_fkm_inch";
    public static final String ID_TOLERANCE_FKM_INCH = "id_tolerance_fkm_inch";
    public static final String W_FKM_INCH = "w_fkm_inch";
    public static final String W_TOLERANCE_FKM_INCH = "w_tolerance_fkm_inch";

    /**
     * Nineteen names: identity, standard and size first, then the sixteen dimension names in field
     * declaration order. Code that reads this array by position depends on that order, so a new
     * name belongs at the end unless every such reader is updated.
     */
    public static final String[] COLUMNS = new String[]{
            RING_IDENTITY,
            STANDARD,
            SIZE,
            ID_NBR_MM,
            ID_TOLERANCE_NBR_MM,
            W_NBR_MM,
            W_TOLERANCE_NBR_MM,
            ID_NBR_INCH,
            ID_TOLERANCE_NBR_INCH,
            W_NBR_INCH,
            W_TOLERANCE_NBR_INCH,
            ID_FKM_MM,
            ID_TOLERANCE_FKM_MM,
            W_FKM_MM,
            W_TOLERANCE_FKM_MM,
            ID_FKM_INCH,
            ID_TOLERANCE_FKM_INCH,
            W_FKM_INCH,
            W_TOLERANCE_FKM_INCH
    };

    /**
     * Dimension values default to 0.0 until set, so neither equals nor hashCode can tell an unset
     * value from a real zero.
     */
    private double id_nbr_mm;
    private double id_tolerance_nbr_mm;
    private double w_nbr_mm;
    private double w_tolerance_nbr_mm;

    private double id_nbr_inch;
    private double id_tolerance_nbr_inch;
    private double w_nbr_inch;
    private double w_tolerance_nbr_inch;

    private double id_fkm_mm;
    private double id_tolerance_fkm_mm;
    private double w_fkm_mm;
    private double w_tolerance_fkm_mm;

    private double id_fkm_inch;
    private double id_tolerance_fkm_inch;
    private double w_fkm_inch;
    private double w_tolerance_fkm_inch;

    /**
     * The accessors below each read or write one field with no validation; setting an inch value
     * never updates its mm counterpart, and the reverse also holds.
     */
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

    public double getId_nbr_mm() {
        return id_nbr_mm;
    }

    public void setId_nbr_mm(double id_nbr_mm) {
        this.id_nbr_mm = id_nbr_mm;
    }

    public double getId_tolerance_nbr_mm() {
        return id_tolerance_nbr_mm;
    }

    public void setId_tolerance_nbr_mm(double id_tolerance_nbr_mm) {
        this.id_tolerance_nbr_mm = id_tolerance_nbr_mm;
    }

    public double getW_nbr_mm() {
        return w_nbr_mm;
    }

    public void setW_nbr_mm(double w_nbr_mm) {
        this.w_nbr_mm = w_nbr_mm;
    }

    public double getW_tolerance_nbr_mm() {
        return w_tolerance_nbr_mm;
    }

    public void setW_tolerance_nbr_mm(double w_tolerance_nbr_mm) {
        this.w_tolerance_nbr_mm = w_tolerance_nbr_mm;
    }

    public double getId_nbr_inch() {
        return id_nbr_inch;
    }

    public void setId_nbr_inch(double id_nbr_inch) {
        this.id_nbr_inch = id_nbr_inch;
    }

    public double getId_tolerance_nbr_inch() {
        return id_tolerance_nbr_inch;
    }

    public void setId_tolerance_nbr_inch(double id_tolerance_nbr_inch) {
        this.id_tolerance_nbr_inch = id_tolerance_nbr_inch;
    }

    public double getW_nbr_inch() {
        return w_nbr_inch;
    }

    public void setW_nbr_inch(double w_nbr_inch) {
        this.w_nbr_inch = w_nbr_inch;
    }

    public double getW_tolerance_nbr_inch() {
        return w_tolerance_nbr_inch;
    }

    public void setW_tolerance_nbr_inch(double w_tolerance_nbr_inch) {
        this.w_tolerance_nbr_inch = w_tolerance_nbr_inch;
    }

    public double getId_fkm_mm() {
        return id_fkm_mm;
    }

    public void setId_fkm_mm(double id_fkm_mm) {
        this.id_fkm_mm = id_fkm_mm;
    }

    public double getId_tolerance_fkm_mm() {
        return id_tolerance_fkm_mm;
    }

    public void setId_tolerance_fkm_mm(double id_tolerance_fkm_mm) {
        this.id_tolerance_fkm_mm = id_tolerance_fkm_mm;
    }

    public double getW_fkm_mm() {
        return w_fkm_mm;
    }

    public void setW_fkm_mm(double w_fkm_mm) {
        this.w_fkm_mm = w_fkm_mm;
    }

    public double getW_tolerance_fkm_mm() {
        return w_tolerance_fkm_mm;
    }

    public void setW_tolerance_fkm_mm(double w_tolerance_fkm_mm) {
        this.w_tolerance_fkm_mm = w_tolerance_fkm_mm;
    }

    public double getId_fkm_inch() {
        return id_fkm_inch;
    }

    public void setId_fkm_inch(double id_fkm_inch) {
        this.id_fkm_inch = id_fkm_inch;
    }

    public double getId_tolerance_fkm_inch() {
        return id_tolerance_fkm_inch;
    }

    public void setId_tolerance_fkm_inch(double id_tolerance_fkm_inch) {
        this.id_tolerance_fkm_inch = id_tolerance_fkm_inch;
    }

    public double getW_fkm_inch() {
        return w_fkm_inch;
    }

    public void setW_fkm_inch(double w_fkm_inch) {
        this.w_fkm_inch = w_fkm_inch;
    }

    public double getW_tolerance_fkm_inch() {
        return w_tolerance_fkm_inch;
    }

    public void setW_tolerance_fkm_inch(double w_tolerance_fkm_inch) {
        this.w_tolerance_fkm_inch = w_tolerance_fkm_inch;
    }

    /**
     * Builds the label from size only; the standard field is not read. A size of three characters
     * or fewer is used whole, and a longer one is cut to its last three, e.g. "12345" gives
     * "X-Ring 345" and "AB" gives "X-Ring AB". size must be non-null here, since calling length()
     * on null throws NullPointerException. An empty size yields "X-Ring " with a trailing space.
     */
    public String getNormalizedStandard() {

        String normalizedSize;

        // A size of exactly three characters takes the whole-string branch, which gives the same
        // result the substring would.
        if (!(this.size.length() > 3))
            normalizedSize = size;
        else
            normalizedSize = size.substring(this.size.length() - 3);

        // The prefix is fixed text, and the single space is the only separator added.
        return "X-Ring " + normalizedSize;

    }

    /**
     * Requires the exact same runtime class, so an instance of a subclass never equals a plain
     * XRing. Only fields declared in this class are compared; nothing from Ring takes part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        XRing xRing = (XRing) o;

        if (ring_identity != xRing.ring_identity) return false;
        if (standard != xRing.standard) return false;
        // Double.compare is used instead of == so that NaN equals NaN and 0.0 differs from -0.0.
        // This matches the doubleToLongBits values hashCode uses, so equal objects keep equal
        // hashes.
        if (Double.compare(xRing.id_nbr_mm, id_nbr_mm) != 0) return false;
        if (Double.compare(xRing.id_tolerance_nbr_mm, id_tolerance_nbr_mm) != 0) return false;
        if (Double.compare(xRing.w_nbr_mm, w_nbr_mm) != 0) return false;
        if (Double.compare(xRing.w_tolerance_nbr_mm, w_tolerance_nbr_mm) != 0) return false;
        if (Double.compare(xRing.id_nbr_inch, id_nbr_inch) != 0) return false;
        if (Double.compare(xRing.id_tolerance_nbr_inch, id_tolerance_nbr_inch) != 0) return false;
        if (Double.compare(xRing.w_nbr_inch, w_nbr_inch) != 0) return false;
        if (Double.compare(xRing.w_tolerance_nbr_inch, w_tolerance_nbr_inch) != 0) return false;
        if (Double.compare(xRing.id_fkm_mm, id_fkm_mm) != 0) return false;
        if (Double.compare(xRing.id_tolerance_fkm_mm, id_tolerance_fkm_mm) != 0) return false;
        if (Double.compare(xRing.w_fkm_mm, w_fkm_mm) != 0) return false;
        if (Double.compare(xRing.w_tolerance_fkm_mm, w_tolerance_fkm_mm) != 0) return false;
        if (Double.compare(xRing.id_fkm_inch, id_fkm_inch) != 0) return false;
        if (Double.compare(xRing.id_tolerance_fkm_inch, id_tolerance_fkm_inch) != 0) return false;
        if (Double.compare(xRing.w_fkm_inch, w_fkm_inch) != 0) return false;
        if (Double.compare(xRing.w_tolerance_fkm_inch, w_tolerance_fkm_inch) != 0) return false;
        // size is compared last and null-safely: two null sizes count as equal, while a null and a
        // non-null never do.
        return size != null ? size.equals(xRing.size) : xRing.size == null;

    }

    /**
     * Multiplies by 31 and adds each field equals checks, so any field added to or dropped from
     * equals must be changed here too.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        // Folds the 64-bit identity into 32 bits by XOR of its high and low halves. For example,
        // identity 1 gives 1, and then standard 2 gives 31*1+2 = 33.
        result = (int) (ring_identity ^ (ring_identity >>> 32));
        result = 31 * result + standard;
        // A null size contributes 0, which agrees with equals treating two null sizes as equal.
        result = 31 * result + (size != null ? size.hashCode() : 0);
        // Each double is hashed through its raw bit pattern with the same high/low XOR fold, in
        // field declaration order; int overflow in the multiply simply wraps.
        temp = Double.doubleToLongBits(id_nbr_mm);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(id_tolerance_nbr_mm);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(w_nbr_mm);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(w_tolerance_nbr_mm);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(id_nbr_inch);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(id_tolerance_nbr_inch);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(w_nbr_inch);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(w_tolerance_nbr_inch);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(id_fkm_mm);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(id_tolerance_fkm_mm);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(w_fkm_mm);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(w_tolerance_fkm_mm);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(id_fkm_inch);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(id_tolerance_fkm_inch);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(w_fkm_inch);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(w_tolerance_fkm_inch);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    /**
     * Lists every field of this class in declaration order and quotes size. A null size prints as
     * null, and nothing from Ring appears.
     */
    @Override
    public String toString() {
        return "XRing{" +
                "ring_identity=" + ring_identity +
                ", standard=" + standard +
                ", size='" + size + '\'' +
                ", id_nbr_mm=" + id_nbr_mm +
                ", id_tolerance_nbr_mm=" + id_tolerance_nbr_mm +
                ", w_nbr_mm=" + w_nbr_mm +
                ", w_tolerance_nbr_mm=" + w_tolerance_nbr_mm +
                ", id_nbr_inch=" + id_nbr_inch +
                ", id_tolerance_nbr_inch=" + id_tolerance_nbr_inch +
                ", w_nbr_inch=" + w_nbr_inch +
                ", w_tolerance_nbr_inch=" + w_tolerance_nbr_inch +
                ", id_fkm_mm=" + id_fkm_mm +
                ", id_tolerance_fkm_mm=" + id_tolerance_fkm_mm +
                ", w_fkm_mm=" + w_fkm_mm +
                ", w_tolerance_fkm_mm=" + w_tolerance_fkm_mm +
                ", id_fkm_inch=" + id_fkm_inch +
                ", id_tolerance_fkm_inch=" + id_tolerance_fkm_inch +
                ", w_fkm_inch=" + w_fkm_inch +
                ", w_tolerance_fkm_inch=" + w_tolerance_fkm_inch +
                '}';
    }

}
