/*
 * Checks the typing rules on the piston bore field: a field holding 0.0 clears on touch, a dot
 * cannot come first, and a lone 0 takes only a dot after it. Two decimals are allowed in mm and
 * three in inch.
 */
package tw.com.fenrelio.oringmaster;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static tw.com.fenrelio.oringmaster.Screens.*;

/** J15: the typing rules of the numeric fields, on the piston screen's real fields. */
@RunWith(RobolectricTestRunner.class)
public class InputRulesTest {

    @Test
    public void decimalsAndLeadingZerosAreLimitedAndAZeroFieldClearsOnTouch() throws Exception {
        View root = start(true).get().getWindow().getDecorView();
        section(root, 1);
        EditText bore = root.findViewById(R.id.bore_value);
        assertEquals("0.0", bore.getText().toString());

        // A touch-down on a field that holds 0.0 empties it, so typing starts fresh.
        bore.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals("", bore.getText().toString());

        bore.append(".");
        assertEquals("", bore.getText().toString());
        // After a lone 0 only a dot is accepted, so the 1 is dropped and 0.5 then builds normally.
        bore.append("0");
        bore.append("1");
        assertEquals("0", bore.getText().toString());
        bore.append(".");
        bore.append("5");
        assertEquals("0.5", bore.getText().toString());

        // 12.34 already has the two decimals that mm allows; after the switch to inch the limit is
        // three, so 1.234 refuses a fourth.
        bore.setText("12.34");
        bore.append("5");
        assertEquals("12.34", bore.getText().toString());

        ((ViewGroup) root.findViewById(R.id.unit_segmented)).getChildAt(1).performClick();
        bore.setText("1.234");
        bore.append("5");
        assertEquals("1.234", bore.getText().toString());
    }
}
