/*
 * Shows the disclaimer layout and waits for the agree button; MainActivity starts it on each
 * create until an agreement is stored.
 */
package tw.com.fenrelio.oringmaster;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import tw.com.fenrelio.oringmaster.utils.PreferenceHelper;

/**
 * Shows the disclaimer; agreeing stores the agreement and closes the screen.
 */
public class DisclaimerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);
        findViewById(R.id.btn_agree).setOnClickListener(v -> {
            // Stored before finishing, so the next check in MainActivity finds the agreement and
            // no longer starts this screen.
            new PreferenceHelper(this).saveDisclaimerAgree();
            finish();
        });
    }
}
