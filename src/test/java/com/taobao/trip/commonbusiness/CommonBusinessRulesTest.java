/*
 * Tests single behaviours of the common business screens and helpers: text that depends on
 * arguments, button navigation, the map suggest screen's results and history, paged search
 * results, cross-sale views, the notification guide, and the screen recorder activity and service.
 * Screens are opened through CommonBusinessPagesTest.open so they start the way the app starts
 * them, and gateway answers come from the fixtures in the gateway folder beside this class.
 * Private state is reached by reflection where a test needs it: the refresh list's listener and
 * the recorder's media path and copy method. The history tests open the suggest screen more than
 * once within one test, so each later opening sees what the earlier one saved.
 */
package com.taobao.trip.commonbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.trip.commonbusiness.commonmap.adapter.search.SearchResultAdapter;
import com.taobao.trip.commonbusiness.screenrecord.ScreenRecorderService;
import com.taobao.trip.commonbusiness.ui.crosssale.CrossSaleTemplate;
import com.taobao.trip.commonbusiness.ui.crosssale.CrossSaleUtil;
import com.taobao.trip.commonbusiness.ui.notify.NotifyPermissionUtils;
import com.zenvelix.commonui.refreshview.ZenvelixRefreshViewLayout;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import mtopsdk.server.GatewayRule;

import mivevan.android.launcher.AppHost;
import mivevan.android.launcher.Views;
import mivevan.android.loginIml.LoginImlTest;
import mivevan.android.unicorn.ActWebviewActivity;
import mivevan.android.unicorn.WebContainerTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The branches the common business screens rest on: their arguments, their results and their stop path. */
@RunWith(RobolectricTestRunner.class)
public class CommonBusinessRulesTest {

    private static final String PKG = "com.taobao.trip.commonbusiness.";
    @Rule
    public GatewayRule gateway = new GatewayRule(new File(CommonBusinessRulesTest.class.getResource("gateway").getPath()));

    /** A direct join replaces the success page's head line and hides the two lines under it. */
    @Test
    public void directJoinChangesTheSuccessPageText() throws Exception {
        // Only the direct flag is set, so the head line and hidden lines differ from the plain
        // opening in the pages table.
        Bundle args = new Bundle();
        args.putBoolean("direct", true);
        Activity page = CommonBusinessPagesTest.open("page://commbiz_member_confirm_success", args);
        View root = page.getWindow().getDecorView();
        assertTrue(Views.showsText(root, "亲,您已加入淘宝旅行会员!"));
        // Only one of the two lines under the head line is checked for absence.
        assertFalse(Views.showsText(root, "会员权益已为您开通"));
    }

    /** The success page's questions button opens the app's own page from its assets in the web container. */
    @Test
    public void questionsOpenTheAssetPageInTheWebContainer() throws Exception {
        Activity page = CommonBusinessPagesTest.open("page://commbiz_member_confirm_success", new Bundle());
        // The click starts the web container, and the idle lets that start reach the application's
        // queue.
        page.findViewById(R.id.trip_fright_passenger_refuse_qa).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActWebviewActivity.class.getName(), started.getComponent().getClassName());
        // The web activity is built from the exact intent the button sent, so it loads the URL
        // that intent carries.
        Activity web = Robolectric.buildActivity(ActWebviewActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The last loaded URL is read from the shadow of the container's core web view. That view
        // is found in the web activity's decor view.
        String loaded = shadowOf(WebContainerTest.find(web.getWindow().getDecorView()).getCoreView()).getLastLoadedUrl();
        assertEquals("file:///android_asset/lengend_rule.html", loaded);
        // Opening the asset named by the URL's last segment proves that the file the button points
        // at ships in the assets, since open throws if it is absent. For the URL above, that
        // segment is lengend_rule.html.
        RuntimeEnvironment.getApplication().getAssets().open(Uri.parse(loaded).getLastPathSegment()).close();
    }

    /** A hot place picked on the map search finishes with its ids, and is kept as search history for next time. */
    @Test
    public void pickedHotPlaceIsReturnedAndRemembered() throws Exception {
        // No keyWord is given here, unlike the search results test, and cityId is later returned
        // unchanged in the result.
        Bundle args = new Bundle();
        args.putString("cityId", "330100");
        String screen = PKG + "commonmap.ui.CommonMapSuggestActivity";
        Activity suggest = CommonBusinessPagesTest.open(screen, args);
        View tag = Views.withText(suggest.getWindow().getDecorView(), "灵隐寺");
        ((View) tag.getParent()).performClick();
        assertTrue(suggest.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(suggest).getResultCode());
        Intent result = shadowOf(suggest).getResultIntent();
        assertEquals("灵隐寺", result.getStringExtra("keyWord"));
        // poiId 1002 comes from the gateway fixture for that hot place. cityId 330100 comes back
        // from the screen's own arguments.
        assertEquals("1002", result.getStringExtra("poiId"));
        assertEquals("330100", result.getStringExtra("cityId"));

        Activity again = CommonBusinessPagesTest.open(screen, args);
        View history = Views.withText(again.getWindow().getDecorView(), "历史搜索");
        // The history header's grandparent is the history block, and it must be visible on the
        // second opening.
        assertTrue("history shows", ((View) history.getParent().getParent()).getVisibility() == View.VISIBLE);
    }

