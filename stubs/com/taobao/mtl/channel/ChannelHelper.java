// Stand-in for the channel (ttid) reader, which takes it from the channel data written into the
// published APK: this build carries none, so the result is null.
package com.taobao.mtl.channel;

import android.content.Context;

public class ChannelHelper {

    private ChannelHelper() {
    }

    public static String a(Context context) {
        return null;
    }
}
