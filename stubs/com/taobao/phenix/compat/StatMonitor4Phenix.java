// Stand-in for the image loader's statistics upload (a monitoring service): sets the loader's flow monitor; nothing is
// collected or sent.
package com.taobao.phenix.compat;

import android.content.Context;

import com.taobao.phenix.compat.stat.TBImageFlowMonitor;
import com.taobao.phenix.compat.stat.TBNetworkAnalyzer;
import com.taobao.phenix.intf.Phenix;

public class StatMonitor4Phenix {

    public static void d(Context context, TBNetworkAnalyzer analyzer, int sampling, int maxSize, int minSize, Object extra) {
        Phenix.v().setImageFlowMonitor(new TBImageFlowMonitor());
    }
}
