/*
 * Stores whether the user agreed to the disclaimer, in a private shared-preferences file opened
 * once in the constructor.
 */
package tw.com.fenrelio.oringmaster.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    private final String PREFERENCE_SETTING = "preference_setting";
    private final String DISCLAIMER_AGREE = "disclaimer_agree";
    private SharedPreferences settingPreferences;

    public PreferenceHelper(Context context) {
        settingPreferences = context.getSharedPreferences(PREFERENCE_SETTING, Context.MODE_PRIVATE);
    }

    public void saveDisclaimerAgree() {
        // The flag is only ever set to true, and apply writes it asynchronously.
        settingPreferences.edit().putBoolean(DISCLAIMER_AGREE, true).apply();
    }

    public boolean isDisclaimerAgree() {
        // Returns false until saveDisclaimerAgree has run.
        return settingPreferences.getBoolean(DISCLAIMER_AGREE, false);
    }
}
