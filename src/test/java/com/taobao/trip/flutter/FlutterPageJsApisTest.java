/*
 * Opens a Flutter page through the app's router before each test and waits for its fragment. The
 * tests then call JS APIs over the engine's "fbridge" method channel, as the Dart side would.
 * Answers fill in asynchronously, so each test checks which activity an API started, feeds a
 * result back with receiveResult, and then reads the final answer list. Configuration switches are
 * written to orange_config.json and reset after each test. After each test the page also leaves
 * the running page stack and is destroyed.
 */
package com.taobao.trip.flutter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OConfig;
import com.taobao.orange.OrangeConfig;
import com.taobao.trip.flutter.base.TripFlutterPageMap;
import com.taobao.trip.flutter.commonui.photoselect.ui.ZenvelixPhotoSelectActivity;
import com.taobao.trip.flutter.commonui.takephoto.ZenvelixTakePhotoActivity;
import com.taobao.trip.flutter.plugins.fbridge.FbridgePlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import mivevan.android.context.RunningPageStack;
import mivevan.android.launcher.PlainCamera;
import mivevan.android.launcher.Views;
import mivevan.android.loginIml.LoginImlTest;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.ActWebviewActivity;

import mtopsdk.server.GatewayRule;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * A Flutter page opened through the router, and the JS APIs its Dart side calls over the "fbridge" channel while it
 * is up: what each opens from the page, or what the page gets back. The media creator's: media_file_upload hands the
 * file to the uploader, which sends it to the gateway, and the page gets its address; media_creator_video_cover
 * opens the cover page and answers with the cover it hands back; media_creator_center checks its counts first.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterPageJsApisTest {

    @Rule
    public GatewayRule answers = new GatewayRule();

    /**
     * Static, so it keeps counting across tests; each open adds a new open parameter, which makes
     * the URL differ from the one opened before.
     */
    private static int opens;

    private FlutterEngine engine;
    private ActivityController<TripFlutterActivity> opened;
    private TripFlutterActivity page;

    @Before
    public void openAFlutterPage() throws Exception {
        // The engine comes from InitFlutterWorkTest; channel calls and the plugin lookup below all
        // go through it.
        engine = InitFlutterWorkTest.engine();
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // the router drops the same URL opened again within a second
        assertTrue(UniApi.getNavigator().openPage(from, "zenvelix://flutter_order_list?id=7&open=" + (++opens), null));
        shadowOf(Looper.getMainLooper()).idle();
        // The router started the Flutter activity with an intent, and building the activity from
        // that intent gives the page its route params, such as id=7.
        opened = Robolectric.buildActivity(TripFlutterActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        page = opened.get();
        // Marks the page as running until closeIt removes it again.
        RunningPageStack.addActivity(page);
        // the page adds its fragment once the engine is there (checkInit waits for it off the main thread)
        for (int i = 0; i < 1000 && page.getSupportFragmentManager().findFragmentByTag("base") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void closeIt() throws Exception {
        RunningPageStack.removeActivity(page);
        // Drives the page through pause, stop and destroy so its lifecycle ends before the next
        // test opens another one.
        opened.pause().stop().destroy();
        // Writing "{}" clears any switch a test set, such as enableUserScenes.
        settings("{}");
    }

    /**
     * Writes the config file and then calls a with a freshly built OConfig, so that OrangeConfig
     * reads the new values.
     */
    private static void settings(String json) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Files.write(new File(app.getFilesDir(), "orange_config.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        OrangeConfig.getInstance().a(app, new OConfig.Builder().a());
    }

    /**
     * Sends api with params over fbridge; the reply fills the returned list later. It waits up to
     * 300 times 10 ms for a first entry and then returns the list, which may still be empty when
     * the API answers only after a later activity result.
     */
    private List<Object> call(String api, String params) throws Exception {
        List<Object> answer = InitFlutterWorkTest.call(engine, "fbridge", api, params);
        for (int i = 0; i < 300 && answer.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer;
    }

    @Test
    public void pageShowsItsFlutterFragmentOnTheRoute() {
        TripFlutterFragment fragment = (TripFlutterFragment) page.getSupportFragmentManager().findFragmentByTag("base");
        assertTrue(fragment.isAdded() && fragment.getView() != null);
        // TripFlutterPageMap indexes live fragments by unique id, and this fragment must be the
        // entry registered there.
        assertSame(fragment, TripFlutterPageMap.getPages().get(fragment.getUniqueId()));
        assertSame(page, fragment.getHostActivity());
        // id=7 from the route URL reaches the fragment as a page param.
        assertEquals("7", fragment.getPageParams().getString("id"));
    }

    @Test
    public void takePhotoOpensThePickerOrCameraPageAndAnswersWithThePickedPhotos() throws Exception {
        // pick_type "0" opens the photo picker, and the answer list stays empty until the picker's
        // result comes back.
        List<Object> answer = call("take_photo", "{\"pick_type\":\"0\",\"max_select\":3}");
        Intent picker = shadowOf(page).getNextStartedActivity();
        assertEquals(ZenvelixPhotoSelectActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(3, picker.getIntExtra("max_select", 0));
        // The picker gets pictureType "1" for a photo pick; pick_type "2" gives "3", as the next
        // test shows.
        assertEquals("1", picker.getStringExtra("pictureType"));
        ArrayList<String> photos = new ArrayList<>(List.of("/sdcard/DCIM/a.jpg"));
        // Delivering RESULT_OK with a photos list completes the pending call with success and with
        // imgUrls holding the same paths.
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[success, {\"success\":true,\"imgUrls\":[\"/sdcard/DCIM/a.jpg\"],\"ret\":\"success\"}]", String.valueOf(answer));

        // pick_type "1" opens the camera page instead of the picker.
        call("take_photo", "{\"pick_type\":\"1\"}");
        Intent camera = shadowOf(page).getNextStartedActivity();
        assertEquals(ZenvelixTakePhotoActivity.class.getName(), camera.getComponent().getClassName());
    }

    @Test
    public void takePhotoAfterAVideoPickUploadsAsUsual() throws Exception {
        call("take_photo", "{\"pick_type\":\"2\"}");
        assertEquals("3", shadowOf(page).getNextStartedActivity().getStringExtra("pictureType"));
        // With no pick_type the call goes back to pictureType "1", so an earlier video pick does
        // not carry over.
        call("take_photo", "{}");
        assertEquals("1", shadowOf(page).getNextStartedActivity().getStringExtra("pictureType"));
    }

    @Test
    public void takePhotoWithTheCameraAnswersWithTheUploadedPicture() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        List<Object> answer = call("take_photo", "{\"pick_type\":\"1\"}");
        Intent takePhoto = shadowOf(page).getNextStartedActivity();
        // The camera activity is built from the intent the page started, so it runs with the same
        // extras; on setup it starts an ACTION_IMAGE_CAPTURE intent.
        ZenvelixTakePhotoActivity camera = Robolectric.buildActivity(ZenvelixTakePhotoActivity.class, takePhoto).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // PlainCamera.takePhoto answers the capture intent for the camera page, and settleUntil
        // then waits until that page is finishing.
        PlainCamera.takePhoto(camera, capture);
        LoginImlTest.settleUntil(camera::isFinishing);
        // The camera page's result code and intent are handed back to the Flutter page as its
        // activity result, which completes the pending take_photo answer.
        shadowOf(page).receiveResult(takePhoto, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("success", answer.get(0));
        String url = JSON.parseObject(String.valueOf(answer.get(1))).getJSONArray("imgUrls").getString(0);
        // the gateway serves the picture kept there, compressed to a JPEG of the same size
        try (InputStream kept = new URL(url).openStream()) {
            Bitmap uploaded = BitmapFactory.decodeStream(kept);
            // Decoding the bytes served at the returned address must give a picture 640 pixels
            // wide.
            assertEquals(640, uploaded.getWidth());
        }
    }

    @Test
    public void voiceRecognitionFirstAsksForTheMicrophone() throws Exception {
        // Before recognition starts, the call must bring up a showing dialog whose texts mention
        // the microphone.
        call("voice_recognition", "{\"status\":0}");
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked != null && asked.isShowing());
        assertTrue(texts(asked.getWindow().getDecorView()), texts(asked.getWindow().getDecorView()).contains("麦克风"));
        // answered, so that the app asks again next time
        Views.withText(asked.getWindow().getDecorView(), "取消").performClick();
    }

    @Test
    public void ttsTakesItsTextOnlyUnderData() throws Exception {
        // Text at the top level is not read, so the answer is an error list reporting that data is
        // null. With the text under data, no answer arrives within the wait and the list is still
        // empty.
        assertEquals("[error, -1, data is null!, error, execute_error, null]", String.valueOf(call("tts", "{\"text\":\"hi\"}")));
        assertEquals("[]", String.valueOf(call("tts", "{\"data\":{\"text\":\"hi\",\"appkey\":\"k\"}}")));
    }

    /**
     * Gathers the text of every TextView under view, depth first, each followed by "|", so a
     * dialog's contents can be searched as one string.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void userSceneStartedSendsTheNextNavigationToTheDartSide() throws Exception {
        // Turns on the user-scene switch so that the user_scene start action takes effect.
        settings("{\"trip-router\":{\"enableUserScenes\":\"true\"}}");
        call("user_scene", "{\"action\":\"start\"}");
        List<Object> toDart = new ArrayList<>();
        // A second MethodChannel on the same name takes over calls bound for Dart for a while, so
        // the test can record what the native side sends.
        MethodChannel fbridge = new MethodChannel(engine.getDartExecutor(), "fbridge");
        fbridge.setMethodCallHandler((c, r) -> toDart.add(c.method + " " + c.arguments));
        try {
            UniApi.getNavigator().openPage(page, "zenvelix://flutter_order_detail?id=8", null);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Restores FbridgePlugin as the channel's handler whatever happens, so later calls on
            // the engine are handled again.
            fbridge.setMethodCallHandler((FbridgePlugin) engine.getPlugins().get(FbridgePlugin.class));
        }
        // Exactly one message must go out: a user_scene_track/fire call whose arguments name
        // nav_start and the URL that was opened.
        assertEquals(1, toDart.size());
        assertTrue(String.valueOf(toDart), toDart.get(0).toString().startsWith("user_scene_track/fire {")
                && toDart.get(0).toString().contains("\"action\":\"nav_start\"")
                && toDart.get(0).toString().contains("zenvelix://flutter_order_detail?id=8"));
    }

    @Test
    public void anImageGoesToTheUploaderAndThePageGetsItsAnswer() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shop.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 40x30 PNG written to the cache directory serves as the file to upload.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<Object> answer = call("media_file_upload", "{\"file_url\":\"" + png + "\",\"media_type\":\"image\"}");
        assertEquals("success", answer.get(0));
        JSONObject uploaded = JSON.parseObject(String.valueOf(answer.get(1)));
        // upload_width comes back as the image's 40 pixels.
        assertEquals(40, uploaded.getIntValue("upload_width"));
        // the address is the gateway's, which serves the file kept there
        try (InputStream kept = new URL(uploaded.getString("upload_url")).openStream()) {
            // The bytes served at upload_url must equal the file's own bytes.
            assertArrayEquals(Files.readAllBytes(png.toPath()), kept.readAllBytes());
        }
        // without a file the plugin answers and then reports the call as not run
        assertEquals("[error, -1, {}]", String.valueOf(call("media_file_upload", "{\"media_type\":\"image\"}").subList(0, 3)));
    }

    @Test
    public void videoCoverOpensTheCoverPageAndAnswersWithTheChosenCover() throws Exception {
        List<Object> answer = call("media_creator_video_cover", "{\"file_url\":\"/sdcard/DCIM/v.mp4\"}");
        Intent cover = shadowOf(page).getNextStartedActivity();
        assertEquals(ActWebviewActivity.class.getName(), cover.getComponent().getClassName());
        // The cover page opens in the web container, with scene=selectCover and the video path
        // URL-encoded inside its url extra.
        assertTrue(cover.getStringExtra("url"), cover.getStringExtra("url").contains("scene=selectCover")
                && cover.getStringExtra("url").contains("%2Fsdcard%2FDCIM%2Fv.mp4"));
        // Returning coverPath in the result intent puts it in the answer as cover_path.
        shadowOf(page).receiveResult(cover, Activity.RESULT_OK, new Intent().putExtra("coverPath", "/sdcard/c.jpg"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[success, {\"cover_path\":\"/sdcard/c.jpg\",\"ret\":\"success\"}]", String.valueOf(answer));
        // Without file_url the call answers with an error right away, and no page is opened.
        assertEquals("[error, -1, file_url error]", String.valueOf(call("media_creator_video_cover", "{}")));
    }

    @Test
    public void creatorCenterRefusesATabWithNothingToPick() throws Exception {
        // Enabling only the photo tab with an image_count of 0 is refused with a params error.
        assertEquals("[error, -1, media_creator_center params error]",
                String.valueOf(call("media_creator_center", "{\"enable_tab\":\"photo\",\"image_count\":\"0\"}")));
    }
}
