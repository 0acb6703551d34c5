/*
 * Drives a camera scan screen. Once the preview surface exists, the camera is opened and each
 * preview frame comes back to onPreviewFrame, which either hands it to the AR decode flow or, in
 * normal mode, starts one PreviewTask at a time. The task crops the frame, decodes a QR, product
 * or express code, and then opens a link, shows the text in a dialog, or returns it to the caller.
 * The mLock flag is the shared gate: it is set when a decode starts and cleared when a result
 * dialog is dismissed, a decode finds nothing, the user switches back to normal mode, or the
 * screen resumes after a scan opened a page. Launch arguments choose between acting on results
 * here and handing them back through an activity result or a local broadcast for mini-app callers.
 * Album pictures go through the same result handling via onActivityResult, and AR mode runs under
 * a timeout that offers a rescan.
 */
package com.taobao.trip.scancode.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;
import com.alipay.mobile.mascanengine.impl.MaPictureEngineServiceImpl;
import com.taobao.ma.analyze.api.MaAnalyzeAPI;
import com.taobao.ma.bar.parser.MaBarParSer;
import com.taobao.ma.camera.CameraManager;
import com.taobao.ma.common.result.MaResult;
import com.taobao.ma.common.result.MaType;
import com.taobao.ma.qr.parser.MaQrParSer;
import com.taobao.trip.scancode.R;
import com.taobao.trip.scancode.ar.ARDecodeFlow;
import com.taobao.trip.scancode.ar.TestDialog;
import com.taobao.trip.scancode.ar.Utils;
import com.taobao.trip.scancode.helper.CommonHelper;
import com.taobao.trip.scancode.helper.OpenPageHelper;
import com.taobao.trip.scancode.helper.dbhelper.ScanCodeResultDaoImpl;
import com.taobao.trip.scancode.ui.widget.ScanBottomAdsView;
import com.taobao.trip.scancode.ui.widget.ScanModeView;
import com.taobao.update.datasource.UpdateDataSource;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.router.Anim;
import mivevan.android.tracker.page.TrackParams;
import mivevan.android.uikit.iconfont.IconFontTextView;
import mivevan.android.uniapi.UniApi;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment is its own camera preview callback and surface callback, so initCamera registers it
 * with the camera manager and onResume registers it with the surface holder; getPageName and
 * getPageSpmCnt supply its page tracking values.
 */
public class ScanHomeFragment extends Fragment implements Camera.PreviewCallback, SurfaceHolder.Callback ,TrackParams{

    private static final String TAG = "ScanHomeFragment";
    /**
     * Request code for the album picker; onActivityResult acts only on this code together with
     * RESULT_OK and non-null data, and the value fits in the 16 bits a fragment request code may
     * use.
     */
    private static final int SELECT_PIC = 45600;

    private View mRootView;
    private ViewfinderTaobaoView mFinderView;
    private SurfaceView mSurfaceView; /*预览区域*/

    private View mBtnOcr;
    private View mBtnHistory;
    private View mBtnSelectPhoto;
    private IconFontTextView mBtnFlashLight;
    private View mBtnHelper;
    private ScanModeView mScanMode;
    private ScanBottomAdsView mContainer;
    private UIHelper uiHelper;
    /**
     * AR scan timeout in milliseconds, 20000 by default; initScanModeContainer replaces it with
     * any positive value returned by the scan mode config, and startAr schedules its timeout
     * runnable with it.
     */
    private long TIME_OUT = 20 * 1000L;
    /**
     * Created on the main looper in initScanModeContainer and nulled in onDestroy; startAr uses it
     * without a null check, so AR can only be started after the view has been created.
     */
    private Handler mTimeOutHandler;
    /**
     * Top buttons in fixed order: 0 OCR, 1 history, 2 select photo, 3 flash light, 4 helper; every
     * index string passed to Utils.setVisibilityByIndexes refers to these positions.
     */
    private List<View> mTopViews;
    private TestDialog mTestDialog;

    /**
     * Created in onViewCreated only while the activity exists and isn't finishing; initCamera and
     * closeCameraDriver skip their camera work when it is null.
     */
    private CameraManager cameraManager;
    /**
     * Gate for normal-mode decoding: onPreviewFrame drops frames while it is true and sets it
     * before starting a PreviewTask; result dialogs, empty results, a switch to NORMAL mode and
     * onResume after a page jump clear it. It is volatile so writes from result callbacks are seen
     * by onPreviewFrame.
     */
    volatile Boolean mLock = false;
    /**
     * Tracked torch state; turnLight flips it and onPause forces it back to off.
     */
    private Boolean isLighted = false;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume reads it to choose between
     * opening the camera at once and waiting for surfaceCreated.
     */
    private boolean hasSurface = false;
    private SurfaceHolder mSurfaceHolder;
    private PreviewTask mPreviewTask;
    private String mScanType;
    private TextView mScanTitleTv;
    private String mConfigStr;
    /**
     * Bound to the looper of the thread that builds the fragment; album decode results are posted
     * through it, and onDestroy clears and nulls it so that late results are dropped.
     */
    private Handler mHandler = new Handler();
    private boolean mIsHistoryInVisible = false; /*false:允许show掉历史按钮; true: 不show历史*/
    private boolean mIsReturnResult = false; /*扫码后的逻辑,默认是后续跳转明细/打开链接等。如果是true的话,扫码结果直接通过onactivityresult回传出去*/
    boolean mIsGotoNewPage = false; /*解码后自动跳转开启解码. onresume时重置为false*/
    /**
     * openNewPage sets this for any url it accepts, and parseArResult's dismiss listener reads it
     * so AR is not restarted while a page is being opened.
     */
    private boolean mIsBackFromAr = false;  /*标记是否是从ar跳到下个页面 返回时自动继续启动ar功能*/
    private boolean mIsFromH5 = false; // 是否从h5进入
    private boolean mIsFromMiniapp = false;  //是否从小程序跳转进来

    private View mScanRectView;

