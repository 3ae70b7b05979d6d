/*
 * Returns 0.75 of the CS value, or 0.0 for null, the same as Face's groove depth.
 */
package tw.com.fenrelio.oringmaster.model;

public class FaceODRatio {
    public static double value(CS cs){
        return (cs != null) ? cs.value() * 0.75 : 0.0;
    }
}
