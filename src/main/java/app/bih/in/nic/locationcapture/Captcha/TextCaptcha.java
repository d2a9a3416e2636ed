/*
 * Generates a random text captcha: picks each answer character from a fixed alphabet, then paints
 * noise lines and the characters onto a new bitmap that the base getters return.
 */
package app.bih.in.nic.locationcapture.Captcha;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

public class TextCaptcha extends Captcha {

    public enum TextOptions {
        NUMBERS_AND_LETTERS
    }

    /**
     * Has 32 characters, with no I, O, 0 or 1.
     */
    private static final String CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    public TextCaptcha(int width, int height, int length, TextOptions options) {
        Random r = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(r.nextInt(CHARS.length())));
        }
        answer = sb.toString();
        image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(image);
        c.drawColor(Color.WHITE);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int i = 0; i < 8; i++) {
            p.setColor(Color.rgb(r.nextInt(200), r.nextInt(200), r.nextInt(200)));
            c.drawLine(r.nextInt(width), r.nextInt(height), r.nextInt(width), r.nextInt(height), p);
        }
        p.setTextSize(height * 0.6f);
        // Each character gets an equal slot: width 200 and length 5 give step 40, so characters
        // start at x 8, 48, 88, 128 and 168, on a baseline at 70% of the height.
        float step = (float) width / length;
        for (int i = 0; i < length; i++) {
            p.setColor(Color.rgb(r.nextInt(150), r.nextInt(150), r.nextInt(150)));
            c.drawText(answer.substring(i, i + 1), step * i + step * 0.2f, height * 0.7f, p);
        }
    }
}
