package mivevan.android.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.fchannel.FMethod;
import com.taobao.trip.fchannel.FMethodManagerDefault;
import com.taobao.trip.flutter.InitFlutterWorkTest;
import com.zenvelix.photoselect.controller.AlbumApisTest;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import io.flutter.embedding.android.FlutterView;
import io.flutter.plugin.common.MethodChannel;
import mivevan.android.uniapi.UniApi;
import mtopsdk.server.GatewayServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowJsPromptResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The start command, the host's part only: Robolectric creates the manifest's application (its attachBaseContext and
 * onCreate run the launch), then this opens what it is given, applies the user's steps, prints the screen's view tree
 * with its texts and writes a PNG of it. Not run by the plain test command; run it as
 * {@code mvn test -Dtest=AppHost -Dapp.open=... -Dapp.steps=... -Dapp.png=...}.
 * <ul>
 * <li>app.open: empty for the launcher; an activity class, {@code ?NAME=VALUE&...} giving its string extras; a URL, opened through the app's router;
 * {@code service:CLASS} or {@code receiver:CLASS[:ACTION]}.</li>
 * <li>app.steps: separated by {@code ;}: {@code tap:ID_NAME_OR_TEXT} (or a view's class name, as the tree shows it), {@code type:ID_NAME=TEXT}, {@code back},
 * {@code wait:MS}, {@code open:WHAT} (as app.open, later in the run), {@code allow} or {@code deny} (the user's answer
 * to the system's permission dialog, which holds the app's request until then; as on a device, a permission the
 * manifest doesn't request is refused at once, with no dialog), {@code js:API=JSON} (a bridge call from the
 * script of the web page on top; prints the script the page is answered with, now or when it comes), {@code channel:NAME/METHOD=JSON} (a
 * call from the Dart side of the Flutter page on top; prints the reply), {@code fchannel:METHOD=JSON} (a channel method
 * the Dart side calls through the native fchannel library; prints its answer), {@code photo:FILE} (the device takes a
 * screenshot: the picture comes into its gallery), {@code pick:NAME} (the gallery's picture the user picks when the app
 * asks the gallery app for one; else the newest).</li>
 * <li>app.config: a file of the config center's values ({@code {"NAMESPACE": {"KEY": "VALUE"}}}).</li>
 * <li>app.photos: pictures (files, separated by {@code ,}) the device's gallery holds.</li>
 * <li>app.camera: the picture the device's camera sees ({@link PlainCamera} reads it).</li>
 * <li>app.location: {@code LAT,LNG}, the device's position (its GPS and network providers' last fix).</li>
 * <li>app.log: true to print the app's log.</li>
 * <li>app.gateway: a folder of {@code API_NAME.json} answers; the stand-in gateway server serves it on this machine,
 * where the gateway client's setting {@code mtop.baseUrl} points (port 8090 unless app.gatewayPort says).</li>
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppHost {

    private static GatewayServer gateway;

    /** The device's gallery. */
    private ContentProvider gallery;

    private static final Set<View> SURFACES = Collections.newSetFromMap(new WeakHashMap<>());

    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /** The system's permission dialog on screen: the request it answers and the activity that made it. */
    private Intent asked;
    private ActivityController<? extends Activity> asker;

    /** The name of the gallery's picture the user picks in the gallery app, if a step named one. */
    private String picked;

    /** A channel call not yet replied to, whose reply is printed when it comes. */
    private InitFlutterWorkTest.Answer waiting;

    /** A web page's bridge call not yet answered: the page and its callbacks; the answer is printed when it comes. */
    private android.webkit.WebView unanswered;
    private JSONObject callbacks;

    /** Activities started for a result, each with the answer to its caller. */
    private final Map<Activity, Runnable> results = new HashMap<>();

    /** Before the application is created, so that its launch already reaches the gateway and is logged. */
    @BeforeClass
    public static void startGateway() throws Exception {
        if (Boolean.getBoolean("app.log")) {
            ShadowLog.stream = System.out;
        }
        String answers = System.getProperty("app.gateway");
        if (answers != null) {
            gateway = GatewayServer.start(Integer.getInteger("app.gatewayPort", 8090), new File(answers));
        }
    }

    @AfterClass
    public static void stopGateway() {
        if (gateway != null) {
            gateway.stop();
        }
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device's data partition has the room of the folder standing for it
        File data = Environment.getDataDirectory();
        ShadowStatFs.registerStats(data, (int) (data.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (data.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (data.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
        // the config center's values, as its server would have sent them to the device's cache
        String config = System.getProperty("app.config", "");
        if (!config.isEmpty()) {
            Files.copy(new File(config).toPath(), new File(app.getFilesDir(), "orange_config.json").toPath());
        }
        // the device's gallery, holding the given pictures
        gallery = Robolectric.setupContentProvider(AlbumApisTest.Media.class, "media");
        for (String photo : System.getProperty("app.photos", "").split(",")) {
            if (!photo.isEmpty()) {
                ContentValues values = new ContentValues();
                values.put("_data", new File(photo).getAbsolutePath());
                values.put("bucket_display_name", "Camera");
                values.put("date_added", new File(photo).lastModified() / 1000);
                addPhoto(new File(photo), values);
            }
        }
        // the device's position, as its GPS and network providers last fixed it
        String[] at = System.getProperty("app.location", "").split(",");
        for (String provider : at.length == 2 ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER} : new String[0]) {
            Location fix = new Location(provider);
            fix.setLatitude(Double.parseDouble(at[0]));
            fix.setLongitude(Double.parseDouble(at[1]));
            fix.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        }
        // the device's battery, as its battery service and sticky broadcast tell it: 85 %, not charging
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 85);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 85)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        settle();
        open(app, System.getProperty("app.open", ""));
        for (String step : System.getProperty("app.steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                apply(step.trim());
            }
        }
        Activity top = top();
        View window = window();
        System.out.println("=== screen: " + (top == null ? "(no activity)" : top.getClass().getName())
                + (window == null || top == null || window == top.getWindow().getDecorView() ? "" : ", with a window over it"));
        if (window != null) {
            print(window, "");
            File png = new File(System.getProperty("app.png", "target/screen.png"));
            write(window, png);
            System.out.println("=== picture: " + png.getAbsolutePath());
        }
    }

    private void open(Application app, String what) throws Exception {
        if (what.isEmpty()) {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            launch(intent.setClass(app, LauncherActivity.class));
        } else if (what.startsWith("service:")) {
            Class<? extends Service> type = Class.forName(what.substring(8)).asSubclass(Service.class);
            Robolectric.buildService(type, new Intent(app, type)).create().startCommand(0, 1);
        } else if (what.startsWith("receiver:")) {
            String[] parts = what.substring(9).split(":", 2);
            BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(parts[0]).getDeclaredConstructor().newInstance();
            receiver.onReceive(app, new Intent(parts.length > 1 ? parts[1] : null));
        } else if (what.split("\\?")[0].contains("://")) {
            UniApi.getNavigator().openPage(top() != null ? top() : app, what, null);
        } else {
            // an activity class, with ?NAME=VALUE&... as its string extras (a value may hold ':')
            String[] parts = what.split("\\?", 2);
            Uri query = new Uri.Builder().encodedQuery(parts.length > 1 ? parts[1] : null).build();
            Intent intent = new Intent(app, Class.forName(parts[0]));
            for (String name : query.getQueryParameterNames()) {
                intent.putExtra(name, query.getQueryParameter(name));
            }
            launch(intent);
        }
        settle();
    }

    private void apply(String step) throws Exception {
        System.out.println("=== step: " + step);
        Activity top = top();
        View window = window();
        if (step.equals("back")) {
            top.onBackPressed();
        } else if (step.startsWith("wait:")) {
            long ms = Long.parseLong(step.substring(5));
            long end = System.currentTimeMillis() + ms;
            while (System.currentTimeMillis() < end) {
                settle();
            }
            // the app's delayed posts are on the main looper's clock, which only moves when told
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        } else if ((step.equals("allow") || step.equals("deny")) && asked != null) {
            // the user answers the system's permission dialog: the app gets each permission's result
            answer(step.equals("allow"));
            asker.resume();
        } else if (step.startsWith("open:")) {
            open(RuntimeEnvironment.getApplication(), step.substring(5));
        } else if (step.startsWith("tap:")) {
            View view = find(window, step.substring(4));
            if (view == null) {
                throw new IllegalStateException("nothing to tap: " + step);
            }
            if (view.isClickable() || view.hasOnClickListeners()) {
                view.performClick();
            } else {
                // a view that reads its taps from its own touch handling gets the touch a finger makes
                long now = SystemClock.uptimeMillis();
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
            }
        } else if (step.startsWith("type:")) {
            String[] parts = step.substring(5).split("=", 2);
            View view = find(window, parts[0]);
            if (!(view instanceof EditText)) {
                throw new IllegalStateException("nothing to type into: " + step);
            }
            ((EditText) view).setText(parts.length > 1 ? parts[1] : "");
        } else if (step.startsWith("js:")) {
            String[] parts = step.substring(3).split("=", 2);
            android.webkit.WebView core = first(top.getWindow().getDecorView(), android.webkit.WebView.class);
            if (core == null) {
                throw new IllegalStateException("no web page on top: " + step);
            }
            String before = shadowOf(core).getLastEvaluatedJavascript();
            // a page's script calls the bridge with a prompt, which the web view hands to the page's chrome client
            shadowOf(core).getWebChromeClient().onJsPrompt(core, core.getUrl(), "alitrip-android://bridge://" + parts[0]
                    + "?params=" + URLEncoder.encode(parts.length > 1 ? parts[1] : "{}", "UTF-8"), "", ShadowJsPromptResult.newInstance());
            // the answer is a new script evaluated into the page, told apart by identity: it may read as the one before
            for (int i = 0; i < 5 && shadowOf(core).getLastEvaluatedJavascript() == before; i++) {
                settle();
            }
            String answer = shadowOf(core).getLastEvaluatedJavascript();
            System.out.println("=== page answered: " + (answer == before ? "(nothing)" : answer));
            unanswered = answer == before ? core : null;
            callbacks = JSON.parseObject(parts.length > 1 ? parts[1] : "{}");
        } else if (step.startsWith("channel:")) {
            String[] parts = step.substring(8).split("=", 2);
            int slash = parts[0].lastIndexOf('/');
            FlutterView view = first(top.getWindow().getDecorView(), FlutterView.class);
            if (view == null) {
                throw new IllegalStateException("no Flutter page on top: " + step);
            }
            // the page's Dart side calls over a channel of the same name on the engine its view is attached to
            InitFlutterWorkTest.Answer answer = new InitFlutterWorkTest.Answer();
            new MethodChannel(view.getAttachedFlutterEngine().getDartExecutor(), parts[0].substring(0, slash))
                    .invokeMethod(parts[0].substring(slash + 1), parts.length > 1 ? JSON.parse(parts[1]) : null, answer);
            for (int i = 0; i < 5 && answer.got.isEmpty(); i++) {
                settle();
            }
            System.out.println("=== channel replied: " + (answer.got.isEmpty() ? "(nothing yet)" : JSON.toJSONString(answer.got)));
            waiting = answer.got.isEmpty() ? answer : null;
        } else if (step.startsWith("photo:")) {
            // the device takes a screenshot: a new picture in its gallery (which dates it now), named as the device names screenshots
            long now = System.currentTimeMillis() / 1000;
            ContentValues values = new ContentValues();
            values.put("_display_name", "Screenshot_" + now + ".png");
            values.put("bucket_display_name", "Screenshots");
            addPhoto(new File(step.substring(6)), values);
        } else if (step.startsWith("pick:")) {
            picked = step.substring(5);
        } else if (step.startsWith("fchannel:")) {
            String[] parts = step.substring(9).split("=", 2);
            // the Dart side reaches these through the native fchannel library, which doesn't ship: the method the
            // launch registered under the name, called with the JSON
            FMethod method = FMethodManagerDefault.methodMap.get(parts[0]);
            System.out.println("=== fchannel answered: " + (method == null ? "(no method " + parts[0] + ")"
                    : method.call(parts.length > 1 ? parts[1] : null)));
        }
        settle();
        if (waiting != null && !waiting.got.isEmpty()) {
            System.out.println("=== channel replied: " + JSON.toJSONString(waiting.got));
            waiting = null;
        }
    }

    /**
     * Puts a picture into the device's gallery: its row, and its content in the cache file the gallery opens it from.
     */
    private void addPhoto(File photo, ContentValues values) throws Exception {
        values.put("_size", photo.length());
        Files.copy(photo.toPath(), new File(RuntimeEnvironment.getApplication().getCacheDir(), "media-"
                + ContentUris.parseId(gallery.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values))).toPath());
    }

    /**
     * Runs the main looper and gives the launch's background threads time, opening each activity the app starts.
     */
    private void settle() throws Exception {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
                makeSurfaces(root);
            }
            for (ActivityController<? extends Activity> controller : opened) {
                if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                    // the system closes a finished activity, handing its result to its caller if it was started for one
                    Runnable result = results.remove(controller.get());
                    controller.pause();
                    if (result != null) {
                        result.run();
                    }
                    controller.stop().destroy();
                    // with the windows it left open, such as a dialog not dismissed
                    WindowManagerGlobal.getInstance().closeAll(controller.get().getActivityToken(), null, null);
                }
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            ShadowActivity.IntentForResult forResult = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult();
            if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                asked = next;
                asker = topController();
                String[] names = next.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                List<String> requested = requested(names);
                if (requested.isEmpty()) {
                    // as a device does, the system refuses at once, with no dialog, what the manifest doesn't request
                    System.out.println("=== the system refuses " + String.join(", ", names) + ": the manifest doesn't request them");
                    answer(false);
                } else {
                    // the dialog, asking only for what the manifest requests, is the system's activity over the asker,
                    // which pauses till it is answered
                    asker.pause();
                    System.out.println("=== the system asks for " + String.join(", ", requested) + " (steps allow, deny)");
                }
            } else if (next != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction())) {
                System.out.println("=== the camera app takes a photo");
                PlainCamera.takePhoto(top(), next);
            } else if (next != null && (Intent.ACTION_PICK.equals(next.getAction()) || Intent.ACTION_GET_CONTENT.equals(next.getAction()))
                    && (String.valueOf(next.getType()).startsWith("image/") || MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(next.getData()))) {
                // the gallery app: the user picks the picture a step named, else the newest
                try (Cursor row = gallery.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"},
                        picked == null ? null : "_display_name = ?", picked == null ? null : new String[]{picked}, "date_added DESC")) {
                    Uri uri = row.moveToFirst() ? ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getLong(0)) : null;
                    System.out.println("=== the gallery app picks " + uri);
                    shadowOf(top()).receiveResult(next, uri == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, new Intent().setData(uri));
                }
            } else if (next != null) {
                Activity caller = top();
                Activity started = launch(next);
                if (started != null && forResult.requestCode >= 0) {
                    results.put(started, () -> shadowOf(caller).receiveResult(next, shadowOf(started).getResultCode(),
                            shadowOf(started).getResultIntent()));
                }
                continue;
            }
            if (unanswered != null) {
                String script = String.valueOf(shadowOf(unanswered).getLastEvaluatedJavascript());
                if (script.startsWith("typeof " + callbacks.getString("success_callback") + " ")
                        || script.startsWith("typeof " + callbacks.getString("fail_callback") + " ")) {
                    System.out.println("=== page answered: " + script);
                    unanswered = null;
                }
            }
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Of the given permissions, those the app's (merged) manifest requests, in their order. */
    private static List<String> requested(String[] names) throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        String[] manifest = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        List<String> requested = new ArrayList<>(Arrays.asList(names));
        requested.retainAll(Arrays.asList(manifest == null ? new String[0] : manifest));
        return requested;
    }

    /**
     * The system answers the permission request the asker made: each permission the manifest requests is granted (it
     * stays granted) if the user allows it, every other one is refused.
     */
    private void answer(boolean allow) throws PackageManager.NameNotFoundException {
        String[] names = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        List<String> requested = requested(names);
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = allow && requested.contains(names[i]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(requested.toArray(new String[0]));
        }
        shadowOf(asker.get()).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        asked = null;
    }

    private Activity launch(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            component = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        }
        if (component == null) {
            System.out.println("=== no activity for " + intent);
            return null;
        }
        try {
            // an <activity-alias> (a fragment page) opens its target activity, keeping the alias's component
            String target = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0).targetActivity;
            Class<? extends Activity> type = Class.forName(target != null ? target : component.getClassName()).asSubclass(Activity.class);
            System.out.println("=== opens " + type.getName() + (intent.getData() == null ? "" : " " + intent.getData()));
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            opened.add(controller);
            return controller.setup().get();
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            System.out.println("=== no class " + component.getClassName());
            return null;
        }
    }

    /**
     * The top window the app shows: a dialog or pop-up over the activity, else the activity's own.
     */
    private View window() {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (roots.get(i).getVisibility() == View.VISIBLE && roots.get(i).isAttachedToWindow()) {
                return roots.get(i);
            }
        }
        return top() == null ? null : top().getWindow().getDecorView();
    }

    /**
     * The device's compositor as the app sees it: each SurfaceView shown gets its surface once, and its holder's
     * callbacks are told it was created and of its size.
     */
    public static void makeSurfaces(View view) {
        if (view instanceof SurfaceView && view.isShown() && SURFACES.add(view)) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks())) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, PixelFormat.OPAQUE, view.getWidth(), view.getHeight());
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            makeSurfaces(((ViewGroup) view).getChildAt(i));
        }
    }

    private Activity top() {
        return topController() == null ? null : topController().get();
    }

    private ActivityController<? extends Activity> topController() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            Activity activity = opened.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return opened.get(i);
            }
        }
        return null;
    }

    private static View find(View view, String key) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (key.equals(idName(view)) || key.equals(view.getClass().getSimpleName())
                || (view instanceof TextView && key.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), key);
                if (found != null) {
                    return found instanceof TextView && !found.isClickable() && view.isClickable() ? view : found;
                }
            }
        }
        return null;
    }

    public static <T> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return "";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        String id = idName(view);
        if (!id.isEmpty()) {
            line.append(" #").append(id);
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getVisibility() == View.INVISIBLE) {
            line.append(" (invisible)");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void write(View view, File png) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        File dir = png.getAbsoluteFile().getParentFile();
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
