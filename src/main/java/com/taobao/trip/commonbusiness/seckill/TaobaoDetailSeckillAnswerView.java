package com.taobao.trip.commonbusiness.seckill;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;
import com.taobao.trip.commonbusiness.seckill.bean.SeckillQstBean;

/**
 * The answer view of the seckill answer page: loads the question image through Phenix and passes
 * the outcome codes to the adapter registered with the seckill, closing the page once the flow has
 * moved on (to payment or login) or the item is gone.
 */
public class TaobaoDetailSeckillAnswerView extends DetailSecKillAnswerView {
    private Activity mActivity;

    public TaobaoDetailSeckillAnswerView(Context context) {
        super(context);
    }

    @Override
    public void loadImageDrawable(String imgUrl, final ImageView view) {
        if (imgUrl == null || view == null) {
            return;
        }
        Phenix.instance().load(imgUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
            @Override
            public boolean onHappen(SuccPhenixEvent event) {
                if (event.getDrawable() != null) {
                    view.setImageDrawable(event.getDrawable());
                }
                return true;
            }
        }).fetch();
    }

    public void initData(Activity activity, SeckillQstBean qst) {
        mActivity = activity;
        // Code 2 only says the order is being created, which this view has already started; every
        // other code goes on to the host's adapter.
        setSeckillMessageHandler(new SeckillMessageHandler() {
            @Override
            public void handleMessage(int what) {
                if (what == 2) {
                    return;
                }
                ApplicationInfoAdapter adapter = Seckill.getInstance().getAdapter();
                if (adapter != null) {
                    adapter.handleMessage(what);
                }
                if ((what == 3 || what == 4 || what == -2) && mActivity != null && !mActivity.isFinishing()) {
                    mActivity.finish();
                }
            }
        });
        initData(qst);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        setSeckillMessageHandler(null);
        mActivity = null;
    }
}
