/*
 * Base for captchas: a subclass sets the image and answer, which the getters only return.
 */
package app.bih.in.nic.locationcapture.Captcha;

import android.graphics.Bitmap;

public abstract class Captcha {

    protected Bitmap image;
    protected String answer = "";

    public Bitmap getImage() {
        return image;
    }

    public String getAnswer() {
        return answer;
    }
}
