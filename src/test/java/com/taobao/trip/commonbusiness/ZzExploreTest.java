package com.taobao.trip.commonbusiness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)

public class ZzExploreTest {
    static void dump(View v, String ind) {
        String s = ind + v.getClass().getSimpleName() + (v.getVisibility() != View.VISIBLE ? " [hidden]" : "");
        if (v instanceof TextView) s += " '" + ((TextView) v).getText() + "'";
        System.out.println(s);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    void open(String url, Bundle b) throws Exception {
        System.out.println("##### " + url);
        try {
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
            System.out.println("open=" + UniApi.getNavigator().openPage(from, url, b));
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            System.out.println("started=" + started);
            if (started == null) return;
            ComponentName c = started.getComponent();
            ActivityInfo ai = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(c, PackageManager.GET_META_DATA);
            System.out.println("ai name=" + ai.name + " target=" + ai.targetActivity + " meta=" + (ai.metaData == null ? null : ai.metaData.getString("fragment")));
            String cls = ai.targetActivity != null ? ai.targetActivity : c.getClassName();
            Activity a = Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), started).setup().get();
            for (int i = 0; i < 5; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100); }
            dump(a.getWindow().getDecorView(), "");
        } catch (Throwable t) { t.printStackTrace(System.out); }
    }

    void cls(String c, Intent in) throws Exception {
        System.out.println("##### " + c);
        try {
            in.setClassName(RuntimeEnvironment.getApplication(), c);
            Activity a = Robolectric.buildActivity(Class.forName(c).asSubclass(Activity.class), in).setup().get();
            for (int i = 0; i < 10; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100); }
            dump(a.getWindow().getDecorView(), "");
            System.out.println("finishing=" + a.isFinishing() + " next=" + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()+ " svc=" + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        } catch (Throwable t) { t.printStackTrace(System.out); }
    }

    @Test
    public void explore2() throws Exception {
        mtopsdk.server.GatewayServer g = mtopsdk.server.GatewayServer.start(0, new java.io.File(getClass().getResource("/com/taobao/trip/commonbusiness/gateway").toURI()));
        System.setProperty("mtop.baseUrl", "http://127.0.0.1:" + g.getPort());
        Intent m = new Intent(); m.putExtra("cityId", "330100"); m.putExtra("poiId", "1001");
        cls("com.taobao.trip.commonbusiness.commonmap.ui.CommonMapSuggestActivity", m);
        cls("com.taobao.trip.commonbusiness.ui.ask.AskCameraActivity", new Intent());
        cls("com.taobao.trip.commonbusiness.commonrate.ui.HotelRateListActivity", new Intent());
        cls("com.taobao.trip.commonbusiness.commonrate.ui.PoiRateListActivity", new Intent());
        cls("com.taobao.trip.commonbusiness.screenrecord.ScreenRecorderActivity", new Intent().putExtra("state", "stop"));
        cls("com.taobao.trip.commonbusiness.screenrecord.ScreenRecorderActivity", new Intent().putExtra("state", "start"));
        com.taobao.trip.commonbusiness.seckill.bean.SeckillQstBean q = new com.taobao.trip.commonbusiness.seckill.bean.SeckillQstBean();
        q.setLen(2); q.setTip("春夏秋冬"); q.setQst("http://127.0.0.1:1/q.png");
        cls("com.taobao.trip.commonbusiness.seckill.DetailSecKillAnswerActivity", new Intent().putExtra("SEC_KILL_ANSWER", q));
        g.stop();
    }

    @Test
    public void explore() throws Exception {
        Bundle b = new Bundle();
        b.putStringArray("urls", new String[]{"http://127.0.0.1:1/a.png", "http://127.0.0.1:1/b.png"});
        b.putInt("selected_position", 1);
        open("page://commbiz_scale_image", b);
        open("page://commbiz_member_confirm_success", new Bundle());
        open("page://commbiz_ocr_really_scan", new Bundle());
        open("page://commbiz_ocr_really_scan_new", new Bundle());
        open("page://commbiz_ocr_really_scan_opt", new Bundle());
    }
}
