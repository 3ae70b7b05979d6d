/*
 * Converts the two measuring units to localized labels and back from ordinals. Unknown input gives
 * an empty string or null instead of an exception.
 */
package tw.com.fenrelio.oringmaster.model;

import android.content.Context;

import tw.com.fenrelio.oringmaster.R;

/**
 * Basic enum for measuring units
 */

public enum Unit {
    MM, INCH;

    public static String toString(Context context, Unit unit) {
        String res = "";
        if (MM == unit)
            res = context.getString(R.string.mm);
        else if (INCH == unit)
            res = context.getString(R.string.inch);

        return res;
    }

    /**
     * Ordinal 0 gives MM and 1 gives INCH; any other value returns null.
     */
    public static Unit fromOrdinal(int ordinal) {
        Unit res = null;

        if (MM.ordinal() == ordinal)
            res = MM;
        else if (INCH.ordinal() == ordinal)
            res = INCH;
        return res;
    }
}
