/*
 * Shows a password-reset dialog that only accepts a request after a locally drawn text captcha is
 * typed in correctly. onCreate inflates the layout, finds the views, draws the first captcha and
 * wires two buttons: one redraws the captcha and the other validates the form. The reset handler
 * first requires a non-empty captcha and then a case-insensitive match against ansCaptcha, which
 * createCaptcha replaces on every redraw. A correct captcha either spends one attempt and passes
 * the mobile number to forgotPassword, or, when no attempts remain, hides the button for 30
 * seconds and then restores it.
 */
package app.bih.in.nic.locationcapture.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.bih.in.nic.locationcapture.Captcha.Captcha;
import app.bih.in.nic.locationcapture.Captcha.TextCaptcha;
import app.bih.in.nic.locationcapture.R;

public class CustomDialogForgotPasswordClass extends Dialog implements android.view.View.OnClickListener {

    public Activity c;
    public Dialog d;
    ImageView btn_captcha;
    Button btn_verifyOtp, btn_resetpassword;
    EditText et_mobile, et_otp, et_captcha;
    ImageView img_captcha;
    ProgressDialog dialog;
    LinearLayout ll_mobile, ll_otp;
    int counter = 2;
    boolean isVerifiedMobile = false;
    /**
     * Holds the answer of the captcha on screen; createCaptcha overwrites it in onCreate before
     * any click can read it.
     */
    String ansCaptcha = "○";
    /**
     * Counts submissions left before a lockout: starting at 2, the first and second valid submits
     * drop it to 1 and 0, and the third hides the button and schedules the reset to 2.
     */
    int remainAttemptCounter = 2;
    private String CheckBixId;
    private String UserType;

    /**
     * The activity is kept as the context for toasts, and UserType is forwarded to forgotPassword
     * on each submit.
     */
    public CustomDialogForgotPasswordClass(Activity a, String UserType, String CheckBixId) {
        super(a);
        this.c = a;
        this.UserType = UserType;
        this.CheckBixId = CheckBixId;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window rejects feature requests once its
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_forgot_password);


        dialog = new ProgressDialog(getContext());
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(getContext().getString(R.string.loading));

        btn_captcha = findViewById(R.id.btn_captcha);
        et_captcha = findViewById(R.id.et_captcha);
        img_captcha = findViewById(R.id.img_captcha);
        btn_resetpassword = findViewById(R.id.btn_resetpassword);
        et_mobile = findViewById(R.id.et_mobile);
        ll_mobile = findViewById(R.id.ll_mobile);

        // Needs img_captcha already found, since createCaptcha writes its bitmap into that view.
        createCaptcha();

        btn_captcha.setOnClickListener(view -> createCaptcha());

        btn_resetpassword.setOnClickListener(view -> {
            et_captcha.setError(null);
            if (et_captcha.getText().length() > 0) {
                if (et_captcha.getText().toString().equalsIgnoreCase(ansCaptcha)) {
                    // The lockout check sits inside the captcha match, so a wrong captcha never
                    // uses up an attempt.
                    if (remainAttemptCounter == 0) {
                        btn_resetpassword.setVisibility(View.GONE);
                        Toast.makeText(c, "Disabled for 30 Seconds", Toast.LENGTH_SHORT).show();
                        // The Handler binds to the calling thread's looper, which is the UI thread
                        // inside a click listener, so the delayed callback may touch the button.
                        new Handler().postDelayed(() -> {
                            btn_resetpassword.setVisibility(View.VISIBLE);
                            remainAttemptCounter = 2;
                        }, 30000);
                    } else {
                        // Each submit past the captcha uses one attempt.
                        remainAttemptCounter--;
                        // The attempt is already spent at this point, so a blank mobile number
                        // still counts against the limit.
                        if (!et_mobile.getText().toString().trim().isEmpty())
                            forgotPassword("", et_mobile.getText().toString(), UserType);
                        else
                            Toast.makeText(c, "User ID and Mobile Number should not be blank", Toast.LENGTH_LONG).show();
                    }
                } else {
                    et_captcha.setError("कैप्चा त्रुटि!");
                    // Clearing the input and drawing a new captcha stops the same image from being
                    // guessed again.
                    et_captcha.getText().clear();
                    createCaptcha();
                    Toast.makeText(c, "Enter Correct Captcha", Toast.LENGTH_LONG).show();
                }
            } else {
                et_captcha.setError("आवश्यक!");
                Toast.makeText(c, "Enter Captcha", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void forgotPassword(String stringExtra, String s, String userType) {
    }

    private void createCaptcha() {
        // Draws a 300 by 100 bitmap with four characters mixing letters and digits.
        Captcha captcha = new TextCaptcha(300, 100, 4, TextCaptcha.TextOptions.NUMBERS_AND_LETTERS);

        img_captcha.setImageBitmap(captcha.getImage());
        img_captcha.setLayoutParams(new LinearLayout.LayoutParams(400, 130));
        ansCaptcha = captcha.getAnswer();
    }

    @Override
    public void onClick(View v) {
    }
}
