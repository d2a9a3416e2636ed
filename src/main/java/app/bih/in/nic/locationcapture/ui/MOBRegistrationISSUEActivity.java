/*
 * Shows a screen whose layout holds a WebView. Closing it opens SmsPartRegisterActivity and
 * finishes this screen, while Back simply finishes it.
 */
package app.bih.in.nic.locationcapture.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import app.bih.in.nic.locationcapture.R;

public class MOBRegistrationISSUEActivity extends Activity {

    Button btnlang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mobregistrationissue);

        WebView wv = findViewById(R.id.webview);


    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    /**
     * Its public single-View signature is the form that an android:onClick layout attribute
     * requires.
     */
    public void OnClick_Close(View v) {

        Intent i = new Intent();
        // The explicit package and fully qualified class name target that screen directly, with no
        // intent filter involved.
        i.setComponent(new ComponentName("app.bih.in.nic.locationcapture", "app.bih.in.nic.locationcapture.ui.SmsPartRegisterActivity"));
        startActivity(i);
        finish();

    }


}
