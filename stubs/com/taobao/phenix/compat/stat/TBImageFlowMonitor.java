// Stand-in for the image loader's flow monitor (a monitoring service): keeps the page-name source, reports nothing.
package com.taobao.phenix.compat.stat;

public class TBImageFlowMonitor {
    private NavigationInfoObtainer navigationInfoObtainer;

    public void z(NavigationInfoObtainer obtainer) {
        this.navigationInfoObtainer = obtainer;
    }
}
