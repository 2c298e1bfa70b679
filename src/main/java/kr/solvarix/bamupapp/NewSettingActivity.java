package kr.solvarix.bamupapp;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings: the lock, and entries that open the push, board and shop keyword settings.
 * Each entry is written to the default SharedPreferences.
 */
public class NewSettingActivity extends PreferenceActivity {
    public static boolean active = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.new_setting);
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
    }
}
