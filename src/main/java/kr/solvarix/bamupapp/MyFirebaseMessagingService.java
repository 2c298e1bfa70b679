/*
 * Receives Firebase data messages, filters them against the user's stored notification and keyword
 * settings, and turns each one that passes into a system notification, a popup activity or an
 * in-app heads-up broadcast. onMessageReceived reads the payload and handles badge refreshes
 * itself. It routes other messages through the keyword checks to DownImage, which reads the sound,
 * vibration and lock settings, downloads the profile and big-picture images, and stores everything
 * in instance fields. sendNotification reads those fields, so DownImage must fill them first; it
 * then raises the stored badge count and posts the notification, through a channel on O and later
 * or a compat builder below that. The "etc" payload value is a list joined by "ab&#ba", where the
 * code reads index 0 as the profile flag, 1 as the profile URL, 2 as the push style, 3 as the
 * picture URL, 4 as the ticker, 5 as the action and summary text, 6 as the post kind and 7 as the
 * banner mode.
 */
package kr.solvarix.bamupapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * The badge count read back from preferences in sendNotification before it is raised by one.
     */
    int savedBadge;
    /**
     * Only the first six characters are used: sendNotification parses them into one fixed
     * notification id.
     */
    String Key = "55420559883501974612345389362738";
    /**
     * State handed from DownImage to sendNotification; the _f values hold what the notification
     * shows, and the lock branch overwrites title_f and content_f.
     */
    String mb_id, type, nick_name_c, Ring, address_f, content_f, title_f, etc_f, bottom_text, banner, ticker, push_style;
    /**
     * Both bitmaps start as the launcher icon in the unlocked path and are replaced only by
     * successful downloads.
     */
    private Bitmap bmBigPicture = null;
    private Bitmap bmSmallPicture = null;
    int bmIcon;
    Context context;
    /**
     * profile is reassigned from etc field 0 on each unlocked message, while bigpicture is only
     * ever set to true in this class.
     */
    boolean profile = false, bigpicture = false, lock, lock_use;
    /**
     * statuss means play the ringtone and statusv means vibrate; sendNotification acts on them
     * only below O.
     */
    boolean statuss, statusv;
    /**
     * Filled from the payload's "badge" value on every message.
     */
    int badge = 0;
    /**
     * Taken from the payload and used as both the id and the name of the notification channel on O
     * and later.
     */
    String channel_Id;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        /**
         * Called when message is received.
         */
        context = this;
        String content = remoteMessage.getData().get("content");
        String title = remoteMessage.getData().get("title");
        String address = remoteMessage.getData().get("address");
        String etc = remoteMessage.getData().get("etc");
        type = remoteMessage.getData().get("type");
        // A chat push names its sender, whom the chat intents carry.
        mb_id = remoteMessage.getData().get("mb_id");
        nick_name_c = remoteMessage.getData().get("nick_name");
        String badge_c = remoteMessage.getData().get("badge");
        // A missing or non-numeric "badge" makes parseInt throw before any other handling, so
        // every payload needs a numeric badge.
        badge = Integer.parseInt(badge_c);
        channel_Id = remoteMessage.getData().get("channel");
        Log.i(TAG, "badge : " + badge_c);

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);


        // The payload must carry a "type", since switching on a null string throws.
        switch (type) {
            case "RefreshBadge":
                // A badge refresh only updates the launcher badge and the stored count that the
                // next sendNotification will raise; it posts no notification.
                setBadge(this, badge);
                settings.edit().putString("badge", Integer.toString(badge)).apply();
                break;
            default:
                // all_noti defaults to false, so no message is shown until the setting has been
                // stored as true.
                if (settings.getBoolean("all_noti", false)) {//푸시알람 설정이 꺼져있지 않은 상태라면...
                    boolean board_keyword = settings.getBoolean("choose_board_keyword", false);
                    boolean youngcart_keyword = settings.getBoolean("youngcart_keyword", false);
                    boolean send = false;

                    // Messages whose etc lacks the separator are dropped here without any
                    // notification.
                    if (etc != null && etc.matches(".*ab&#ba.*")) {
                        String arr[] = etc.split("ab&#ba");
                        // Index 6 names the kind of post; a new_post passes unfiltered when the
                        // board keyword filter is off or its list is empty.
                        if (arr.length > 6 && arr[6].equals("new_post")) {
                            String board_keywords = settings.getString("notification_board_keyword_setting", "").trim();
                            if (board_keyword && !TextUtils.isEmpty(board_keywords)) {
                                // The list is comma separated, and only the whole string is
                                // trimmed, so "a, b" yields " b". A message passes if any keyword
                                // occurs, as literal text, in the content or the title.
                                if (board_keywords.matches(".*,.*")){
                                    String arr2[] = board_keywords.split(",");
                                    for(int i=0;i<arr2.length;i++){
                                        // Content and title must be non-null here.
                                        if (content.contains(arr2[i])){
                                            send = true;
                                        }
                                        if (title.contains(arr2[i])){
                                            send = true;
                                        }
                                    }
                                }else{
                                    if (content.contains(board_keywords)){
                                        send = true;
                                    }
                                    if (title.contains(board_keywords)){
                                        send = true;
                                    }
                                }
                                // With a filter in place, a message that matched no keyword is
                                // silently dropped.
                                if(send){
                                    DownImage(content, title, address, etc);
                                }
                            } else {
                                DownImage(content, title, address, etc);
                            }
                        } else if (arr.length > 6 && arr[6].equals("new_product")) {
                            String youngcart_keywords = settings.getString("notification_youngcart_keyword_setting", "").trim();
                            if (youngcart_keyword && !TextUtils.isEmpty(youngcart_keywords)) {
                                // The product list is split on commas the same way as the board
                                // list.
                                if (youngcart_keywords.matches(".*,.*")){
                                    String arr2[] = youngcart_keywords.split(",");
                                    for(int i=0;i<arr2.length;i++){
                                        if (content.contains(arr2[i])){
                                            send = true;
                                        }
                                        if (title.contains(arr2[i])){
                                            send = true;
                                        }
                                    }
                                }else{
                                    if (content.contains(youngcart_keywords)){
                                        send = true;
                                    }
                                    if (title.contains(youngcart_keywords)){
                                        send = true;
                                    }
                                }
                                if(send){
                                    DownImage(content, title, address, etc);
                                }
                            } else {
                                DownImage(content, title, address, etc);
                            }
                        } else {
                            // Other kinds, and etc values with fewer than seven fields, are shown
                            // without keyword filtering.
                            DownImage(content, title, address, etc);
                        }
                    }
                }
                break;
        }

    }

    /**
     * Both image downloads run synchronously on the calling thread before the notification is
     * built.
     */
    private void DownImage(String content, String title, String address, String etc) {
        content_f = content;
        title_f = title;
        address_f = address;
        etc_f = etc;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // Both flags are reset first, so any sound_vib_setting other than "1" to "4", including
        // the empty default, means no sound and no vibration.
        statuss = false;
        statusv = false;
        lock = settings.getBoolean("lock", false);
        lock_use = settings.getBoolean("lock_use", false);
        Ring = settings.getString("notifications_ringtone", "");
        String sound_vib = settings.getString("sound_vib_setting", ""); //1: sound+vibrate, 2: sound, 3: vibrate, 4: mute
        if (sound_vib.equals("1")) {
            statuss = true;
            statusv = true;
        }
        if (sound_vib.equals("2")) {
            statuss = true;
            statusv = false;
        }
        if (sound_vib.equals("3")) {
            statuss = false;
            statusv = true;
        }
        if (sound_vib.equals("4")) {
            statuss = false;
            statusv = false;
        }

        bmIcon = R.drawable.ic_stat_name;

        // When both lock settings are true, the real title and content are replaced by the app
        // name and a generic string, the normal style is forced, and no image is downloaded.
        if(lock&&lock_use) {
            title_f = this.getString(R.string.app_name);
            ticker = content_f =  this.getString(R.string.gcm_newmsg2);
            bmSmallPicture = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            push_style = "normal";
            // "false" matches no banner mode in sendNotification, so a locked message never opens
            // the popup or the heads-up path.
            banner = "false";
            sendNotification();
        }else {
            bmBigPicture = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            bmSmallPicture = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

            // This branch reads fields 0 to 5, so it needs at least six. Without an eighth, as when
            // an empty banner is dropped by split, the banner reads as "false".
            if (etc_f != null && etc_f.matches(".*ab&#ba.*")) {
                String arr[] = etc_f.split("ab&#ba");
                // parseBoolean yields true only for "true" in any letter case, so every other
                // value skips the profile download.
                profile = Boolean.parseBoolean(arr[0]);
                push_style = arr[2];
                ticker = arr[4];
                bottom_text = arr[5];
                banner = arr.length > 7 ? arr[7] : "false";

                if (arr[2].equals("big_picture"))
                    bigpicture = true;
                if (profile) { //프로필 이미지 받아오기 설정시
                    // The profile image is fetched from etc field 1; on a failed download the
                    // launcher icon stays as the large icon.
                    Bitmap profileImage = getBitmapfromUrl(arr[1]);

                    if (profileImage != null) {
                        // The image is scaled so its longer side is 64dp; at density 2.0 a 400x200
                        // image gets factor 128/400 = 0.32 and becomes 128x64 pixels.
                        float scale = getResources().getDisplayMetrics().density;
                        float factor;
                        float iconSizeDp = 64;
                        if (profileImage.getWidth() > profileImage.getHeight())
                            factor = (iconSizeDp * scale) / profileImage.getWidth();
                        else
                            factor = (iconSizeDp * scale) / profileImage.getHeight();
                        int w = (int) (profileImage.getWidth() * factor);
                        int h = (int) (profileImage.getHeight() * factor);
                        bmSmallPicture = Bitmap.createScaledBitmap(profileImage, w, h, false);
                    }

                }
                if (bigpicture) {
                    // The picture URL is etc field 3, and the result replaces the launcher-icon
                    // default even when the download returns null.
                    bmBigPicture = getBitmapfromUrl(arr[3]);
                }

                sendNotification();
            }
        }
    }

    /**
     * Any exception while opening or reading the URL, including a malformed one, yields null;
     * decodeStream also returns null for data it cannot decode.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Relies on DownImage having set every shared field for the current message, etc_f included.
     */
    private void sendNotification() {

        // Split again so the popup and the heads-up broadcast can pass on the profile and picture
        // URLs.
        String arr[] = etc_f.split("ab&#ba");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored "badge" must parse as an int. It reads as "0" until a count is stored.
        savedBadge = Integer.parseInt(settings.getString("badge", "0"));
        boolean push_style_bp = settings.getBoolean("push_style_bp", false); //액션버튼 표시 설정값 불러오기
        boolean push_duplication = settings.getBoolean("push_duplication", true);
        boolean popup_noti_set = settings.getBoolean("popup_noti", false);
        boolean headsup_noti_set = settings.getBoolean("headsup_noti", false);
        boolean wakelock_noti_set = settings.getBoolean("wakelock_noti", false);
        // A stored "3" gives a new badge of 4, which goes to the launcher and back into
        // preferences.
        int newBadge = savedBadge + 1;
        setBadge(this, newBadge);
        settings.edit().putString("badge", Integer.toString(newBadge)).apply();

        boolean headsup = false;
        Intent intent = new Intent(this, IntroActivity.class);
        String sort = "push";
        // Random id from 0 to 543253; it is always the PendingIntent request code and, when
        // duplicates are allowed, also the notification id, so each message gets its own entry.
        int shuffle = new Random().nextInt(543254);
        // With push_duplication off, every notification shares this fixed id, so each new one
        // replaces the last.
        int removeint = Integer.parseInt(Key.substring(0, 6));
        if (type.equals("chat")) {
            sort = "chat";
            intent.putExtra("mb_id", mb_id);
            intent.putExtra("mb_nick", nick_name_c);
        }
        intent.putExtra("sort", sort);
        intent.putExtra("address", address_f);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The same id goes to the intent that the notification carries.
        if (!push_duplication)
            intent.putExtra("dummyuniqueInt", removeint);
        else
            intent.putExtra("dummyuniqueInt", shuffle);

        // The popup opens only when the message asks for it and the user enabled popups; starting
        // an activity from a service needs FLAG_ACTIVITY_NEW_TASK.
        if (banner.equals("popup") && popup_noti_set) {
            Intent intent2 = new Intent(this, Popup.class);
            // If one of the listed screens is active, the popup joins its task; otherwise
            // CLEAR_TASK is added too, and adding these distinct single-bit flags equals OR-ing
            // them.
            if (MainActivity.active || NewSettingActivity.active || PushSettingActivity.active || BoardSetting.active || YoungcartSetting.active){
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }else {
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK + Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (profile)
                intent2.putExtra("profile", arr[1]);
            else
                intent2.putExtra("profile", "none");

            if (this.push_style.equals("big_picture"))
                intent2.putExtra("src", arr[3]);
            else
                intent2.putExtra("src", "none");

            intent2.putExtra("title", title_f);
            intent2.putExtra("content", content_f);
            intent2.putExtra("address", address_f);
            // Popup cancels the notification under this id, and it matches the id passed to notify
            // below, shuffle or removeint alike.
            if (!push_duplication)
                intent2.putExtra("dummyuniqueInt", removeint);
            else
                intent2.putExtra("dummyuniqueInt", shuffle);
            this.startActivity(intent2);
        } else if (banner.equals("headsup") && headsup_noti_set && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (MainActivity.active) {
                Intent intent2 = new Intent("headsup");
                if (profile)
                    intent2.putExtra("profile", arr[1]);
                else
                    intent2.putExtra("profile", "none");
                intent2.putExtra("type", type);
                if (type.equals("chat")) {
                    intent2.putExtra("mb_id", mb_id);
                    intent2.putExtra("mb_nick", nick_name_c);
                }
                intent2.putExtra("title", title_f);
                intent2.putExtra("content", content_f);
                intent2.putExtra("address", address_f);

                if (!push_duplication)
                    intent2.putExtra("dummyuniqueInt", removeint);
                else
                    intent2.putExtra("dummyuniqueInt", shuffle);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent2);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//액티비티가 열려있지 않을때
                headsup = true;
            }
        }

        // On a locked screen with the wake setting on, the wake lock is acquired and then released
        // straight away.
        if (PushWakeLock.isScreenlocknow(this) && wakelock_noti_set && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //화면이 꺼져있을때 불켜주기
            PushWakeLock.acquireCpuWakeLock(this);
            PushWakeLock.releaseCpuLock();
        }
        // FLAG_ONE_SHOT and the per-message request code keep each notification's tap intent
        // separate.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, shuffle, intent, PendingIntent.FLAG_ONE_SHOT);


        // The action button, labelled with etc field 5, is added only in the pre-O big_picture
        // style when push_style_bp is on.
        NotificationCompat.Action action = new NotificationCompat.Action.Builder(0, bottom_text, pendingIntent).build();


        final NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id comes from the payload, and the channel is created under it, with
            // the id as its name. On O and later the user's sound and vibration choices are not
            // played here.
            mNotificationManager.createNotificationChannel(new NotificationChannel(channel_Id, channel_Id, NotificationManager.IMPORTANCE_DEFAULT));
            Notification.Builder mBuilder = new Notification.Builder(this, channel_Id);
            // An unknown push_style leaves the builder without title, icon or tap intent, and it
            // is posted that way.
            switch (this.push_style) {
                case "big_picture":
                    mBuilder.setContentTitle(title_f).setContentText(content_f)
                            .setSmallIcon(bmIcon).setLargeIcon(bmSmallPicture).setTicker(ticker)
                            .setContentIntent(pendingIntent)
                            .setStyle(new Notification.BigPictureStyle().bigPicture(bmBigPicture).setBigContentTitle(title_f).setSummaryText(content_f))
                            .setAutoCancel(true);
                    break;
                case "big_text":
                    mBuilder.setContentTitle(title_f).setContentText(content_f)
                            .setSmallIcon(bmIcon).setLargeIcon(bmSmallPicture).setTicker(ticker)
                            .setContentIntent(pendingIntent)
                            .setAutoCancel(true);
                    mBuilder.setStyle(new Notification.BigTextStyle().bigText(content_f).setSummaryText(bottom_text).setBigContentTitle(title_f));
                    break;
                case "normal":
                    mBuilder.setSmallIcon(bmIcon).setLargeIcon(bmSmallPicture).setContentTitle(title_f)
                            .setContentText(content_f)
                            .setTicker(ticker)
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent);
                    break;
                default:
                    break;
            }


            // The id choice follows the same push_duplication rule as the intents, so Popup can
            // cancel the notification.
            if (push_duplication)
                mNotificationManager.notify(shuffle, mBuilder.build());
            else
                mNotificationManager.notify(removeint, mBuilder.build());
        } else {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            // PRIORITY_MAX is set on every pre-O notification, heads-up or not.
            mBuilder.setPriority(Notification.PRIORITY_MAX);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                switch (this.push_style) {
                    case "big_picture": {
                        mBuilder.setContentTitle(title_f).setContentText(content_f)
                                .setSmallIcon(bmIcon).setLargeIcon(bmSmallPicture).setTicker(ticker)
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true)
                                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bmBigPicture).setBigContentTitle(title_f).setSummaryText(content_f));
                        if (push_style_bp)
                            mBuilder.addAction(action);
                        // When heads-up was chosen above, the notification gets a timestamp, max
                        // priority and an empty vibration pattern.
                        if (headsup)
                            mBuilder.setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_MAX).setVibrate(new long[0]);
                        break;
                    }
                    case "big_text": {
                        mBuilder.setContentTitle(title_f).setContentText(content_f)
                                .setSmallIcon(bmIcon).setLargeIcon(bmSmallPicture).setTicker(ticker)
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(content_f).setSummaryText(bottom_text).setBigContentTitle(title_f));
                        if (headsup)
                            mBuilder.setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_MAX).setVibrate(new long[0]);
                        break;
                    }
                    case "normal": {
                        mBuilder.setSmallIcon(bmIcon).setLargeIcon(bmSmallPicture).setContentTitle(title_f)
                                .setContentText(content_f)
                                .setTicker(ticker)
                                .setAutoCancel(true)
                                .setContentIntent(pendingIntent);
                        if (headsup)
                            mBuilder.setWhen(System.currentTimeMillis()).setPriority(Notification.PRIORITY_MAX).setVibrate(new long[0]);
                        break;
                    }
                    default:
                        break;
                }
                if (push_duplication)
                    mNotificationManager.notify(shuffle, mBuilder.build());
                else
                    mNotificationManager.notify(removeint, mBuilder.build());
            } else {
                // Below Jelly Bean only the plain layout is built, whatever the push style.
                mBuilder.setSmallIcon(bmIcon).setLargeIcon(bmSmallPicture).setContentTitle(title_f)
                        .setContentText(content_f)
                        .setTicker(ticker)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

                if (push_duplication)
                    mNotificationManager.notify(shuffle, mBuilder.build());
                else
                    mNotificationManager.notify(removeint, mBuilder.build());
            }
            // Below O the sound and vibration are played here rather than by the notification:
            // silent mode plays nothing, vibrate mode only vibrates (500 ms), and normal mode
            // plays the stored ringtone if one is set.
            AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            switch (audioManager.getRingerMode()) {
                case AudioManager.RINGER_MODE_VIBRATE:
                    if (statusv) {
                        Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(500);
                    }
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    if (statuss) {
                        if (!Ring.isEmpty()) {
                            Uri soundUri = Uri.parse(Ring);
                            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), soundUri);
                            r.play();
                        }
                    }
                    if (statusv) {
                        Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(500);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Does nothing when no launcher activity of this package is found; otherwise it broadcasts the
     * count with the package and launcher class names.
     */
    public static void setBadge(Context context, int count) {
        String launcherClassName = getLauncherClassName(context);
        if (launcherClassName == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcherClassName);
        context.sendBroadcast(intent);
    }

    /**
     * Queries every MAIN/LAUNCHER activity and returns the first whose package matches this app,
     * ignoring letter case, or null if none does.
     */
    public static String getLauncherClassName(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo resolveInfo : pm.queryIntentActivities(intent, 0)) {
            if (resolveInfo.activityInfo.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
                return resolveInfo.activityInfo.name;
            }
        }
        return null;
    }
}
