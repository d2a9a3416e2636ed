/*
 * Static helpers for dialogs, connectivity, bitmaps, dates, camera and permission checks, random
 * digits and input filtering. showAlert uses isOnline to decide whether to show a dialog whose
 * buttons set GlobalVariables.isOffline. DrawText stamps four text lines onto a copy of a photo.
 * The date helpers format either the current clock or a Location fix time with SimpleDateFormat.
 * cleanStringForVulnerability passes each character through cleanChar's whitelist. Apart from that
 * shared flag, no method keeps state between calls.
 */
package app.bih.in.nic.locationcapture.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.Html;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.bih.in.nic.locationcapture.R;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utiilties {

    // Permission request code
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;
    /**
     * Digit pool for getTimeStamp; each digit is equally likely to be drawn.
     */
    private static final String NUMERIC_STRING = "0123456789";

    /**
     * The dialog has no buttons and is shown immediately without being returned, so the caller has
     * no handle to dismiss it.
     */
    public static void ShowMessage(Context cntext, String Title, String Msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(cntext).create();
        alertDialog.setTitle(Title);
        alertDialog.setMessage(Msg);
        alertDialog.show();
    }



        public static String getFormatedDateString(java.util.Date dt) {
        String _dt = "";
        SimpleDateFormat dt1 = new SimpleDateFormat("",Locale.getDefault());
        _dt = dt1.format(dt);
        _dt = _dt.replace("", "");
        return _dt;
    }

    /**
     * A non-cancelable dialog appears only when offline: the positive button clears isOffline and
     * opens wireless settings, the negative button sets it. When online, the flag is simply
     * cleared. The flag changes only on click, so a caller that reads it right after this returns
     * still sees the old value while the dialog is open.
     */
    public static void showAlert(final Context context)
    {


        if (!Utiilties.isOnline(context)) {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setCancelable(false);
            alertDialog.setMessage(Html.fromHtml("<font color=#000000>Internet Connection is not available..Please Turn ON Network Connection " +
                    "OR Continue With Off-line Mode..\nTo Turn ON Network Connection Press Yes Button else " +
                    "To Continue With Off-Line Mode Press No Button..</font>"));
            alertDialog.setPositiveButton(context.getString(R.string.turn_on_internet), (dialog, which) -> {
                GlobalVariables.isOffline = false;
                context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            });
            alertDialog.setNegativeButton("Continue Offline", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    GlobalVariables.isOffline = true;
                }
            });
            AlertDialog alert = alertDialog.create();
            // Window attributes belong to the created dialog, so this step must sit between create
            // and show.
            alert.getWindow().getAttributes().windowAnimations = R.style.alert_animation;
            alert.show();

        } else {
            GlobalVariables.isOffline = false;


        }

    }
    /**
     * Returns false both when there is no active network and when one exists but is not connected.
     */
    public static boolean isOnline(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
    /**
     * The output width comes from height and the source aspect ratio. For example, a 2000x1000
     * source with height 150 gives ratio 2.0 and width 300; fractional widths are truncated by the
     * int cast. Filter false means no bilinear smoothing.
     */
    public static Bitmap GenerateThumbnail(Bitmap src,int height,int width)
    {
        int THUMBNAIL_HEIGHT=height;
        int THUMBNAIL_WIDTH;
        float aspectRatio;
        Bitmap  _bitmap;
        Float widthFloat = new Float(src.getWidth());
        Float heightfloat = new Float(src.getHeight());
        aspectRatio = widthFloat/heightfloat;

        THUMBNAIL_WIDTH=(int)(THUMBNAIL_HEIGHT*aspectRatio);

        _bitmap = Bitmap.createScaledBitmap(src,THUMBNAIL_WIDTH,THUMBNAIL_HEIGHT,false);
        return _bitmap;


    }
    public static Bitmap DrawText(Activity ctx,Bitmap src,
                                  String watermark,String location,String datetime,String Imei)
    {

        // Drawing goes onto a new bitmap the size of src, so src is not modified. ARGB_4444 stores
        // 4 bits per channel, giving the copy less colour depth than a typical 8-bit source.
        Bitmap bmOverlay = Bitmap.createBitmap(
                src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bmOverlay);


        Paint paint = new Paint();
        paint.setColor(ctx.getResources().getColor(R.color.text_forecolor));
        paint.setTextSize(40);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // STROKE outlines the glyphs instead of filling them. The same paint is used for
        // drawBitmap below, so the shadow layer is applied there as well.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setFakeBoldText(false);

        paint.setShadowLayer(1F, 0f, 0f, Color.BLACK);
        canvas.drawBitmap(src, 0, 0, paint);
        // Baselines are measured up from the bottom edge. On a 1000-pixel-high image, Imei sits at
        // y=800, datetime at 850, watermark at 900 and location at 950.
        canvas.drawText(watermark, 10,(src.getHeight() - 100), paint);
        canvas.drawText(location, 10,(src.getHeight() - 50), paint);
        canvas.drawText(datetime, 10,(src.getHeight() - 150), paint);
        canvas.drawText(Imei, 10,(src.getHeight() - 200), paint);
        return bmOverlay;

    }
    /**
     * The current time is formatted to dd-MM-yyyy HH:mm and parsed back, which drops seconds and
     * milliseconds before the final formatting. A parse failure surfaces as ParseException.
     */
    public static String getCurrentDateWithTime() throws ParseException {
        Date dt;


            String fr_dt = getDateString_dd_MM_yyyy_HH_mm();

            SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd-MM-yyyy HH:mm");

            dt = dateFormat1.parse(fr_dt);

            SimpleDateFormat TargetDate = new SimpleDateFormat("");

            return TargetDate.format(dt);



    }
    public static Bitmap DrawText(Bitmap src,
                                  String watermark,String location,String datetime,String Imei)
    {

        Bitmap bmOverlay = Bitmap.createBitmap(
                src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bmOverlay);


        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setTextSize(16);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setFakeBoldText(false);

        paint.setShadowLayer(1F, 0f, 0f, Color.BLACK);
        canvas.drawBitmap(src, 0, 0, paint);
        canvas.drawText(watermark, 10,(src.getHeight() - 30), paint);
        canvas.drawText(location, 10,(src.getHeight() - 10), paint);
        canvas.drawText(datetime, 10,(src.getHeight() - 50), paint);
        canvas.drawText(Imei, 10,(src.getHeight() - 70), paint);
        return bmOverlay;

    }

    /**
     * Returns null both for a stored null and for any failure, such as null data, a corrupt stream
     * or an unknown class, so callers cannot tell these cases apart.
     */
    public static Object deserialize(byte[] data) {
        try {
            ByteArrayInputStream byteArray = new ByteArrayInputStream(data);
            ObjectInputStream in;
            in = new ObjectInputStream(byteArray);
            return in.readObject();
        } catch (Exception ex) {
            return null;
        }
    }
    /**
     * Returns givenDateString unchanged on any failure, including a null or invalid pattern or
     * unparseable text. SimpleDateFormat is lenient by default, so out-of-range fields such as
     * month 13 roll over instead of failing, and text after the parsed part is ignored.
     */
    public static String convertDateStringFormat(String fromDateStringFormat, String toDateStringFormat, String givenDateString) {
        String finalDateString;
        try {
            SimpleDateFormat fromFormat = new SimpleDateFormat(fromDateStringFormat);
            SimpleDateFormat toFormat = new SimpleDateFormat(toDateStringFormat);
            Date date;
            date = fromFormat.parse(givenDateString);
            finalDateString = toFormat.format(date);
        } catch (Exception e) {
            return givenDateString;
        }
        return finalDateString;
    }

    public static String getDateString() {
        String dateString = "";

        // The pattern is applied with the device's default time zone and locale, as in the other
        // date helpers.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

        Date currentTime = Calendar.getInstance().getTime();
        dateString = sdf.format(currentTime);
        return dateString;

    }

    public static String getDateString_dd_MM_yyyy_HH_mm() {
        String dateString = "";

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");

        Date currentTime = Calendar.getInstance().getTime();
        dateString = sdf.format(currentTime);
        return dateString;

    }
    /**
     * An invalid pattern throws IllegalArgumentException, which this method does not catch.
     */
    public static String getDateString(String format) {
        String dateString = "";

        SimpleDateFormat sdf = new SimpleDateFormat(format);

        Date currentTime = Calendar.getInstance().getTime();
        dateString = sdf.format(currentTime);
        return dateString;

    }
  /**
   * Formats the fix time stored in location (UTC milliseconds since the epoch) in the device's
   * default time zone, not the current clock. A null location throws NullPointerException.
   */
  public static String getGPSDateString(String format, Location location) {
        String dateString = "";
        Long tsLong = location.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        dateString = sdf.format(new Date(tsLong));

        return dateString;

    }
    public static boolean isGPSEnabled(Context context) {
        LocationManager l_manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Reports only whether the GPS provider is switched on, not whether a fix is available.
        return l_manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Uses the legacy Camera API, filling one reused CameraInfo for each index. It returns true at
     * the first front-facing camera and false when there are zero cameras or none face front.
     */
    public static boolean isfrontCameraAvalable()
    {
        // is there a front-facing camera?

            int cameraCount = 0;
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            cameraCount = Camera.getNumberOfCameras();
            for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
                Camera.getCameraInfo(camIdx, cameraInfo);
                if (Camera.CameraInfo.CAMERA_FACING_FRONT == cameraInfo.facing) {
                    return true;

                }
            }
      return false;

    }
    /**
     * Returns true only when read access is already granted. Otherwise it either shows a rationale
     * dialog whose Yes button makes the request, or requests directly, and returns false. The
     * answer arrives later in the Activity's onRequestPermissionsResult with code 123. context
     * must be an Activity.
     */
    public static  boolean checkPermission(final Context context)
    {
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                alertBuilder.setCancelable(true);
                alertBuilder.setTitle("Permission necessary");
                alertBuilder.setMessage("External storage permission is necessary");
                alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                    }
                });
                AlertDialog alert = alertBuilder.create();
                alert.show();
            } else {
                ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
            return false;
        } else {
            return true;
        }
    }


    /**
     * Null input gives null. Every other character is mapped one-for-one through cleanChar, so the
     * output keeps the input's length; for example, "a<b>" becomes "a%b%".
     */
    public static String cleanStringForVulnerability(String userinput) {
        if (userinput == null)
            return null;

        String cleanString = "";
        for (int i = 0; i < userinput.length(); ++i)
        {
            cleanString += cleanChar(userinput.charAt(i));
        }
        return cleanString;

    }

    /**
     * Does not read the clock: it returns 10 random decimal digits from SecureRandom, leading
     * zeros included, so a value such as "0042918375" is possible.
     */
    public static String getTimeStamp()
    {
        SecureRandom rnd = new SecureRandom();
        StringBuilder sb = new StringBuilder(10);

        for (int i = 0; i < 10; i++)
            sb.append(NUMERIC_STRING.charAt(rnd.nextInt(NUMERIC_STRING.length())));

        return sb.toString();
    }
    /**
     * ASCII digits and letters pass through, matched against code points 48–57, 65–90 and 97–122,
     * along with / . - space : and _. Any other character, including non-ASCII letters, becomes
     * '%'.
     */
    private static char cleanChar(char c){
        // 0 - 9
        for (int i = 48; i < 58; ++i) {
            if (c == i) return (char) i;
        }

        // 'A' - 'Z'
        for (int i = 65; i < 91; ++i) {
            if (c == i) return (char) i;
        }

        // 'a' - 'z'
        for (int i = 97; i < 123; ++i) {
            if (c == i) return (char) i;
        }

        // other valid characters
        switch(c) {
            case '/':
                return '/';
            case '.':
                return '.';
            case '-':
                return '-';
            case ' ':
                return ' ';
            case ':':
                return ':';
            case '_':
                return '_';
        }
        return '%';
    }

}
