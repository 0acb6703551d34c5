/*
 * Writes debug messages to the UniApi logger under the PictureComment tag.
 */
package com.zenvelix.picturecomment.utils;

import mivevan.android.uniapi.UniApi;

public class PictureCommentUtils {

    private static final String TAG = "PictureComment";

    public static void log(String msg) {
        UniApi.getLogger().d(TAG, msg);
    }
}
