// Stand-in for WindVane's debug tools (remote inspector hooks); there is no debug server here.
package android.taobao.windvane.debug;

public class WVDebug {

    private WVDebug() {
    }

    public static void init() {
    }

    public static void a() {
        init();
    }
}
