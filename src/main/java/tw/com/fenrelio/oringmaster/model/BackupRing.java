/*
 * Holds one backup-ring record as plain mutable fields: an identity, an int standard code, a size
 * label, and a set of dimensions with tolerances stored twice, once in millimetres and once in
 * inches. The public string constants name each field as a column key, and COLUMNS lists them in
 * the same order as the field declarations, so code that reads or writes rows by column can walk
 * the array. Values enter this class only through the setters. getNormalizedStandard turns the
 * size into a display label, and equals, hashCode and toString each cover all 27 fields.
 */
package tw.com.fenrelio.oringmaster.model;

/**
 * Extends Ring but keeps all of its own state here; none of the methods below calls into Ring.
 */
public class BackupRing extends Ring {
    /**
     * Each key string is the exact name of the field it labels, so a column key can be matched to
     * its field by name.
     */
    public final static String RING_IDENTITY = "ring_identity";
    public final static String STANDARD = "standard";
    public final static String SIZE = "size";
    public final static String ID_MM = "id_mm";
    public final static String ID_TOLERANCE_NBR_MM = "id_tolerance_nbr_mm";
    public final static String ID_TOLERANCE_MAX_FKM_MM = "id_tolerance_max_fkm_mm";
    public final static String ID_TOLERANCE_MIN_FKM_MM = "id_tolerance_min_fkm_mm";
    public final static String R_MM = "r_mm";
    public final static String R_TOLERANCE_MM = "r_tolerance_mm";
    public final static String T_MM = "t_mm";
    public final static String T_TOLERANCE_MM = "t_tolerance_mm";
    public final static String A_MM = "a_mm";
    public final static String A_TOLERANCE_MM = "a_tolerance_mm";
    public final static String W_MM = "w_mm";
    public final static String W_TOLERANCE_MM = "w_tolerance_mm";
    public final static String ID_INCH = "id_inch";
    public final static String ID_TOLERANCE_NBR_INCH = "id_tolerance_nbr_inch";
    public final static String ID_TOLERANCE_MAX_FKM_INCH = "id_tolerance_max_fkm_inch";
    public final static String ID_TOLERANCE_MIN_FKM_INCH = "id_tolerance_min_fkm_inch";
    public final static String R_INCH = "r_inch";
    public final static String R_TOLERANCE_INCH = "r_tolerance_inch";
    public final static String T_INCH = "t_inch";
    public final static String T_TOLERANCE_INCH = "t_tolerance_inch";
    public final static String A_INCH = "a_inch";
    public final static String A_TOLERANCE_INCH = "a_tolerance_inch";
    public final static String W_INCH = "w_inch";
    public final static String W_TOLERANCE_INCH = "w_tolerance_inch";
    /**
     * Order must stay in step with the field order: 3 identifying columns, then 12 millimetre
     * columns, then the same 12 in inches, 27 in total. Adding a field means adding its key here
     * too.
     */
    public final static String[] COLUMNS = {RING_IDENTITY, STANDARD, SIZE,
            ID_MM, ID_TOLERANCE_NBR_MM, ID_TOLERANCE_MAX_FKM_MM, ID_TOLERANCE_MIN_FKM_MM,
            R_MM, R_TOLERANCE_MM, T_MM, T_TOLERANCE_MM,
            A_MM, A_TOLERANCE_MM, W_MM, W_TOLERANCE_MM,
            ID_INCH, ID_TOLERANCE_NBR_INCH, ID_TOLERANCE_MAX_FKM_INCH, ID_TOLERANCE_MIN_FKM_INCH,
            R_INCH, R_TOLERANCE_INCH, T_INCH, T_TOLERANCE_INCH,
            A_INCH, A_TOLERANCE_INCH, W_INCH, W_TOLERANCE_INCH};

