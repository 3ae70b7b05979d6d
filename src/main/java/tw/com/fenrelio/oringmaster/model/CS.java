/*
 * Five CS constants each carry a double. A static map filled at class load finds a constant by its
 * exact value, and toCSCondition turns a constant into its 1-based position.
 */
package tw.com.fenrelio.oringmaster.model;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum CS {
    TYPE_178(1.78), TYPE_262(2.62), TYPE_353(3.53), TYPE_533(5.33), TYPE_699(6.99);

    private double value;
    private static final Map<Double, CS> lookup = new HashMap<Double, CS>();

    static {
        for (CS s : EnumSet.allOf(CS.class))
            lookup.put(s.value(), s);
    }

    public double value() {
        return this.value;
    }

    CS(double value) {
        this.value = value;
    }

    public static int toCSCondition(CS cs) {
        return cs.ordinal() + 1;
    }

    /**
     * Exact match only: from(2.62) returns TYPE_262, while from(2.6) returns null.
     */
    public static CS from(double d) {
        return lookup.get(d);
    }
}
