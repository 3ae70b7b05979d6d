/*
 * Robolectric tests that open MainActivity with the disclaimer agreed, switch to the Housing
 * section and drive its piston, rod and face tabs through the Screens helpers. Values are typed
 * and confirmed with Done, then table columns, the result message and range dialogs are read back
 * as strings. Units change through the unit segmented row. The active unit is process-wide, which
 * is why start resets it before each test.
 */
package tw.com.fenrelio.oringmaster;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import tw.com.fenrelio.oringmaster.fragment.MessageDialogFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tw.com.fenrelio.oringmaster.Screens.*;

/** The Housing section's jobs, driven from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class HousingTest {
    /**
     * Kept so a test can pause and resume the activity, not only read from it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private View root;

    @Before
    public void setUp() throws Exception {
        controller = start(true);
        activity = controller.get();
        root = activity.getWindow().getDecorView();
        // Navigation index 1 is Housing, so each test begins on its first tab, where the bore
        // field is.
        section(root, 1);
    }

    /**
     * Clicks the button at that index inside a SegmentedButton, whose children are its buttons in
     * the order they were added, then idles the main looper so posted work runs before the
     * assertions.
     */
    private void segment(int id, int index) {
        ((ViewGroup) root.findViewById(id)).getChildAt(index).performClick();
        idle();
    }

    @Test
    public void pistonGrooveListsFittingRingsForStaticAndDynamic() {
        type(root, R.id.bore_value, "50");
        type(root, R.id.groove_w_value, "4.3");

        // Bore 50 with groove width 4.3 lists five static rings: column4 holds their IDs and
        // column6 their names, and column7's smallest and largest values, 44.32 and 44.40, form
        // the range label.
        assertEquals(Arrays.asList("43.70", "44.04", "42.50", "42.50", "43.70"), column(root, R.id.column4_value));
        assertEquals(Arrays.asList("JIS B2401 P44", "AS568 224", "GB/T 3452.1 Ø42.5x3.55", "Metric 42.5x3.55",
                "GB/T 3452.1 Ø43.7x3.55"), column(root, R.id.column6_value));
        assertEquals(Arrays.asList("44.40", "44.35", "44.32", "44.32", "44.32"), column(root, R.id.column7_value));
        assertEquals("44.32~44.40", text(root, R.id.column3_graphic_value));
        assertEquals("50.00(H8)", text(root, R.id.column1_value));
        assertEquals(View.INVISIBLE, root.findViewById(R.id.tvResultMsg).getVisibility());

        // Status index 1 switches the table to dynamic sealing, which lists six rings for the same
        // inputs.
        segment(R.id.status_segmented, 1);
        assertEquals("Dynamic sealing", text(root, R.id.table_label));
        assertEquals(Arrays.asList("41.70", "43.70", "41.20", "42.50", "42.50", "43.70"), column(root, R.id.column4_value));
        assertEquals("43.91", column(root, R.id.column7_value).get(0));

        // With bore 20 the result message turns visible, where it stayed invisible for bore 50.
        type(root, R.id.bore_value, "20");
        assertEquals(View.VISIBLE, root.findViewById(R.id.tvResultMsg).getVisibility());
    }

    /**
     * Rod tab: rod 40 with width 4 lists four rings, and column7's extremes, 44.96 and 45.68, form
     * the range label.
     */
    @Test
    public void rodGrooveListsFittingRings() {
        tab(root, 1);
        type(root, R.id.rod_value, "40");
        type(root, R.id.groove_w_value, "4");

        assertEquals(Arrays.asList("JIS B2401 G40", "JIS B2401 P39", "GB/T 3452.1 Ø38.7x3.55", "Metric 38.7x3.55"),
                column(root, R.id.column6_value));
        assertEquals(Arrays.asList("44.96", "45.60", "45.68", "45.68"), column(root, R.id.column7_value));
        assertEquals("44.96~45.68", text(root, R.id.column3_graphic_value));
    }

    /**
     * Face tab: the groove ID shown, 41.00, equals 50 − 2 × 4.5 for groove OD 50 and width 4.5,
     * with h11 on the ID and H11 on the OD.
     */
    @Test
    public void faceGrooveListsRingsWithDepthAndGrooveId() {
        tab(root, 2);
        type(root, R.id.groove_od_value, "50");
        type(root, R.id.groove_w_value, "4.5");

        assertEquals(Arrays.asList("42.50", "42.50"), column(root, R.id.column4_value));
        assertEquals(Arrays.asList("2.66", "2.66"), column(root, R.id.column7_value));
        assertEquals("41.00(h11)", text(root, R.id.column1_value));
        assertEquals("50.00(H11)", text(root, R.id.column2_value));
        assertEquals("41.00", text(root, R.id.column1_graphic_value));
    }

    @Test
    public void outOfRangeValuesTurnRedAndOneDialogTellsTheRangeInTheActiveUnit() {
        // Bore 5 is below the 8 minimum, so the field's text turns error red and a dialog states
        // the range.
        type(root, R.id.bore_value, "5");
        assertEquals(ContextCompat.getColor(activity, R.color.error_red),
                ((EditText) root.findViewById(R.id.bore_value)).getCurrentTextColor());
        assertEquals("The bore must be between 8 and 1000.", dialogMessage());

        // In inch, bore 2 (50.8 mm) is accepted, but groove width 2 is above 1.181 inch, about 30
        // mm; the lower bound of 0.004 inch is about 0.1 mm.
        segment(R.id.unit_segmented, 1);
        type(root, R.id.bore_value, "2");
        type(root, R.id.groove_w_value, "2");
        assertEquals("The groove width must be between 0.004 and 1.181.", dialogMessage());
        // Two out-of-range entries have been made so far, yet only one MessageDialogFragment is
        // added.
        assertEquals(1, dialogs());

        // Each tab checks its own field: the rod range is 7 to 990 and the groove OD range is 2 to
        // 990, both read in mm after switching back.
        tab(root, 1);
        segment(R.id.unit_segmented, 0);
        type(root, R.id.rod_value, "1000");
        assertEquals("The rod must be between 7 and 990.", dialogMessage());

        tab(root, 2);
        type(root, R.id.groove_od_value, "1");
        assertEquals("The groove OD must be between 2 and 990.", dialogMessage());
    }

    @Test
    public void inchConvertsTheShownValues() {
        // 50 / 25.4 = 1.9685 shows as 1.969 and 4.3 / 25.4 = 0.1693 as 0.169, so values in inch
        // carry three decimals.
        type(root, R.id.bore_value, "50");
        type(root, R.id.groove_w_value, "4.3");
        segment(R.id.unit_segmented, 1);

        assertEquals("1.969", text(root, R.id.bore_value));
        assertEquals("inch", text(root, R.id.bore_unit));
        assertEquals("1.969(H8)", text(root, R.id.column1_value));
        assertEquals("0.169", text(root, R.id.column3_value));
        assertTrue(column(root, R.id.column4_value).contains("1.734"));
        assertEquals("0.169", text(root, R.id.groove_w_value));
        List<String> rows = column(root, R.id.column4_value);
        // Confirming the rounded 1.969 again must raise no dialog and must leave the rows
        // unchanged.
        type(root, R.id.bore_value, text(root, R.id.bore_value));
        assertEquals(0, dialogs());
        assertEquals(rows, column(root, R.id.column4_value));

        // Bore 2 typed in inch shows as 2.0 after inch is pressed again, and mm turns it into 2 ×
        // 25.4 = 50.8.
        type(root, R.id.bore_value, "2");
        segment(R.id.unit_segmented, 1);
        assertEquals("2.0", text(root, R.id.bore_value));
        segment(R.id.unit_segmented, 0);
        assertEquals("50.8", text(root, R.id.bore_value));

        tab(root, 1);
        type(root, R.id.rod_value, "40");
        type(root, R.id.groove_w_value, "4");
        segment(R.id.unit_segmented, 1);
        // 4 / 25.4 = 0.1575 shows as 0.157; on the face tab, 4.5 / 25.4 = 0.1772 shows as 0.177.
        assertEquals("0.157", text(root, R.id.groove_w_value));

        tab(root, 2);
        segment(R.id.unit_segmented, 0);
        type(root, R.id.groove_od_value, "50");
        type(root, R.id.groove_w_value, "4.5");
        segment(R.id.unit_segmented, 1);
        assertEquals("0.177", text(root, R.id.groove_w_value));
    }

    /**
     * On both the piston and rod tabs, a pause and resume must bring back the typed inch values as
     * they were, with column1 still reading 2.000(H8).
     */
    @Test
    public void pistonAndRodValuesComeBackInTheirUnitAfterAPause() {
        segment(R.id.unit_segmented, 1);
        for (int tab = 0; tab < 2; tab++) {
            tab(root, tab);
            int diameter = tab == 0 ? R.id.bore_value : R.id.rod_value;
            type(root, diameter, "2");
            type(root, R.id.groove_w_value, "0.169");
            controller.pause().resume();
            idle();
            assertEquals("2.0", text(root, diameter));
            assertEquals("0.169", text(root, R.id.groove_w_value));
            assertEquals("2.000(H8)", text(root, R.id.column1_value));
        }
    }

    /**
     * Reads the message view that AlertDialog uses in the newest dialog, after checking that the
     * dialog is still showing.
     */
    private String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Counts only the MessageDialogFragments currently added to the activity.
     */
    private int dialogs() {
        int count = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessageDialogFragment && fragment.isAdded()) {
                count++;
            }
        }
        return count;
    }
}
