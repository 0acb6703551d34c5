// Stand-in for the ad SDK's experiment buckets: bucket ids are handed out by the experiment service, which is not
// here, so the app is in no bucket.
package com.taobao.alimama.utils;

import java.util.Collections;
import java.util.List;

public class BucketTools {

    public static List<String> getBucketIds() {
        return Collections.emptyList();
    }
}
