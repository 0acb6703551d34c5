/*
 * Loads a card background into an ImageView through a CardBackgroundListener and picks a scale
 * type for it first. The bind path a(View, Card) skips loading when the view's dxc_card_bg tag
 * already equals the background string. The unbind path b(View, Card) clears that tag, so the next
 * bind of the view loads again. Each method forwards to ipc$dispatch instead when $ipChange is
 * set.
 */
package com.alibaba.dinamicx.support;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.dinamicx.container.R;
import com.alibaba.dinamicx.listener.CardBackgroundListener;
import com.alibaba.dinamicx.listener.ImageLoadListener;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.tmall.wireless.tangram3.dataparser.concrete.Card;
import com.tmall.wireless.tangram3.support.CardSupport;
import com.tmall.wireless.tangram3.util.Utils;

import java.util.Map;

public class ContainerCardSupport extends CardSupport {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-729565821);
    }
    /**
     * Maps four bgScaleType names to scale types. Any other value, or a missing one, falls back to
     * FIT_XY below.
     */
    private static final Map<String, ImageView.ScaleType> scaleTypes = Utils.a("fitXY", ImageView.ScaleType.FIT_XY, "centerInside", ImageView.ScaleType.CENTER_INSIDE, "centerCrop", ImageView.ScaleType.CENTER_CROP, "fitStart", ImageView.ScaleType.FIT_START);
    private CardBackgroundListener backgroundListener;

    public ContainerCardSupport(CardBackgroundListener cardBackgroundListener) {
        this.backgroundListener = cardBackgroundListener;
    }

    @Override
    public void a(View view, Card card) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // Does nothing unless a listener exists, the view is an ImageView, and card, card.h
            // and a non-empty card.h.b are all present.
            if (this.backgroundListener != null && (view instanceof ImageView) && card != null && card.h != null && !TextUtils.isEmpty(card.h.b)) {
                // Skip reloading when the view already shows this background
                if (view.getTag(R.id.dxc_card_bg) == null || !view.getTag(R.id.dxc_card_bg).equals(card.h.b)) {
                    // A ".gif" background always gets CENTER_CROP and ignores bgScaleType.
                    if (card.h.b.endsWith(".gif")) {
                        ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else {
                        String string = card.h.d.getString("bgScaleType");
                        if (scaleTypes.containsKey(string)) {
                            ((ImageView) view).setScaleType(scaleTypes.get(string));
                        } else {
                            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                    }
                    this.backgroundListener.loadBackground(view, card.h.b, new ImageLoadListener() {
                        public static transient volatile IpChange $ipChange;
                    });
                }
            }
        } else {
            ipChange.ipc$dispatch("a.(Landroid/view/View;Lcom/tmall/wireless/tangram3/dataparser/concrete/Card;)V", new Object[]{this, view, card});
        }
    }

    @Override
    public void b(View view, Card card) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (this.backgroundListener == null || view == null) {
                return;
            }
            view.setTag(R.id.dxc_card_bg, null);
            return;
        }
        ipChange.ipc$dispatch("b.(Landroid/view/View;Lcom/tmall/wireless/tangram3/dataparser/concrete/Card;)V", new Object[]{this, view, card});
    }
}