    /**
     * Included in equals and hashCode, so two rings with identical dimensions but different
     * identities are unequal.
     */
    private long ring_identity;
    /**
     * Stored as a plain int code; nothing in this class checks its range, and the normalized label
     * does not use it.
     */
    private int standard;
    /**
     * May be null as far as equals, hashCode and toString go, but getNormalizedStandard calls
     * length() on it and so needs it set first.
     */
    private String size;
    private double id_mm;
    /**
     * The ID carries three tolerances, one for nbr and a max and a min for fkm, while every other
     * dimension carries a single tolerance.
     */
    private double id_tolerance_nbr_mm;
    private double id_tolerance_max_fkm_mm;
    private double id_tolerance_min_fkm_mm;
    private double r_mm;
    private double r_tolerance_mm;
    private double t_mm;
    private double t_tolerance_mm;
    private double a_mm;
    private double a_tolerance_mm;
    private double w_mm;
    private double w_tolerance_mm;
    /**
     * The inch block mirrors the millimetre block field for field. No code here converts between
     * them, so a caller that sets one unit must also set the other to keep them consistent.
     */
    private double id_inch;
    private double id_tolerance_nbr_inch;
    private double id_tolerance_max_fkm_inch;
    private double id_tolerance_min_fkm_inch;
    private double r_inch;
    private double r_tolerance_inch;
    private double t_inch;
    private double t_tolerance_inch;
    private double a_inch;
    private double a_tolerance_inch;
    private double w_inch;
    private double w_tolerance_inch;

    /**
     * Accessors below store and return values unchanged, with no validation, rounding or unit
     * conversion.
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

    public double getId_mm() {
        return id_mm;
    }

    public void setId_mm(double id_mm) {
        this.id_mm = id_mm;
    }

    public double getId_tolerance_nbr_mm() {
        return id_tolerance_nbr_mm;
    }

    public void setId_tolerance_nbr_mm(double id_tolerance_nbr_mm) {
        this.id_tolerance_nbr_mm = id_tolerance_nbr_mm;
    }

    public double getId_tolerance_max_fkm_mm() {
        return id_tolerance_max_fkm_mm;
    }

    public void setId_tolerance_max_fkm_mm(double id_tolerance_max_fkm_mm) {
        this.id_tolerance_max_fkm_mm = id_tolerance_max_fkm_mm;
    }

    public double getId_tolerance_min_fkm_mm() {
        return id_tolerance_min_fkm_mm;
    }

    public void setId_tolerance_min_fkm_mm(double id_tolerance_min_fkm_mm) {
        this.id_tolerance_min_fkm_mm = id_tolerance_min_fkm_mm;
    }

    public double getR_mm() {
        return r_mm;
    }

    public void setR_mm(double r_mm) {
        this.r_mm = r_mm;
    }

    public double getR_tolerance_mm() {
        return r_tolerance_mm;
    }

    public void setR_tolerance_mm(double r_tolerance_mm) {
        this.r_tolerance_mm = r_tolerance_mm;
    }

    public double getT_mm() {
        return t_mm;
    }

    public void setT_mm(double t_mm) {
        this.t_mm = t_mm;
    }

    public double getT_tolerance_mm() {
        return t_tolerance_mm;
    }

    public void setT_tolerance_mm(double t_tolerance_mm) {
        this.t_tolerance_mm = t_tolerance_mm;
    }

    public double getA_mm() {
        return a_mm;
    }

    public void setA_mm(double a_mm) {
        this.a_mm = a_mm;
    }

    public double getA_tolerance_mm() {
        return a_tolerance_mm;
    }

    public void setA_tolerance_mm(double a_tolerance_mm) {
        this.a_tolerance_mm = a_tolerance_mm;
    }

    public double getW_mm() {
        return w_mm;
    }

    public void setW_mm(double w_mm) {
        this.w_mm = w_mm;
    }

    public double getW_tolerance_mm() {
        return w_tolerance_mm;
    }

    public void setW_tolerance_mm(double w_tolerance_mm) {
        this.w_tolerance_mm = w_tolerance_mm;
    }

    public double getId_inch() {
        return id_inch;
    }

    public void setId_inch(double id_inch) {
        this.id_inch = id_inch;
    }

    public double getId_tolerance_nbr_inch() {
        return id_tolerance_nbr_inch;
    }

    public void setId_tolerance_nbr_inch(double id_tolerance_nbr_inch) {
        this.id_tolerance_nbr_inch = id_tolerance_nbr_inch;
    }

    public double getId_tolerance_max_fkm_inch() {
        return id_tolerance_max_fkm_inch;
    }

    public void setId_tolerance_max_fkm_inch(double id_tolerance_max_fkm_inch) {
        this.id_tolerance_max_fkm_inch = id_tolerance_max_fkm_inch;
    }

    public double getId_tolerance_min_fkm_inch() {
        return id_tolerance_min_fkm_inch;
    }

    public void setId_tolerance_min_fkm_inch(double id_tolerance_min_fkm_inch) {
        this.id_tolerance_min_fkm_inch = id_tolerance_min_fkm_inch;
    }

    public double getR_inch() {
        return r_inch;
    }

    public void setR_inch(double r_inch) {
        this.r_inch = r_inch;
    }

    public double getR_tolerance_inch() {
        return r_tolerance_inch;
    }

    public void setR_tolerance_inch(double r_tolerance_inch) {
        this.r_tolerance_inch = r_tolerance_inch;
    }

    public double getT_inch() {
        return t_inch;
    }

    public void setT_inch(double t_inch) {
        this.t_inch = t_inch;
    }

    public double getT_tolerance_inch() {
        return t_tolerance_inch;
    }

    public void setT_tolerance_inch(double t_tolerance_inch) {
        this.t_tolerance_inch = t_tolerance_inch;
    }

    public double getA_inch() {
        return a_inch;
    }

    public void setA_inch(double a_inch) {
        this.a_inch = a_inch;
    }

    public double getA_tolerance_inch() {
        return a_tolerance_inch;
    }

    public void setA_tolerance_inch(double a_tolerance_inch) {
        this.a_tolerance_inch = a_tolerance_inch;
    }

    public double getW_inch() {
        return w_inch;
    }

    public void setW_inch(double w_inch) {
        this.w_inch = w_inch;
    }

    public double getW_tolerance_inch() {
        return w_tolerance_inch;
    }

    public void setW_tolerance_inch(double w_tolerance_inch) {
        this.w_tolerance_inch = w_tolerance_inch;
    }

    /**
     * Uses only the last three characters of size when it is longer than three, else the whole
     * size, behind a two-line prefix. For example, size "AS568-012" gives "Back-Up\nRing 012" and
     * size "12" gives "Back-Up\nRing 12".
     */
    public String getNormalizedStandard() {
        return "Back-Up\nRing " + ((this.size.length() > 3) ? this.size.substring(this.size.length() - 3) : this.size);
    }

