/*
 * Robolectric tests of the Search section on its O-ring, X-ring and back-up ring tabs, driven
 * either by typing sizes or by browsing with the pickers. Screens.rows reads each result row as
 * its match kind, taken from the row's indicator drawable, followed by the column texts joined by
 * bars. Each test starts from a fresh activity with mm as the unit.
 */
package tw.com.fenrelio.oringmaster;

import android.view.View;
import android.widget.EditText;

import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import tw.com.fenrelio.oringmaster.model.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tw.com.fenrelio.oringmaster.Screens.*;

/** The Search section's jobs, driven from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private View root;

    @Before
    public void setUp() throws Exception {
        // Search is the first section, so no navigation step is needed.
        root = start(true).get().getWindow().getDecorView();
    }

    @Test
    public void oRingByIdAndCsListsThePerfectRingAndItsSubstitutes() {
        // An exact size gives one PERFECT row followed by SUBSTITUTE rows from other standards;
        // each row reads ID, its tolerance, cross-section, its tolerance, name and back-up ring.
        type(root, R.id.id_value, "24.99");
        type(root, R.id.cs_value, "3.53");

        assertEquals(Arrays.asList(
                "PERFECT|24.99|0.25|3.53|0.10|AS568 214|Back-UP Ring 214",
                "SUBSTITUTE|25.20|0.30|3.50|0.10|JIS B2401 P25.5|",
                "SUBSTITUTE|25.00|0.30|3.55|0.10|GB/T 3452.1 Ø25x3.55|",
                "SUBSTITUTE|25.00|0.22|3.55|0.10|Metric 25x3.55|"), rows(root));
        // The note is visible here, where substitutes are listed, and gone further down, where
        // only CLOSE rows remain.
        assertEquals(View.VISIBLE, root.findViewById(R.id.substitute_note).getVisibility());
    }

    @Test
    public void oRingWithoutExactSizeListsRingsWhoseTolerancesFitElseTheClosest() {
        // 25.1 × 3.5 matches no size exactly, so every listed ring comes back as SUBSTITUTE.
        type(root, R.id.id_value, "25.1");
        type(root, R.id.cs_value, "3.5");
        assertEquals(Arrays.asList(
                "SUBSTITUTE|25.00|0.30|3.55|0.10|GB/T 3452.1 Ø25x3.55|",
                "SUBSTITUTE|25.00|0.22|3.55|0.10|Metric 25x3.55|",
                "SUBSTITUTE|24.99|0.25|3.53|0.10|AS568 214|Back-UP Ring 214",
                "SUBSTITUTE|25.20|0.30|3.50|0.10|JIS B2401 P25.5|"), rows(root));

        // 26.5 × 2.9 yields six rows, all CLOSE, and the substitute note hides.
        type(root, R.id.id_value, "26.5");
        type(root, R.id.cs_value, "2.9");
        assertEquals(6, rows(root).size());
        for (String row : rows(root)) {
            assertTrue(row, row.startsWith("CLOSE|"));
        }
        assertEquals(View.GONE, root.findViewById(R.id.substitute_note).getVisibility());
    }

    @Test
    public void keysThatWouldSpoilTheNumberAreRefusedAndTheResultStays() {
        type(root, R.id.id_value, "24.99");
        type(root, R.id.cs_value, "3.53");
        // With 3.53 already at two decimals, both a second dot and a third decimal digit are
        // refused, and the four rows stay.
        EditText cs = root.findViewById(R.id.cs_value);
        cs.append(".");
        cs.append("1");
        idle();

        assertEquals("3.53", cs.getText().toString());
        assertEquals(4, rows(root).size());
    }

    @Test
    public void oRingBrowseFollowsStandardThenCsThenId() {
        // Scroll mode fills the pickers in order: standard, then cross-section, then ID, each
        // choice refilling the next picker from its first entry.
        click(root, R.id.btn_mode_scroll);
        NumberPicker standard = root.findViewById(R.id.picker1);
        NumberPicker cs = root.findViewById(R.id.picker2);
        NumberPicker id = root.findViewById(R.id.picker3);

        turn(standard, indexOf(standard, "JIS B2401 P"));
        // Choosing a standard resets the CS picker and labels the first ring of that standard.
        assertEquals("1.90\n(±0.08)", cs.getDisplayedValues()[0]);
        assertEquals("Standard: JIS B2401 P3", text(root, R.id.standard_label));

        turn(cs, indexOf(cs, "3.50"));
        assertEquals("21.70\n(±0.28)", id.getDisplayedValues()[0]);
        assertEquals("3.50\n(±0.10)", text(root, R.id.cs_graphic_value));

        // Picking the ID completes the ring, so the label shows the full name and the graphic
        // shows ID with tolerance.
        turn(id, indexOf(id, "43.70"));
        assertEquals("43.70\n(±0.33)", text(root, R.id.id_graphic_value));
        assertEquals("Standard: JIS B2401 P44", text(root, R.id.standard_label));
    }

    @Test
    public void xRingByIdAndWUsesTheChosenMaterialsColumns() {
        tab(root, 1);
        type(root, R.id.id_value, "24.99");
        type(root, R.id.w_value, "3.53");
        assertEquals(Arrays.asList(
                "PERFECT|24.99|0.25|3.53|0.10|X-Ring 214",
                "SUBSTITUTE|25.00|0.25|3.53|0.10|X-Ring M25"), rows(root));

        // The FKM option widens the same ring's ID tolerance from 0.25 to 0.38.
        click(root, R.id.option_fkm);
        assertEquals("PERFECT|24.99|0.38|3.53|0.10|X-Ring 214", rows(root).get(0));

        // ID 30 has no perfect X-ring, so the row for 29.51 leads as CLOSE.
        type(root, R.id.id_value, "30");
        assertTrue(rows(root).get(0).startsWith("CLOSE|29.51|"));
    }

    /**
     * X-ring browsing runs W, then ID, then the standard, so the third picker ends up naming the
     * ring.
     */
    @Test
    public void xRingBrowseFollowsWThenIdThenStandard() {
        tab(root, 1);
        click(root, R.id.btn_mode_scroll);
        NumberPicker w = root.findViewById(R.id.picker1);
        NumberPicker id = root.findViewById(R.id.picker2);
        NumberPicker standard = root.findViewById(R.id.picker3);

        turn(w, indexOf(w, "3.53"));
        turn(id, indexOf(id, "24.99"));

        assertEquals("3.53\n(±0.10)", text(root, R.id.w_graphic_value));
        assertEquals("24.99\n(±0.25)", text(root, R.id.id_graphic_value));
        assertEquals("X-Ring 214", standard.getDisplayedValues()[0]);
    }

    @Test
    public void backupRingByIdAndWShowsTAAndRForEachMaterial() {
        tab(root, 2);
        type(root, R.id.id_value, "24.99");
        type(root, R.id.w_value, "2.97");
        // Back-up ring rows stack each value over its tolerance: ID, W, then the T, A and R
        // values, then the name.
        assertEquals(Arrays.asList(
                "PERFECT|24.99\n(±0.25)|2.97\n(±0.05)|1.35\n(±0.08)|3.53\n(±0.1)|1.78\n(±0.13)|Back-Up\nRing 214",
                "SUBSTITUTE|25.00\n(±0.25)|2.97\n(±0.05)|1.35\n(±0.08)|3.53\n(±0.1)|1.78\n(±0.13)|Back-Up\nRing M25"),
                rows(root));

        click(root, R.id.option_fkm);
        // With FKM the ID tolerance becomes asymmetric, +0.38/-0.25.
        assertTrue(rows(root).get(0).startsWith("PERFECT|24.99\n(+0.38/-0.25)|"));

        // W 3 matches no back-up ring, so the first row is CLOSE.
        type(root, R.id.w_value, "3");
        assertTrue(rows(root).get(0).startsWith("CLOSE|"));
    }

    @Test
    public void backupRingBrowseFollowsWThenIdThenTAR() {
        tab(root, 2);
        click(root, R.id.btn_mode_scroll);
        NumberPicker w = root.findViewById(R.id.picker1);
        NumberPicker id = root.findViewById(R.id.picker2);

        turn(w, indexOf(w, "2.97"));
        turn(id, indexOf(id, "24.99"));

        // After W and ID are chosen, the remaining pickers hold the chosen ring's T, A and R
        // values.
        assertEquals("1.35\n(±0.08)", ((NumberPicker) root.findViewById(R.id.picker3)).getDisplayedValues()[0]);
        assertEquals("3.53\n(±0.1)", ((NumberPicker) root.findViewById(R.id.picker4)).getDisplayedValues()[0]);
        assertEquals("1.78\n(±0.13)", ((NumberPicker) root.findViewById(R.id.picker5)).getDisplayedValues()[0]);
        assertEquals("Back-Up Ring 214", text(root, R.id.standard_label));
    }

    @Test
    public void inchConvertsTheShownValuesAndTheNextScreenOpensInInch() {
        type(root, R.id.id_value, "24.99");
        type(root, R.id.cs_value, "3.53");
        // 24.99 / 25.4 = 0.9839 shows as 0.984 and 3.53 / 25.4 = 0.1390 as 0.139; the tolerances
        // 0.25 and 0.10 become 0.010 and 0.004.
        click(root, R.id.btn_unit_inch);

        // The unit lives in App.mActiveUnit for the whole process, so the X-ring tab opened next
        // already reads inch.
        assertEquals(Unit.INCH, App.mActiveUnit);
        assertEquals("0.984", text(root, R.id.id_value));
        assertEquals("0.139", text(root, R.id.cs_value));
        assertEquals("inch", text(root, R.id.id_unit));
        assertEquals("PERFECT|0.984|0.010|0.139|0.004|AS568 214|Back-UP Ring 214", rows(root).get(0));

        tab(root, 1);
        assertEquals("inch", text(root, R.id.w_unit));
        type(root, R.id.id_value, "0.984");
        type(root, R.id.w_value, "0.139");
        assertEquals("PERFECT|0.984|0.010|0.139|0.004|X-Ring 214", rows(root).get(0));

        // Back in mm the ID reads 24.99 again; 0.984 × 25.4 = 24.9936 would round to the same
        // text.
        click(root, R.id.btn_unit_mm);
        assertEquals("24.99", text(root, R.id.id_value));
    }
}