    /** Cleared search history stays cleared: the next pick is the only entry shown next time. */
    @Test
    public void historyClearedStaysClearedAfterTheNextPick() throws Exception {
        Bundle args = new Bundle();
        args.putString("cityId", "330100");
        String screen = PKG + "commonmap.ui.CommonMapSuggestActivity";
        Activity first = CommonBusinessPagesTest.open(screen, args);
        ((View) Views.withText(first.getWindow().getDecorView(), "灵隐寺").getParent()).performClick();

        Activity again = CommonBusinessPagesTest.open(screen, args);
        // The clean button asks for confirmation in a dialog. The confirm button is found in the
        // latest dialog's window, and each click is followed by an idle so the dialog shows and
        // the clearing then runs.
        again.findViewById(R.id.suggest_history_clean).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((View) Views.withText(again.getWindow().getDecorView(), "西湖").getParent()).performClick();
        assertTrue(again.isFinishing());

        Activity last = CommonBusinessPagesTest.open(screen, args);
        // Both checks look only inside the history tag view, so the same name elsewhere on the
        // screen would not affect them.
        View history = last.findViewById(R.id.suggest_history_tag_view);
        assertTrue(Views.showsText(history, "西湖"));
        assertFalse(Views.showsText(history, "灵隐寺"));
    }

    /** Search results: the next page is added under the first, and a result without a highlighted name is picked. */
    @Test
    public void searchResultsPageOnAndPickUntitledRow() throws Exception {
        Bundle args = new Bundle();
        args.putString("cityId", "330100");
        // A keyWord makes the screen open on search results for it, which are served two per page
        // by the fixtures.
        args.putString("keyWord", "灵隐");
        Activity suggest = CommonBusinessPagesTest.open(PKG + "commonmap.ui.CommonMapSuggestActivity", args);
        ZenvelixRefreshViewLayout list = suggest.findViewById(R.id.search_result_list_layout);
        // The adapter comes from the first RecyclerView inside the refresh layout.
        SearchResultAdapter adapter = (SearchResultAdapter) AppHost.first(list, RecyclerView.class).getAdapter();
        // Results arrive from the gateway off the main thread, so the test waits until the first
        // page has filled the adapter.
        LoginImlTest.settleUntil(() -> adapter.getContentItemCount() != 0);
        assertEquals(2, adapter.getContentItemCount());

        // The next page normally loads when the list is scrolled to its end. The test instead
        // calls the layout's private scrollRefreshListener directly.
        Field more = ZenvelixRefreshViewLayout.class.getDeclaredField("scrollRefreshListener");
        more.setAccessible(true);
        ((ZenvelixRefreshViewLayout.OnScrollRefreshListener) more.get(list)).onScrollRefresh();
        // The test waits until the count changes from 2. A count of 4 shows the second page's two
        // results were added after the first page's two and did not replace them.
        LoginImlTest.settleUntil(() -> adapter.getContentItemCount() != 2);
        assertEquals(4, adapter.getContentItemCount());

        View row = Views.withText(list, "杭州 无名景点");
        // This climbs from the text view until its parent is the list, so the click lands on the
        // row's item view, the list's direct child.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertTrue(suggest.isFinishing());
        // poiId 1003 is the fixture's id for the untitled result.
        assertEquals("1003", shadowOf(suggest).getResultIntent().getStringExtra("poiId"));
    }

    /** A yellow-bar row still opens its link when its tag icon could not be loaded. */
    @Test
    public void yellowBarRowOpensItsLinkAfterItsTagIconFails() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The one yellow bar has a tag image at a file path that does not exist, so its icon load
        // fails. Its href is a page URL that the router can open.
        String source = "{\"common\":{\"crossSaleYellowbars\":[{\"text\":\"酒店满减\",\"tagImage\":\"file:///none/hot.png\","
                + "\"href\":\"page://commbiz_member_confirm_success\"}]}}";
        ViewGroup bars = (ViewGroup) new CrossSaleTemplate(page, "pay_success").buildCrossYellowBarView(source, "pay_success");
        // Fifty rounds of idling with a 10 ms sleep give the failing image load time to report
        // back before the row is tapped.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The row tapped is child index 1 of the built view. Any started activity passes the
        // assertion.
        bars.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The recorder's stop state stops the recording service and closes the screen. */
    @Test
    public void recorderStopStopsTheServiceAndFinishes() throws Exception {
        Bundle args = new Bundle();
        // The state argument "stop" drives the recorder screen's stop path during setup.
        args.putString("state", "stop");
        Activity recorder = CommonBusinessPagesTest.open(PKG + "screenrecord.ScreenRecorderActivity", args);
        assertTrue(recorder.isFinishing());
        assertEquals(ScreenRecorderService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    /** The recording service may enter the foreground as a media projection: the manifest declares its type and permissions. */
    @Test
    public void recorderServiceIsDeclaredAsMediaProjection() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Flags 0 are enough, since the foreground service type is part of the ServiceInfo itself.
        ServiceInfo info = pm.getServiceInfo(new ComponentName(pkg, ScreenRecorderService.class.getName()), 0);
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION, info.getForegroundServiceType());
        // containsAll ignores order and allows other permissions, so only these three are
        // required.
        assertTrue(Arrays.asList(pm.getPackageInfo(pkg, PackageManager.GET_PERMISSIONS).requestedPermissions).containsAll(Arrays.asList(
                "android.permission.INTERNET", "android.permission.FOREGROUND_SERVICE", "android.permission.FOREGROUND_SERVICE_MEDIA_PROJECTION")));
    }

