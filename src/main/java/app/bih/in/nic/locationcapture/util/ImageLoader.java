/*
 * getMarkerIcon ignores its argument and returns the launcher mipmap resource id for any group
 * name.
 */
package app.bih.in.nic.locationcapture.util;

import android.content.Context;

import app.bih.in.nic.locationcapture.R;

public class ImageLoader {

    private final MemoryCache memoryCache = new MemoryCache();

    public ImageLoader(Context context) {

    }

    public int getMarkerIcon(String group_name){

        return R.mipmap.ic_launcher;
    }



}
