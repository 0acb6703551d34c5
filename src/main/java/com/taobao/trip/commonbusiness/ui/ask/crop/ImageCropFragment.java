/*
 * Shows a full-screen crop screen for a bitmap handed in before the view exists, with rotate,
 * reset, cancel and done buttons. Listeners from the overlay and the image view turn the reset
 * button from gray to active once the user changes the crop. The 200 ms mViewLoadComplete delay
 * ignores changes reported right after setup. Done takes the cropped bitmap and crop rect, removes
 * the fragment and passes both to the callback; cancel only removes it. Every button reports a
 * click event to the user tracker before acting.
 */
package com.taobao.trip.commonbusiness.ui.ask.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.ui.ask.crop.callback.OverlayViewChangeListener;
import com.taobao.trip.commonbusiness.ui.ask.crop.view.PissarroCropView;
import com.taobao.trip.commonbusiness.ui.ask.crop.view.TransformImageView;

import mivevan.android.appcompat.utils.StatusBarUtils;
import mivevan.android.uniapi.UniApi;

public class ImageCropFragment extends BaseFragment implements View.OnClickListener {

    /**
     * This must be set through setSourceBitmap before onViewCreated, which passes it to the crop
     * image view.
     */
    private Bitmap mSourceBitmap;
    private PissarroCropView mCropView;
    private OnCropCallback mCallback;
    private View mResetView;
    /**
     * False until 200 ms after view creation. Until then, crop, rotate and scale callbacks do not
     * light the reset button.
     */
    private boolean mViewLoadComplete = false;

    private String mPageName = "Ask_Take_Photo";

    public static ImageCropFragment newInstance() {
        return new ImageCropFragment();
    }