    /** A cross-marketing card cell whose tracking arguments are not JSON still opens its link when tapped. */
    @Test
    public void aCardCellWithPlainTrackingTextStillOpensItsLink() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The card's one item carries trackArgs as plain "spm=a.b" text rather than JSON, and its
        // https link is expected to open in the web container. get(0) takes the first view built
        // from the JSON.
        View card = CrossSaleUtil.getCrossSaleOrderDetailByJson("{\"crossMarketingV2_hotel_orderDetail_1\":{\"templateId\":\"crossMarketing_card_2\","
                + "\"title\":\"为您推荐\",\"items\":[{\"title\":\"西湖一日游\",\"link\":\"https://example.com/trip/orders.html\",\"trackArgs\":\"spm=a.b\"}]}}",
                "hotel", page).get(0);
        // Building the card may start activities, so the queue is emptied first and the read after
        // the click sees only the click's start.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the app's start opened
        }
        ((ViewGroup) card.findViewById(R.id.ll_item_container)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActWebviewActivity.class.getName(), started.getComponent().getClassName());
    }

    /** The notification guide opened again on the same screen shows its banner, which the first one's cancel hid. */
    @Test
    public void theNotifyGuideShowsItsBannerAgainAfterACancel() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        NotifyPermissionUtils.openNotifyGuide(page, NotifyPermissionUtils.BizType.HOTEL);
        page.findViewById(R.id.notify_cancel).performClick();
        // Four seconds of looper time let any delayed or animated hiding after the cancel finish
        // before visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.GONE, page.findViewById(R.id.notify_root).getVisibility());
        // The second opening reuses the same page, whose guide root the cancel left GONE.
        NotifyPermissionUtils.openNotifyGuide(page, NotifyPermissionUtils.BizType.HOTEL);
        assertEquals(View.VISIBLE, page.findViewById(R.id.notify_root).getVisibility());
    }

    /** The system's restart of the recording service after a kill comes with no intent: the service stays idle. */
    @Test
    public void recorderServiceRestartedWithoutIntentStaysIdle() throws Exception {
        // The service is created but never started, so the null intent reaches a fresh instance.
        ScreenRecorderService service = Robolectric.buildService(ScreenRecorderService.class).create().get();
        // START_STICKY asks the system to restart the service after a kill, and such a restart
        // passes a null intent.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
        // No foreground notification may be posted for the null intent.
        assertNull(shadowOf(service).getLastForegroundNotification());
    }

    /** A recording started where the shared storage can't be had still goes into a folder that exists. */
    @Test
    public void recorderWritesIntoAFolderThatExistsWithoutSharedStorage() throws Exception {
        ScreenRecorderService service = Robolectric.buildService(ScreenRecorderService.class).create().get();
        // An empty Intent runs the start path without extras. The media path it picks is then read
        // from the private mMediaPath field.
        service.onStartCommand(new Intent(), 0, 1);
        Field path = ScreenRecorderService.class.getDeclaredField("mMediaPath");
        path.setAccessible(true);
        assertTrue(new File((String) path.get(service)).getParentFile().isDirectory());
    }

    /** Before Q the recording is copied into the app's folder under DCIM, which the first save makes. */
    @Test
    public void recorderCopiesIntoTheAppFolderUnderDcimItMakes() throws Exception {
        ScreenRecorderService service = Robolectric.buildService(ScreenRecorderService.class).create().get();
        // A three-byte file in the service's own files folder stands in as the finished recording.
        File video = new File(service.getFilesDir(), "record1.mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        // copyVideoToDcim is private and takes a Context and a source path, so it is called by
        // reflection with the service as both receiver and context.
        Method copy = ScreenRecorderService.class.getDeclaredMethod("copyVideoToDcim", Context.class, String.class);
        copy.setAccessible(true);
        copy.invoke(service, service, video.getPath());
        // The copy is expected at DCIM/<package name>/record1.mp4, and its length of 3 must match
        // the source's three bytes.
        File copied = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                service.getPackageName() + "/record1.mp4");
        assertEquals(3, copied.length());
    }
}
