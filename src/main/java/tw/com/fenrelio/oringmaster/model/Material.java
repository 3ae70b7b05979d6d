/*
 * Two materials; fromOrdinal maps 0 to NBR, 1 to FKM and any other int to null.
 */
package tw.com.fenrelio.oringmaster.model;

public enum Material {
    NBR, FKM;

    public static Material fromOrdinal(int unit) {
        if (NBR.ordinal() == unit)
            return NBR;
        else if (FKM.ordinal() == unit)
            return FKM;
        else
            return null;
    }
}
