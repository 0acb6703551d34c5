/*
 * Tests the photo picker and photo browser pages, opened either through the navigator or built
 * straight from an intent. The open helper checks which activity the navigator started and then
 * builds that activity from the same intent, so the page gets the route's extras.
 * pickerOverADevicePhoto seeds a fake media provider with one row and a small JPEG, opens the
 * picker and waits for its grid to fill from a worker thread. The texts helper flattens the shown
 * text into a pipe-separated string for the assertions to search, and the gateway rule serves the
 * upload that the confirm test checks.
 */
package com.taobao.trip.flutter.commonui.photoselect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.taobao.trip.flutter.R;
import com.zenvelix.photoselect.controller.AlbumApisTest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import mivevan.android.launcher.Views;
import mivevan.android.page.BaseFragmentActivity;
import mivevan.android.uniapi.UniApi;
import mtopsdk.server.GatewayRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The photo pages that take_photo and the Flutter side open by their routes, each showing its fragment: the picker
 * with the device's photos, whose chosen photo its preview shows and its confirm uploads, and the browser at a given
 * photo.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPagesTest {

    /**
     * Local gateway; its base URL is the prefix expected on uploaded photo addresses.
     */
    @Rule
    public GatewayRule answers = new GatewayRule();

    private <T extends BaseFragmentActivity> T open(String url, Bundle extras, Class<T> expected) {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertTrue(url, UniApi.getNavigator().openPage(from, url, extras));
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building the activity from the captured intent runs its full lifecycle with the route's
        // extras; the looper step then lets the fragment's view settle.
        T page = Robolectric.buildActivity(expected, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    /**
     * Works depth-first. Each TextView adds its text and a pipe, whatever its own visibility,
     * while a view group adds its children only when the group itself is visible, so a hidden
     * group's texts are left out. For example, a visible group with two TextViews reading A and B
     * gives A|B|.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The picker opened with the extras over a device photo (a small JPEG in the gallery), once its grid shows. */
    private BaseFragmentActivity pickerOverADevicePhoto(Bundle extras) throws Exception {
        // Granted first so that the picker's read of the media store is not refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ContentValues photo = new ContentValues();
        photo.put("_data", "/sdcard/DCIM/room.jpg");
        photo.put("bucket_display_name", "Camera");
        photo.put("date_added", 1700000000L);
        photo.put("_size", 20480);
        // Inserts one image row into a fake media provider registered under the authority media;
        // ContentUris.parseId then gives its id.
        Uri row = Robolectric.setupContentProvider(AlbumApisTest.Media.class, "media")
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        // The JPEG file is named after that row id, so row 1 gets media-1 in the cache directory.
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(),
                "media-" + ContentUris.parseId(row)))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        extras.putInt("max_select", 3);
        extras.putString("pictureType", "1");
        BaseFragmentActivity page = open("page://ebk_photo_picker", extras, ZenvelixPhotoSelectActivity.class);
        GridView grid = page.getCurrentFragment().getView().findViewById(R.id.e);
        // the device's photos load on a worker thread
        for (int i = 0; i < 100 && grid.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }

    @Test
    public void pickerShowsTheDevicesPhotosAndPreviewsTheChosenOne() throws Exception {
        BaseFragmentActivity page = pickerOverADevicePhoto(new Bundle());
        assertTrue(page.getCurrentFragment() instanceof ZenvelixPhotoSelectFragment);
        View picker = page.getCurrentFragment().getView();
        // Before any pick, the done button's count reads 0.
        assertTrue(texts(picker), texts(picker).contains("|相机胶卷|") && texts(picker).contains("|完成(0)|"));
        // the title bar shows its title and camera button, on one row
        View title = Views.withText(picker, "相机胶卷");
        View camera = Views.withText(picker, "拍照");
        assertTrue(title.getHeight() > 0 && camera.getHeight() > 0);
        int[] titleAt = new int[2];
        int[] cameraAt = new int[2];
        title.getLocationOnScreen(titleAt);
        camera.getLocationOnScreen(cameraAt);
        // Compares the vertical centres with a one-pixel tolerance: a title at y 100 with height
        // 40 and a camera button at y 104 with height 32 both centre at 120.
        assertEquals(cameraAt[1] + camera.getHeight() / 2, titleAt[1] + title.getHeight() / 2, 1);
        GridView grid = picker.findViewById(R.id.e);
        grid.getChildAt(0).findViewById(R.id.cb_selected).performClick();
        // Ticking the first cell's checkbox raises the count to 1.
        assertTrue(texts(picker), texts(picker).contains("|完成(1)|"));

        // the router drops a page opened again within a second, and the browser test opens the same page
        Thread.sleep(1000);
        picker.findViewById(R.id.x).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PictureCommentPreviewActivity.class.getName(), intent.getComponent().getClassName());
        BaseFragmentActivity preview = Robolectric.buildActivity(PictureCommentPreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = texts(preview.getCurrentFragment().getView());
        // One photo is chosen, so the preview's counter starts at 1/1.
        assertTrue(shown, shown.startsWith("1/1|"));
    }

    @Test
    public void pickerUploadsTheChosenPhotoAndHandsBackItsAddress() throws Exception {
        Bundle extras = new Bundle();
        extras.putBoolean("check_login", false);
        BaseFragmentActivity page = pickerOverADevicePhoto(extras);
        View picker = page.getCurrentFragment().getView();
        ((GridView) picker.findViewById(R.id.e)).getChildAt(0).findViewById(R.id.cb_selected).performClick();
        // The confirm click starts the upload; the loop waits up to 300 rounds of 10 ms for the
        // picker to finish.
        picker.findViewById(R.id.c).performClick();
        for (int i = 0; i < 300 && !page.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The result intent carries the uploaded addresses as a serializable list under photos.
        List<?> photos = (List<?>) shadowOf(page).getResultIntent().getSerializableExtra("photos");
        assertTrue(String.valueOf(photos), String.valueOf(photos.get(0)).startsWith(answers.getUrl() + "/uploads/"));
    }

    @Test
    public void pickerTakesItsPreviewLeftWithBack() {
        // the preview, left with back, hands back no result
        new ZenvelixPhotoSelectFragment().onActivityResult(8001, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void browserClosesOnBack() {
        Bundle extras = new Bundle();
        extras.putString("photo_paths_str", "/sdcard/a.jpg");
        extras.putInt("isPreviewMode", 1);
        // keeps the shared selection, which another open preview may show
        extras.putBoolean(PictureCommentPreview.CLEAR_WHEN_CREATE, false);
        // Built straight from an intent rather than through the router.
        PictureCommentPreviewActivity page = Robolectric.buildActivity(PictureCommentPreviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PictureCommentPreviewActivity.class).putExtras(extras)).setup().get();
        // The back key alone finishes the browser.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void browserShowsThePreviewFragmentAtTheGivenPhoto() {
        Bundle extras = new Bundle();
        // Two comma-separated paths and a zero-based position of 1 give the counter 2/2.
        extras.putString("photo_paths_str", "/sdcard/a.jpg,/sdcard/b.jpg");
        extras.putInt("position", 1);
        extras.putInt("isPreviewMode", 1);
        BaseFragmentActivity page = open("page://ebk_photo_picker_browser", extras, PictureCommentPreviewActivity.class);
        assertTrue(page.getCurrentFragment() instanceof PictureCommentPreview);
        String shown = texts(page.getCurrentFragment().getView());
        assertTrue(shown, shown.startsWith("2/2|"));
    }
}
