// Replacement for the URL image view, as far as its start-up is called: an ImageView; registering the activity
// callback ties nothing else here.
package com.taobao.uikit.extend.feature.view;

import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TUrlImageView extends ImageView {

    public TUrlImageView(Context context) {
        super(context);
    }

    public TUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void registerActivityCallback(Application application) {
    }
}