    /**
     * One-shot task for a single preview frame; the caller must set frameData and cameraParams
     * before execute, and a new instance is needed per frame because an AsyncTask can run only
     * once.
     */
    class PreviewTask extends AsyncTask<Void, MaResult, MaResult> {
        public Camera.Parameters cameraParams;
        public byte[] frameData;

        @Override
        protected MaResult doInBackground(Void... params) {
            MaResult result = null;
            try {
                UniApi.getLogger().d(TAG, "begin handle");
                Camera.Size size = cameraParams.getPreviewSize();
                UniApi.getLogger().d(TAG, "Size width=" + size.width + "Size height=" + size.height);
                MaAnalyzeAPI.registerParser(new MaBarParSer());
                MaAnalyzeAPI.registerParser(new MaQrParSer());
                // The frame is wrapped using the preview format and size of the camera that
                // produced it, which is why onPreviewFrame reads the parameters from that same
                // camera.
                YuvImage yuvImage = new YuvImage(frameData, cameraParams.getPreviewFormat(), size.width,
                        size.height, null);
                UniApi.getLogger().d(TAG, "yuvImage width=" + yuvImage.getWidth() + " yuvImage height=" + yuvImage.getHeight());

                // 按扫描框裁剪预览图
                float ratio = (size.width * 1.0f) / (UiUtils.getScreenWidth(getContext()));
                // ratio maps screen pixels to preview pixels: with a preview width of 1920 and a
                // screen width of 1080 it is about 1.778, so a 280dp window at density 3 (840 px)
                // becomes about 1493 preview pixels, and the 140dp offset (420 px) becomes about
                // 746.
                int uiScanWindowSize = ((int)(UiUtils.dip2px(getContext(), 280) * ratio));
                float scanWindowLeft = UiUtils.dip2px(getContext(), 140) * ratio;

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                Rect rect = new Rect(0, 0, size.width, size.height);
                yuvImage.compressToJpeg(rect, 100, baos);
                Bitmap bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
                // The crop starts 15% of the window size before the scaled offset, clamped at 0:
                // with the numbers above, 746 − 1493 × 0.15 ≈ 522, so the crop starts at x = 522.
                int cropLeft = Math.max((int)(scanWindowLeft - uiScanWindowSize * 0.15f), 0);
                // The crop is 1.3 window sizes wide but never runs past the right edge of the
                // frame: min(1940, 1920 − 522) = 1398, so the bitmap spans x 522 to 1920 over the
                // full frame height.
                Bitmap newbMap = Bitmap.createBitmap(bitmap, cropLeft, 0, Math.min((int)(uiScanWindowSize * 1.3f), size.width - cropLeft), size.height);
                baos.close();
                long beginMs = System.currentTimeMillis();
                // A new engine is created for each frame; a null scanResult is treated as no code
                // found and leaves result null.
                final MaPictureEngineServiceImpl engine = new MaPictureEngineServiceImpl();
                MaScanResult scanResult = engine.process(newbMap);
                UniApi.getLogger().d(TAG, "scan process end: " + (System.currentTimeMillis() - beginMs) + "ms");
                if (scanResult != null) {
                    UniApi.getLogger().d(TAG, String.format("type:%s,text:%s", scanResult.type, scanResult.text));
                    if (scanResult.type == MaScanType.QR) {
                        result = new MaResult(MaType.QR, scanResult.text);
                    } else if (scanResult.type == MaScanType.PRODUCT) {
                        result = new MaResult(MaType.PRODUCT, scanResult.text);
                    } else if (scanResult.type == MaScanType.EXPRESS) {
                        result = new MaResult(MaType.EXPRESS, scanResult.text);
                    }
                }
            } catch (Exception e) {
                UniApi.getLogger().e(TAG, e.getMessage(), e);
            }

            return result;
        }

