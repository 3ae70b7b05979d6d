package tw.com.fenrelio.oringmaster.model;

import java.util.ArrayList;
import java.util.List;

import tw.com.fenrelio.oringmaster.utils.RangeValidator;
import tw.com.fenrelio.oringmaster.utils.Utils;

/**
 * Groove calculations for ROD -> ID groove
 */

public class Rod {

    public static final double ROD_MIN = 7.0d;
    public static final double ROD_MAX = 990.0d;

    /**
     * The groove diameter is the rod plus the mapped groove value on both sides. A rod of 40 with
     * a mapped 2.0 gives 44.
     */
    public static double getGroovePhi(double rod, Status s, CS cs) {

        // ID

        double res = rod + (Groove.map(s, cs) * 2);
        return res;
    }

    /**
     * Uses the same area formula as Piston.getSection; a null cs gives 0.
     */
    public static double getSection(CS cs) {
        // PI()*(d2^2/4)
        double res = 0.0d;
        if (cs != null) {
            res = Utils.getRoundedValue(6, Math.PI * Math.pow((cs.value() / 2.0d), 2.0d));
        }
        return res;
    }

    /**
     * A null status or a zero mapped value returns 0. The fill factor is 0.85 for dynamic and 0.8
     * for static.
     */
    public static double getGrooveW(Status s, CS cs) {

        // Groove width = cross section area / fill factor (0.85 dynamic, 0.8 static) / mapped groove value

        double res = 0.0d;

        double section = getSection(cs);
        double grooveW = Groove.map(s, cs);

        if (s == Status.DYNAMIC) {
            if (grooveW != 0.0d) {
                res = (section / 0.85) / grooveW;
            }
        } else if (s == Status.STATIC) {
            if (grooveW != 0.0d) {
                res = (section / 0.8) / grooveW;
            }
        }

        return res;
    }

    public static double getRodPhi(double rod) {
        return rod;
    }

    public static boolean isRodOnRange(double value) {
        return RangeValidator.isOnRange(value, ROD_MIN, ROD_MAX);
    }

    public static double CONDITION_LIMIT = 0.04d;

    /**
     * The ranges overlap, so one rod can yield several sizes, listed by size rather than by range
     * start. Rods above 660 and up to ROD_MAX pass isRodOnRange but get an empty list.
     */
    public static List<CS> getCS(double rod) {

        List<CS> listCS = new ArrayList<>();

        /*
         * Rod seal - rod & seal type & determining CS mm by size
         * Rod = 8 - 160 mm, then CS = 1.78 mm
         * Rod = 7 - 240 mm, then CS = 2.62 mm
         * Rod = 30 - 450 mm, then CS = 3.53 mm
         * Rod = 45 - 660 mm, then CS = 5.33 mm
         * Rod = 40 - 660 mm, then CS = 6.99 mm
         */

        if (rod >= 8.0d && rod <= 160.0d)
            listCS.add(CS.TYPE_178);
        if (rod >= 7.0d && rod <= 240.0d)
            listCS.add(CS.TYPE_262);
        if (rod >= 30.0d && rod <= 450.0d)
            listCS.add(CS.TYPE_353);
        if (rod >= 45.0d && rod <= 660.0d)
            listCS.add(CS.TYPE_533);
        if (rod >= 40.0d && rod <= 660.0d)
            listCS.add(CS.TYPE_699);

        return listCS;
    }
}
