package tw.com.fenrelio.oringmaster.model;

import java.util.Comparator;

/**
 * Comparator for {@link ORing}s, ordering them by descending cs_mm.
 */

public class ORingComparator implements Comparator<ORing> {
    /**
     * Larger cs_mm sorts first. Equal cs_mm returns 0, so no other field breaks ties.
     */
    @Override
    public int compare(ORing oRing, ORing other) {
        if (oRing.getCs_mm() > other.getCs_mm()) {
            return -1;
        } else if (oRing.getCs_mm() == other.getCs_mm()) {
            return 0;
        } else {
            return 1;
        }
    }
}