        @Override
        protected void onPostExecute(MaResult result) {
            super.onPostExecute(result);
            if (result != null) {
                UniApi.getLogger().d(TAG, "get result:" + result.toString());

                if (!mIsReturnResult) {
                    /*非第三方调用本页面，即扫码结果后开始解码页面逻辑*/
                    if (result.getType() == MaType.QR) {
                        // The lowercased copy is used only for the scheme test; the original text
                        // is what gets opened, so the case of the rest of the url is kept.
                        String txt = result.getText().toLowerCase();
                        if (txt.startsWith("http://") || txt.startsWith("https://") || txt.startsWith("page://")) {
                            final String url = result.getText();
                            // mLock stays set while the page opens; onScanBegin sets
                            // mIsGotoNewPage so onResume clears the lock when the user comes back,
                            // and saveResult writes history only when canOpen is true.
                            OpenPageHelper.openUrl(ScanHomeFragment.this, url, new BeginScan() {
                                @Override
                                public void onScanBegin() {
                                    mIsGotoNewPage = true;
                                }
                            }, new SaveScanResult() {
                                @Override
                                public void saveResult(boolean canOpen) {
                                    if (canOpen)
                                        ScanCodeResultDaoImpl.getInstance().saveScanResult(result);
                                }
                            });
                        } else if (isMtlUpdateCode(result.getText())) {
                            return;
                        } else {
                            ScanCodeResultDaoImpl.getInstance().saveScanResult(result);
                            String tips = "二维码内容：\n" + result.getText();
                            AlertDialog dialog = OpenPageHelper.showAlertDialog(getActivity(), "", tips, null, true, "", null, "", null);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    mLock = false;
                                }
                            });
                            return;
                        }

                    } else if (result.getType() == MaType.PRODUCT) {
                        ScanCodeResultDaoImpl.getInstance().saveScanResult(result);

                        String tips = "条码内容：\n" + result.getText();
                        AlertDialog dialog = OpenPageHelper.showAlertDialog(getActivity(), "", tips, null, true, "", null, "", null);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                mLock = false;
                            }
                        });
                    } else if (result.getType() == MaType.EXPRESS) {
                        ScanCodeResultDaoImpl.getInstance().saveScanResult(result);

                        String tips = "快递单号：\n" + result.getText();
                        AlertDialog dialog = OpenPageHelper.showAlertDialog(getActivity(), "", tips, null, true, "", null, "", null);
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                mLock = false;
                            }
                        });
                    } else {//其他能解析出来的类型
                        // An unrecognised type with empty text shows nothing and only releases the
                        // lock.
                        if (result.getText() != null && !TextUtils.isEmpty(result.getText())) {
                            ScanCodeResultDaoImpl.getInstance().saveScanResult(result);
                            String tips = "扫描内容：\n" + result.getText();
                            AlertDialog dialog = OpenPageHelper.showAlertDialog(getActivity(), "", tips, null, true, "", null, "", null);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    mLock = false;
                                }
                            });
                        } else {
                            mLock = false;
                        }
                    }
                } else {
                    /*第三方调用本页面，即返回扫码结果的逻辑*/
                    if (!TextUtils.isEmpty(result.getText())) {
                        // Mini-app callers get the content and type name as a local broadcast
                        // without a history entry. Other callers get a history entry and an
                        // activity result: H5 callers receive the JSON string {"scan_content":
                        // text} under "value", the rest a plain "scan_content" extra. In every
                        // case the screen then goes back.
                        if (mIsFromMiniapp) {
                            Intent send = new Intent();
                            send.putExtra("is_cancel", false);
                            send.putExtra("scan_content", result.getText());
                            send.putExtra("scan_type", result.getType().name());
                            send.setAction("com.taobao.trip.scancode.miniapp");
                            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(send);
                        } else {
                            ScanCodeResultDaoImpl.getInstance().saveScanResult(result);
                            Intent intent = new Intent();
                            if (mIsFromH5) {
                                JSONObject value = new JSONObject();
                                value.put("scan_content", result.getText());
                                intent.putExtra("value", value.toJSONString());
                            } else {
                                intent.putExtra("scan_content", result.getText());
                            }
                            getActivity().setResult(Activity.RESULT_OK, intent);
                        }
                        UniApi.getNavigator().goBack(getActivity());
                    }
                }
            } else {
                mLock = false;
            }
        }

    }

    /**
     * Returns the current preview size, or null when there is no camera or reading its parameters
     * throws, as can happen once the camera is released; onPreviewFrame hands this value to the AR
     * flow with each frame.
     */
    public Camera.Size getPreviewSize(){
        Camera currentCamera = cameraManager.getCamera();
        if(currentCamera==null){
            return null;
        }
        Camera.Size size = null;
        try {//被销毁后，Camera可能不存在的异常兼容
            size = currentCamera.getParameters().getPreviewSize();
        }catch (Throwable e){

        }
        return size;
    }

    private Rect buildDefaultDecodeRegion(int previewWidth, int previewHeight) {
        double scaleX = (double) mFinderView.getWidth() / previewHeight;
        double scaleY = (double) mFinderView.getHeight() / previewWidth;
        int size = (int) (mScanRectView.getWidth() / scaleX);
        int left = (previewHeight - size) / 2;
        int top = (int) (mRootView.findViewById(2131364151).getHeight() / scaleY);
        return new Rect(top, left, size, size);
    }

    /*AR flow*/
    private ARDecodeFlow mARDecodeFlow = new ARDecodeFlow();
    private final String PRODUCT_ID = "fzARScan";
    /**
     * True from startAr until the AR flow reports a result or the timeout fires; the timeout
     * runnable shows its rescan dialog only while this is still true.
     */
    private boolean mInScanMode = false; /*正在AR扫码模式中*/
    /**
     * Configures mARDecodeFlow and attaches its callbacks; initCamera calls this after every
     * camera open, so the callbacks are bound again each time.
     */
    private void arInit() {
        mARDecodeFlow.setParams(PRODUCT_ID,
                null,
                true,
                0.9f,
                50);
        mARDecodeFlow.setCallback(new ARDecodeFlow.SimpleDecodeCallback() {

            @Override
            public void onRectReady(Rect rect) {
                // Fills the rect the AR flow asks for: the preview size is pushed to the flow
                // first, then the rect starts at the scan view's on-screen top-left and spans the
                // full display width and the configured scan height. For example, a view at (0,
                // 300) on a 1080 px wide screen with a height of 900 gives (0, 300, 1080, 1200).
                int cameraWidth = cameraManager.getCamera().getParameters().getPreviewSize().width;
                int cameraHeight = cameraManager.getCamera().getParameters().getPreviewSize().height;
                mARDecodeFlow.setPreviewSize(cameraWidth,cameraHeight);
                Rect r = new Rect();
                int width = getContext().getResources().getDisplayMetrics().widthPixels;
                int height = CommonHelper.getScanRectHeight(getContext());
                mScanRectView.getGlobalVisibleRect(r);
                int left = r.left;
                int top = r.top;

                rect.set(left, top,left+width,top+height);
            }

            @Override
            public void onResult(String jsonStr) {
                // Stops the AR scan, and clearing mInScanMode turns the pending timeout into a
                // no-op; the result is parsed only if the mode is still AR, so a result that
                // arrives after switching to normal mode is dropped.
                if (mARDecodeFlow != null) {
                    mInScanMode = false;
                    mARDecodeFlow.pause();

                    /*保证AR无漏逻辑*/
                    if (mScanMode==null || mScanMode.getCurMode()!=ScanModeView.SCANMODE.AR) {
                        return;
                    }

                    parseArResult(jsonStr);
                }
                if (mHandler!=null) {
                    // Removes every pending post on mHandler, which includes queued album decode
                    // results.
                    mHandler.removeCallbacksAndMessages(null);
                }

            }

            @Override
            public void onPreviewBytes(byte[] bytes) {
            }
        });
    }

    /*根据配置的id数字之后进行展示/隐藏标识0，1，2，3，4. 格式应该是:1,2,3,4 或1 */
    private void initVisibleConfig() {

        // Mini-app callers get history, flash light and helper (indexes 1, 3, 4) without album
        // selection, and other callers get indexes 1 to 4. This must run after initTopViews and
        // initScanModeContainer, as onViewCreated ensures.
        if (mIsFromMiniapp) {
            Utils.setVisibilityByIndexes(mTopViews, "1,3,4");
        } else {
            if (!TextUtils.isEmpty("1,2,3,4")) {
                Utils.setVisibilityByIndexes(mTopViews, "1,2,3,4");
            } else {
                if (!mIsHistoryInVisible) {
                    mBtnHistory.setVisibility(View.VISIBLE);
                } else {
                    mBtnHistory.setVisibility(View.GONE);
                }
            }
        }

        if (!TextUtils.isEmpty("0,1")) {
            mScanMode.setModeViewConfig("0,1");
        }

    }

    /**
     * Finds the five top buttons, routes their clicks to mClickListener and adds them to mTopViews
     * in the index order the visibility strings depend on; reordering the adds changes which
     * buttons those strings affect.
     */
    private void initTopViews() {
        mTopViews = new ArrayList<>();
        mBtnOcr = mRootView.findViewById(R.id.btn_ocr);
        mBtnHistory = mRootView.findViewById(R.id.btn_scan_history);
        mBtnSelectPhoto = mRootView.findViewById(R.id.btn_scan_select_photo);
        mBtnFlashLight = mRootView.findViewById(R.id.btn_scan_flash_light);
        mBtnHelper = mRootView.findViewById(R.id.btn_scan_helper);
        mBtnSelectPhoto.setOnClickListener(mClickListener);
        mBtnFlashLight.setOnClickListener(mClickListener);
        mBtnHistory.setOnClickListener(mClickListener);
        mBtnHelper.setOnClickListener(mClickListener);
        mBtnOcr.setOnClickListener(mClickListener);
        mTopViews.add(mBtnOcr);
        mTopViews.add(mBtnHistory);
        mTopViews.add(mBtnSelectPhoto);
        mTopViews.add(mBtnFlashLight);
        mTopViews.add(mBtnHelper);

    }

    /**
     * Applies the config to the scan mode view, finds the scan rect view used for AR geometry and
     * installs the mode listener. Switching to AR starts AR, sets mLock so normal decoding stays
     * paused, and leaves the top row set to index 3 (flash light). Switching to NORMAL unlocks,
     * pauses AR, restores the same button sets as initVisibleConfig and cancels the AR timeout.
     */
    private void initScanModeContainer() {
        mScanMode = mRootView.findViewById(R.id.scan_mode_container);
        Integer timeOut = mScanMode.setConfig(mConfigStr);
        if (timeOut != null && timeOut > 0) {
            TIME_OUT = timeOut;
        }
        mScanRectView = mRootView.findViewById(R.id.capture_crop_view);
        /* mScanMode  切换事件处理 */
        mScanMode.setModeChangeListener(new ScanModeView.ModeChangeListener() {
            @Override
            public void onModeChanged(ScanModeView.SCANMODE mode) {
                if (mode == ScanModeView.SCANMODE.AR) {
                    /*切到AR扫码模式*/
                    startAr();
                    /*设置锁定解析,防止AR流程未结束，就解码QR处理*/
                    mLock = true;
                    /*隐藏部分按钮*/
                    Utils.setVisibilityByIndexes(mTopViews, "3");
                } else if (mode == ScanModeView.SCANMODE.NORMAL) {
                    mLock = false;
                    if (mARDecodeFlow != null) {
                        mARDecodeFlow.pause();
                    }

                    /*恢复隐藏功能中的按钮,依然根据配置 */
                    if (mIsFromMiniapp) {
                        Utils.setVisibilityByIndexes(mTopViews, "1,3,4");
                    } else {
                        Utils.setVisibilityByIndexes(mTopViews, "1,2,3,4");
                    }
                    mTimeOutHandler.removeCallbacksAndMessages(null);
                }
                mFinderView.startModeChangeAnimation(mode);
                mFinderView.setModeTitle(mode);

            }
        });
        // The handler is created here, before any mode change can reach startAr, and only if none
        // exists yet.
        if (mTimeOutHandler == null) {
            mTimeOutHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * One listener serves back and the top buttons, and each click reports a tracking event before
     * acting; back also broadcasts a cancel to mini-app callers before leaving.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_scan_back:
                    UniApi.getUserTracker().uploadClickProps(v, "Back", null, "181.8947326.6275237.9389");
                    if (mIsFromMiniapp) {
                        Intent send = new Intent();
                        send.putExtra("is_cancel", true);
                        send.setAction("com.taobao.trip.scancode.miniapp");
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(send);
                    }
                    UniApi.getNavigator().goBack(getContext());
                    break;
                case R.id.btn_scan_select_photo:
                    UniApi.getUserTracker().uploadClickProps(v, "ScanAlbum", null, "181.8947326.6275237.9391");
                    showImageChooser();
                    break;
                case R.id.btn_scan_history:
                    UniApi.getUserTracker().uploadClickProps(v, "ScanHistory", null, "181.8947326.6275237.9390");
                    openPageHistory();
                    break;
                case R.id.btn_scan_helper:
                    UniApi.getUserTracker().uploadClickProps(v, "ScanHelp", null, "181.8947326.6275237.9393");
                    openHelper();
                    break;
                case R.id.btn_scan_flash_light:
                    turnLight();
                    break;
            }

        }
    };

    /**
     * Needs mFinderView and mScanType, so it runs at the end of onViewCreated; title clicks go
     * through openNewPage, which ignores urls without an http, https or page scheme.
     */
    private void initTitleView() {

        mFinderView.setTitleConfig(mConfigStr);
        mFinderView.setModeTitle(mScanType);
        mFinderView.setTitleClickListener(new ViewfinderTaobaoView.ITitleClickListener() {
            @Override
            public void onTitleClick(String url) {
                openNewPage(url);
            }
        });
    }

    private void openHelper() {
        UniApi.getNavigator().openPage(getActivity(), "scan_helper",
                null, Anim.none);
    }

    /**
     * Flips the icon and the stored state first, then asks the camera for the torch; if setTorch
     * throws, the error is only logged.
     */
    private void turnLight() {
        UniApi.getUserTracker().uploadClickProps(mBtnFlashLight, "ScanFlashLight", null, "181.8947326.6275237.9392");
        if (!isLighted) {
            mBtnFlashLight.setText(getString(R.string.icon_scan_light_on));
        } else {
            mBtnFlashLight.setText(getString(R.string.icon_scan_light_off));
        }

        isLighted = !isLighted;
        try {
            cameraManager.setTorch(isLighted);
        } catch (Exception ex) {
            UniApi.getLogger().e(TAG, ex.toString());
        }
    }

    private void openPageHistory() {
        UniApi.getNavigator().openPage(getActivity(), "scan_history",
                null, Anim.none);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FragmentActivity context = getActivity();
        if (context != null && context.isFinishing() == false) {
            Bundle bundle = new Bundle();
            UniApi.getUserTracker().trackPageEnter(context, getPageName(), bundle);
        }
        uiHelper = new UIHelper(getActivity());
        registerOuterUrlBroadcastReceiver();
        boolean isCameraGranted = PermissionsHelper.hasAllPermissions(Manifest.permission.CAMERA);
        if (!isCameraGranted) {
            PermissionsHelper.requestPermissions2(getActivity(), "当您使用扫描时需要用到摄像头权限", new PermissionsHelper.PermissionCallbacks() {
                @Override
                public void onPermissionsGranted(int requestCode, List<String> perms) {

                }

                @Override
                public void onPermissionsDenied(int requestCode, List<String> perms) {
                    uiHelper.showToastOnUi("请在手机的“设置>应用>飞猪>权限>拍照和录像”，设置为“允许”后再试试", Toast.LENGTH_SHORT);
                }
            }, Manifest.permission.CAMERA);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_scan_home, container, false);
        return mRootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initData();

        initTopViews();

        initScanModeContainer();

        initVisibleConfig();

        mScanTitleTv = mRootView.findViewById(R.id.scan_title_tv);

        mFinderView = mRootView.findViewById(R.id.viewfinder_view);
        mSurfaceView = mRootView.findViewById(R.id.preview_view);
        mSurfaceHolder = mSurfaceView.getHolder();

        long t = System.currentTimeMillis();
        if (getActivity() != null && getActivity().isFinishing() == false) {
            cameraManager = new CameraManager(getActivity());
        }
        UniApi.getLogger().d(TAG, "SQY: new CameraManager costs:" + (System.currentTimeMillis() - t));

        mPreviewTask = new PreviewTask();
        mRootView.findViewById(R.id.btn_scan_back).setOnClickListener(mClickListener);
        if (mScanMode != null) {
            mScanMode.setDefaultMode(mScanType);
        }

        initTitleView();
    }

    /**
     * Copies launch arguments into the flags, keeping the defaults for missing keys; with no
     * arguments at all it returns before loading mConfigStr, which then stays null.
     */
    private void initData() {
        final Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        mIsReturnResult = bundle.getBoolean("returnResult", mIsReturnResult);
        mIsFromH5 = bundle.getBoolean("fromH5", mIsFromH5);
        mIsFromMiniapp = bundle.getBoolean("fromMiniapp", mIsFromMiniapp);
        mIsHistoryInVisible = bundle.getBoolean("historyInvisible", mIsHistoryInVisible);
        mScanType = bundle.getString("scanType");
        mConfigStr = getConfig();

    }

    /**
     * Reads the scanner config string from the config center, or null when it is absent; the same
     * string configures the scan mode view and the finder title.
     */
    private String getConfig() {

        return UniApi.getConfigCenter().getString("trip_scanner_config", "scanCodeConfig", null);
    }

    private void initBottomContainer() {
        mContainer = mRootView.findViewById(R.id.bottomContainer);

        try {
            JSONArray jsonArray = JSON.parseArray(mConfigStr);
            ArrayList<ScanBottomAdsView.AdsElement> elements = new ArrayList<>();
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    ScanBottomAdsView.AdsElement element = new ScanBottomAdsView.AdsElement();
                    JSONObject object = jsonArray.getJSONObject(i);
                    element.setImageUrl(object.getString("imageUrl"));
                    element.setUrl(object.getString("jumpUrl"));
                    elements.add(element);
                }
                mContainer.setImages(this, elements);
                return;
            }
        } catch (Exception ex) {
            UniApi.getLogger().e(TAG, ex.toString());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        UniApi.getLogger().d(TAG, "onResume");

        /*如果有跳转新页面回来，则default进行自动扫码*/
        if (mIsGotoNewPage) {
            mIsGotoNewPage = false;
            mLock = false;
        }

        if (hasSurface) {
            try {
                initCamera(mSurfaceHolder);
            } catch (Exception ex) {
                UniApi.getLogger().e(TAG, ex.toString());
            }
        } else {
            mSurfaceHolder.addCallback(this);
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        if (mIsBackFromAr) {
            startAr();
            mIsBackFromAr = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        UniApi.getLogger().d(TAG, "onPause");
        closeCameraDriver();
        if (!hasSurface) {
            SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
            surfaceHolder.removeCallback(this);
            hasSurface = false;
        }
        isLighted = false;
        mBtnFlashLight.setText(getString(R.string.icon_scan_light_off));
        try {
            cameraManager.setTorch(isLighted);
        } catch (Exception ex) {
            UniApi.getLogger().e(TAG, ex.toString());
        }

        if (mIsFromMiniapp) {
            Intent send = new Intent();
            send.putExtra("is_cancel", true);
            send.setAction("com.taobao.trip.scancode.miniapp");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(send);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mARDecodeFlow != null) {
            mARDecodeFlow.release();
            mARDecodeFlow = null;
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mTimeOutHandler != null) {
            mTimeOutHandler.removeCallbacksAndMessages(null);
            mTimeOutHandler = null;
        }
        unregisterOuterUrlBroadcastReceiver();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SELECT_PIC && resultCode == Activity.RESULT_OK && data != null) {
            mLock = true;
            Uri uri = data.getData();
            UniApi.getLogger().d("masdk209","before API "+uri.getPath());
            String[] proj = {MediaStore.Images.Media.DATA};
            if (getActivity() == null || getActivity().isFinishing() == true) {
                return;
            }
            Cursor actualimagecursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
            if (actualimagecursor != null) {
                String imgPath = null;
                try {
                    int actual_image_column_index = actualimagecursor.getColumnIndex(proj[0]);
                    if (actualimagecursor.moveToFirst() && actual_image_column_index >= 0) {
                        imgPath = actualimagecursor.getString(actual_image_column_index);
                    }
                } finally {
                    // Closing in finally releases the cursor even when reading the column throws.
                    actualimagecursor.close();
                }

                /*AR扫码模式...*/
                if (mScanMode != null && mScanMode.getCurMode() == ScanModeView.SCANMODE.AR) {
                    executeArDecodeFromPath(imgPath);
                } else {
                    executeDecodeQrImageFromPath(imgPath);
                }


            } else {
                mLock = false;
            }

        }
    }

    /**
     * Decodes the file with MaAnalyzeAPI on the shared executor and posts the outcome to mHandler.
     * A null result, including one from a thrown decode, shows a toast and releases mLock. The
     * handling otherwise follows onPostExecute, except that QR links and QR or PRODUCT texts are
     * not saved to history here, and the url open passes no save callback.
     */
    private void executeDecodeQrImageFromPath(final String path) {
        GlobalExecutorService.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                MaResult result = null;
                try {
                    result = MaAnalyzeAPI.decodeFile(path);
                } catch (Exception e) {
                    UniApi.getLogger().d("Exception", "result of MaAnalyzeAPI is Exception");
                }
                // After onDestroy mHandler is null, so the result is dropped instead of being
                // posted to a destroyed fragment.
                if (mHandler == null) {
                    return;
                }
                final MaResult result1 = result;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result1 == null) {
                            ScanHomeFragment.this.uiHelper.showToastOnUi("没有解析出来", Toast.LENGTH_SHORT);
                            mLock = false;
                            return;
                        }

                        // 如果需要返回结果，就直接返回
                        if (mIsReturnResult) {
                            if (TextUtils.isEmpty(result1.getText())) {
                                return;
                            }
                            if (mIsFromMiniapp) {
                                Intent send = new Intent();
                                send.putExtra("is_cancel", false);
                                send.putExtra("scan_content", result1.getText());
                                send.putExtra("scan_type", result1.getType().name());
                                send.setAction("com.taobao.trip.scancode.miniapp");
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(send);
                            } else {
                                Intent intent = new Intent();
                                ScanCodeResultDaoImpl.getInstance().saveScanResult(result1);
                                if (mIsFromH5) {
                                    JSONObject value = new JSONObject();
                                    value.put("scan_content", result1.getText());
                                    intent.putExtra("value", value.toJSONString());
                                } else {
                                    intent.putExtra("scan_content", result1.getText());
                                }
                                getActivity().setResult(Activity.RESULT_OK, intent);
                            }
                            UniApi.getNavigator().goBack(getActivity());
                            return;
                        }
                        if (result1.getType() == MaType.QR) {
                            String txt = result1.getText().toLowerCase();

                            if (txt.startsWith("http://") || txt.startsWith("https://") || txt.startsWith("page://")) {
                                final String url = result1.getText();
                                OpenPageHelper.openUrl(ScanHomeFragment.this, url, new BeginScan() {
                                    @Override
                                    public void onScanBegin() {
                                        mIsGotoNewPage = true;
                                    }
                                }, null);
                            } else {
                                String tips = "二维码内容：\n" + result1.getText();
                                AlertDialog dialog = OpenPageHelper.showAlertDialog(getActivity(), "", tips, null, true, "", null, "", null);
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        mLock = false;
                                    }
                                });
                                return;
                            }

                        } else if (result1.getType() == MaType.PRODUCT) {
                            String tips = "条码内容：\n" + result1.getText();
                            AlertDialog dialog = OpenPageHelper.showAlertDialog(getActivity(), "", tips, null, true, "", null, "", null);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    mLock = false;
                                }
                            });
                        } else if (result1.getType() == MaType.EXPRESS) {
                            ScanCodeResultDaoImpl.getInstance().saveScanResult(result1);
                            String tips = "快递单号：\n" + result1.getText();
                            AlertDialog dialog = OpenPageHelper.showAlertDialog(getActivity(), "", tips, null, true, "", null, "", null);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    mLock = false;
                                }
                            });
                            return;
                        } else if (!TextUtils.isEmpty(result1.getText())) {
                            ScanCodeResultDaoImpl.getInstance().saveScanResult(result1);
                            String tips = "扫描内容：\n" + result1.getText();
                            AlertDialog dialog = OpenPageHelper.showAlertDialog(getActivity(), "", tips, null, true, "", null, "", null);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    mLock = false;
                                }
                            });

                        } else {
                            // result.getText() is empty, do not show anything
                            mLock = false;
                        }
                    }
                });

            }
        });


    }

    @Deprecated
    private void executeArDecodeFromPath(final String path) {
    }

    /**
     * Below Android M the picker opens directly, as runtime permissions don't exist there. From M
     * on, READ_EXTERNAL_STORAGE is checked first, and if it is missing it is requested and the
     * picker opens from the grant callback. The pick comes back to onActivityResult under
     * SELECT_PIC.
     */
    private void showImageChooser() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Intent imageIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(imageIntent, SELECT_PIC);
            } else {
                boolean granted = PermissionsHelper.hasAllPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
                if (!granted) {
                    PermissionsHelper.requestPermissions2(getActivity(), "当您选取图片时需要用到读手机存储权限", new PermissionsHelper.PermissionCallbacks() {
                        @Override
                        public void onPermissionsGranted(int requestCode, List<String> perms) {
                            Intent imageIntent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(imageIntent, SELECT_PIC);
                        }

                        @Override
                        public void onPermissionsDenied(int requestCode, List<String> perms) {
                            uiHelper.showToastOnUi("请在手机的“设置>应用>飞猪>权限>手机存储权限”，设置为“允许”后再试试", Toast.LENGTH_SHORT);
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE);
                } else {
                    Intent imageIntent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(imageIntent, SELECT_PIC);
                }
            }
        } catch (Exception ex) {
            UniApi.getLogger().e(TAG, ex.toString());
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // do nothing
    }

    /*扫码入口，在此方法里解码出来后，给出后续处理交互配置*/
    @Override
    public void onPreviewFrame(byte[] data, final Camera camera) {
        // In AR mode every frame goes to the AR flow with the current preview size, and mLock is
        // not consulted. In normal mode the check-and-set of mLock runs under the fragment's
        // monitor, so only one PreviewTask is in flight at a time. Exceptions, such as
        // getParameters on a released camera, are logged and the frame is skipped.
        try {
            /*AR扫码模式...*/
            if (mScanMode != null && mScanMode.getCurMode() == ScanModeView.SCANMODE.AR) {
                UniApi.getLogger().d(TAG, "ARScan start");
                mARDecodeFlow.onPreviewFrame(data, camera, getPreviewSize());
            } else {
                if (data == null || data.length == 0 || camera == null) {
                    return;
                }
                // 需要上锁
                synchronized (this) {
                    if (mLock) {
                        return;
                    }
                    mLock = true;
                }

                UniApi.getLogger().d(TAG, "PreviewTask start");
                mPreviewTask = new PreviewTask();
                mPreviewTask.frameData = data;
                // The parameters are read together with the frame, so the task decodes with the
                // size and format the frame was captured in.
                mPreviewTask.cameraParams = camera.getParameters();
                mPreviewTask.execute();
            }


        } catch (Exception exception) {
            UniApi.getLogger().e(TAG, exception.toString());
        }

    }

    /**
     * Opens the driver on the given holder; if opening fails, devices below M get a dialog
     * pointing to the permission settings. startPreview and setPreviewCallback still run
     * afterwards, and registering this fragment as the callback is what starts frames flowing into
     * onPreviewFrame. arInit runs last even when there is no camera manager.
     */
    private void initCamera(SurfaceHolder surfaceHolder) throws Exception {
        long t = System.currentTimeMillis();
        if (cameraManager != null) {
            try {
                cameraManager.openDriver(surfaceHolder);
            } catch (Throwable e) {
                UniApi.getLogger().d(TAG, "Cannot open camera");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    UIHelper uiHelper = new UIHelper(getActivity());
                    uiHelper.showDialog("摄像头打开失败", "请在手机的“设置>应用>飞猪>权限>拍照和录像”，设置为“允许”后再试试", "确定", null, "", null);
                }
            }

            UniApi.getLogger().d(TAG, "SQY: initCamera.openDriver Costs : " + (System.currentTimeMillis() - t));
            cameraManager.startPreview();

            UniApi.getLogger().d(TAG, "SQY: initCamera.startPreview Costs: " + (System.currentTimeMillis() - t));
            cameraManager.setPreviewCallback(this);
            UniApi.getLogger().d(TAG, "SQY: initCamera.requestPreview Costs : " + (System.currentTimeMillis() - t));
        }
        UniApi.getLogger().d(TAG, "SQY: initCamera Costs : " + (System.currentTimeMillis() - t));
        arInit();

    }

    /**
     * The callback is removed before the preview is stopped and the driver closed, so no frame
     * reaches onPreviewFrame mid-teardown; the method is synchronized on the same monitor
     * onPreviewFrame uses for its lock check.
     */
    private synchronized void closeCameraDriver() {
        if (cameraManager != null) {
            cameraManager.setPreviewCallback(null);
            cameraManager.stopPreview();
            cameraManager.closeDriver();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        UniApi.getLogger().d(TAG, "surfaceCreated");
        if (!hasSurface) {
            hasSurface = true;
            try {
                initCamera(mSurfaceHolder);
            } catch (Exception exception) {
                UniApi.getLogger().e(TAG, exception.toString());
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        UniApi.getLogger().d(TAG, "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        UniApi.getLogger().d(TAG, "surfaceDestroyed");
        hasSurface = false;
    }

    private boolean openNewPage(String url) {
        if (!TextUtils.isEmpty(url) &&
                (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("page://"))) {
            mIsBackFromAr = true; //标记ar功能可以跳到下个页面
            OpenPageHelper.openUrl(this, url, new BeginScan() {
                @Override
                public void onScanBegin() {
                    mIsGotoNewPage = true;
                }
            }, null);
        } else {
            return false;
        }
        return true;
    }

    private void openArH5Activity() {

        try {
            Intent intent = new Intent(getActivity(), ScanArH5Activity.class);
            startActivity(intent);
        } catch (Exception ex) {
            UniApi.getLogger().e(TAG, ex.toString());
        }

    }

    /**
     * Treats the text as JSON and acts only in debuggable builds when it holds a "dynamicdeploy"
     * object: that object's url is passed to UpdateDataSource, a toast is shown and the screen
     * goes back, returning true. Text that isn't JSON makes parseObject throw, which is caught, so
     * plain text returns false.
     */
    private boolean isMtlUpdateCode(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = JSON.parseObject(result);
                if (EnvironUtils.isDebuggable() && jsonObject.containsKey("dynamicdeploy")) {
                    jsonObject = jsonObject.getJSONObject("dynamicdeploy");
                    String url = jsonObject.getString("url");
                    UpdateDataSource.getInstance().startUpdate(url);
                    uiHelper.showToastOnUi("dynamicdeploy", Toast.LENGTH_SHORT);
                    UniApi.getNavigator().goBack(getActivity());
                    return true;
                }
            }
        } catch (Throwable ex) {
            UniApi.getLogger().w(TAG, ex);
        }
        return false;
    }

    @Override
    public String getPageSpmCnt() {
        return "181.8947326.0.0";
    }

    @Override
    public String getPageName() {
        return "Scanner_Index";
    }


    /*AR Handle Start */
    private void startAr() {
        // Resumes AR decoding and arms a single timeout: pending timeout runnables are removed
        // first, so repeated calls never stack. After TIME_OUT ms, if no result has arrived, the
        // runnable pauses AR and shows a dialog whose dismissal logs a rescan click and calls
        // startAr again, then records an ARError event.
        if (mARDecodeFlow == null) {
            mARDecodeFlow = new ARDecodeFlow();
        }

        mARDecodeFlow.resume();

        /*启动后timeout机制 */
        mTimeOutHandler.removeCallbacksAndMessages(null);
        mTimeOutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mInScanMode) {
                    if (mARDecodeFlow != null) {
                        mARDecodeFlow.pause();
                    }
                    String title = "";
                    String tips = getContext().getResources().getString(R.string.tips_ar_scan_more_time);
                    String confirmTitle = getContext().getResources().getString(R.string.btn_tips_ar_scan_confirm);
                    AlertDialog dialog = OpenPageHelper.showAlertDialog(getActivity(), title, tips, null, true, confirmTitle, null, "", null);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            UniApi.getUserTracker().uploadClickProps(null, "ARRescan", null, "181.8947326.AR.ReScan");
                            startAr();

                        }
                    });
                    dialog.show();
                    //ARError埋点
                    HashMap<String, String> params = new HashMap<>();
                    UniApi.getUserTracker().trackCommitEvent("ARError", null, params);
                    mInScanMode = false;
                }
            }
        }, TIME_OUT);
        // onResult clears this flag, which makes the pending timeout do nothing when it fires.
        mInScanMode = true;
    }

    /**
     * Expects {"dispatchContent": {"ext": {"url": ..., "alert": ...}}}, and any dispatchContent
     * object records an ARSuccess event. With alert text, a dialog shows it and its confirm button
     * opens the url. Without alert text, a url accepted by openNewPage is opened directly;
     * otherwise the url text is shown in a dialog and AR restarts when it is dismissed.
     */
    private void parseArResult(String jsonStr) {
        JSONObject object = JSON.parseObject(jsonStr);
        if (object == null) {
            return;
        }
        JSONObject subJson = object.getJSONObject("dispatchContent");
        String url = null, title = null;
        if (subJson != null) {
            //ARSuccess埋点
            HashMap<String, String> params = new HashMap<>();
            params.put("result", subJson.toString());
            UniApi.getUserTracker().trackCommitEvent("ARSuccess", null, params);

            // The assignment replaces subJson with its "ext" child; when ext is missing, url and
            // title both stay null and the no-title branch is taken.
            if ((subJson = subJson.getJSONObject("ext")) != null) {
                url = subJson.getString("url");
                title = subJson.getString("alert");
            }
        }

        if (!TextUtils.isEmpty(title)) {
            final String url1 = url;
            String actionTitle = "确定";
            AlertDialog dialog = OpenPageHelper.showAlertDialog(getActivity(), "", title, null, true, actionTitle, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openNewPage(url1);
                }
            }, "", null);
            // A confirm click that opens a page sets mIsBackFromAr before the dialog is dismissed,
            // so AR is restarted by onResume on return rather than here.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (!mIsBackFromAr) {
                        startAr();
                    }
                }
            });
        } else {
            if (url != null && openNewPage(url)) {
                return;
            }
            String tips = "AR扫码内容：\n" + url;
            AlertDialog alertDialog = OpenPageHelper.showAlertDialog(getActivity(), "", tips, null, true, "", null, "", null);
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    startAr();
                }
            });

        }

    }


    /*AR Handle End*/
    public BroadcastReceiver mOuterUrlBroadcastReceiver = new BroadcastReceiver() {

        // Opens the url extra of a received broadcast as if it had been scanned, but only in
        // debuggable builds; the save callback is empty, so nothing is written to history.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (EnvironUtils.isDebuggable()) {
                UniApi.getLogger().d(TAG, "###in debug model");
                String url = null;
                try {
                    url = intent.getStringExtra("url");
                } catch (Exception ex) {
                    UniApi.getLogger().e(TAG, ex.toString());
                }
                if (!TextUtils.isEmpty(url)) {
                    UniApi.getLogger().d(TAG, "###onReceive in mOuterUrlBroadcastReceiver");
                    OpenPageHelper.openUrl(ScanHomeFragment.this, url, new BeginScan() {
                        @Override
                        public void onScanBegin() {
                            mIsGotoNewPage = true;
                        }
                    }, new SaveScanResult() {
                        @Override
                        public void saveResult(boolean canOpen) {

                        }
                    });
                }
            } else {
                UniApi.getLogger().d(TAG, "###ignore in not Debug");
            }
        }
    };

    /**
     * Registered on the host activity in onCreate, so the fragment must already be attached;
     * onDestroy removes it again through unregisterOuterUrlBroadcastReceiver.
     */
    private void registerOuterUrlBroadcastReceiver() {
        UniApi.getLogger().d(TAG, "###registerOuterUrlBroadcastReceiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.taobao.trip.scan.outer");
        getActivity().registerReceiver(mOuterUrlBroadcastReceiver, filter);
    }

    /**
     * Called from onDestroy to balance the registration made in onCreate.
     */
    public void unregisterOuterUrlBroadcastReceiver() {
        UniApi.getLogger().d(TAG, "###unregisterOuterUrlBroadcastReceiver");
        getActivity().unregisterReceiver(mOuterUrlBroadcastReceiver);
    }

    /**
     * Passed to OpenPageHelper.openUrl; the callers here save the scan result only when canOpen is
     * true.
     */
    public interface SaveScanResult {
        public void saveResult(boolean canOpen);
    }

    /**
     * Passed to OpenPageHelper.openUrl; every implementation here sets mIsGotoNewPage so that
     * onResume unlocks scanning when the user returns.
     */
    public interface BeginScan {
        void onScanBegin();
    }

}
