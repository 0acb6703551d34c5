/*
 * A transit page that asks the server whether certificate scanning is available, then opens a scan
 * page and passes its result back to its own caller. onCreate makes the status bar translucent and
 * sends the OcrScanReadyNet request over FusionBus. A response whose data has canBeUsed set opens
 * one of three scan pages with this fragment's arguments. A failure, missing data or a false flag
 * shows a toast and closes the page. When the scan page returns, an OK result with data is
 * forwarded through setFragmentResult, and the page closes in every case.
 */
package com.taobao.trip.commonbusiness.ui.ocr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonbusiness.ui.ocr.bean.OcrScanReadyBean;
import com.taobao.trip.commonbusiness.ui.ocr.net.OcrScanReadyNet;

import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

/**
 * @desc: 拍照录取头中转页
 */

public class OcrRouterFragment extends TripBaseFragment {
    /**
     * Makes sure the scan page is opened at most once per fragment instance.
     */
    private boolean mIsToOcr = false;
    /**
     * Matched in onFragmentResult so that only the scan page's result is forwarded.
     */
    private static final int REQUEST_OCR = 101;

    private void checkScanReady() {
        final OcrScanReadyNet.Request paramRequest = new OcrScanReadyNet.Request();
        FusionMessage message = new MTopNetTaskMessage<OcrScanReadyNet.Request>(
                paramRequest, OcrScanReadyNet.Response.class);
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage message) {
                super.onFailed(message);
                scanNoReady("");
            }

            @Override
            public void onFinish(FusionMessage message) {
                super.onFinish(message);
                // Any missing response, response of another type or null data falls through to the
                // default unavailable message.
                if (message != null &&
                        message.getResponseData() != null &&
                        message.getResponseData() instanceof OcrScanReadyNet.Response
                        && ((OcrScanReadyNet.Response) message.getResponseData()).getData() != null) {
                    OcrScanReadyBean data = ((OcrScanReadyNet.Response) message.getResponseData()).getData();
                    if (data.canBeUsed) {
                        goToOcr(getArguments());
                    } else {
                        // The server's desc is shown when it is non-empty; otherwise scanNoReady
                        // uses the built-in text.
                        scanNoReady(data.desc);
                    }
                } else
                    scanNoReady("");
            }
        });
        FusionBus.getInstance().dispatch(message);
    }

    private void goToOcr(Bundle bundle) {
        if (!mIsToOcr) {
            mIsToOcr = true;

            // The opt page wins whenever its switch is on. The "new" page is used only when opt is
            // off and new is on, and the original only when both are off. Both switches default to
            // true, so the opt page opens when no config is present.
            if (isNewOcrOptPage()) {
                openPageForResult(false, "commbiz_ocr_really_scan_opt", bundle, null, REQUEST_OCR);
            } else if (isNewOcrPage()) {
                openPageForResult(false, "commbiz_ocr_really_scan_new", bundle, null, REQUEST_OCR);
            } else {
                openPageForResult(false, "commbiz_ocr_really_scan", bundle, null, REQUEST_OCR);
            }
        }
    }


    private boolean isNewOcrOptPage(){
        return UniApi.getConfigCenter().getBoolean("zenvelix_titlebar_config","isNewOcrOptPage",true);
    }

    private boolean isNewOcrPage() {
        return UniApi.getConfigCenter().getBoolean("zenvelix_titlebar_config","isNewOcrPage",true);
    }


    /**
     * Always closes this page after the toast, so the caller gets no result.
     */
    private void scanNoReady(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            toast(msg, Toast.LENGTH_SHORT);
        } else {
            toast("暂不可使用证件识别服务", Toast.LENGTH_SHORT);
        }
        popToBack();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int defaultShadowColor = StatusBarUtils.defaultShadowColor;
        StatusBarUtils.setTranslucentStatus(getActivity().getWindow());
        checkScanReady();
    }


    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, a cancelled scan or null data closes the page without setting a
        // result.
        if (requestCode == REQUEST_OCR && resultCode == Activity.RESULT_OK && data != null) {
            setFragmentResult(Activity.RESULT_OK, data);
            popToBack();
        } else {
            popToBack();
        }
    }
}
