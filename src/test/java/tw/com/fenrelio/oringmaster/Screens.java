package tw.com.fenrelio.oringmaster;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.shawnlin.numberpicker.NumberPicker;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tw.com.fenrelio.oringmaster.provider.DbHelper;
import tw.com.fenrelio.oringmaster.utils.PreferenceHelper;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/** Test helper: starts MainActivity as a user would and drives its views. */
final class Screens {
    private Screens() {
    }

    /** Forgets what an earlier test left in the process-wide state of the same sandbox. */
    static void resetProcessState() throws Exception {
        App.mActiveUnit = tw.com.fenrelio.oringmaster.model.Unit.MM;
        App.VIEW_STATE.clear();
        Field db = DbHelper.class.getDeclaredField("mDb");
        db.setAccessible(true);
        db.set(null, null);
    }

    static ActivityController<MainActivity> start(boolean agreed) throws Exception {
        resetProcessState();
        if (agreed) {
            new PreferenceHelper(org.robolectric.RuntimeEnvironment.getApplication()).saveDisclaimerAgree();
        }
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup().visible();
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Types the text into the field and presses Done on the keyboard. */
    static void type(View root, int id, String text) {
        EditText field = root.findViewById(id);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    /** Turns the picker step by step to the given position, as a finger does, letting each step settle. */
    static void turn(NumberPicker picker, int position) {
        while (picker.getValue() != position) {
            int before = picker.getValue();
            picker.smoothScroll(position > before, 1);
            for (int i = 0; i < 100 && picker.getValue() == before; i++) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(16));
                picker.computeScroll();
            }
            for (int i = 0; i < 30; i++) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(16));
                picker.computeScroll();
            }
            idle();
        }
    }

    /** Position of the first displayed value that starts with the prefix. */
    static int indexOf(NumberPicker picker, String prefix) {
        String[] values = picker.getDisplayedValues();
        for (int i = 0; i < values.length; i++) {
            if (values[i].startsWith(prefix)) {
                return i;
            }
        }
        throw new AssertionError(prefix + " not in " + java.util.Arrays.toString(values));
    }

    /** The rows of the result list: match, then the text of each column. */
    static List<String> rows(View root) {
        RecyclerView list = list(root);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            int indicator = shadowOf(((ImageView) row.getChildAt(0)).getDrawable()).getCreatedFromResId();
            StringBuilder text = new StringBuilder(indicator == R.drawable.indicator1 ? "PERFECT"
                    : indicator == R.drawable.indicator2 ? "SUBSTITUTE" : "CLOSE");
            for (int c = 1; c < row.getChildCount(); c++) {
                text.append('|').append(((TextView) row.getChildAt(c)).getText());
            }
            rows.add(text.toString());
        }
        return rows;
    }

    /** The texts of a table column that holds one view per ring. */
    static List<String> column(View root, int id) {
        ViewGroup column = root.findViewById(id);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < column.getChildCount(); i++) {
            texts.add(((TextView) column.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void section(View root, int index) {
        ((ViewGroup) root.findViewById(R.id.navigation)).getChildAt(index).performClick();
        idle();
    }

    static void tab(View root, int index) {
        ((TabLayout) root.findViewById(R.id.tabs)).getTabAt(index).select();
        idle();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** Lays the list out again so its rows are bound. */
    static RecyclerView list(View root) {
        RecyclerView list = root.findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }
}
