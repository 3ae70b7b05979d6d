/*
 * Hosts the three sections in one container, switches among them from the navigation row, and
 * starts the disclaimer on top while no agreement is stored. A tap on the row reaches showSection,
 * which replaces the container's fragment with a new instance of the chosen section. Only a first
 * start pushes and shows Search; on recreation the fragment manager puts back the fragment the
 * container held.
 */
package tw.com.fenrelio.oringmaster;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import tw.com.fenrelio.oringmaster.fragment.AboutFragment;
import tw.com.fenrelio.oringmaster.fragment.HousingFragment;
import tw.com.fenrelio.oringmaster.fragment.SearchFragment;
import tw.com.fenrelio.oringmaster.provider.DbHelper;
import tw.com.fenrelio.oringmaster.ui.SegmentedButton;
import tw.com.fenrelio.oringmaster.utils.PreferenceHelper;
import tw.com.fenrelio.oringmaster.utils.Utils;

/**
 * The main screen: one container for the Search, Housing and About sections and a navigation row
 * below it. It opens on Search, with the disclaimer on top until it has been agreed to.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        SegmentedButton navigation = findViewById(R.id.navigation);
        navigation.addButtons(getString(R.string.search), getString(R.string.housing), getString(R.string.about));
        // The cast picks the segmented overload of setOnClickListener, which reports the tapped
        // index, rather than the View overload of the same name.
        navigation.setOnClickListener((SegmentedButton.OnClickListenerSegmentedButton) this::showSection);
        if (savedInstanceState == null) {
            navigation.setPushedButtonIndex(0);
            showSection(0);
        }

        // Checked on every create, recreation included, so the disclaimer comes back until its
        // agree button stores the agreement.
        if (!new PreferenceHelper(this).isDisclaimerAgree()) {
            startActivity(new Intent(this, DisclaimerActivity.class));
        }
    }

    /**
     * Index 0 is Search and 1 is Housing, and any other value falls to About; each call builds a
     * new fragment and replaces the container's content under that section's tag.
     */
    void showSection(int index) {
        if (index == 0) {
            Utils.replaceFragment(this, R.id.container, SearchFragment.newInstance(), "SEARCH");
        } else if (index == 1) {
            Utils.replaceFragment(this, R.id.container, HousingFragment.newInstance(), "HOUSING");
        } else {
            Utils.replaceFragment(this, R.id.container, AboutFragment.newInstance(), "ABOUT");
        }
    }

    public DbHelper getDb() {
        return DbHelper.getInstance(this);
    }
}
