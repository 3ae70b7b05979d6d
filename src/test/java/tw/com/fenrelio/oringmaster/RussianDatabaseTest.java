package tw.com.fenrelio.oringmaster;

import android.view.View;

import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static tw.com.fenrelio.oringmaster.Screens.*;

/**
 * J17. DbHelper picks its file when the class loads, so this test asks for a sandbox of its own
 * (another instrumentation configuration) in which the default locale is Russian from the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ru", instrumentedPackages = "tw.com.fenrelio.oringmaster.provider")
public class RussianDatabaseTest {

    @Test
    public void russianDevicesOpenTheRuDatabaseWithGostRings() throws Exception {
        MainActivity activity = start(true).get();
        View root = activity.getWindow().getDecorView();
        assertEquals("GmoreDB_ru.sqlite", activity.getDb().getDatabaseName());

        click(root, R.id.btn_mode_scroll);
        NumberPicker standard = root.findViewById(R.id.picker1);
        assertTrue(Arrays.asList(standard.getDisplayedValues()).contains("GOST 9833-73"));
        turn(standard, indexOf(standard, "GOST 9833-73"));
        assertEquals("2.50\n(±0.10)", ((NumberPicker) root.findViewById(R.id.picker2)).getDisplayedValues()[0]);
        assertEquals("9.60\n(+0.30/-0.20)", ((NumberPicker) root.findViewById(R.id.picker3)).getDisplayedValues()[0]);
        assertEquals("GOST 9833-73 010-014-25", text(root, R.id.standard_label));
    }
}
