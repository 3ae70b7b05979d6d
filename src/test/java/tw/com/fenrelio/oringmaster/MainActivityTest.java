/*
 * Robolectric tests of MainActivity as a whole: which section and tab it opens on, when the
 * disclaimer is started, and how Search, Housing and About share the container while each keeps
 * its tab and typed values. They also check which intents the About buttons start. Each test
 * builds the activity through Screens.start, which first clears the process-wide unit, view states
 * and database instance; start(false) skips storing the agreement.
 */
package tw.com.fenrelio.oringmaster;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import tw.com.fenrelio.oringmaster.fragment.AboutFragment;
import tw.com.fenrelio.oringmaster.fragment.HousingFragment;
import tw.com.fenrelio.oringmaster.fragment.RodSealingFragmentV2;
import tw.com.fenrelio.oringmaster.fragment.SearchFragment;
import tw.com.fenrelio.oringmaster.fragment.XRingFragment;
import tw.com.fenrelio.oringmaster.utils.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.com.fenrelio.oringmaster.Screens.*;

/** Start, disclaimer, navigation and About, driven from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Search opens first with its O-ring tab selected, and the pickers show the first standard,
     * its first cross-section and first ID, each value followed by its tolerance on a new line.
     */
    @Test
    public void startsOnSearchWithTheORingScreenFilledFromTheDatabase() throws Exception {
        MainActivity activity = start(true).get();
        View root = activity.getWindow().getDecorView();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SearchFragment);
        assertEquals(0, ((TabLayout) root.findViewById(R.id.tabs)).getSelectedTabPosition());
        assertEquals("AS568", ((NumberPicker) root.findViewById(R.id.picker1)).getDisplayedValues()[0]);
        assertEquals("1.78\n(±0.08)", ((NumberPicker) root.findViewById(R.id.picker2)).getDisplayedValues()[0]);
        assertEquals("1.78\n(±0.13)", ((NumberPicker) root.findViewById(R.id.picker3)).getDisplayedValues()[0]);
        assertEquals("Standard: AS568 004", text(root, R.id.standard_label));
    }

    @Test
    public void disclaimerOpensUntilAgreedAndAboutReopensIt() throws Exception {
        // start(false) leaves the agreement unstored, so creating MainActivity starts
        // DisclaimerActivity; the recorded intent is then used to build that screen.
        MainActivity first = start(false).get();
        Intent disclaimer = shadowOf(first).getNextStartedActivity();
        assertEquals(DisclaimerActivity.class.getName(), disclaimer.getComponent().getClassName());

        DisclaimerActivity activity = Robolectric.buildActivity(DisclaimerActivity.class, disclaimer).setup().get();
        // Agreeing finishes the screen and stores the agreement in preferences, which outlive the
        // activity.
        activity.findViewById(R.id.btn_agree).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(new PreferenceHelper(activity).isDisclaimerAgree());

        // A second MainActivity reads the stored agreement and starts no other activity.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(next).getNextStartedActivity());

        View root = next.getWindow().getDecorView();
        // About is navigation index 2; its disclaimer button starts the screen again even after
        // agreement.
        section(root, 2);
        click(root, R.id.btn_disclaimer);
        assertEquals(DisclaimerActivity.class.getName(),
                shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sectionsShareOneContainerAndComeBackOnTheirLastTab() throws Exception {
        MainActivity activity = start(true).get();
        View root = activity.getWindow().getDecorView();
        // Tab 1 of Search is the X-ring screen, as the child fragment check in search_content
        // confirms further down.
        tab(root, 1);
        type(root, R.id.id_value, "24.99");

        // Every section switch replaces the container fragment, yet Housing comes back on its rod
        // tab and Search on its X-ring tab with the typed ID, so both tab and field state survive
        // the replacement.
        section(root, 1);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HousingFragment);
        tab(root, 1);
        HousingFragment housing = (HousingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(housing.getChildFragmentManager().findFragmentById(R.id.housing_content) instanceof RodSealingFragmentV2);

        section(root, 2);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AboutFragment);

        section(root, 1);
        assertEquals(1, ((TabLayout) root.findViewById(R.id.tabs)).getSelectedTabPosition());
        housing = (HousingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(housing.getChildFragmentManager().findFragmentById(R.id.housing_content) instanceof RodSealingFragmentV2);

        section(root, 0);
        assertEquals(1, ((TabLayout) root.findViewById(R.id.tabs)).getSelectedTabPosition());
        SearchFragment search = (SearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(search.getChildFragmentManager().findFragmentById(R.id.search_content) instanceof XRingFragment);
        assertEquals("24.99", text(root, R.id.id_value));

        // Values typed on two different Search tabs survive both a tab change and a round trip
        // through another section.
        tab(root, 2);
        type(root, R.id.w_value, "2.97");
        tab(root, 0);
        type(root, R.id.cs_value, "3.53");
        section(root, 1);
        section(root, 0);
        assertEquals("3.53", text(root, R.id.cs_value));
        tab(root, 2);
        assertEquals("2.97", text(root, R.id.w_value));
    }

    @Test
    public void aboutShowsTheVersionAndEachButtonStartsItsIntent() throws Exception {
        // The version label is read, and each About button is judged by the intent it leaves with
        // the shadow activity.
        MainActivity activity = start(true).get();
        View root = activity.getWindow().getDecorView();
        ShadowActivity shadow = shadowOf(activity);
        section(root, 2);
        assertEquals("Version 1.0", text(root, R.id.version));

        click(root, R.id.btn_view_website);
        assertView(shadow.getNextStartedActivity(), "https://www.example.com/");
        click(root, R.id.btn_view_youtube);
        assertView(shadow.getNextStartedActivity(), "https://www.example.com/videos");

        // Share goes through a chooser, and the ACTION_SEND intent inside it carries the text to
        // share.
        click(root, R.id.btn_share);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://www.example.com/app", share.getStringExtra(Intent.EXTRA_TEXT));

        click(root, R.id.btn_send_email);
        Intent mail = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:service@example.com"), mail.getData());

        // While no app resolves the companion's launcher intent, this button opens a web page.
        click(root, R.id.btn_material_master);
        assertView(shadow.getNextStartedActivity(), "https://www.example.com/materials");

        // Once a launcher activity is registered for the companion package, the same button starts
        // that app instead of a VIEW intent.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.example.materials");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.materials";
        info.activityInfo.name = "com.example.materials.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launch, info);
        click(root, R.id.btn_material_master);
        Intent companion = shadow.getNextStartedActivity();
        assertEquals("com.example.materials", companion.getComponent().getPackageName());
        assertFalse(Intent.ACTION_VIEW.equals(companion.getAction()));
    }

    /**
     * Checks that an intent is ACTION_VIEW on exactly the given URI.
     */
    private static void assertView(Intent intent, String url) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(url), intent.getData());
    }
}