    @Override
    public boolean equals(Object o) {
        // The identity check is a fast path. getClass is used rather than instanceof, so a
        // subclass instance never equals a BackupRing, which keeps equals symmetric.
        if (this == o) return true;
        // A null argument returns false here before any cast, so the cast below cannot fail.
        if (o == null || getClass() != o.getClass()) return false;

        BackupRing that = (BackupRing) o;

        // Compares the long and the int first, then the 24 doubles, then the size string last.
        if (ring_identity != that.ring_identity) return false;
        if (standard != that.standard) return false;
        // Double.compare rather than == makes NaN equal to NaN and 0.0 unequal to -0.0. This
        // matches the doubleToLongBits hashing below, so equal objects hash alike.
        if (Double.compare(that.id_mm, id_mm) != 0) return false;
        if (Double.compare(that.id_tolerance_nbr_mm, id_tolerance_nbr_mm) != 0) return false;
        if (Double.compare(that.id_tolerance_max_fkm_mm, id_tolerance_max_fkm_mm) != 0) return false;
        if (Double.compare(that.id_tolerance_min_fkm_mm, id_tolerance_min_fkm_mm) != 0) return false;
        if (Double.compare(that.r_mm, r_mm) != 0) return false;
        if (Double.compare(that.r_tolerance_mm, r_tolerance_mm) != 0) return false;
        if (Double.compare(that.t_mm, t_mm) != 0) return false;
        if (Double.compare(that.t_tolerance_mm, t_tolerance_mm) != 0) return false;
        if (Double.compare(that.a_mm, a_mm) != 0) return false;
        if (Double.compare(that.a_tolerance_mm, a_tolerance_mm) != 0) return false;
        if (Double.compare(that.w_mm, w_mm) != 0) return false;
        if (Double.compare(that.w_tolerance_mm, w_tolerance_mm) != 0) return false;
        if (Double.compare(that.id_inch, id_inch) != 0) return false;
        if (Double.compare(that.id_tolerance_nbr_inch, id_tolerance_nbr_inch) != 0)
            return false;
        if (Double.compare(that.id_tolerance_max_fkm_inch, id_tolerance_max_fkm_inch) != 0)
            return false;
        if (Double.compare(that.id_tolerance_min_fkm_inch, id_tolerance_min_fkm_inch) != 0)
            return false;
        if (Double.compare(that.r_inch, r_inch) != 0) return false;
        if (Double.compare(that.r_tolerance_inch, r_tolerance_inch) != 0) return false;
        if (Double.compare(that.t_inch, t_inch) != 0) return false;
        if (Double.compare(that.t_tolerance_inch, t_tolerance_inch) != 0) return false;
        if (Double.compare(that.a_inch, a_inch) != 0) return false;
        if (Double.compare(that.a_tolerance_inch, a_tolerance_inch) != 0) return false;
        if (Double.compare(that.w_inch, w_inch) != 0) return false;
        if (Double.compare(that.w_tolerance_inch, w_tolerance_inch) != 0) return false;
        // Null-safe size check: two null sizes are equal, while a null and a non-null size are
        // not.
        return !(size != null ? !size.equals(that.size) : that.size != null);

    }

