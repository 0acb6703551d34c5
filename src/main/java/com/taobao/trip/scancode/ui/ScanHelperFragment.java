/*
 * Lets the user photograph a code with the system camera and shows the decoded text with a copy
 * button. A tap on the take-photo row goes straight to doPhotoActions below API 23, or through
 * checkPermissions on newer systems, which starts the capture once the needed permissions are in
 * place. onActivityResult takes the thumbnail bitmap, doRecognizeBitmap decodes it on
 * GlobalExecutorService, and mHandler posts the text back to updateScanResult. That method fills
 * the result view and keeps the text in mCopyText for the copy button, while the right button of
 * the navigation bar clears both.
 */
package com.taobao.trip.scancode.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.impl.MaPictureEngineServiceImpl;
import com.taobao.ma.analyze.api.MaAnalyzeAPI;
import com.taobao.ma.common.result.MaResult;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.navbar.NavgationbarView;
import mivevan.android.navbar.components.ComponentFactory;
import mivevan.android.navbar.components.IZenvelixIconFontComponent;
import mivevan.android.permission.PermissionsHelper;
import mivevan.android.tracker.page.TrackParams;
import mivevan.android.uikit.OnSingleClickListener;
import mivevan.android.uniapi.UniApi;

import java.util.List;

public class ScanHelperFragment extends Fragment implements TrackParams {
    private static final String TAG = ScanHelperFragment.class.getSimpleName();
    /**
     * Fits in the low 16 bits (45601 < 65536), which androidx requires for request codes started
     * from a fragment.
     */
    private static final int REQUEST_CODE_CAMERA = 45601;
    private RelativeLayout mRlTakePhoto;
    private TextView mTvScanResult;
    private TextView mTvScanCopy;
    private UIHelper uiHelper;
    private Uri mOutPutFileUri = null;
    private View mRootView;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds the
     * fragment; updateScanResult touches views and so relies on that being the main thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Text for the copy button; set only on a non-empty decode and reset to null by the clear
     * button.
     */
    private String mCopyText;

    @Override
    public String getPageName() {
        return "Scanner_Help";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.8947337.0.0";
    }

