// Replacement for the ad SDK's impression reporter helpers: the state of impression reporting (0, nothing is sent
// here, since there is no ad server) and hashes of impression and video URLs.
package com.taobao.alimama.cpm.ifs;

import com.taobao.muniontaobaosdk.util.SdkUtil;

public class NEW_IfsCommitter {
    public static int status = 0;

    public static String getIfsHash(String ifs) {
        return ifs == null ? "" : SdkUtil.a(ifs);
    }

    public static String computeHash(String url) {
        return getIfsHash(url);
    }
}
