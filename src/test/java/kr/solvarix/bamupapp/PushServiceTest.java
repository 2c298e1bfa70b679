/*
 * Exercises MyFirebaseMessagingService by calling onMessageReceived with hand-built data and
 * checking the notifications, badge, broadcasts, activity starts, wake lock, sound and vibration
 * that follow. push fills every field except type, title, content and etc with fixed values, and
 * etc packs the display options into one joined string. Each test starts with all_noti on, and any
 * test that fakes an older Android through belowO has SDK_INT put back afterwards.
 */
package kr.solvarix.bamupapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    /**
     * The real API level, saved before any test changes it.
     */
    private static final int SDK = Build.VERSION.SDK_INT;
    private static final String ADDRESS = "https://example.com/bbs/1";
    private Application app;
    private SharedPreferences settings;
    private NotificationManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        settings = PreferenceManager.getDefaultSharedPreferences(app);
        manager = app.getSystemService(NotificationManager.class);
        // Pushes show by default; tests turn this off to check the filter.
        settings.edit().putBoolean("all_noti", true).commit();
    }

    @After
    public void restoreSdk() {
        // Build.VERSION.SDK_INT is a static field, so a changed value would otherwise carry into
        // later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", SDK);
    }

    private static void belowO() {
        // N_MR1 is API 25, one below O, so code that tests SDK_INT takes its pre-O path.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
    }

    static String etc(String profile, String style, String picture, String kind, String banner) {
        // Joins eight parts with the separator string: whether a profile is given, the profile,
        // style, picture, ticker, bottom text, kind and banner. A null profile is joined as the
        // text null, so etc("normal", "new_post", "none") starts with false, then null.
        return String.join("ab&#ba", String.valueOf(profile != null), profile, style, picture, "Ticker", "Bottom", kind, banner);
    }

    static String etc(String style, String kind, String banner) {
        // Shorthand with no profile and no picture.
        return etc(null, style, "none", kind, banner);
    }

    static void push(String type, String title, String content, String etc) {
        Bundle data = new Bundle();
        data.putString("type", type);
        data.putString("title", title);
        data.putString("content", content);
        data.putString("address", ADDRESS);
        data.putString("etc", etc);
        data.putString("badge", "3");
        data.putString("channel", "news");
        data.putString("mb_id", "member7");
        data.putString("nick_name", "Nick");
        // A fresh service instance handles each push.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    /**
     * Matches on the shown title, which String.valueOf turns into the text null when missing;
     * returns null if no active notification has that title.
     */
    private Notification posted(String title) {
        for (StatusBarNotification posted : manager.getActiveNotifications()) {
            if (title.equals(title(posted.getNotification())))
                return posted.getNotification();
        }
        return null;
    }

    private static String title(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast the app sent; fails with an index error if none was sent.
        return sent.get(sent.size() - 1);
    }

    @Test
    public void refreshBadgeStoresAndBroadcastsTheCountOnly() {
        // RefreshBadge carries no title, content or etc; the data's badge "3" is stored and
        // broadcast as is, and nothing is posted.
        push("RefreshBadge", null, null, null);
        assertEquals("3", settings.getString("badge", null));
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", lastBroadcast().getAction());
        assertEquals(3, lastBroadcast().getIntExtra("badge_count", 0));
        assertEquals(IntroActivity.class.getName(), lastBroadcast().getStringExtra("badge_count_class_name"));
        assertEquals(0, manager.getActiveNotifications().length);
    }

    @Test
    public void pushPostsOnItsChannelRaisesTheBadgeAndOpensIntro() {
        // An empty banner is dropped by the split, which leaves seven parts.
        push("new_post", "Title", "Content", etc("normal", "new_post", ""));
        Notification posted = posted("Title");
        assertEquals("Title", title(posted));
        assertEquals("Content", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Ticker", posted.tickerText.toString());
        assertEquals("news", posted.getChannelId());
        assertEquals("news", manager.getNotificationChannel("news").getName().toString());
        // The stored badge counts shown pushes rather than copying the data's "3": it starts
        // unset, so one push gives 1.
        assertEquals("1", settings.getString("badge", null));
        assertEquals(1, lastBroadcast().getIntExtra("badge_count", 0));
        // The notification opens IntroActivity with sort push and the address, which IntroActivity
        // forwards to MainActivity.
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(IntroActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("push", open.getStringExtra("sort"));
        assertEquals(ADDRESS, open.getStringExtra("address"));
    }

    @Test
    public void settingsDecideWhetherPushesShowAndStack() {
        settings.edit().putBoolean("all_noti", false).commit();
        push("new_post", "Off", "Content", etc("normal", "new_post", "none"));
        // With all_noti off nothing is posted and the badge stays unset.
        assertEquals(0, manager.getActiveNotifications().length);
        assertNull(settings.getString("badge", null));

        settings.edit().putBoolean("all_noti", true).putBoolean("push_duplication", false).commit();
        push("new_post", "First", "Content", etc("normal", "new_post", "none"));
        push("new_post", "Second", "Content", etc("normal", "new_post", "none"));
        // With push_duplication off the second push replaces the first under the same id, yet the
        // badge still counts both.
        assertEquals(1, manager.getActiveNotifications().length);
        assertEquals(554205, manager.getActiveNotifications()[0].getId());
        assertEquals("Second", title(posted("Second")));
        assertEquals("2", settings.getString("badge", null));

        settings.edit().putBoolean("push_duplication", true).commit();
        push("new_post", "Third", "Content", etc("normal", "new_post", "none"));
        // With it on, the third push gets a separate notification beside the second.
        assertEquals(2, manager.getActiveNotifications().length);
    }

    @Test
    public void styleAndTypeShapeTheNotification() {
        push("chat", "Title", "Content", etc("big_text", "none", "none"));
        Notification posted = posted("Title");
        // big_text gives a BigTextStyle whose summary is the sixth etc part, Bottom.
        assertEquals(Notification.BigTextStyle.class.getName(), posted.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals("Bottom", posted.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        Intent open = shadowOf(posted.contentIntent).getSavedIntent();
        // A chat push opens with sort chat and passes mb_id and nick_name on as mb_id and mb_nick.
        assertEquals("chat", open.getStringExtra("sort"));
        assertEquals("member7", open.getStringExtra("mb_id"));
        assertEquals("Nick", open.getStringExtra("mb_nick"));
    }

    @Test
    public void keywordFiltersShowOnlyMatchingPushes() {
        String post = etc("normal", "new_post", "none");
        String product = etc("normal", "new_product", "none");
        settings.edit().putBoolean("choose_board_keyword", true).putString("notification_board_keyword_setting", "apple,pear")
                .putBoolean("youngcart_keyword", true).putString("notification_youngcart_keyword_setting", "1+1").commit();
        push("new_post", "Plum jam", "Content", post);
        push("new_product", "Shoes", "Full price", product);
        push("new_post", "pear pie", "Content", post);
        push("new_product", "Shoes", "1+1 today", product);
        // Of the four pushes only pear pie, with pear in its title, and the product with 1+1 in
        // its content are shown; Plum jam and Full price are dropped.
        assertEquals(2, manager.getActiveNotifications().length);

        settings.edit().putBoolean("choose_board_keyword", false).commit();
        push("new_post", "Plum jam", "Content", post);
        // With the board filter off the same Plum jam post is shown.
        assertEquals(3, manager.getActiveNotifications().length);
    }

    @Test
    public void lockHidesTitleAndContent() {
        settings.edit().putBoolean("lock", true).putBoolean("lock_use", true).commit();
        push("new_post", "Secret", "Secret text", etc("normal", "new_post", "none"));
        // Locked pushes show the app name as title and a fixed message as text in place of Secret
        // and Secret text.
        Notification posted = posted(app.getString(R.string.app_name));
        assertEquals(app.getString(R.string.gcm_newmsg2), posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void imagesAreDownloadedAndScaledAndAFailedOneStillPosts() throws Exception {
        HttpServer server = TestImages.serve();
        try {
            String image = "http://127.0.0.1:" + server.getAddress().getPort() + "/image.png";
            push("new_post", "Pictured", "Content", etc(image, "big_picture", image, "new_post", "none"));
            Notification pictured = posted("Pictured");
            // The 300x200 image is scaled to 64x42 (64dp at density 1); Android then fits the
            // large icon into 48dp, which gives 48x31 (the unscaled image would give 48x32).
            assertEquals(31, pictured.getLargeIcon().getBitmap().getHeight());
            Bitmap picture = pictured.extras.getParcelable(Notification.EXTRA_PICTURE);
            // The big picture keeps the full 300-pixel width.
            assertEquals(300, picture.getWidth());

            String missing = image.replace("image", "missing");
            push("new_post", "Unpictured", "Content", etc(missing, "big_picture", missing, "new_post", "none"));
            // The missing image cannot be fetched, yet the push is still posted, only without a
            // big picture.
            assertNull(posted("Unpictured").extras.getParcelable(Notification.EXTRA_PICTURE));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void popupBannerStartsPopupAndStillPosts() {
        push("new_post", "Title", "Content", etc("normal", "new_post", "popup"));
        // Without popup_noti the popup banner starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        settings.edit().putBoolean("popup_noti", true).commit();
        push("new_post", "Title", "Content", etc("normal", "new_post", "popup"));
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(Popup.class.getName(), popup.getComponent().getClassName());
        assertEquals("Title", popup.getStringExtra("title"));
        assertEquals(ADDRESS, popup.getStringExtra("address"));
        assertEquals("none", popup.getStringExtra("src"));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, popup.getFlags());
        // Each push also posts its notification, so two are active.
        assertEquals(2, manager.getActiveNotifications().length);
        // dummyuniqueInt holds the id of a posted notification, which Popup's OK button cancels.
        assertNotNull(shadowOf(manager).getNotification(popup.getIntExtra("dummyuniqueInt", -1)));
    }

    @Test
    public void headsupShowsInActiveMainActivityElseAsHeadsUpBelowO() {
        settings.edit().putBoolean("headsup_noti", true).commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        belowO();
        push("new_post", "Hello", "World", etc("normal", "new_post", "headsup"));
        // LocalBroadcastManager delivers on the main looper, so the looper must run before the
        // toast exists.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hello\nWorld", ShadowToast.getTextOfLatestToast());
        // While MainActivity is resumed the headsup push shows as a toast and its notification has
        // no vibration pattern.
        assertNull(posted("Hello").vibrate);

        main.pause();
        push("new_post", "Again", "World", etc("normal", "new_post", "headsup"));
        // Once MainActivity is paused, the notification carries a vibration pattern instead.
        assertNotNull(posted("Again").vibrate);
    }

    @Test
    public void lockedScreenIsWokenBelowO() {
        settings.edit().putBoolean("wakelock_noti", true).commit();
        belowO();
        push("new_post", "Title", "Content", etc("normal", "new_post", "none"));
        // An unlocked screen is not woken, so no wake lock is made.
        assertNull(ShadowPowerManager.getLatestWakeLock());

        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        push("new_post", "Title", "Content", etc("normal", "new_post", "none"));
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertEquals(1, shadowOf(lock).getTimesHeld());
        // On a locked screen the lock is taken once and released before the push returns.
        assertFalse(lock.isHeld());
    }

    @Test
    public void soundAndVibrationFollowTheSettingAndRingerModeBelowO() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        Vibrator vibrator = app.getSystemService(Vibrator.class);
        belowO();
        settings.edit().putString("sound_vib_setting", "4").commit();
        push("new_post", "Mute", "Content", etc("normal", "new_post", "none"));
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        settings.edit().putString("sound_vib_setting", "2").commit();
        push("new_post", "Sound", "Content", etc("normal", "new_post", "none"));
        // Setting 2 under a vibrate ringer leaves the vibrator idle, while setting 3 below
        // vibrates for 500 ms.
        assertFalse(shadowOf(vibrator).isVibrating());

        settings.edit().putString("sound_vib_setting", "3").commit();
        push("new_post", "Vibrate", "Content", etc("normal", "new_post", "none"));
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(500, shadowOf(vibrator).getMilliseconds());

        Uri ringtone = Uri.parse("file:///sdcard/ding.ogg");
        // Registers a 500 ms length for the ringtone file so the shadow player can open it; the
        // listener below keeps each player the push creates.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ringtone), new ShadowMediaPlayer.MediaInfo(500, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        settings.edit().putString("sound_vib_setting", "1").putString("notifications_ringtone", ringtone.toString()).commit();
        push("new_post", "Both", "Content", etc("normal", "new_post", "none"));
        // Setting 1 with a normal ringer and a nonzero ring volume starts playing the chosen
        // ringtone.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void actionButtonCarriesTheBottomTextBelowO() {
        belowO();
        push("new_post", "Plain", "Content", etc("big_picture", "new_post", "none"));
        // Without push_style_bp a big_picture push has no action button; with it, the first
        // action's title is the bottom text.
        assertNull(posted("Plain").actions);

        settings.edit().putBoolean("push_style_bp", true).commit();
        push("new_post", "Action", "Content", etc("big_picture", "new_post", "none"));
        assertEquals("Bottom", posted("Action").actions[0].title.toString());
    }
}