    /**
     * Both flags come from PermissionsHelper.k on the named permissions. With both flags true the
     * capture starts at once. Otherwise PermissionsHelper.n is called with only the missing group:
     * camera alone, the storage pair alone, or all three. Each grant callback starts the capture
     * and each denial shows a settings hint toast. Below API 23 the method does nothing, which is
     * why the click handler bypasses it there.
     */
    private void checkPermissions() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean hasStorage = PermissionsHelper.k(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                                 && PermissionsHelper
                    .k(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            boolean hasCamera = PermissionsHelper.k(android.Manifest.permission.CAMERA);
            if (hasCamera) {
                if (hasStorage) {
                    doPhotoActions();
                } else {
                    PermissionsHelper.n(getActivity(),
                            "当您选取图片时需要用到读手机存储权限", new PermissionsHelper.PermissionCallbacks() {
                                @Override
                                public void onPermissionsDenied(int i, @NonNull List<String> list) {
                                    uiHelper.showToastOnUi(
                                            "请在手机的“设置>应用>示例应用>权限>手机存储权限”，设置为“允许”后再试试",
                                            Toast.LENGTH_SHORT);
                                }

                                @Override
                                public void onPermissionsGranted(int i, @NonNull List<String> list) {
                                    doPhotoActions();
                                }
                            }, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

                }
            } else {
                if (hasStorage) {
                    PermissionsHelper.n(getActivity(),
                            "当您使用扫描时需要用到摄像头权限", new PermissionsHelper.PermissionCallbacks() {
                                @Override
                                public void onPermissionsDenied(int i, @NonNull List<String> list) {
                                    uiHelper.showToastOnUi("请在手机的“设置>应用>示例应用>权限>拍照和录像”，设置为“允许”后再试试",
                                            Toast.LENGTH_SHORT);
                                }

                                @Override
                                public void onPermissionsGranted(int i, @NonNull List<String> list) {
                                    doPhotoActions();
                                }
                            }, android.Manifest.permission.CAMERA);

                } else {
                    PermissionsHelper.n(getActivity(),
                            "当您选取图片时需要用到读手机存储权限和摄像头权限", new PermissionsHelper.PermissionCallbacks() {
                                @Override
                                public void onPermissionsDenied(int i, @NonNull List<String> list) {
                                    uiHelper.showToastOnUi(
                                            "请在手机的“设置>应用>示例应用>权限>手机存储权限”和“设置>应用>示例应用>权限>手机存储权限”，设置为“允许”后再试试",
                                            Toast.LENGTH_SHORT);
                                }

                                @Override
                                public void onPermissionsGranted(int i, @NonNull List<String> list) {
                                    doPhotoActions();
                                }
                            }, android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        }
    }

    /**
     * A null context or empty text leaves the clipboard untouched; the stored text is trimmed and
     * labelled as scanned content.
     */
    private void copy(String text, Context context) {
        if (context != null && !TextUtils.isEmpty(text)) {
            ClipboardManager clipboardManager = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("扫码内容", text.trim());

            clipboardManager.setPrimaryClip(clipData);
        }
    }

    /**
     * uploadClickProps runs for the take-photo row before the capture intent starts. Any
     * exception, such as no camera app being able to handle the intent, is caught and passed to
     * UniApi.c().e, so the tap then has no visible effect.
     */
    private void doPhotoActions() {
        try {
            UniApi.f().uploadClickProps((View) mRlTakePhoto, "TakePhotos",
                    null, "181.8947337.6284226.100");

            Intent takePictureIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(takePictureIntent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
            UniApi.c().e(TAG, e.toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only successful results for this request code are handled; a cancelled capture leaves
        // the previous text in place.
        if (requestCode == REQUEST_CODE_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    if (intent == null) {
                        UniApi.c().d(TAG, "data is null");
                    } else {
                        Bundle extras = intent.getExtras();
                        if (extras == null) {
                            UniApi.c().d(TAG, "extras is null");
                        } else {
                            // Without an output URI, the capture intent returns a small thumbnail
                            // in the "data" extra, and that thumbnail is what gets decoded.
                            Bitmap imageBitmap = (Bitmap) extras.get("data");
                            // The decode runs off the main thread; the placeholder text is
                            // restored instead when there is no bitmap or the activity is going
                            // away.
                            if (null != imageBitmap && null != getActivity() && !getActivity().isFinishing()) {
                                mTvScanResult.setText(
                                        "识别中...请稍后");
                                GlobalExecutorService.getInstance().execute(() -> doRecognizeBitmap(imageBitmap));
                            } else {
                                mTvScanResult.setText("（识别结果将显示在此）");
                            }
                        }
                    }
                } catch (Exception e) {
                    UniApi.c().e(TAG, e.getMessage());
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHelper = new UIHelper(getActivity());
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.scan_fragment_scaner_helper, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRlTakePhoto = mRootView.findViewById(R.id.rl_take_photo);
        mRlTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Below API 23 runtime permissions do not exist, so the capture starts directly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    doPhotoActions();
                } else {
                    checkPermissions();
                }
            }
        });
        mTvScanResult = mRootView.findViewById(R.id.tv_scan_result);

        NavgationbarView navbar = (NavgationbarView) mRootView
                .findViewById(R.id.navbar);
        // An empty listener still marks the bar clickable, so taps on it are consumed instead of
        // reaching views beneath.
        navbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        navbar.setTitle(getResources().getString(R.string.title_activity_helper));
        // The right clear button and the back action are added only while the activity is live.
        if (getActivity() != null && !getActivity().isFinishing()) {
            IZenvelixIconFontComponent iconFontComponent = ComponentFactory.createIconFontComponent(getContext());
            iconFontComponent.setText(getString(R.string.ft_circle_primary_clean_new));
            iconFontComponent.setTextColor(Color.WHITE);

            navbar.setRightComponent(iconFontComponent);
            navbar.setRightItemClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Clearing also drops mCopyText and hides the copy button, so a stale result
                    // cannot be copied.
                    mTvScanResult.setText(getString(R.string.history_scan_empty));
                    mCopyText = null;
                    mTvScanCopy.setVisibility(View.GONE);
                }
            });

            navbar.showLeftBack(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    UniApi.e().g(getContext());
                }
            });

        }

