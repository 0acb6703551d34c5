// Replacement for the app-update SDK's record of the last bundle update: the version it brought and when the app
// restarted after it.
package com.taobao.update.bundle.history;

public class UpdateTimeLine {
    public String lastversion;
    public long reboottime;
}
