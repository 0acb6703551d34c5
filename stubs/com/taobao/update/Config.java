// Stand-in for the app-update SDK's settings: ttid (b), group (c), app name (d), the two switches (e, f), the
// executor (g), the pages an update prompt may not show on (h), two more switches (i, l) and the prompt's icon.
package com.taobao.update;

import android.app.Application;

import com.taobao.update.adapter.ThreadExecutor;

import java.util.List;

public class Config {
    public static List<String> h;

    public final Application a;
    public String b;
    public String c;
    public String d;
    public boolean e;
    public boolean f;
    public ThreadExecutor g;
    public boolean i;
    public boolean l;
    public int icon;

    public Config(Application application) {
        this.a = application;
    }
}
