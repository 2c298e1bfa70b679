/*
 * Hosts a WebView that loads the address extra it was started with, and while resumed shows each
 * local "headsup" broadcast as a long Toast of its title and content. The static active flag and
 * the receiver registration are both switched in onResume and onPause, so the two stay in step and
 * are on only while the screen is in the foreground. The options menu leads to NewSettingActivity.
 */
package kr.solvarix.bamupapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * The main screen: shows the page at the address it was handed. While it is in the foreground,
 * MyFirebaseMessagingService sends heads-up pushes here instead of to the status bar.
 */
public class MainActivity extends Activity {
    /**
     * Static, so it describes whichever instance resumed last: true after onResume, false after
     * onPause.
     */
    public static boolean active = false;
    WebView webView;

    BroadcastReceiver headsupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra shows as the text null, since string concatenation turns null into
            // "null".
            Toast.makeText(context, intent.getStringExtra("title") + "\n" + intent.getStringExtra("content"), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String address = getIntent().getStringExtra("address");
        // With no address extra the WebView stays blank.
        if (address != null)
            webView.loadUrl(address);
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        LocalBroadcastManager.getInstance(this).registerReceiver(headsupReceiver, new IntentFilter("headsup"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(headsupReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.setting);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item opens the settings screen; onCreateOptionsMenu adds only one.
        startActivity(new Intent(this, NewSettingActivity.class));
        return true;
    }
}
