/*
 * Maps the two sealing modes to localized labels from string resources and back from ordinals.
 * Input that matches neither mode yields an empty string or null rather than throwing.
 */
package tw.com.fenrelio.oringmaster.model;

import android.content.Context;

import tw.com.fenrelio.oringmaster.R;

/**
 * Basic enum for status type
 */

public enum Status {
    STATIC, DYNAMIC, ;


    /**
     * A null status returns "".
     */
    public static String toString(Context context, Status status) {

        String resStatus = "";

        if (STATIC == status)
            resStatus = context.getString(R.string.static_sealing);
        else if (DYNAMIC == status)
            resStatus = context.getString(R.string.dynamic_sealing);

        return resStatus;
    }

    /**
     * Only ordinals 0 (STATIC) and 1 (DYNAMIC) resolve; any other value returns null, so callers
     * must check the result.
     */
    public static Status fromOrdinal(int ordinal) {

        Status res = null;

        if (STATIC.ordinal() == ordinal)
            res = STATIC;
        else if (DYNAMIC.ordinal() == ordinal)
            res = DYNAMIC;

        return res;
    }
}
