/*
 * Runs one HTTP request on a new thread. start2 spawns a thread that calls run. run sends a GET
 * through ScriptNetworkUtils when body is null and a POST otherwise. The result reaches the
 * callback on that worker thread.
 */
package com.alibaba.androidimonkey.net;

public class ScriptNetworkExecutor implements Runnable {

    private final String url;
    private String body;
    private INetworkCallback callback;

    public ScriptNetworkExecutor(String url, String body, INetworkCallback callback) {
        this.url = url;
        this.body = body;
        this.callback = callback;
    }

    public void start2() {
        new Thread(this).start();
    }

    @Override
    public void run() {
        if (body == null) {
            ScriptNetworkUtils.get(url, callback);
        } else {
            ScriptNetworkUtils.post(url, body, callback);
        }
    }


}
