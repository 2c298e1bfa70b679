/*
 * Shows a pushed message that MyFirebaseMessagingService started with title, content, profile URL,
 * picture URL, address and notification id extras. onCreate reads the extras, shortens the text,
 * loads the images with Picasso and wires the controls. The confirm button cancels the matching
 * notification by its id and opens IntroActivity with the address. The bell-slash row turns popup
 * notifications off and shows a notice dialog, and any touch on the wrapper or the close button
 * just finishes.
 */
package kr.solvarix.bamupapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class Popup extends Activity {
    /**
     * Every string starts as "none" and is replaced only when the starting intent has a "title"
     * extra.
     */
    String title, profile, content, address, src;
    /**
     * The notification id to cancel; 0 if the intent lacked it.
     */
    int dummyuniqueInt;
    ImageView pro, img;
    Context context;
    Intent intent_back;
    FrameLayout web_wrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup);
        context = this;
        title = "none";
        profile = "none";
        content = "none";
        address = "none";
        src = "none";

        intent_back = getIntent();
        // Without a "title" extra, none of the others are read and the "none" defaults stay.
        if (intent_back.hasExtra("title")) {
            dummyuniqueInt = intent_back.getIntExtra("dummyuniqueInt", 0);
            title = intent_back.getStringExtra("title");
            content = intent_back.getStringExtra("content");
            profile = intent_back.getStringExtra("profile");
            address = intent_back.getStringExtra("address");
            src = intent_back.getStringExtra("src");
        }
        TextView tv_title = findViewById(R.id.popup_title);
        LinearLayout tv_change_setting = findViewById(R.id.popup_change_setting);
        TextView tv_content = findViewById(R.id.popup_message);
        Button tv_ok = findViewById(R.id.popup_positive_button);
        LinearLayout tv_close = findViewById(R.id.popup_close_button);


        TextView tv1_x2 = findViewById(R.id.id_x2);
        TextView tv1_x3 = findViewById(R.id.id_x3);
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/xeicon.ttf");
        tv1_x2.setTypeface(font);
        tv1_x3.setTypeface(font);
        tv1_x2.setText(R.string.xi_close);
        tv1_x3.setText(R.string.xi_bell_slash);
        pro = findViewById(R.id.image_profile);
        img = findViewById(R.id.popup_img);
        web_wrapper = findViewById(R.id.web_wrapper); //뼈대

        // Any touch on the wrapper, the backdrop around the message, consumes the event and closes
        // the popup.
        web_wrapper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                finish();
                return true;
            }
        });

        // Text is cut in two steps: 130 characters become 100 plus "..." (103), and with a picture
        // anything over 50 is cut again to 40 plus "..." (43).
        if (content.length() > 100)
            content = content.substring(0, 100) + "...";
        // "none" is the service's marker for no big picture, so the image view is hidden instead
        // of loaded.
        if (src.equals("none"))
            img.setVisibility(View.GONE);
        else {
            Picasso.get().load(src).into(img);
            if (content.length() > 50)
                content = content.substring(0, 40) + "...";
        }
        if (!profile.equals("none"))
            Picasso.get().load(profile).into(pro);

        tv_title.setText(title);
        tv_content.setText(content);
        tv_change_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                // The service checks popup_noti before starting this activity, so storing false
                // stops later popups.
                settings.edit().putBoolean("popup_noti", false).apply();
                // Only the positive button and the cancel handler are set; the "none" negative
                // label skips the negative button.
                showAlertMessage(getString(R.string.notice), getString(R.string.to_popup), getString(R.string.ok), "finish", "none", "none", "finish");
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Cancels the notification the service posted for this message, since it shares
                // this id.
                mNotificationManager.cancel(dummyuniqueInt);
                Intent intent2 = new Intent(Popup.this, IntroActivity.class);
                intent2.putExtra("sort", "push");
                intent2.putExtra("address", address);


                // CLEAR_TOP finishes any activities above an existing IntroActivity in the task
                // before it is shown.
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent2);
                finish();
            }
        });
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Shows nothing once the activity is finishing; the positive button always finishes the
     * activity, and cancelling finishes it only when onCancel is "finish".
     */
    public void showAlertMessage(String title, String message, final String doPositive, final String onPositive, final String doNegative, final String onNegative,
                                 final String onCancel) {
        if (this.isFinishing() == false) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);

            dialog.setIcon(R.mipmap.ic_launcher)
                    .setTitle(title).setMessage(message);
            dialog.setPositiveButton(doPositive, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            if (!doNegative.equals("none")) {
                dialog.setNegativeButton(doNegative, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }
            if (!onCancel.equals("none")) {
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (onCancel.equals("finish")) {
                            finish();
                        }
                    }
                });
            }
            dialog.show();
        }
    }
}
