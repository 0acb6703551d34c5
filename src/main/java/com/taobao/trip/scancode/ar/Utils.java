/*
 * Static helpers: one encodes a Bitmap as JPEG bytes, the other shows or hides views according to
 * their positions in a list of comma-separated indexes.
 */
package com.taobao.trip.scancode.ar;

import android.graphics.Bitmap;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

public class Utils {
    /**
     * Returns null when compress reports failure or throws; the bitmap is left unrecycled for the
     * caller.
     */
    public static byte[] compressBitmap(Bitmap bitmap, int quality) {
        ByteArrayOutputStream baos = null;
        byte[] data = null;
        try {
            baos = new ByteArrayOutputStream();
            if(bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)){
                data = baos.toByteArray();
            }

        } catch (Exception e) {

            return null;
        } finally {
            try {
                baos.close();
            } catch (Throwable e) {

            }
        }
        return data;
    }

    /**
     * A view whose position, written in decimal, appears exactly among the entries is made
     * VISIBLE, and every other view GONE. Entries are not trimmed, so "0, 1" matches only position
     * 0.
     */
    public static void setVisibilityByIndexes(List<View> views,String indexes){
        String[] indexArray = indexes.split(",");
        boolean isAllInvisible = indexArray == null || indexArray.length == 0;
        List<String> indexList = Arrays.asList(indexArray);
        for(int i = 0;i < views.size();i++){
            if(isAllInvisible){
                views.get(i).setVisibility(View.GONE);
            }else if(indexList.contains(String.valueOf(i))){
                views.get(i).setVisibility(View.VISIBLE);
            }else {
                views.get(i).setVisibility(View.GONE);
            }
        }
    }
}
