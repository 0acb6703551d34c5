/*
 * Sets an image view to a fixed height and a width that keeps the image's aspect ratio. It builds
 * a Phenix creator for the url and registers a listener that resizes the view and then sets its
 * url.
 */
package com.taobao.trip.commonbusiness.commonrate.utils;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.PhenixCreator;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class RateUiUtil {

    /**
     * 加载指定高度的图片，并将宽度根据宽高比例等比例缩放
     */
    public static void loadImageByAdaptiveWidth(final String url, final TUrlImageView urlImageView, final int minLen) {
        PhenixCreator creator = Phenix.v().A(url);
        creator.H(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                // Without an event or a drawable from d(), the view keeps its size and no url is
                // set.
                if (event != null && event.d() != null) {
                    BitmapDrawable drawable = event.d();
                    // Integer maths that multiplies before dividing to keep precision: minLen 200
                    // with a 300 by 150 drawable gives 200 * 300 / 150 = 400 wide.
                    int bigLen = minLen * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
                    ViewGroup.LayoutParams params = urlImageView.getLayoutParams();
                    params.height = minLen;
                    params.width = bigLen;
                    urlImageView.setLayoutParams(params);
                    urlImageView.setImageUrl(url);
                }
                return true;
            }
        });
        creator.k();
    }

}
