/*
 * Sorts XRing objects by getW_nbr_mm in descending order: the larger value returns -1 and so comes
 * first.
 */
package tw.com.fenrelio.oringmaster.model;

import java.util.Comparator;

public class XRingComparator implements Comparator<XRing> {

    @Override
    public int compare(XRing o1, XRing o2) {

        return o1.getW_nbr_mm() > o2.getW_nbr_mm() ? -1 :
                o1.getW_nbr_mm() == o2.getW_nbr_mm() ? 0 : 1;
    }

}
