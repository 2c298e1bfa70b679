/*
 * Runs the app once as a command-line harness rather than a check: it loads a properties file
 * named by the push system property, launches IntroActivity, splits the file into settings and
 * push data, delivers that data to MyFirebaseMessagingService, and prints the notifications, badge
 * and activity starts that result. The settings are committed before the push so the service sees
 * them.
 */
package kr.solvarix.bamupapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The app's start, with Robolectric as its host: mvn -q test -Dtest=Launch -Dpush=FILE.
 * Launches IntroActivity as the launcher does, writes FILE's setting.KEY entries into the default
 * SharedPreferences in place of the user's taps, hands FILE's other keys to the push service as
 * one push's data, and prints what the app did.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        Properties file = new Properties();
        // Read as UTF-8 through a Reader, so non-ASCII values in the file load as written.
        try (Reader in = new InputStreamReader(new FileInputStream(System.getProperty("push")), StandardCharsets.UTF_8)) {
            file.load(in);
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(IntroActivity.class, launcher.setClass(app, IntroActivity.class)).setup();
        printStartedActivities(app);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
        SharedPreferences.Editor editor = settings.edit();
        Bundle data = new Bundle();
        // Example: setting.all_noti=true becomes the boolean all_noti, setting.sound_vib_setting=3
        // becomes the string "3", and title=Hi goes into the push data; substring(8) drops the
        // eight-character prefix.
        for (String key : file.stringPropertyNames()) {
            String value = file.getProperty(key);
            if (!key.startsWith("setting."))
                data.putString(key, value);
            else if (value.equals("true") || value.equals("false"))
                editor.putBoolean(key.substring(8), Boolean.parseBoolean(value));
            else
                editor.putString(key.substring(8), value);
        }
        editor.commit();

        // A fresh service is created and its message handler called directly with the collected
        // data.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        for (StatusBarNotification posted : app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            Bundle extras = posted.getNotification().extras;
            System.out.println("notification " + posted.getId() + ": " + extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // Prints null when no push has stored a badge.
        System.out.println("badge: " + settings.getString("badge", null));
        printStartedActivities(app);
    }

    private static void printStartedActivities(Application app) {
        // Drains every recorded start, so the second call prints only starts made after the first,
        // such as one the push caused.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("started " + started.getComponent().getShortClassName() + " " + started.getExtras());
        }
    }
}