    @Override
    public int hashCode() {
        // Must use exactly the fields equals uses. Adding a field here that equals ignores would
        // let equal rings hash differently and break hash-based collections.
        int result;
        long temp;
        // Folds the 64-bit identity into 32 bits by XORing its high half into its low half. For
        // example, identity 5 gives 5, then standard 2 makes 31 * 5 + 2 = 157.
        result = (int) (ring_identity ^ (ring_identity >>> 32));
        result = 31 * result + standard;
        result = 31 * result + (size != null ? size.hashCode() : 0);
        // Each double is hashed from its raw bit pattern and folded the same way as the long. Int
        // overflow from the repeated 31 multiplier wraps around, which only affects the hash
        // value.
        temp = Double.doubleToLongBits(id_mm);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(id_tolerance_nbr_mm);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(id_tolerance_max_fkm_mm);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(id_tolerance_min_fkm_mm);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(r_mm);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(r_tolerance_mm);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(t_mm);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(t_tolerance_mm);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(a_mm);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(a_tolerance_mm);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(w_mm);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(w_tolerance_mm);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(id_inch);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(id_tolerance_nbr_inch);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(id_tolerance_max_fkm_inch);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(id_tolerance_min_fkm_inch);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(r_inch);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(r_tolerance_inch);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(t_inch);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(t_tolerance_inch);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(a_inch);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(a_tolerance_inch);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(w_inch);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(w_tolerance_inch);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        // The result depends on field order; reordering these steps changes every hash but still
        // keeps the equals contract.
        return result;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order with size in single quotes; a null size prints
        // as 'null'.
        return "BackupRing{" +
                "ring_identity=" + ring_identity +
                ", standard=" + standard +
                ", size='" + size + '\'' +
                ", id_mm=" + id_mm +
                ", id_tolerance_nbr_mm=" + id_tolerance_nbr_mm +
                ", id_tolerance_max_fkm_mm=" + id_tolerance_max_fkm_mm +
                ", id_tolerance_min_fkm_mm=" + id_tolerance_min_fkm_mm +
                ", r_mm=" + r_mm +
                ", r_tolerance_mm=" + r_tolerance_mm +
                ", t_mm=" + t_mm +
                ", t_tolerance_mm=" + t_tolerance_mm +
                ", a_mm=" + a_mm +
                ", a_tolerance_mm=" + a_tolerance_mm +
                ", w_mm=" + w_mm +
                ", w_tolerance_mm=" + w_tolerance_mm +
                ", id_inch=" + id_inch +
                ", id_tolerance_nbr_inch=" + id_tolerance_nbr_inch +
                ", id_tolerance_max_fkm_inch=" + id_tolerance_max_fkm_inch +
                ", id_tolerance_min_fkm_inch=" + id_tolerance_min_fkm_inch +
                ", r_inch=" + r_inch +
                ", r_tolerance_inch=" + r_tolerance_inch +
                ", t_inch=" + t_inch +
                ", t_tolerance_inch=" + t_tolerance_inch +
                ", a_inch=" + a_inch +
                ", a_tolerance_inch=" + a_tolerance_inch +
                ", w_inch=" + w_inch +
                ", w_tolerance_inch=" + w_tolerance_inch +
                '}';
    }
}
