/*
 * A fragment that hands every onActivityResult call to the ImageSaveFeature given through
 * setSaveFeature. Until one is set, results reach only the Fragment base class. A feature set
 * later receives only results that arrive after it is set.
 */
package com.taobao.uikit.feature.view;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.uikit.feature.features.ImageSaveFeature;

public class TBackFragment extends Fragment {
    private ImageSaveFeature saveFeature;

    static {
        ReportUtil.trackClass(-581184198);
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (saveFeature != null)
            saveFeature.onActivityResult(requestCode, resultCode, data);
    }

    public void setSaveFeature(ImageSaveFeature feature){
        // Replaces any previous feature; passing null stops the forwarding.
        saveFeature=feature;
    }
}
