/*
 * Keeps one process-wide trail of named events by appending timestamped entries to a static
 * StringBuilder, which toString returns whole. An entry records entering or leaving an Activity,
 * or a plain named invocation. The single instance comes from the Holder class, whose static
 * initializer runs on the first getInstance. Each entry has the form name-action@HH:mm:ss.SSS
 * followed by "->".
 */
package com.taobao.trip.common.api;

import android.app.Activity;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CodeFlowTracker
{
    public static transient volatile IpChange $ipChange;
    private static final String className;
    /**
     * Static and shared by every call, starting with room for 1000 characters; nothing in this
     * class ever clears it.
     */
    private static StringBuilder traceBuffer;
    
    static {
        ReportUtil.reportClassLoad(1009583451);
        className = CodeFlowTracker.class.getName();
        traceBuffer = new StringBuilder(1000);
    }
    
    private CodeFlowTracker() {
    }
    
    public static CodeFlowTracker getInstance() {
        final IpChange $ipChange = CodeFlowTracker.$ipChange;
        CodeFlowTracker codeFlowTracker;
        if ($ipChange instanceof IpChange) {
            codeFlowTracker = (CodeFlowTracker)$ipChange.ipc$dispatch("getInstance.()Lcom/taobao/trip/common/api/CodeFlowTracker;", new Object[0]);
        }
        else {
            codeFlowTracker = Holder.instance;
        }
        return codeFlowTracker;
    }
    
    /**
     * Example: invoke("TripApplication") at 09:05:01.250 appends
     * "TripApplication-invoke@09:05:01.250->", so consecutive records read as one chain.
     */
    private void appendRecord(final String name, final String action) {
        final IpChange $ipChange = CodeFlowTracker.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;)V", new Object[] { this, name, action });
        }
        else {
            CodeFlowTracker.traceBuffer.append(name).append("-").append(action).append("@").append(this.currentTime()).append("->");
        }
    }
    
    private String currentTime() {
        final IpChange $ipChange = CodeFlowTracker.$ipChange;
        String s;
        if ($ipChange instanceof IpChange) {
            s = (String)$ipChange.ipc$dispatch("a.()Ljava/lang/String;", new Object[] { this });
        }
        else {
            // A new SimpleDateFormat per call yields hour, minute, second and milliseconds of the
            // current time, with no date part.
            s = new SimpleDateFormat("HH:mm:ss.SSS", Locale.PRC).format(new Date());
        }
        return s;
    }
    
    public void in(final Activity activity) {
        final IpChange $ipChange = CodeFlowTracker.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("in.(Landroid/app/Activity;)V", new Object[] { this, activity });
        }
        else {
            // Uses the simple class name, so same-named activities in different packages give
            // identical entries; a null activity throws NullPointerException.
            this.appendRecord(activity.getClass().getSimpleName(), "in");
        }
    }
    
    public void invoke(final String s) {
        final IpChange $ipChange = CodeFlowTracker.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("invoke.(Ljava/lang/String;)V", new Object[] { this, s });
        }
        else {
            this.appendRecord(s, "invoke");
        }
    }
    
    public void out(final Activity activity) {
        final IpChange $ipChange = CodeFlowTracker.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("out.(Landroid/app/Activity;)V", new Object[] { this, activity });
        }
        else {
            this.appendRecord(activity.getClass().getSimpleName(), "out");
        }
    }
    
    @Override
    public String toString() {
        final IpChange $ipChange = CodeFlowTracker.$ipChange;
        String s;
        if ($ipChange instanceof IpChange) {
            s = (String)$ipChange.ipc$dispatch("toString.()Ljava/lang/String;", new Object[] { this });
        }
        else {
            // Returns the whole trail since class load, not a description of this object.
            s = CodeFlowTracker.traceBuffer.toString();
        }
        return s;
    }
    
    /**
     * Initialization-on-demand holder: the JVM runs this static block once, on first access to
     * instance, so creation is lazy and happens once even under concurrent first calls.
     */
    public static class Holder
    {
        public static transient volatile IpChange $ipChange;
        public static CodeFlowTracker instance;
        
        static {
            ReportUtil.reportClassLoad(1806327093);
            Holder.instance = new CodeFlowTracker();
        }
        
        private Holder() {
        }
    }
}
