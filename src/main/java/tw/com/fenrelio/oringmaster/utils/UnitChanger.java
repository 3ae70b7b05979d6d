/*
 * Converts dp to pixels using the system display density, rounded to the nearest integer.
 */
package tw.com.fenrelio.oringmaster.utils;

import android.content.res.Resources;

public class UnitChanger {
    public static int dpToPx(int dp){
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
