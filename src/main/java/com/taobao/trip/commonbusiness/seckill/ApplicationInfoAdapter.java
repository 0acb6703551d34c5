/*
 * Abstract base that gives the seckill flow its environment hooks and user feedback. Subclasses
 * supply the session and user ids, the environment flags, login and payment. This class turns
 * numeric status codes and detail error codes into next steps or messages on screen. handleMessage
 * sends negative codes to showErrorMsg and positive codes to the Seckill singleton or to
 * toLogin/toPay. executeHttp dispatches a GET on the FusionBus and passes its finish or failure to
 * the caller's callback. All messages go through one reused Toast, posted to the main looper so
 * showErrorMsg may be called from any thread.
 */
package com.taobao.trip.commonbusiness.seckill;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.taobao.trip.commonbusiness.seckill.bean.DetailSecKillOrderBean;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.fusion.mtop.msg.StringNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import mtopsdk.mtop.global.SDKUtils;

public abstract class ApplicationInfoAdapter implements SeckillMessageHandler {
    private static final String SECKILL_BUY_ITEM_NOT_FOUND = "抱歉，该宝贝不存在或已秒杀结束";
    private static final String SECKILL_JSON_UNPARSED = "亲，系统繁忙，请稍后重试";
    private static final String SECKILL_SERVER_BUSY = "亲，系统繁忙，请稍后重试";
    private static final String SECKILL_TIME_BEFORE_STR = "秒杀尚未开始";
    private static final String SECKILL_UNKNOWN_ERROR = "亲，系统繁忙，请稍后重试";
    /**
     * Created lazily inside the posted runnable, so it is only created and updated on the main
     * thread.
     */
    private Toast mToast;
    /**
     * Bound to the main looper, so work posted here runs on the UI thread whatever thread posts
     * it.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Maps a detail error code to the text to show. Any code not listed falls back to the server
     * message in errorMsg. errorCode must not be null, because equals is called on it.
     */
    public String doDetailError(String errorCode, String errorMsg) {
        if (errorCode.equals("ERRCODE_QUERY_DETAIL_FAIL")) {
            return "宝贝已下架";
        }
        if (errorCode.equals("NO_SELLER")) {
            return "卖家信息不存在";
        }
        if (errorCode.equals("NO_STDCATEGORY") || errorCode.equals("SYSTEM_ERROR") || errorCode.equals("PARAM_ERR")) {
            return errorMsg;
        }
        return errorMsg;
    }

    public void executeHttp(final Activity activity, final String url, final StringEasyCallback stringEasyCallback) {
        UniApi.c().d("seckill", "executeHttp():" + url);
        // Only the URL varies per call; the request is always a GET.
        StringNetTaskMessage stringNetTaskMessage = new StringNetTaskMessage(url, null, null, NetTaskMessage.HTTP_TYPE.HTTP_TYPE_GET, false);
        stringNetTaskMessage.setFusionCallBack(new FusionCallBack() {
            @Override // mivevan.android.fusion.FusionCallBack
            public void onCancel() {
                super.onCancel();
                UniApi.c().d("seckill", "executeHttp:onCancel()");
            }

            @Override // mivevan.android.fusion.FusionCallBack
            public void onFailed(FusionMessage fusionMessage) {
                super.onFailed(fusionMessage);
                // On failure the caller hears only through onFaild, with the failed message.
                stringEasyCallback.onFaild(fusionMessage);
                UniApi.c().d("seckill", "executeHttp:onCancel()");
            }

            @Override // mivevan.android.fusion.FusionCallBack
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                // The finished message, which carries the response, goes to onSucess; cancel,
                // progress and start are only logged, so the caller's callback is not told about
                // them.
                stringEasyCallback.onSucess(fusionMessage);
                UniApi.c().d("seckill", "executeHttp:onFinish()");
            }

            @Override // mivevan.android.fusion.FusionCallBack
            public void onProgress(FusionMessage fusionMessage) {
                super.onProgress(fusionMessage);
                UniApi.c().d("seckill", "executeHttp:onProgress()");
            }

            @Override // mivevan.android.fusion.FusionCallBack
            public void onStart() {
                super.onStart();
                UniApi.c().d("seckill", "executeHttp:onStart()");
            }
        });
        // Results reach the caller only through the callback set above, never as a return value.
        FusionBus.getInstance().dispatch(stringNetTaskMessage);
    }

    public abstract String getSid();

    public long getServerTime() {
        // Uses the SDK's corrected clock rather than the device clock, so timing follows the
        // server.
        return SDKUtils.getCorrectionTimeMillis();
    }

    public abstract String getUid();

    @Override // com.taobao.trip.commonbusiness.seckill.SeckillMessageHandler
    public void handleMessage(int i) {
        UniApi.c().d("seckill", "ApplicationInfoAdapter:handleMessage():" + i);
        switch (i) {
            case -100:
                showErrorMsg("亲，系统繁忙，请稍后重试");
                return;
            case -5:
                showErrorMsg("亲，系统繁忙，请稍后重试");
                return;
            case -4:
                showErrorMsg("亲，系统繁忙，请稍后重试");
                return;
            case -3:
            case -2:
                showErrorMsg(SECKILL_BUY_ITEM_NOT_FOUND);
                return;
            case -1:
                showErrorMsg(SECKILL_TIME_BEFORE_STR);
                return;
            case 1:
                Seckill.getInstance().toAskQst();
                return;
            case 2:
                // Passes this adapter as the handler, with an empty string as the first argument.
                Seckill.getInstance().createOrder("", this);
                return;
            case 3:
                toPay(Seckill.getInstance().getDetailSecKillOrderBean());
                return;
            case 4:
                toLogin();
                return;
            default:
                return;
        }
    }

    public abstract boolean isCdn2Mtop();

    public abstract boolean isDaily();

    public abstract boolean isMtop2H5();

    public void showErrorMsg(final String msg) {
        mHandler.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (ApplicationInfoAdapter.this.mToast == null) {
                    // The Toast is tied to the activity Seckill holds when the first message is
                    // shown, and later messages reuse it.
                    ApplicationInfoAdapter.this.mToast = Toast.makeText(Seckill.getInstance().getActivity(), "", Toast.LENGTH_SHORT);
                }
                // Replacing the text on the same Toast updates one toast instead of stacking a new
                // one for each message.
                ApplicationInfoAdapter.this.mToast.setText(msg);
                ApplicationInfoAdapter.this.mToast.show();
            }
        });
    }

    public abstract void toLogin();

    public abstract void toPay(DetailSecKillOrderBean detailSecKillOrderBean);
}
