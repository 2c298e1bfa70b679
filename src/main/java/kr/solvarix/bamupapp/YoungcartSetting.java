package kr.solvarix.bamupapp;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Keywords that new shop products must match to be shown.
 * Each entry is written to the default SharedPreferences.
 */
public class YoungcartSetting extends PreferenceActivity {
    public static boolean active = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.youngcart_setting);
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
