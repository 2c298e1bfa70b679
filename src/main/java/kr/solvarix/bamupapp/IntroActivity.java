package kr.solvarix.bamupapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher. Hands the extras it was opened with, such as a push's sort and address, on to
 * MainActivity.
 */
public class IntroActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MainActivity.class);
        if (getIntent().getExtras() != null)
            intent.putExtras(getIntent().getExtras());
        startActivity(intent);
        finish();
    }
}
