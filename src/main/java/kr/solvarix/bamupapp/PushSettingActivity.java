package kr.solvarix.bamupapp;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Push settings that MyFirebaseMessagingService reads.
 * Each entry is written to the default SharedPreferences.
 */
public class PushSettingActivity extends PreferenceActivity {
    public static boolean active = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.push_setting);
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
