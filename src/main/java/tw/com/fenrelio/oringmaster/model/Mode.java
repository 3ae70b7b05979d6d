/*
 * Two modes; fromOrdinal maps 0 to TYPE, 1 to SCROLL and any other int to null.
 */
package tw.com.fenrelio.oringmaster.model;

public enum Mode {
    TYPE, SCROLL;

    public static Mode fromOrdinal(int unit) {
        if (TYPE.ordinal() == unit)
            return TYPE;
        else if (SCROLL.ordinal() == unit)
            return SCROLL;
        else
            return null;
    }
}
