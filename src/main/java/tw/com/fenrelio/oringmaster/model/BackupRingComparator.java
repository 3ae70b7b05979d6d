/*
 * Sorts backup rings by w_mm with the largest first; equal values compare as 0.
 */
package tw.com.fenrelio.oringmaster.model;

import java.util.Comparator;

public class BackupRingComparator implements Comparator<BackupRing> {
    @Override
    public int compare(BackupRing lhs, BackupRing rhs) {
        return lhs.getW_mm() > rhs.getW_mm() ? -1 : (lhs.getW_mm() == rhs.getW_mm() ? 0 : 1);
    }
}