        // Hidden until updateScanResult has a non-empty result.
        mTvScanCopy = mRootView.findViewById(R.id.tv_scan_copy);
        mTvScanCopy.setVisibility(View.GONE);
        mTvScanCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != getActivity() && !getActivity().isFinishing()) {
                    UniApi.f()
                            .uploadClickProps(v, "Copy", null,
                                    "181.8947337.6284231.100");
                    // The label switches to the copied state here; updateScanResult restores the
                    // plain copy label and colour for the next result.
                    copy(mCopyText, getActivity());
                    mTvScanCopy.setText("复制成功");
                    mTvScanCopy.setTextColor(getResources().getColor(R.color.ftsearch_primary_text));

                    uiHelper.showToastOnUi("复制成功", Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Runs the picture engine on the bitmap and returns its text, or null when there is no result,
     * no text, or the engine throws; the caller treats null as a failed decode.
     */
    private String executeDecodeQrImageFromBitmap(final Bitmap bitmap) {
        try {

            MaScanResult scanResult = new MaPictureEngineServiceImpl().process(bitmap);

            if (null != scanResult && null != scanResult.text) {
                return scanResult.text;
            } else {
                return null;
            }
        } catch (Exception ex) {
            UniApi.c()
                    .e(TAG, "executeDecodeQrImageFromBitmap Error:" + ex.getMessage());
            return null;
        }
    }

    private String executeDecodeQrImageFromPath(final String path) {
        try {
            MaResult result = MaAnalyzeAPI.decodeFile(path);
            return (null == result) ? null : result.getText();
        } catch (Exception ex) {
            UniApi.c().e("ERROR", "executeDecodeQrImageFromPath Error:" + ex.getMessage());
            return null;
        }
    }

    /**
     * Reads the DATA column of the first row the resolver returns for the URI, then closes the
     * cursor.
     */
    public static String getFilePathFromContentUri(Uri selectedVideoUri, ContentResolver contentResolver) {
        String filePath;
        String[] filePathColumn = {MediaStore.MediaColumns.DATA};

        Cursor cursor = contentResolver.query(selectedVideoUri, filePathColumn, null, null, null);
        cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        filePath = cursor.getString(columnIndex);
        cursor.close();
        return filePath;
    }

    /**
     * The fragment may have been detached while decoding ran, so the update is dropped unless it
     * is still added to a live activity. Both null and empty results show the retry message and
     * leave mCopyText and the copy button as they were.
     */
    private void updateScanResult(final String recognitionResult) {
        if (isAdded() && null != getActivity() && !getActivity().isFinishing()) {
            if (!TextUtils.isEmpty(recognitionResult)) {
                mTvScanResult.setText(recognitionResult);
                mTvScanCopy.setVisibility(View.VISIBLE);
                mTvScanCopy.setText("复制");
                mTvScanCopy.setTextColor(getResources().getColor(R.color.ftsearch_hot_point));
                mCopyText = recognitionResult;
            } else {
                mTvScanResult.setText("识别失败，请再试");
            }
        }
    }

    /**
     * Reached from app.bridge.TaskDispatcher, which runs the work this page posts.
     */
    public static void recognizeBitmap(ScanHelperFragment fragment, Bitmap imageBitmap) {
        fragment.doRecognizeBitmap(imageBitmap);
    }

    /**
     * Calls the instance update directly, without posting, so the caller must already be on the
     * main thread.
     */
    public static void updateScanResult(ScanHelperFragment fragment, String recognitionResult) {
        fragment.updateScanResult(recognitionResult);
    }

    // Runs on a background thread; the result is posted back to the main thread.
    private void doRecognizeBitmap(Bitmap imageBitmap) {
        UniApi.c()
                .d(TAG, "imageBitmap h: " + imageBitmap.getHeight() + " w: " + imageBitmap.getWidth());
        String recognitionResult = executeDecodeQrImageFromBitmap(imageBitmap);
        UniApi.c().d(TAG, "recognitionResult: " + recognitionResult);
        // recognitionResult is effectively final, which lets the lambda carry it to the
        // main-thread update.
        mHandler.post(() -> updateScanResult(recognitionResult));
    }
}
