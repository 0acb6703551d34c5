/*
 * Phenix success callback for ZenvelixIndicatorLayout4: it scales the loaded image to the config's
 * width and height, stores the result as the layout's highlight drawable and requests a redraw, so
 * dispatchDraw paints it beneath the tabs.
 */
package com.taobao.trip.commonbusiness.guesslikev2.widgets;

import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import mivevan.android.uniapi.UniApi;

class IndicatorImageLoadListener implements IPhenixListener<SuccPhenixEvent> {
    final ZenvelixIndicatorLayout4 layout;

    IndicatorImageLoadListener(ZenvelixIndicatorLayout4 layout) {
        this.layout = layout;
    }

    @Override
    public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
        // When d() is null or f() is true, nothing changes and the layout keeps its previous
        // drawable.
        if (!(succPhenixEvent.d() == null || (succPhenixEvent.f()))) {
            try {
                this.layout.drawable = this.layout.scaleDrawable(succPhenixEvent.d(), this.layout.config.width, this.layout.config.height);
                this.layout.invalidate();
            } catch (Throwable e) {
                UniApi.c().e("FliggyIndicatorLayout2", e);
            }
        }
        return true;
    }
}
