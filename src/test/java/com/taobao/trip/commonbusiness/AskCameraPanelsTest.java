package com.taobao.trip.commonbusiness;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.taobao.trip.commonbusiness.ui.ask.AskCameraFragment;
import com.taobao.trip.commonbusiness.ui.ask.photo.MyPhotosFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * MyPhotosFragment has no page of its own: the ask camera screen shows it as the second tab ("my photos") of its
 * photo panel, beside all photos.
 */
@RunWith(RobolectricTestRunner.class)
public class AskCameraPanelsTest {

    @Test
    public void theAskCameraShowsMyPhotosInItsPhotoPanel() throws Exception {
        Bundle ask = new Bundle();
        ask.putString("photoType", "ec");
        ask.putString("_ai_frompage", "ask");
        ask.putString("sourcePage", "ask");
        ask.putString("showScan", "false");
        Activity screen = CommonBusinessPagesTest.open("com.taobao.trip.commonbusiness.ui.ask.AskCameraActivity", ask);
        AskCameraFragment camera = (AskCameraFragment) ((FragmentActivity) screen).getSupportFragmentManager().getFragments().get(0);
        assertTrue(camera.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MyPhotosFragment && f.isAdded() && f.getView() != null));
    }
}