    /**
     * Removes this fragment from the activity's support fragment manager. Without an attached
     * activity, it does nothing.
     */
    private void removeThis() {
        FragmentActivity activity = getActivity();
        if (null == activity) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        if (null == fm) {
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.remove(this).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        // Allows state loss, so removal still goes through after the activity has saved its state.
        transaction.commitAllowingStateLoss();
    }

    private void reset() {
        mCropView.reset();
    }

    /**
     * Grays out the reset button and makes it unclickable, either at once or after 200 ms.
     */
    private void setResetViewToGray(boolean immediate) {
        if (immediate) {
            mResetView.setAlpha(0.3f);
            mResetView.setClickable(false);
        } else {
            // On the delayed path, the gray state lands 200 ms later. That is after reset(), which
            // onClick calls right after this.
            mResetView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mResetView.setAlpha(0.3f);
                    mResetView.setClickable(false);
                }
            }, 200);
        }
    }

    private void setResetViewToLight() {
        mResetView.setAlpha(1.0f);
        mResetView.setClickable(true);
    }

    public float getAngle() {
        return mCropView.getCropImageView().getCurrentAngle();
    }

    public PissarroCropView getCropView() {
        return mCropView;
    }

    public Matrix getCurrentImageMatrix() {
        return mCropView.getCropImageView().getCurrentImageMatrix();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.pissarro_crop_rotation_btn) {
            UniApi.getUserTracker().uploadClickProps(null,
                    "Button-ai_ask_photo_crop_rot", null,
                    "181.30445158.ai_ask_photo_crop.rot");
            setResetViewToLight();
            // Rotating counts as a change, so reset is lit before the crop view is turned by 90
            // degrees.
            mCropView.rotateByAngle(-90);
        } else if (i == R.id.reset) {
            UniApi.getUserTracker().uploadClickProps(null,
                    "Button-ai_ask_photo_crop_revert", null,
                    "181.30445158.ai_ask_photo_crop.revert");
            setResetViewToGray(false);
            reset();
        } else if (i == R.id.pissarro_crop_cancel_tv) {
            UniApi.getUserTracker().uploadClickProps(null,
                    "Button-ai_ask_photo_crop_cancel", null,
                    "181.30445158.ai_ask_photo_crop.cancel");
            removeThis();
        } else if (i == R.id.pissarro_crop_done_tv) {
            UniApi.getUserTracker().uploadClickProps(null,
                    "Button-ai_ask_photo_crop_check", null,
                    "181.30445158.ai_ask_photo_crop.check");
            Bitmap cropBitmap = mCropView.getCroppedBitmap();
            RectF cropRect = mCropView.getCropRect();
            // Without a cropped bitmap, the click is only logged. The fragment stays open and the
            // callback is not called.
            if (null == cropBitmap) {
                UniApi.getLogger().e(ImageCropFragment.class.getName(), "null bitmap");
                return;
            }
            // The fragment is removed before the callback fires. The callback therefore runs after
            // the removal has been committed, and it may be null, in which case the crop is
            // dropped.
            removeThis();
            if (null != mCallback) {
                mCallback.onCropComplete(cropBitmap, cropRect);
            }

        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCropView = view.findViewById(R.id.pissarro_cropview);

        // Keeps the left, right and bottom padding but replaces the top padding with the status
        // bar height, so the crop area starts below the status bar.
        int leftPadding = mCropView.getPaddingLeft();
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getActivity());
        int rightPadding = mCropView.getPaddingRight();
        int bottomPadding = mCropView.getPaddingBottom();
        mCropView.setPadding(leftPadding, statusBarHeight, rightPadding, bottomPadding);

        mCropView.getCropImageView().setImageBitmap(mSourceBitmap);
        view.findViewById(R.id.pissarro_crop_rotation_btn).setOnClickListener(this);
        mResetView = view.findViewById(R.id.reset);

        mResetView.setOnClickListener(this);
        view.findViewById(R.id.pissarro_crop_cancel_tv).setOnClickListener(this);
        view.findViewById(R.id.pissarro_crop_done_tv).setOnClickListener(this);
        // Reset starts gray at once, since nothing has been changed yet.
        setResetViewToGray(true);

        UniApi.getUserTracker().trackExposure("181.30445158.ai_ask_photo_crop.0", mPageName,
                "ask_photo_crop", null);
        UniApi.getUserTracker().trackExposure("181.30445158.ai_ask_photo_crop.cancel", mPageName,
                "ask_photo_crop_cancel", null);
        UniApi.getUserTracker().trackExposure("181.30445158.ai_ask_photo_crop.rot", mPageName,
                "ask_photo_crop_rot", null);
        UniApi.getUserTracker().trackExposure("181.30445158.ai_ask_photo_crop.revert", mPageName,
                "ask_photo_crop_revert", null);
        UniApi.getUserTracker().trackExposure("181.30445158.ai_ask_photo_crop.check", mPageName,
                "ask_photo_crop_check", null);

        // Each crop rect change from the overlay is passed on to the image view, so both stay in
        // step. It also lights reset, but only after the load delay.
        mCropView.getOverlayView().setOverlayViewChangeListener(new OverlayViewChangeListener() {
            @Override
            public void onCropRectUpdated(RectF cropRect) {
                if (mViewLoadComplete) {
                    setResetViewToLight();
                }
                mCropView.getCropImageView().setCropRect(cropRect);
            }
        });
        // Rotation and scaling likewise light the reset button once the load delay has passed.
        mCropView.getCropImageView().setTransformImageListener(new TransformImageView.TransformImageListener() {
            @Override
            public void onRotate(float currentAngle) {
                if (mViewLoadComplete) {
                    setResetViewToLight();
                }
            }

            @Override
            public void onScale(float currentScale) {
                if (mViewLoadComplete) {
                    setResetViewToLight();
                }

            }

            @Override
            public void onLoadComplete() {

            }
        });

        // Consumes clicks so they don't reach the views underneath this fragment
        View stealer = view.findViewById(R.id.pissarro_crop_stealer);
        stealer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // The flag is cleared on each view creation and set 200 ms later through the stealer
        // view's handler. Changes reported during initial setup leave reset gray.
        mViewLoadComplete = false;
        stealer.postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewLoadComplete = true;
            }
        }, 200);
    }

    /**
     * The callback receives the result from done. A null callback means done only closes the
     * screen.
     */
    public void setCallback(OnCropCallback callback) {
        mCallback = callback;
    }

    /**
     * Takes effect only if called before the view is created, because the bitmap is read once in
     * onViewCreated.
     */
    public void setSourceBitmap(Bitmap bitmap) {
        mSourceBitmap = bitmap;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_crop;
    }


    /**
     * Receives the cropped bitmap and the crop rect from the crop view when done is tapped.
     */
    public interface OnCropCallback {
        void onCropComplete(Bitmap cropBitmap, RectF cropRect);
    }
}
