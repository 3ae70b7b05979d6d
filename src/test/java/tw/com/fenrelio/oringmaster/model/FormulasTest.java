/*
 * Checks the model's groove formulas, size-range lookups and standard labels, and the Utils
 * rounding helpers, against fixed expected values. It runs under Robolectric so the ORing and
 * Standard label code can read the app's string resources through the application Context.
 */
package tw.com.fenrelio.oringmaster.model;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import tw.com.fenrelio.oringmaster.utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** J18: the groove and size formulas, with the app's own string resources. */
@RunWith(RobolectricTestRunner.class)
public class FormulasTest {
    /**
     * Tolerance for most double checks; the null cases use 0 to demand an exact match, and the
     * face groove width uses a looser 1e-3.
     */
    private static final double E = 1e-4;

    @Test
    public void grooveFormulas() {
        assertEquals(44.352, Piston.getGroovePhi(50, Status.STATIC, CS.TYPE_353), E);
        // 0.8 × 2.096 = 1.6768 divides 5.391394, so the expected width is about 3.2153.
        assertEquals(5.391394 / 0.8 / 2.096, Piston.getGrooveW(Status.STATIC, CS.TYPE_262), E);
        // The rod's dynamic divisor is 0.85 × 2.62 × 0.88 = 1.95976, which gives about 2.7510.
        assertEquals(5.391394 / 0.85 / (2.62 * 0.88), Rod.getGrooveW(Status.DYNAMIC, CS.TYPE_262), E);
        assertEquals(44.6112, Rod.getGroovePhi(40, Status.DYNAMIC, CS.TYPE_262), E);
        assertEquals(0.0, Piston.getGrooveW(null, CS.TYPE_262), 0);
        assertEquals(0.0, Groove.map(null, CS.TYPE_178), 0);
        assertEquals(1.965, Face.getGrooveDepth(CS.TYPE_262), E);
        assertEquals(FaceODRatio.value(CS.TYPE_353), Face.getGrooveDepth(CS.TYPE_353), 0);
        assertEquals(2.330, Face.getGrooveW(CS.TYPE_178), 1e-3);
        // The face groove OD is the given diameter plus two groove widths, here about 10 + 2 ×
        // 2.330 = 14.66.
        assertEquals(10 + 2 * Face.getGrooveW(CS.TYPE_178), Face.getGrooveOD(10, CS.TYPE_178), E);
        assertEquals(0.0, Face.getGrooveW(null), 0);
    }

    @Test
    public void sizeRangesPickTheCrossSections() {
        // Bore 8 yields only TYPE_262, bore 50 yields every cross-section in declaration order,
        // and bore 800 yields none; bore 7.99 counts as out of range.
        assertEquals(Arrays.asList(CS.TYPE_262), Piston.getCS(8));
        assertEquals(Arrays.asList(CS.values()), Piston.getCS(50));
        assertEquals(Arrays.asList(), Piston.getCS(800));
        assertEquals(Arrays.asList(CS.TYPE_262, CS.TYPE_353, CS.TYPE_533, CS.TYPE_699), Rod.getCS(200));
        assertEquals(Arrays.asList(CS.values()), Face.getCS(50));
        assertEquals(false, Piston.isBoreOnRange(7.99));
        assertEquals(true, Rod.isRodOnRange(990));
        assertEquals(false, ORing.isGrooveWOnRange(30.01));
        assertEquals(3, CS.toCSCondition(CS.TYPE_353));
        // A value a millionth away from 1.78 still gives null, so the lookup does not round to the
        // nearest cross-section.
        assertNull(CS.from(1.780001));
    }

    @Test
    public void standardLabelsAndTheirBackupRing() {
        Context context = RuntimeEnvironment.getApplication();
        ORing as568 = new ORing();
        as568.setStandard(Standard.AS568.value());
        as568.setSize("AS214");
        assertEquals("AS568 214", as568.getNormalizedStandard(context));
        // The back-up ring label comes back only for the matching AS568 label; a different size or
        // another standard gives an empty string.
        assertEquals("Back-UP Ring 214", as568.getCollocated("AS568 214"));
        assertEquals("", as568.getCollocated("AS568 500"));
        assertEquals("", as568.getCollocated("JIS B2401 P10"));

        ORing jis = new ORing();
        jis.setStandard(Standard.JIS_B2401_G.value());
        jis.setSize("G25");
        assertEquals("JIS B2401 G25", jis.getNormalizedStandard(context));

        // Each Standard must survive a round trip through its localized string and back to the
        // same constant.
        for (Standard standard : Standard.values()) {
            assertEquals(standard, Standard.fromString(context, Standard.toString(context, standard.value())));
        }

        BackupRing backup = new BackupRing();
        backup.setSize("AS214");
        // The back-up ring label carries a line break, unlike the ORing label.
        assertEquals("Back-Up\nRing 214", backup.getNormalizedStandard());
    }

    @Test
    public void roundingAndTheValueNearestTheMean() {
        assertEquals("3.14", Utils.getRoundedString(2, 3.14159));
        assertEquals("0.984", Utils.getRoundedString(3, 24.99 / 25.4));
        // 0.001 rounds to "0" rather than "0.00", so the result is not padded to the requested
        // decimals here.
        assertEquals("0", Utils.getRoundedString(2, 0.001));
        // The mean of 1, 2 and 6 is 3, and 2 lies 1 away from it while 1 and 6 lie 2 and 3 away,
        // so 2 is returned; an empty list gives 0.
        assertEquals(2.0, Utils.getAverageClost(Arrays.asList(1.0, 2.0, 6.0)), 0);
        assertEquals(0.0, Utils.getAverageClost(Arrays.asList()), 0);
    }
}
