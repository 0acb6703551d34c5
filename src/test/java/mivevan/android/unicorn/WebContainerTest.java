package mivevan.android.unicorn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.PermissionRequest;
import android.widget.ImageView;

import com.taobao.trip.commonservice.badge.BadgeManager;
import com.zenvelix.photoselect.controller.AlbumApisTest;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mivevan.android.h5inspector.ui.DebugView;
import mivevan.android.jsbridge.plugin.AlipayProxyActivity;
import mivevan.android.launcher.AppHost;
import mivevan.android.navbar.NavgationbarView;
import mivevan.android.uikit.bottomtabbar.BottomTabBar;
import mivevan.android.uikit.bottomtabbar.BottomTabBarItem;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.webview.TripJsContext;
import mivevan.android.unicorn.webview.TripWebview;
import mivevan.android.launcher.Views;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * A web address opened through the app's router shows the web container, its web view below the nav bar; its page
 * calls JS APIs the way the page's script does (window.__JSContext__.alitripNativeCall("bridge://NAME", params)) and
 * gets the answer through the callback it named.
 */
@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {

    /**
     * Set before every test by openPage; some tests replace both with an overlay page so that call
     * works against that page.
     */
    private Activity page;
    private TripWebview web;

    @Before
    public void openPage() throws Exception {
        // The trailing "?" lets open append its "n=" parameter directly.
        page = open("http://127.0.0.1:9/orders.html?");
        web = find(page.getWindow().getDecorView());
    }

    /** Opens the page at the address, which ends where a query parameter may follow. */
    public static Activity open(String address) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // each test its own address: the router brings an open page back instead of opening it again
        UniApi.getNavigator().openPage(app, address + "n=" + System.nanoTime(), null);
        // The router's start is only recorded by the shadow application, so the intent is taken
        // from there and the activity is built and set up with it here.
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity opened = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        // Running the main looper lets work the page posted while loading finish before the test
        // looks at it.
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }

    /** The page's web view, found in its view tree. */
    public static TripWebview find(View view) {
        return AppHost.first(view, TripWebview.class);
    }

    /** Calls as the page's script does; gives the script the page is answered with, or null. */
    private String call(String api, String params) throws InterruptedException {
        android.webkit.WebView core = web.getCoreView();
        // A marker script is evaluated first, so any later change of the last evaluated script
        // shows the bridge answered; unlike PageJsApiTest.call, params go as given, so callers
        // name their own callbacks.
        core.evaluateJavascript("before", null);
        ((TripJsContext) shadowOf(core).getJavascriptInterface("__JSContext__")).alitripNativeCall("bridge://" + api, params);
        // Polls up to 300 times with a 10 ms sleep, about 3 s, running the main looper each time
        // so answers posted there arrive.
        for (int i = 0; i < 300 && "before".equals(shadowOf(core).getLastEvaluatedJavascript()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        String answer = shadowOf(core).getLastEvaluatedJavascript();
        // Null when nothing answered in time, as for an API that answers only after a user action.
        return "before".equals(answer) ? null : answer;
    }

    @Test
    public void webAddressOpensTheContainerWhichWarnsBeforeAnOuterHost() {
        // A plain http address is routed to ActWebviewActivity.
        assertEquals(ActWebviewActivity.class, page.getClass());
        assertNotNull(web);
        // The address is outside the app's own domain, so the container shows a warning dialog,
        // matched here by its exact text.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertNotNull(Views.withText(warning.getWindow().getDecorView(), "将要打开的页面非星途控制，请注意操作安全"));
    }

    @Test
    public void theWebViewTakesThePageBelowABarOfTheBarsOwnHeight() {
        View bar = page.findViewById(R.id.webview_header_theme_white);
        View below = (View) web.getParent().getParent();
        // The bar's height must equal the nav content height, and the web view's grandparent must
        // fill what is left of the bar's parent: for a parent of 470 px and a bar of 48 px, 422
        // px.
        assertEquals(NavgationbarView.getNavContentHeight(), bar.getHeight());
        assertEquals(((View) bar.getParent()).getHeight() - bar.getHeight(), below.getHeight());
        assertTrue(web.getHeight() > 0);
        // No "Close" text appears on the bar of this page.
        assertNull(Views.withText(bar, "Close"));
    }

    @Test
    public void buttonsThePageSetsStandAtTheBarsRightEachAButtonWide() throws Exception {
        // Two items: a text title and an HTML character entity, placed in the right button slot
        // and the third slot beside it.
        call("set_webview_right_button", "{\"items\":[{\"title\":\"Save\"},{\"title\":\"&#xe600;\"}],\"success_callback\":\"ok\"}");
        // Advancing the looper 100 ms runs the delayed work that lays the new buttons out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View bar = page.findViewById(R.id.webview_header_theme_white);
        View right = bar.findViewById(R.id.F);
        View third = bar.findViewById(R.id.G);
        // each a button wide (the bar's height), the right one at the bar's right edge, the third beside it
        assertEquals(right.getHeight(), ((ViewGroup) right).getChildAt(0).getWidth());
        assertEquals(right.getHeight(), ((ViewGroup) third).getChildAt(0).getWidth());
        assertEquals(bar.getWidth(), right.getRight());
        assertEquals(right.getLeft(), third.getRight());
    }

    @Test
    public void aTransparentBarPageSetsUpItsTitleBar() throws Exception {
        // The transparent-bar parameter is followed by "&" so open's uniqueness parameter joins as
        // a separate parameter.
        Activity transparent = open("http://127.0.0.1:9/orders.html?_fli_navbar_transparent=true&");
        NavgationbarView bar = transparent.findViewById(R.id.webview_header_theme);
        // the set-up after the bar turned transparent ran: the header answers a double tap
        assertTrue(bar.getView().hasOnClickListeners());
    }

    @Test
    public void aBarColorWithAlphaSetsTheBarsTransparencyFromItsFirstTwoDigits() throws Exception {
        Activity half = open("http://127.0.0.1:9/orders.html?title_bar_color=80FFFFFF&");
        View bar = half.findViewById(R.id.webview_header_theme_white);
        // The first two hex digits are the alpha: 0x80 is 128, and 128 / 255 is about 0.502,
        // checked within 0.001.
        assertEquals(0x80 / 255f, bar.findViewById(R.id.I).getAlpha(), 0.001f);
    }

    @Test
    public void anOverlayPageTurningPullRefreshOnIsAnswered() throws Exception {
        page = open("http://127.0.0.1:9/orders.html?_fli_overlay=true&");
        web = find(page.getWindow().getDecorView());
        // Answers take the form "typeof ok == 'function' && ok(...)", so the callback runs only if
        // the page defines it.
        assertEquals("typeof ok == 'function' && ok({\"ret\":\"success\"})", call("set_enable_pullrefresh", "{\"enable\":true,\"success_callback\":\"ok\"}"));
    }

    @Test
    public void aSlowDragMovesAnOverlayPage() throws Exception {
        page = open("http://127.0.0.1:9/orders.html?_fli_overlay=true&");
        web = find(page.getWindow().getDecorView());
        View sheet = (View) web.getParent();
        // The web view's top before the drag, to show the first move already moved the page.
        int top = web.getTop();
        sheet.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // past the touch slop, then 40 moves of one pixel each: the page follows at half the finger's speed
        sheet.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        int dragged = web.getTop();
        for (int y = 201; y <= 240; y++) {
            sheet.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        assertTrue(dragged > top);
        // The forty one-pixel moves total 40 px of finger travel, so at half speed the page's top
        // moves 20 px further.
        assertEquals(dragged + 20, web.getTop());
    }

    @Test
    public void draggingTheDebugBallMovesItWithoutOpeningTheInspector() throws Exception {
        // the debug build's inspector ball, on the web view
        View ball = AppHost.first(web, DebugView.class);
        // The touch starts at the ball's centre, in its own coordinates.
        float x = ball.getWidth() / 2f;
        float y = ball.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Clearing earlier starts means any activity found at the end was started by this gesture.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A single move of 200 px right and 200 px down, far past any tap distance.
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x + 200, y + 200, 0));
        // the ball followed the finger 200 px across the screen: the finger is at its centre again
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + 200, y + 200, 0);
        up.offsetLocation(-200, -200);
        ball.dispatchTouchEvent(up);
        // No started activity means the drag was not taken as a tap that opens the inspector.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void pageCallAnswersThroughTheCallbackItNamed() throws Exception {
        // get_dpi answers "160", the density Robolectric's default screen reports, through the
        // success callback.
        assertEquals("typeof ok == 'function' && ok(\"160\")",
                call("get_dpi", "{\"success_callback\":\"ok\",\"fail_callback\":\"no\"}"));
        // A toast with no message fails with errorCode -1 and "no message" through the named fail
        // callback.
        assertEquals("typeof no == 'function' && no({\"errorCode\":\"-1\",\"errorMsg\":\"no message\",\"ret\":\"faile\"})",
                call("toast", "{\"success_callback\":\"ok\",\"fail_callback\":\"no\"}"));
    }

    @Test
    public void alertShowsItsDialogOnThePage() throws Exception {
        // No callbacks are named; only the dialog's text is checked.
        call("alert", "{\"title\":\"Room 42\",\"message\":\"Checked out\",\"button_names\":[\"OK\"]}");
        assertNotNull(Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Checked out"));
    }

    @Test
    public void alertAnswersThePageWhenTheSecondButtonIsTapped() throws Exception {
        call("alert", "{\"title\":\"Room 42\",\"message\":\"Check out now?\",\"button_names\":[\"OK\",\"No\"],"
                + "\"success_callback\":\"ok\",\"fail_callback\":\"no\"}");
        // Tapping the second of two buttons answers the page through the fail callback with an
        // empty object.
        Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "No").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("typeof no == 'function' && no({})", shadowOf(web.getCoreView()).getLastEvaluatedJavascript());
    }

    @Test
    public void alipayHandsThePaymentToItsProxyPage() throws Exception {
        // The payment call is expected to start its proxy activity from the page.
        call("alipay", "{\"success_callback\":\"ok\"}");
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(AlipayProxyActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void photosLatLngAnswersTheSizeAndGpsOfAGalleryPhotoByItsContentUri() throws Exception {
        // Granting storage and media-location permissions up front lets the API read the gallery
        // and the photo's location without a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_MEDIA_LOCATION);
        // The test media provider is registered under the "media" authority, so MediaStore image
        // URIs resolve to it.
        ContentProvider gallery = Robolectric.setupContentProvider(AlbumApisTest.Media.class, "media");
        ContentValues values = new ContentValues();
        // The row's _size is 20480, but the assertion expects the photo file's real length, so the
        // answer's size comes from the file itself.
        values.put("_size", 20480);
        // the gallery opens a picture's content from its cache file
        File photo = new File(page.getCacheDir(), "media-" + ContentUris.parseId(gallery.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        // Coordinates as EXIF degree, minute and second rationals: 30 + 15/60 gives latitude 30.25
        // N, and 120 + 9/60 gives longitude 120.15 E, the values the answer must contain.
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "30/1,15/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "120/1,9/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
        exif.saveAttributes();
        // a page of the app's own domain, where a page may call the API's level
        Activity own = open("https://h5.m.taobao.com/trip/photos.html?");
        String answer = PageJsApiTest.call(find(own.getWindow().getDecorView()).getCoreView(), "photos_lat_lng", "{}");
        assertTrue(answer, answer.contains("\"size\":" + photo.length() + ",") && answer.contains("\"latitude\":30.25,\"longitude\":120.15"));
    }

    @Test
    public void anImageThePageSavesComesFirstInTheRecentPhotosWithItsTime() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ContentValues older = new ContentValues();
        // This row is inserted first, so it takes id 1 and the image saved later takes id 2, which
        // the pattern below names.
        older.put("date_added", 1700000000L);
        Robolectric.setupContentProvider(AlbumApisTest.Media.class, "media").insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, older);
        File image = new File(page.getCacheDir(), "room.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The time in seconds, taken before the save, so the saved image's createTime, read back
        // as seconds, must be at least this.
        long now = System.currentTimeMillis() / 1000;
        android.webkit.WebView own = find(open("https://h5.m.taobao.com/trip/photos.html?").getWindow().getDecorView()).getCoreView();
        PageJsApiTest.call(own, "save_image_to_album", "{\"url\":\"" + image.getPath() + "\"}");
        String recent = PageJsApiTest.call(own, "askGetRecentPhotos", "{\"number\":1}");
        // the saved image is the gallery's second row, added now (the time in milliseconds)
        Matcher saved = Pattern.compile("\"path\":\"content://media/external/images/media/2\",\"createTime\":\"(\\d+)000\"").matcher(recent);
        // The regex captures the digits before a trailing "000", turning the millisecond
        // createTime back into seconds for the comparison.
        assertTrue(recent, saved.find() && Long.parseLong(saved.group(1)) >= now);
    }

    @Test
    public void aScreenshotFromTheRightEdgeIsAnsweredWithTheRangeError() throws Exception {
        TripWebview own = find(open("https://h5.m.taobao.com/trip/shot.html?").getWindow().getDecorView());
        // Measured and laid out at 320x470 so the screenshot has a picture to crop.
        own.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        own.layout(0, 0, 320, 470);
        // origin_x 1 is in range but leaves no width to crop
        String answer = PageJsApiTest.call(own.getCoreView(), "screenshot", "{\"origin_x\":1,\"origin_y\":0,\"width\":1,\"height\":1}");
        // endsWith because the answer starts with the check that the page defines the callback.
        assertTrue(answer, answer.endsWith("no({\"errorCode\":\"-4\",\"errorMsg\":\"参数传值范围必须是0到1之间的浮点数\",\"ret\":\"faile\"})"));
    }

    @Test
    public void theManifestRequestsEachPermissionThePagesApisAskFor() throws Exception {
        Activity own = open("https://h5.m.taobao.com/trip/photos.html?");
        android.webkit.WebView core = find(own.getWindow().getDecorView()).getCoreView();
        // Each job makes one request for permissions; the permission API asks for the "lbs" group.
        List<Callable<?>> jobs = Arrays.asList(() -> PageJsApiTest.call(core, "permission", "{\"action\":\"request\",\"permission\":\"lbs\"}"),
                () -> PageJsApiTest.call(core, "photos_lat_lng", "{}"), () -> PageJsApiTest.call(core, "update_contact", "{}"),
                () -> PageJsApiTest.call(core, "store_calendar_event", "{\"calendar_title\":\"Room 42\",\"calendar_start_ms\":1}"),
                // the page's script asks for the camera and the microphone
                () -> {
                    // A PermissionRequest from the page's origin for video and audio capture;
                    // grant and deny do nothing, since only the permission names asked for are
                    // collected.
                    shadowOf(core).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
                        public Uri getOrigin() { return Uri.parse("https://h5.m.taobao.com"); }
                        public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE}; }
                        public void grant(String[] resources) { }
                        public void deny() { }
                    });
                    return null;
                });
        // PushService asks for this one through the helper, which answers it without the system's dialog
        Set<String> asked = new TreeSet<>(Arrays.asList(Manifest.permission.POST_NOTIFICATIONS));
        // For each job: tapping tv_do_permission in the page's dialog starts the system's request
        // activity, whose requested names are collected and then answered with an all-zero results
        // array, which is PERMISSION_GRANTED for every name.
        for (Callable<?> job : jobs) {
            job.call();
            shadowOf(Looper.getMainLooper()).idle();
            // the page's own dialog, then the system's, which the user answers
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            dialog.findViewById(own.getResources().getIdentifier("tv_do_permission", "id", own.getPackageName())).performClick();
            Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            asked.addAll(Arrays.asList(names));
            shadowOf(own).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
        }
        // Every permission collected must be declared in the manifest's requestedPermissions.
        List<String> requested = Arrays.asList(own.getPackageManager().getPackageInfo(own.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        assertTrue(asked + " in " + requested, requested.containsAll(asked));
    }

    @Test
    public void aPageOnAnLteNetworkIsToldItIs4g() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Active network: connected mobile with subtype LTE, plus capabilities with cellular
        // transport, which together make the networktype API answer "4g".
        NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        lte.setSubtype(TelephonyManager.NETWORK_TYPE_LTE, "LTE");
        shadowOf(manager).setActiveNetworkInfo(lte);
        NetworkCapabilities cellular = ShadowNetworkCapabilities.newInstance();
        shadowOf(cellular).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), cellular);
        // An own-domain page is opened after the network state is set.
        android.webkit.WebView own = find(open("https://h5.m.taobao.com/trip/orders.html?").getWindow().getDecorView()).getCoreView();
        String answer = PageJsApiTest.call(own, "networktype", "{}");
        assertTrue(answer, answer.contains("\"state\":\"4g\""));
    }

    @Test
    public void aSecurePageLoadsNoPlainHttpScriptOnTheSystemCore() {
        // Mixed-content compatibility mode is expected on the system web view's settings.
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.getCoreView().getSettings().getMixedContentMode());
    }

    @Test
    public void closeFinishesThePage() throws Exception {
        assertEquals("typeof ok == 'function' && ok({\"ret\":\"success\"})", call("close", "{\"success_callback\":\"ok\"}"));
        // the last page opens the home page first and closes 500 ms later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The page is finished with result code 3 once the delayed close has run.
        assertEquals(3, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aContainerStartedWithoutAUrlIsNamedByItsHostInThePageStack() {
        // Created only, with no url extra: the view intent's host "act_webview" is what must name
        // the page in the stack.
        Activity bare = Robolectric.buildActivity(ActWebviewActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("zenvelix://act_webview"))).create().get();
        // the process's first application holds the callbacks that track the pages; another test's page is added as they add it
        if (mivevan.android.context.RunningPageStack.getTopActivity() != bare) mivevan.android.context.RunningPageStack.addActivity(bare);
        // The top of the running-page stack must be the host name, not a web address.
        assertEquals("act_webview", mivevan.android.context.RunningPageStack.getRunningPages().peek());
    }

    @Test
    public void hidingTheTitleBarWithTheStatusBarHidesTheStatusBar() throws Exception {
        call("set_ui", "{\"titlebar_display\":\"hide\",\"status_display\":\"hide\",\"success_callback\":\"ok\"}");
        // Hiding the status bar sets FLAG_FULLSCREEN on the page's window.
        assertTrue((page.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void aTabWhoseSelectedIconFailsToLoadShowsItsNormalIcon() throws Exception {
        // Only the normal icon file exists; the selected icon points at a path with ".gone" added,
        // which has no file.
        File icon = new File(page.getCacheDir(), "tab_normal.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BottomTabBar tabs = new BottomTabBar(page);
        tabs.addItem(new BottomTabBarItem(null, "首页").setNormalIconUrl(icon.getPath()).setSelectedIconUrl(icon.getPath() + ".gone"));
        tabs.initialise();
        ImageView shown = tabs.getBottomTabBarTab(0).getIconView();
        // Icons load asynchronously, so the looper is run up to 300 times, about 3 s, until the
        // view has a drawable.
        for (int i = 0; i < 300 && shown.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(shown.getDrawable());
    }

    @Test
    public void commonBadgesThePageRegisteredAreDroppedWithItsWebView() throws Exception {
        TripWebview own = find(open("https://h5.m.taobao.com/trip/orders.html?").getWindow().getDecorView());
        // Registers a common badge listener for node "orders" on this web view, which is then
        // destroyed.
        PageJsApiTest.call(own.getCoreView(), "register_badge", "{\"node_ids\":[\"orders\"],\"common\":true}");
        own.destroy();
        Object listeners = ReflectionHelpers.getField(BadgeManager.getInstance(), "listenerManager");
        // Read by reflection: the "orders" entry must print as an empty list, since a removed key
        // would print "null" and fail.
        assertEquals("[]", String.valueOf(ReflectionHelpers.<Map<String, ?>>getField(listeners, "listenerMap").get("orders")));
    }
}
