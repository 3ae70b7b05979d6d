/*
 * Derives face-groove sizes from a CS constant and an inner diameter, and lists the CS constants
 * allowed for a diameter. Depth is 0.75 of the CS value, and width is the CS circle area divided
 * by 0.8 and then by the depth. The outer diameter adds two widths to the ID, and a null CS gives
 * zero depth and width.
 */
package tw.com.fenrelio.oringmaster.model;

import java.util.ArrayList;
import java.util.List;

import tw.com.fenrelio.oringmaster.utils.RangeValidator;

public class Face {
    public final static double GROOVE_ID_MIN = 2.0;
    public final static double GROOVE_ID_MAX = 990.0;
    public final static double CONDITION_LIMIT = 0.025;

    public static double getGrooveOD(double id, CS section) {
        return id + getGrooveW(section) * 2.0;
    }

    public static double getGrooveDepth(CS section) {
        return (section != null) ? section.value() * 0.75 : 0.0;
    }

    public static double getGroovePhi(double id, CS section) {
        return getGrooveOD(id, section);
    }

    public static double getSection(CS section) {
        return (section != null) ? Math.PI * Math.pow(section.value() / 2.0, 2) : 0.0;
    }

    /**
     * For TYPE_178, area is π·0.89² ≈ 2.488 and depth is 1.335, so width is 2.488 / 0.8 / 1.335 ≈
     * 2.330 and getGrooveOD(10, TYPE_178) ≈ 14.66.
     */
    public static double getGrooveW(CS section) {
        double ret = getSection(section);
        double depth = getGrooveDepth(section);
        ret = (depth != 0) ? ret / 0.8 / depth : 0;
        return ret;
    }

    public static boolean isGrooveIdOnRange(double id){
        return RangeValidator.isOnRange(id, GROOVE_ID_MIN, GROOVE_ID_MAX);
    }

    /**
     * The ranges overlap, so several constants can apply, added in ascending order. ID 5 gives
     * TYPE_178, TYPE_262 and TYPE_353, while ID 700 gives an empty list.
     */
    public static List<CS> getCS(double id) {
        List<CS> cs = new ArrayList<CS>();
        if (id >= 2.0 && id <= 160)
            cs.add(CS.TYPE_178);
        if (id >= 3.0 && id <= 240.0)
            cs.add(CS.TYPE_262);
        if (id >= 3.0 && id <= 450.0)
            cs.add(CS.TYPE_353);
        if (id >= 11.0 && id <= 650.0)
            cs.add(CS.TYPE_533);
        if (id >= 30.0 && id <= 650.0)
            cs.add(CS.TYPE_699);
        return cs;
    }
}
