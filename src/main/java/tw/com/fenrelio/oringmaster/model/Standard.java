package tw.com.fenrelio.oringmaster.model;

import android.content.Context;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import tw.com.fenrelio.oringmaster.R;

/**
 * Enum for the 'Standard' properties of O-Rings. A Standard describes the standard where an
 * O-Ring's size is related to. There are several ones like JIS or AS568.
 */
public enum Standard {
    /**
     * These numbers are what gets stored. Changing or reusing one changes which standard existing
     * data maps to, and a duplicate would overwrite an entry in lookup.
     */
    AS568(1),
    BS_4518(2),
    GB_T_3452_1(3),
    JIS_B2401_P(4),
    JIS_B2401_G(5),
    JIS_B2401_S(6),
    JIS_B2401_V(7),
    SMS_1586(8),
    METRIC(9),
    JASO(10),
    GOST_9833_73(11);

    private int value;

    private static final Map<Integer, Standard> lookup
            = new HashMap<Integer, Standard>();

    static {
        // Filled once when the class loads, so from(int) is a single map lookup.
        for (Standard s : EnumSet.allOf(Standard.class))
            lookup.put(s.value(), s);
    }

    /**
     * Get the assigned numeric value for the standard, which can be used to store it in a database.
     *
     * @return Numeric value
     */
    public int value() {
        return value;
    }

    /**
     * Assign numeric values to standards.
     */
    Standard(int value) {
        this.value = value;
    }

    /**
     * Returns a String representation of the standard
     *
     * @param intValue Integer representation of the standard
     * @return String representation of standard
     */
    public static String toString(Context context, int intValue) {

        // A value with no matching constant returns an empty string.
        String standard = "";

        if (intValue == BS_4518.value())
            standard = context.getString(R.string.BS_4518);
        else if (intValue == GB_T_3452_1.value())
            standard = context.getString(R.string.GB_T_3452_1);
        else if (intValue == JIS_B2401_P.value())
            standard = context.getString(R.string.JIS_B2401_P);
        else if (intValue == METRIC.value())
            standard = context.getString(R.string.METRIC);
        else if (intValue == SMS_1586.value())
            standard = context.getString(R.string.SMS_1586);
        else if (intValue == AS568.value())
            standard = context.getString(R.string.AS568);
        else if (intValue == JIS_B2401_G.value())
            standard = context.getString(R.string.JIS_B2401_G);
        else if (intValue == JIS_B2401_S.value())
            standard = context.getString(R.string.JIS_B2401_S);
        else if (intValue == JIS_B2401_V.value())
            standard = context.getString(R.string.JIS_B2401_V);
        else if (intValue == JASO.value())
            standard = context.getString(R.string.JASO);
        else if (intValue == GOST_9833_73.value())
            standard = context.getString(R.string.GOST_9833_73);

        return standard;
    }

    /**
     * Get a standard from its String representation. In case no standard could be found,
     * null will be returned
     *
     * @param standard The string representing the standard
     * @return A standard or null
     */
    public static Standard fromString(Context context, String standard) {

        // Matching is case-insensitive against localized names, so the result depends on the
        // current locale's strings. A null argument throws, no match gives null, and if two names
        // match the first branch wins.
        Standard std = null;

        if (standard.equalsIgnoreCase(context.getString(R.string.BS_4518)))
            std = Standard.BS_4518;
        else if (standard.equalsIgnoreCase(context.getString(R.string.GB_T_3452_1)))
            std = Standard.GB_T_3452_1;
        else if (standard.equalsIgnoreCase(context.getString(R.string.JIS_B2401_P)))
            std = Standard.JIS_B2401_P;
        else if (standard.equalsIgnoreCase(context.getString(R.string.METRIC)))
            std = Standard.METRIC;
        else if (standard.equalsIgnoreCase(context.getString(R.string.SMS_1586)))
            std = Standard.SMS_1586;
        else if (standard.equalsIgnoreCase(context.getString(R.string.AS568)))
            std = Standard.AS568;
        else if (standard.equalsIgnoreCase(context.getString(R.string.JIS_B2401_G)))
            std = Standard.JIS_B2401_G;
        else if (standard.equalsIgnoreCase(context.getString(R.string.JIS_B2401_S)))
            std = Standard.JIS_B2401_S;
        else if (standard.equalsIgnoreCase(context.getString(R.string.JIS_B2401_V)))
            std = Standard.JIS_B2401_V;
        else if (standard.equalsIgnoreCase(context.getString(R.string.JASO)))
            std = Standard.JASO;
        else if (standard.equalsIgnoreCase(context.getString(R.string.GOST_9833_73)))
            std = Standard.GOST_9833_73;

        return std;
    }

    public static Standard from(int integer) {
        // Returns null for a value that no constant uses.
        return lookup.get(integer);
    }
}
