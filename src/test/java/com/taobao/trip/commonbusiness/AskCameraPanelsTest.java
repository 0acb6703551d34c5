/*
 * Opens the ask camera and OCR camera pages with bundles through CommonBusinessPagesTest.open, and
 * drives their views by resource name through find. Gateway answers come from JSON files that
 * answer() writes into the GatewayRule root, so a test can change an API's answer between steps.
 * Camera tests grant the permission and give the page's views surfaces before pressing the
 * shutter. They then use settleUntil to wait for the asynchronous result: a finished activity with
 * a result, a started confirm page, or a changed guide text.
 */
package com.taobao.trip.commonbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.ui.ask.AskCameraFragment;
import com.taobao.trip.commonbusiness.ui.ask.crop.ImageCropFragment;
import com.taobao.trip.commonbusiness.ui.ask.photo.MyPhotosFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import mivevan.android.loginIml.LoginImlTest;
import mivevan.android.launcher.AppHost;
import mivevan.android.launcher.Views;
import mtopsdk.server.GatewayRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The camera screens. MyPhotosFragment has no page of its own: the ask camera screen shows it as the second tab ("my
 * photos") of its photo panel, beside all photos. A picture the device's camera takes goes on from the shutter: the
 * OCR camera pages send it for recognition (as base64, or the uploaded picture's address), and the ask camera's crop
 * panel crops it and asks about the crop.
 */
@RunWith(RobolectricTestRunner.class)
public class AskCameraPanelsTest {

    @Rule
    public GatewayRule answers = new GatewayRule();

    @Test
    public void theAskCameraShowsMyPhotosInItsPhotoPanel() throws Exception {
        Activity screen = askCamera();
        // its own bar with no system action bar above, and its tabs light on the page's black
        assertNull(((AppCompatActivity) screen).getSupportActionBar());
        assertEquals(Color.WHITE, ((TextView) Views.withText(screen.getWindow().getDecorView(), "拍景点")).getCurrentTextColor());
        // Takes the first fragment of the activity to be the camera fragment; the cast fails if
        // another fragment comes first.
        AskCameraFragment camera = (AskCameraFragment) ((FragmentActivity) screen).getSupportFragmentManager().getFragments().get(0);
        // MyPhotosFragment is a child of the camera fragment. It must be added and have a view, so
        // creating it without showing it is not enough.
        assertTrue(camera.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MyPhotosFragment && f.isAdded() && f.getView() != null));
    }

    @Test
    public void theAskCameraAsksForTheAlbumAfterTheCameraPromptIsAnswered() throws Exception {
        Activity screen = askCamera();
        // the page's own camera dialog, then the system's, answered
        Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去设置").performClick();
        // Takes the intent the 去设置 click started for a result. Permission is granted before the
        // result is delivered, so the page finds it granted when handling the answer.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));
        // the album's 去开启 asks again: its own dialog shows
        find(screen, "ask_recycler_permission_open1_btn").performClick();
        // Lets the album's permission request run, so its dialog is the latest one shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Views.showsText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "开启相册权限查找历史拍摄记录"));
    }

    @Test
    public void theOcrCameraSendsThePictureItTakesForRecognition() throws Exception {
        // Written before the page opens, so the recognition call finds this answer.
        answer("mtop.trip.ocr.queryScanResult", "{\"name\":\"ZHANG SAN\"}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Bundle scan = new Bundle();
        scan.putString("scanInfo", "{\"code\":\"visa\",\"typeArray\":[{\"type\":\"1\"}]}");
        Activity screen = CommonBusinessPagesTest.open("page://commbiz_ocr_really_scan", scan);
        // Gives the page's views surfaces before the shutter is pressed.
        AppHost.makeSurfaces(screen.getWindow().getDecorView());

        find(screen, "iv_take_photo").performClick();
        // Recognition runs asynchronously, so the test waits until the page finishes with its
        // result.
        LoginImlTest.settleUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("{\"name\":\"ZHANG SAN\"}", shadowOf(screen).getResultIntent().getStringExtra("value"));
    }

    @Test
    public void theOcrCameraOptUploadsThePictureItTakesAndSendsItsAddressForRecognition() throws Exception {
        answer("mtop.trip.ocr.queryScanResultByUrl", "{\"outputs\":\"ZHANG SAN\"}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity screen = CommonBusinessPagesTest.open("page://commbiz_ocr_really_scan_opt", new Bundle());
        AppHost.makeSurfaces(screen.getWindow().getDecorView());

        find(screen, "iv_take_photo").performClick();
        Intent[] confirm = {null};
        // Each check takes the next started intent off the queue through a one-element array. Any
        // intent started before the confirm page would be taken first and fail the asserts below.
        LoginImlTest.settleUntil(() -> (confirm[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("/zenvelix_ocr/confirm", confirm[0].getStringExtra("flutter_path"));
        assertEquals("ZHANG SAN", ((Map<?, ?>) confirm[0].getSerializableExtra("value")).get("outputs"));
        // The uploaded picture's address is expected under the gateway base URL, read from the
        // mtop.baseUrl system property, followed by /uploads/.
        assertTrue(confirm[0].getStringExtra("imageUrl").startsWith(System.getProperty("mtop.baseUrl") + "/uploads/"));
    }

    @Test
    public void theAskCameraCropsThePictureItTakesAndAsksAboutTheCrop() throws Exception {
        answer("mtop.alitrip.zenvelix.channel.ai.plan.photo.question.guide", "{\"questionList\":[\"这是哪里\"]}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // the device has room for the picture
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        Activity screen = askCamera();
        AppHost.makeSurfaces(screen.getWindow().getDecorView());
        TextView guide = (TextView) find(screen, "ask_query_guide_one");
        // no 取消 or 裁剪 while shooting; the chosen tab's mark shows, white, the others' grey
        assertTrue(!find(screen, "cancel_confirm_container").isShown() && !find(screen, "crop").isShown());
        ViewGroup tabs = (ViewGroup) find(screen, "ask_tab_container");
        // The first child of the tab container is the chosen tab.
        TextView chosen = (TextView) tabs.getChildAt(0).findViewById(R.id.ai_ask_tab_text);
        assertTrue(chosen.isShown() && chosen.length() > 0);
        assertEquals(Color.WHITE, chosen.getCurrentTextColor());
        assertEquals(Color.parseColor("#919499"), ((TextView) tabs.getChildAt(1).findViewById(R.id.ai_ask_tab_text)).getCurrentTextColor());

        find(screen, "camera_iv_takePhoto").performClick();
        // The first guide text arrives asynchronously after the shot, from the first answer.
        LoginImlTest.settleUntil(() -> "这是哪里".contentEquals(guide.getText()));
        assertTrue(find(screen, "cancel_confirm_container").isShown());
        // The answer is replaced before cropping, so the second guide text can only come from a
        // request made after the crop.
        answer("mtop.alitrip.zenvelix.channel.ai.plan.photo.question.guide", "{\"questionList\":[\"裁下的是哪里\"]}");
        find(screen, "crop").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The crop fragment is added to the activity's own fragment manager, not as a child of the
        // camera fragment.
        assertTrue(((FragmentActivity) screen).getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ImageCropFragment));
        find(screen, "pissarro_crop_done_tv").performClick();
        LoginImlTest.settleUntil(() -> "裁下的是哪里".contentEquals(guide.getText()));
        assertEquals("裁下的是哪里", guide.getText().toString());
    }

    /** A suggested question tapped after the shot goes back to the asking page with the uploaded picture. */
    @Test
    public void theAskCameraAsksASuggestedQuestionAboutThePicture() throws Exception {
        answer("mtop.alitrip.zenvelix.channel.ai.plan.photo.question.guide", "{\"questionList\":[\"这是哪里\"]}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        Thread.sleep(1000); // the page opener refuses the same page again within a second
        Activity screen = askCamera();
        AppHost.makeSurfaces(screen.getWindow().getDecorView());
        TextView guide = (TextView) find(screen, "ask_query_guide_one");
        find(screen, "camera_iv_takePhoto").performClick();
        LoginImlTest.settleUntil(() -> "这是哪里".contentEquals(guide.getText()));

        // Tapping the suggested question sends it back to the asking page.
        guide.performClick();
        LoginImlTest.settleUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result's pic must be the uploaded picture's address under the gateway base URL.
        assertTrue(shadowOf(screen).getResultIntent().getStringExtra("pic").startsWith(System.getProperty("mtop.baseUrl") + "/uploads/"));
    }

    /** A voice press dragged up to cancel, then a plain voice press: the second is not a cancel, so its speech is kept. */
    @Test
    public void aPlainVoicePressAfterACancelledOneIsNotCancelled() throws Exception {
        // Both camera and microphone are granted, so the voice press can record.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity screen = askCamera();
        find(screen, "ai_ask_input_view_shift_to_voice").performClick();
        View box = find(screen, "ai_ask_input_view_input_view_container");
        // Presses at y 1500, then advances the clock 600 ms so work the press posts with a delay
        // runs before the move.
        touch(box, MotionEvent.ACTION_DOWN, 1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Dragging from y 1500 to y 300, 1200 pixels up, must show the cancel tip.
        touch(box, MotionEvent.ACTION_MOVE, 300);
        assertEquals(View.VISIBLE, find(screen, "ai_ask_input_view_voice_cancel_tips").getVisibility());
        touch(box, MotionEvent.ACTION_UP, 300);

        // The second press starts at the same y and does not move, so the cancel tip must be gone
        // and the voice tip shown.
        touch(box, MotionEvent.ACTION_DOWN, 1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, find(screen, "ai_ask_input_view_voice_cancel_tips").getVisibility());
        assertEquals(View.VISIBLE, find(screen, "ai_ask_input_view_voice_tips").getVisibility());
        touch(box, MotionEvent.ACTION_UP, 1500);
    }

    /**
     * Down time and event time are both now; x is fixed at 50 and the meta state is 0.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 50, y, 0));
    }

    /**
     * Opens the ask camera activity by class name, with bundle values that mark the ask page as
     * the source and hide scanning.
     */
    private static Activity askCamera() throws Exception {
        Bundle ask = new Bundle();
        ask.putString("photoType", "ec");
        ask.putString("_ai_frompage", "ask");
        ask.putString("sourcePage", "ask");
        ask.putString("showScan", "false");
        return CommonBusinessPagesTest.open("com.taobao.trip.commonbusiness.ui.ask.AskCameraActivity", ask);
    }

    /**
     * Overwrites the API's answer file, so a later call to the same API gets the new data.
     */
    private void answer(String api, String data) throws Exception {
        Files.write(new File(answers.getRoot(), api + ".json").toPath(),
                ("{\"ret\":[\"SUCCESS::ok\"],\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static View find(Activity screen, String idName) {
        // Looks the id up by name in the page's package; getIdentifier gives 0 for an unknown
        // name.
        return screen.findViewById(screen.getResources().getIdentifier(idName, "id", screen.getPackageName()));
    }
}
