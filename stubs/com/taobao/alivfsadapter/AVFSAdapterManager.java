// Stand-in for the file-storage adapter's manager: remembers the application it is started with; the storage
// itself is not set up here.
package com.taobao.alivfsadapter;

import android.app.Application;
import android.content.Context;

public class AVFSAdapterManager {
    private static final AVFSAdapterManager INSTANCE = new AVFSAdapterManager();
    private Context context;

    public static AVFSAdapterManager g() {
        return INSTANCE;
    }

    public static AVFSAdapterManager a() {
        return INSTANCE;
    }

    public void c(Application application, Object dbFactory, Object configs) {
        this.context = application;
    }

    public void a(Context context) {
        this.context = context.getApplicationContext();
    }
}
