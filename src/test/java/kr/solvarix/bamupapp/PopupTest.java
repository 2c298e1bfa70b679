/*
 * Checks the Popup screen a push can open: what it shows for given extras, how much text it keeps
 * beside pictures, and how each button or touch closes it. open builds the extras a push would
 * hand over, with notification id 7 under dummyuniqueInt, and sets the screen up to resumed. The
 * picture test serves a local image and pumps the main looper until Picasso delivers it.
 */
package kr.solvarix.bamupapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Passing "none" for profile or src means no image, which hides the picture view as the first
     * test checks.
     */
    private Popup open(String content, String profile, String src) {
        Intent intent = new Intent(app, Popup.class).putExtra("title", "Title").putExtra("content", content)
                .putExtra("profile", profile).putExtra("src", src).putExtra("address", "https://example.com/bbs/1")
                .putExtra("dummyuniqueInt", 7);
        return Robolectric.buildActivity(Popup.class, intent).setup().get();
    }

    private static String text(Popup popup, int id) {
        return ((TextView) popup.findViewById(id)).getText().toString();
    }

    @Test
    public void okCancelsThePushAndOpensIntroWithTheAddress() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Posts notification 7 first, so OK can be seen cancelling the one whose id the popup
        // carries.
        manager.notify(7, new Notification.Builder(app, "news").setSmallIcon(R.drawable.ic_stat_name).build());
        Popup popup = open("Content", "none", "none");
        assertEquals("Title", text(popup, R.id.popup_title));
        assertEquals("Content", text(popup, R.id.popup_message));
        assertEquals(View.GONE, popup.findViewById(R.id.popup_img).getVisibility());

        popup.findViewById(R.id.popup_positive_button).performClick();
        assertEquals(0, manager.getActiveNotifications().length);
        Intent intro = shadowOf(popup).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals("https://example.com/bbs/1", intro.getStringExtra("address"));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void contentIsCutShorterBesideAPictureThatPicassoShows() throws Exception {
        // A 120-character string of x, long enough to be cut in each case below.
        String longText = new String(new char[120]).replace('\0', 'x');
        // With no picture the 120 characters come back as 103.
        assertEquals(103, text(open(longText, "none", "none"), R.id.popup_message).length());
        // Android creates the app's content providers when it starts; Robolectric leaves that to
        // the test.
        Robolectric.setupContentProvider(PicassoProvider.class, "kr.solvarix.bamupapp.com.squareup.picasso");
        // Serves the test image over local HTTP; the finally block stops the server even when an
        // assert fails.
        HttpServer server = TestImages.serve();
        try {
            String image = "http://127.0.0.1:" + server.getAddress().getPort() + "/image.png";
            // Beside a picture a 50-character text is left whole.
            assertEquals(50, text(open(longText.substring(0, 50), "none", image), R.id.popup_message).length());
            Popup popup = open(longText, image, image);
            // With a profile as well as a picture the same 120 characters come back as 43.
            assertEquals(43, text(popup, R.id.popup_message).length());
            ImageView picture = popup.findViewById(R.id.popup_img);
            ImageView profile = popup.findViewById(R.id.image_profile);
            // Polls for up to ten seconds of real time, since the download runs on another thread
            // while the looper only advances when told.
            for (long end = System.currentTimeMillis() + 10000; picture.getDrawable() == null && System.currentTimeMillis() < end; ) {
                // Picasso batches its results for 200ms of Robolectric's clock.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            }
            assertNotNull(picture.getDrawable());
            // Both views hold the served image at its full 300-pixel width.
            assertEquals(300, picture.getDrawable().getIntrinsicWidth());
            assertEquals(300, profile.getDrawable().getIntrinsicWidth());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void closeWrapperAndMuteCloseThePopup() {
        Popup popup = open("Content", "none", "none");
        popup.findViewById(R.id.popup_close_button).performClick();
        assertTrue(popup.isFinishing());

        popup = open("Content", "none", "none");
        // A single touch down at (1,1) on the wrapper is enough to close the popup.
        popup.findViewById(R.id.web_wrapper).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(popup.isFinishing());

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
        settings.edit().putBoolean("popup_noti", true).commit();
        popup = open("Content", "none", "none");
        // Turns popup_noti off at once but keeps the popup open until the dialog it shows is
        // confirmed.
        popup.findViewById(R.id.popup_change_setting).performClick();
        assertFalse(settings.getBoolean("popup_noti", true));
        assertFalse(popup.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the messages the OK click posted, which finish the popup.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popup.isFinishing());
    }
}
