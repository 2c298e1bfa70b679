/*
 * Drives the app end to end under Robolectric as a user would: each screen is started from the
 * intent the previous one recorded, preference rows are tapped by key, and the values that land in
 * the default SharedPreferences are checked. The first test goes from launcher to main screen,
 * menu and settings to turn pushes on, then sends a push and opens its notification back through
 * IntroActivity. The second opens the keyword and sound settings and checks the values stored
 * under the keys the push service reads.
 */
package kr.solvarix.bamupapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);

    /** Starts the activity that the given one asked for, as Android would. */
    private static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Takes the oldest start not yet consumed, so calls must follow the starts in the same
        // order; setup() creates, starts and resumes the new screen.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** Taps the entry with the given key on a settings screen. */
    private static void tap(PreferenceActivity screen, String key) {
        ListView list = screen.getListView();
        ListAdapter adapter = list.getAdapter();
        // Every row whose key matches is clicked, and each row is cast to Preference; a key that
        // is absent taps nothing and fails only at the caller's asserts.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((android.preference.Preference) adapter.getItem(i)).getKey()))
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
        }
    }

    @Test
    public void userTurnsPushOnAndOpensAPushInTheMainScreen() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launcher.setClass(app, IntroActivity.class)).setup().get();
        MainActivity main = follow(intro, MainActivity.class);
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        main.onOptionsItemSelected(menu.getItem(0));
        NewSettingActivity newSetting = follow(main, NewSettingActivity.class);
        tap(newSetting, "push_setting");
        PushSettingActivity pushSetting = follow(newSetting, PushSettingActivity.class);
        // Tapping a checkbox row flips it, so this relies on all_noti starting out false.
        tap(pushSetting, "all_noti");
        assertTrue(settings.getBoolean("all_noti", false));

        PushServiceTest.push("new_post", "Title", "Content", PushServiceTest.etc("normal", "new_post", "none"));
        // The intent saved inside the notification's PendingIntent is what tapping the
        // notification would send.
        Intent tapped = shadowOf(app.getSystemService(NotificationManager.class).getActiveNotifications()[0]
                .getNotification().contentIntent).getSavedIntent();
        intro = Robolectric.buildActivity(IntroActivity.class, tapped).setup().get();
        assertEquals("https://example.com/bbs/1", shadowOf(follow(intro, MainActivity.class).webView).getLastLoadedUrl());
    }

    @Test
    public void settingsScreensOpenEachOtherAndWriteTheKeysTheServiceReads() {
        NewSettingActivity newSetting = Robolectric.buildActivity(NewSettingActivity.class).setup().get();
        tap(newSetting, "board_setting");
        BoardSetting board = follow(newSetting, BoardSetting.class);
        // Both keyword screens are started from the same settings screen, so follow takes them in
        // tap order.
        tap(newSetting, "youngcart_setting");
        YoungcartSetting youngcart = follow(newSetting, YoungcartSetting.class);

        tap(board, "choose_board_keyword");
        tap(board, "notification_board_keyword_setting");
        ((EditTextPreference) board.findPreference("notification_board_keyword_setting")).getEditText().setText("apple,pear");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the messages the dialog click posted, so the text is stored before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        tap(youngcart, "youngcart_keyword");
        assertTrue(settings.getBoolean("choose_board_keyword", false));
        assertEquals("apple,pear", settings.getString("notification_board_keyword_setting", null));
        assertTrue(settings.getBoolean("youngcart_keyword", false));

        PushSettingActivity push = Robolectric.buildActivity(PushSettingActivity.class).setup().get();
        tap(push, "sound_vib_setting");
        AlertDialog soundVib = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = soundVib.getListView();
        // Picks the third choice; this list stores "3" for it, as the last assert shows.
        choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
        // The list posts its own dismissal to the dialog's window, which Robolectric does not run.
        soundVib.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", settings.getString("sound_vib_setting", null));
    }
}
