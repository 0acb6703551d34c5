/*
 * Adds a TBackFragment to a plain activity and gives it a save feature that records each result as
 * "request/result/folder". It then starts an activity through the fragment and has Robolectric
 * deliver a result back to that start. One recorded entry must come out.
 */
package com.taobao.uikit.feature.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.taobao.uikit.feature.features.ImageSaveFeature;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The result of an activity the fragment started reaches the save feature it was given. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TBackFragmentTest {

    @Test
    public void activityResultIsHandedToTheSaveFeature() {
        List<String> results = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TBackFragment fragment = new TBackFragment();
        // commitNow attaches the fragment at once, so the fragment already has a host activity
        // when it starts one below.
        activity.getFragmentManager().beginTransaction().add(fragment, "back").commitNow();
        fragment.setSaveFeature(new ImageSaveFeature() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                results.add(requestCode + "/" + resultCode + "/" + data.getStringExtra("folder"));
            }
        });
        Intent pick = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        fragment.startActivityForResult(pick, 7);
        // receiveResult pairs the started intent with the fragment's request code 7 and delivers
        // the result to it. RESULT_OK is -1, which is why the expected string reads 7/-1/Pictures.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("folder", "Pictures"));
        assertEquals("[7/-1/Pictures]", results.toString());
    }
}
