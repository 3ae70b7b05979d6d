package tw.com.fenrelio.oringmaster.model;

import java.util.ArrayList;
import java.util.List;

import tw.com.fenrelio.oringmaster.utils.RangeValidator;
import tw.com.fenrelio.oringmaster.utils.Utils;

/**
 * Groove calculations for PISTON -> OD groove
 */

public class Piston {

    public static final double BORE_MIN = 8.0d;
    public static final double BORE_MAX = 1000.0d;

    /**
     * The groove diameter is the bore less the mapped groove value on both sides. If Groove.map
     * gives 2.0 for a bore of 50, the result is 46.
     */
    public static double getGroovePhi(double bore, Status s, CS cs) {
        // OD
        double res = bore - (Groove.map(s, cs) * 2);
        return res;
    }

    /**
     * This is the area of the cross-section circle; CS 2.62 gives about 5.3913. A null cs gives 0.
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
     * A null status or a zero mapped value returns 0 instead of dividing. Example: area 5.3913,
     * static, and a mapped value of 2.0 give 5.3913 / 0.8 / 2.0 ≈ 3.370.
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

    public static double getPistonPhi(double bore) {
        return bore;
    }

    public static boolean isBoreOnRange(double value) {
        return RangeValidator.isOnRange(value, BORE_MIN, BORE_MAX);
    }

    public static double CONDITION_LIMIT = 0.06d;

    /**
     * The ranges overlap, so one bore can yield several sizes, listed smallest first. Bores above
     * 700 and up to BORE_MAX pass isBoreOnRange but get an empty list.
     */
    public static List<CS> getCS(double bore) {

        List<CS> listCS = new ArrayList<>();

        /*
            Piston seal - bore & seal type & determining CS mm by size
                Bore = 9 - 175 mm, then CS = 1.78 mm
			    Bore = 8 - 260 mm, then CS = 2.62 mm
			    Bore = 10 - 490 mm, then CS = 3.53 mm
			    Bore = 35 - 700 mm, then CS = 5.33 mm
			    Bore = 50 - 700 mm, then CS = 6.99 mm
         */

        if (bore >= 9.0d && bore <= 175d)
            listCS.add(CS.TYPE_178);
        if (bore >= 8.0d && bore <= 260d)
            listCS.add(CS.TYPE_262);
        if (bore >= 10.0d && bore <= 490d)
            listCS.add(CS.TYPE_353);
        if (bore >= 35.0d && bore <= 700d)
            listCS.add(CS.TYPE_533);
        if (bore >= 50.0d && bore <= 700d)
            listCS.add(CS.TYPE_699);

        return listCS;
    }

}
