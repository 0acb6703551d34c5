package com.taobao.trip.commonbusiness.seckill;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.seckill.bean.DetailSecKillOrderBean;
import com.taobao.trip.commonbusiness.seckill.bean.SeckillQstBean;

import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

/**
 * The seckill flow of one item: fetch the question (refreshQst), ask it (toAskQst), check the stock
 * with the answer (refreshStock), create the order (createOrder) and hand the order to the host for
 * payment. Every request goes through the host adapter's executeHttp, and every outcome is a code
 * given to a SeckillMessageHandler (see there). The shared instance is a TmallSeckill.
 */
public abstract class Seckill {
    private static final String TAG = "seckill";

    private static Seckill sInstance;

    protected Activity mActivity;
    protected ApplicationInfoAdapter mAdapter;
    protected String mItemId;
    protected String mSkuId;
    protected int mQuantity;
    protected SeckillQstBean mQstBean;
    protected DetailSecKillOrderBean mDetailSecKillOrderBean;
    protected long mStartTime;
    protected boolean mIsSeckill;
    protected boolean mIsSeckillEnd;

    public static synchronized Seckill getInstance() {
        if (sInstance == null) {
            sInstance = new TmallSeckill();
        }
        return sInstance;
    }

    /**
     * Url of the question for the item, sku and quantity.
     */
    protected abstract String getQstUrl(String itemId, String skuId, int quantity);

    /**
     * Url of the stock check of the item and sku.
     */
    protected abstract String getStockUrl(String itemId, String skuId);

    /**
     * Url that creates the order with the answer to the question.
     */
    protected abstract String getOrderUrl(String itemId, String skuId, int quantity, String answer, SeckillQstBean qst);

    public void registe(Activity activity, ApplicationInfoAdapter adapter) {
        mActivity = activity;
        mAdapter = adapter;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public ApplicationInfoAdapter getAdapter() {
        return mAdapter;
    }

    public void setSeckill(boolean seckill) {
        mIsSeckill = seckill;
    }

    /**
     * The start of the seckill in epoch milliseconds.
     */
    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public boolean isSeckillEnd() {
        return mIsSeckillEnd;
    }

    public void setmIsSeckillEnd(boolean isSeckillEnd) {
        mIsSeckillEnd = isSeckillEnd;
    }

    public DetailSecKillOrderBean getDetailSecKillOrderBean() {
        return mDetailSecKillOrderBean;
    }

    private void notifyAdapter(int what) {
        if (mAdapter != null) {
            mAdapter.handleMessage(what);
        }
    }

    private static String body(FusionMessage fusionMessage) {
        Object data = fusionMessage == null ? null : fusionMessage.getResponseData();
        return data == null ? null : String.valueOf(data);
    }

    /**
     * Fetches the question. Not logged in gives 4, no stock -2, before the start -1, a question 1,
     * anything unreadable -100.
     */
    public void refreshQst(String itemId, String skuId, int quantity, Activity activity) {
        mItemId = itemId;
        mSkuId = skuId;
        mQuantity = quantity;
        if (activity != null) {
            mActivity = activity;
        }
        if (mAdapter == null) {
            return;
        }
        mAdapter.executeHttp(mActivity, getQstUrl(itemId, skuId, quantity), new StringEasyCallback() {
            @Override
            public void onSucess(FusionMessage fusionMessage) {
                SeckillQstBean qst = null;
                try {
                    qst = JSON.parseObject(body(fusionMessage), SeckillQstBean.class);
                } catch (Exception e) {
                    UniApi.getLogger().e(TAG, e);
                }
                if (qst == null) {
                    notifyAdapter(-100);
                } else if (!qst.isLgin()) {
                    notifyAdapter(4);
                } else if (qst.getStock() <= 0) {
                    mIsSeckillEnd = true;
                    notifyAdapter(-2);
                } else if (mStartTime > 0 && qst.getNow() > 0 && qst.getNow() < mStartTime) {
                    notifyAdapter(-1);
                } else {
                    mQstBean = qst;
                    notifyAdapter(1);
                }
            }

            @Override
            public void onFaild(FusionMessage fusionMessage) {
                notifyAdapter(-100);
            }
        });
    }

    /**
     * Opens the answer page with the question last fetched.
     */
    public void toAskQst() {
        if (mActivity == null || mQstBean == null) {
            return;
        }
        Intent intent = new Intent(mActivity, DetailSecKillAnswerActivity.class);
        intent.putExtra(DetailSecKillAnswerActivity.SEC_KILL_ANSWER, mQstBean);
        mActivity.startActivity(intent);
    }

    /**
     * Checks that stock is left before the order is created: 2 when there is, -2 when the item is
     * sold out, -3 when the sku is, -4 when the check fails.
     */
    public void refreshStock(Activity activity, String answer, final SeckillMessageHandler handler) {
        if (mAdapter == null) {
            return;
        }
        mAdapter.executeHttp(activity, getStockUrl(mItemId, mSkuId), new StringEasyCallback() {
            @Override
            public void onSucess(FusionMessage fusionMessage) {
                int what;
                try {
                    JSONObject stock = JSON.parseObject(body(fusionMessage));
                    if (stock == null) {
                        what = -4;
                    } else if (stock.getIntValue("stock") > 0) {
                        what = 2;
                    } else {
                        what = stock.containsKey("skuStock") ? -3 : -2;
                    }
                } catch (Exception e) {
                    UniApi.getLogger().e(TAG, e);
                    what = -4;
                }
                handler.handleMessage(what);
            }

            @Override
            public void onFaild(FusionMessage fusionMessage) {
                handler.handleMessage(-4);
            }
        });
    }

    /**
     * Creates the order with the answer: 3 with the order to pay, -5 when the answer was wrong,
     * -6 when the server asks to submit again, -100 when the request fails.
     */
    public void createOrder(String answer, final SeckillMessageHandler handler) {
        if (mAdapter == null) {
            return;
        }
        mAdapter.executeHttp(mActivity, getOrderUrl(mItemId, mSkuId, mQuantity, answer, mQstBean), new StringEasyCallback() {
            @Override
            public void onSucess(FusionMessage fusionMessage) {
                int what;
                try {
                    JSONObject result = JSON.parseObject(body(fusionMessage));
                    DetailSecKillOrderBean order = result == null ? null : result.toJavaObject(DetailSecKillOrderBean.class);
                    if (order != null && !TextUtils.isEmpty(order.getAlipayOrderId())) {
                        mDetailSecKillOrderBean = order;
                        what = 3;
                    } else if (result != null && result.getBooleanValue("resubmit")) {
                        what = -6;
                    } else {
                        what = -5;
                    }
                } catch (Exception e) {
                    UniApi.getLogger().e(TAG, e);
                    what = -100;
                }
                handler.handleMessage(what);
            }

            @Override
            public void onFaild(FusionMessage fusionMessage) {
                handler.handleMessage(-100);
            }
        });
    }

    public void release() {
        mActivity = null;
        mAdapter = null;
        mQstBean = null;
        mDetailSecKillOrderBean = null;
        mIsSeckill = false;
    }
}
