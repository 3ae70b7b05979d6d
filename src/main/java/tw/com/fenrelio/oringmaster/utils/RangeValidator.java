/*
 * Tests whether a value lies in a closed range, with both bounds counting as inside.
 */
package tw.com.fenrelio.oringmaster.utils;

public class RangeValidator {
    public static boolean isOnRange(double value,double min, double max) {
        if(value >= min && value <= max) {
            return true;
        } else {
            return false;
        }
    }
}
