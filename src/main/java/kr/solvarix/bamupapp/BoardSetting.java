package kr.solvarix.bamupapp;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Keywords that new board posts must match to be shown.
 * Each entry is written to the default SharedPreferences.
 */
public class BoardSetting extends PreferenceActivity {
    public static boolean active = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.board_setting);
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
