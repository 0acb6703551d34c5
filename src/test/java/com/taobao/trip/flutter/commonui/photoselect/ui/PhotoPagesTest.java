package com.taobao.trip.flutter.commonui.photoselect.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import mivevan.android.page.BaseFragmentActivity;
import mivevan.android.uniapi.UniApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The photo pages that take_photo and the Flutter side open by their routes, each showing its fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPagesTest {

    private <T extends BaseFragmentActivity> T open(String url, Bundle extras, Class<T> expected) {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertTrue(url, UniApi.getNavigator().openPage(from, url, extras));
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T page = Robolectric.buildActivity(expected, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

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

    @Test
    public void pickerShowsTheSelectFragmentWithNothingChosen() {
        Bundle extras = new Bundle();
        extras.putInt("max_select", 3);
        extras.putString("pictureType", "1");
        BaseFragmentActivity page = open("page://ebk_photo_picker", extras, ZenvelixPhotoSelectActivity.class);
        assertTrue(page.getCurrentFragment() instanceof ZenvelixPhotoSelectFragment);
        String shown = texts(page.getCurrentFragment().getView());
        assertTrue(shown, shown.contains("|完成(0)|"));
    }

    @Test
    public void browserShowsThePreviewFragmentAtTheGivenPhoto() {
        Bundle extras = new Bundle();
        extras.putString("photo_paths_str", "/sdcard/a.jpg,/sdcard/b.jpg");
        extras.putInt("position", 1);
        extras.putInt("isPreviewMode", 1);
        BaseFragmentActivity page = open("page://ebk_photo_picker_browser", extras, PictureCommentPreviewActivity.class);
        assertTrue(page.getCurrentFragment() instanceof PictureCommentPreview);
        String shown = texts(page.getCurrentFragment().getView());
        assertTrue(shown, shown.startsWith("2/2|"));
    }
}
