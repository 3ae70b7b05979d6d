/*
 * Each Groove constant holds a fixed double, but map does not read them. It scales the CS value by
 * 0.88 for DYNAMIC, 0.8 for STATIC, and returns 0.0 otherwise; for example, STATIC with TYPE_262
 * gives 2.096.
 */
package tw.com.fenrelio.oringmaster.model;

public enum Groove {
    DYNAMIC_CS178(1.5875), DYNAMIC_CS262(2.35), DYNAMIC_CS353(3.175), DYNAMIC_CS533(4.7625), DYNAMIC_CS699(6.35),
    STATIC_CS178(1.424), STATIC_CS262(2.096), STATIC_CS353(2.824), STATIC_CS533(4.264), STATIC_CS699(5.592);

    private double value;

    public double value() {
        return this.value;
    }

    Groove(double value) {
        this.value = value;
    }

    public static double map(Status status, CS cs) {
        if (status == Status.DYNAMIC) {
            return cs.value() * 0.88;
        } else if (status == Status.STATIC) {
            return cs.value() * 0.8;
        } else {
            return 0.0;
        }
    }
}
