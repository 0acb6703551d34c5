// Stand-in for the so-library loader: there are no downloadable native library groups here, so a status check has
// nothing to fetch and only logs the group asked for.
package com.youku.arch.solid;

import android.util.Log;

import com.youku.arch.solid.lifecycle.SolidRequest;

public class SolidServer {

    public static void checkSoGroupStatus(SolidRequest request) {
        Log.d("SolidServer", "no downloadable so group: " + (request == null ? null : request.name));
    }
}
