/*
 * Log sink that writes each message to a delegate LogHelper.LogImpl and also queues it for upload
 * to a remote console over HTTP. The constructor starts a worker thread running run(). The worker
 * polls the shared synchronized queue every 100 ms, sends the head entry as a GET request carrying
 * the console id and URL-encoded text, and removes it only after a 200 response. Each log method
 * writes to the delegate first, then formats "level|tag|message" and enqueues it; the queue is
 * capped at 1000 entries. The worker loop has no exit, so it runs for the life of the process.
 */
package com.taobao.trip.h5container.ui.util;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.h5container.log.LogHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mtopsdk.mtop.domain.MethodEnum;

/**
 * 远程日志实现类(不会无限膨胀队列，所以是安全的)
 **/
public class OnlineDebugLogImpl implements LogHelper.ILog, Runnable {
    public static transient volatile IpChange $ipChange;

    /**
     * Shared between logging callers, which append, and the worker thread, which reads and removes
     * index 0. The synchronized wrapper makes each single call atomic. Because callers only append
     * and there is one worker, the head entry does not change between get(0) and remove(0).
     */
    private List<String> logQueue = Collections.synchronizedList(
            new ArrayList<String>());
    /**
     * Each instance creates and starts its own thread, which keeps a reference to the instance.
     */
    private Thread workerThread;
    /**
     * Read by the worker on each send, so a later setConsoleId affects only later uploads.
     */
    private String consoleId;
    private LogHelper.ILog delegateLog;

    static {
        ReportUtil.a(933493288);
        ReportUtil.a(-2057311862);
        ReportUtil.a(-1390502639);
    }

    /**
     * Fields are assigned before start(), so the worker sees them. Polling begins immediately,
     * even while the queue is empty.
     */
    public OnlineDebugLogImpl(String consoleId) {
        this.consoleId = consoleId;
        delegateLog = new LogHelper.LogImpl();
        workerThread = new Thread(this);
        workerThread.start();
    }

    public void setConsoleId(String consoleId) {
        
        IpChange ipChange=$ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("setConsoleId.(Ljava/lang/String;)V",new Object[]{this,consoleId});
        }else{
            this.consoleId = consoleId;
        }

    }

    /**
     * Each iteration handles at most one entry. A failed send leaves the entry at the head, so it
     * is retried every 100 ms ahead of later entries and upload order is kept.
     */
    @Override
    public void run() {
    	
    	IpChange ipChange=$ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("run.()V",new Object[]{this});
        }else{
            while (true) {
                try {
                    if (logQueue.isEmpty()) {
                        Thread.sleep(100);
                        continue;
                    }

                    //发送队列
                    String logItem = logQueue.get(0);
                    String logFormat =
                            "http://remote-log.example/tools/RemoteLogAction/AddRemoteLogConsole.do?consoleId=%s&logContent=%s";
                    // URLEncoder with UTF-8 escapes the text so characters such as '|' and '&'
                    // survive the query string; for example, "a|b" becomes "a%7Cb". consoleId is
                    // inserted as given.
                    String logUrl = String.format(logFormat, consoleId, URLEncoder.encode(logItem, "UTF-8"));

                    // A new network object and request are built for each send, and syncSend
                    // blocks this worker thread until a response arrives.
                    Network nwObj = new DegradableNetwork(StaticContext.context());
                    final Request req = new RequestImpl(logUrl);
                    req.setFollowRedirects(true);
                    req.setMethod(MethodEnum.GET.getMethod());

                    Response res = nwObj.syncSend(
                            req, StaticContext.context());

                    // Only an exact 200 dequeues the entry; any other status waits 100 ms and
                    // retries the same entry.
                    if (res.getStatusCode() == 200) {
                        logQueue.remove(0);
                    } else {
                        Thread.sleep(100);
                    }
                } catch (Exception ex) {
                    // Any exception during a send is printed and followed by a 100 ms pause. An
                    // interrupt during that pause is swallowed and the loop continues.
                    ex.printStackTrace();
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ie) {
                    }
                }
            }
        }

    }

    /**
     * Level info, tag "H5" and message "loaded" give "info|H5|loaded". When 1000 entries are
     * pending, new messages are dropped and a warning goes only to the delegate, so the warning
     * itself is never queued.
     */
    private void enqueueLog(LogLevel level, String tag, String message) {
    	
    	IpChange ipChange=$ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("a.(Lcom/taobao/trip/h5container/ui/util/OnlineDebugLogImpl$LogLevel;Ljava/lang/String;Ljava/lang/String;)V",new Object[]{this,level,tag,message});
        }else{
            String logContent = String.format("%s|%s|%s", level.name(), tag, message);
            if (logQueue.size() < 1000) {
                logQueue.add(logContent);
            } else {
                delegateLog.w(OnlineDebugLogImpl.class.getSimpleName(), "远程日志队列己满");
            }
        }

    }

    /**
     * Each level method writes locally before queuing, so local logging still happens when the
     * remote queue is full.
     */
    @Override
    public void d(String tag, String message) {
    	
    	IpChange ipChange=$ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("d.(Ljava/lang/String;Ljava/lang/String;)V",new Object[]{this,tag,message});
        }else{
            delegateLog.d(tag, message);
            enqueueLog(LogLevel.debug, tag, message);
        }

    }

    @Override
    public void d(String tag, String message, Throwable t) {
    	
    	IpChange ipChange=$ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("d.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V",new Object[]{this,tag,message,t});
        }else{
            delegateLog.d(tag, message, t);
            // Variants taking a Throwable append its stack trace text after a newline, so the
            // remote entry carries the whole trace.
            enqueueLog(LogLevel.debug, tag, message + "\n" + LogHelper.LogImpl.getStackTraceText(t));
        }

    }

    @Override
    public void e(String tag, String message) {
    	
    	IpChange ipChange=$ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("e.(Ljava/lang/String;Ljava/lang/String;)V",new Object[]{this,tag,message});
        }else{
            delegateLog.e(tag, message);
            enqueueLog(LogLevel.error, tag, message);
        }

    }

    @Override
    public void e(String tag, String message, Throwable t) {
    	
    	IpChange ipChange=$ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("e.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V",new Object[]{this,tag,message,t});
        }else{
            delegateLog.e(tag, message, t);
            enqueueLog(LogLevel.error, tag, message + "\n" + LogHelper.LogImpl.getStackTraceText(t));
        }

    }

    @Override
    public void i(String tag, String message) {
    	
    	IpChange ipChange=$ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("i.(Ljava/lang/String;Ljava/lang/String;)V",new Object[]{this,tag,message});
        }else{
            delegateLog.i(tag, message);
            enqueueLog(LogLevel.info, tag, message);
        }

    }

    @Override
    public void i(String tag, String message, Throwable t) {
    	
    	IpChange ipChange=$ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("i.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V",new Object[]{this,tag,message,t});
        }else{
            delegateLog.i(tag, message, t);
            enqueueLog(LogLevel.info, tag, message + "\n" + LogHelper.LogImpl.getStackTraceText(t));
        }

    }

    @Override
    public void v(String tag, String message) {
    	
    	IpChange ipChange=$ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("v.(Ljava/lang/String;Ljava/lang/String;)V",new Object[]{this,tag,message});
        }else{
            delegateLog.v(tag, message);
            enqueueLog(LogLevel.verbose, tag, message);
        }

    }

    @Override
    public void v(String tag, String message, Throwable t) {
    	
    	IpChange ipChange=$ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("v.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V",new Object[]{this,tag,message,t});
        }else{
            delegateLog.v(tag, message, t);
            enqueueLog(LogLevel.verbose, tag, message + "\n" + LogHelper.LogImpl.getStackTraceText(t));
        }

    }

    @Override
    public void w(String tag, String message) {
    	
    	IpChange ipChange=$ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("w.(Ljava/lang/String;Ljava/lang/String;)V",new Object[]{this,tag,message});
        }else{
            delegateLog.w(tag, message);
            enqueueLog(LogLevel.warn, tag, message);
        }

    }

    @Override
    public void w(String tag, String message, Throwable t) {
    	
    	IpChange ipChange=$ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("w.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V",new Object[]{this,tag,message,t});
        }else{
            delegateLog.w(tag, message, t);
            enqueueLog(LogLevel.warn, tag, message + "\n" + LogHelper.LogImpl.getStackTraceText(t));
        }

    }

    @Override
    public boolean isLogLevelEnabled(int level) {
    	
    	IpChange ipChange=$ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
        	return(Boolean)ipChange.ipc$dispatch("isLogLevelEnabled.(I)Z",new Object[]{this, new Integer(level)});
        }else{
            // Level filtering belongs entirely to the delegate; enqueueing never filters by level.
            return delegateLog.isLogLevelEnabled(level);
        }
    }

    /**
     * Constant names are sent as-is as the first field of each remote entry.
     */
    public enum LogLevel {
        verbose,
        debug,
        info,
        warn,
        error;

    }

}
