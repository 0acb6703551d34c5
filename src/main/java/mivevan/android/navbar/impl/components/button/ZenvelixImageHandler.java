/*
 * Cross-fades between two stacked image views. The setters load a matching pair of images, one per
 * view, and applyOffset sets the two view alphas so that one fades in as the other fades out. The
 * second view starts hidden. Each setter returns this, so loading calls can be chained before
 * applyOffset is driven. Every public method first checks the shared static $ipChange field; if it
 * is set, the method forwards its arguments there and returns without running its own body.
 */
package mivevan.android.navbar.impl.components.button;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.uikit.image.ZenvelixImageView;

public class ZenvelixImageHandler {
    /**
     * This field is static, so one value governs all instances. When it is non-null, every method
     * below hands its call to this object instead of running its own code.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * True by default, so alphas can reach 1.0 until setClickEnable(false) is called.
     */
    private boolean clampAlpha = true;

    /**
     * Both views must be non-null. The constructor dereferences the second view at once, and every
     * method uses both views without checks.
     */
    private ZenvelixImageView firstView;
    private ZenvelixImageView secondView;

    static {
        // Runs once when the class is loaded, before any instance exists.
        ReportUtil.a(-2085531962);
    }

    /**
     * ZenvelixImageHandler 构造函数的实现。
     * @param firstView
     * @param secondView
     */
    public ZenvelixImageHandler(ZenvelixImageView firstView, ZenvelixImageView secondView) {
        this.firstView = firstView;
        this.secondView = secondView;

        // The second view starts fully transparent, so only the first view shows until applyOffset
        // runs.
        this.secondView.setAlpha(0.0f);
    }

    /**
     * 设置URL地址和secondUrl地址，并返回FliggyImageHandler实例。
     * @param url
     * @param secondUrl
     * @return
     */
    public ZenvelixImageHandler setUrls(String url, String secondUrl) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (ZenvelixImageHandler) ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;)Lfliggyx/android/navbar/impl/components/button/ZenvelixImageHandler;", new Object[]{this, url, secondUrl});
        }
        firstView.setImageUrlSkipAutoSize(url);
        secondView.setImageUrlSkipAutoSize(secondUrl);
        return this;
    }

    /**
     * 设置 Resource。
     * @param resource
     * @param secondResource
     * @return
     */
    public ZenvelixImageHandler setResources(@DrawableRes int resource, @DrawableRes int secondResource) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (ZenvelixImageHandler) ipChange.ipc$dispatch("a.(II)Lfliggyx/android/navbar/impl/components/button/ZenvelixImageHandler;", new Object[]{this, new Integer(resource), new Integer(secondResource)});
        }
        firstView.setImageResource(resource);
        secondView.setImageResource(secondResource);
        return this;
    }

    /**
     * 设置 Drawable。
     * @param drawable
     * @param secondDrawable
     * @return
     */
    public ZenvelixImageHandler setDrawables(Drawable drawable, Drawable secondDrawable) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (ZenvelixImageHandler) ipChange.ipc$dispatch("a.(Landroid/graphics/drawable/Drawable;Landroid/graphics/drawable/Drawable;)Lfliggyx/android/navbar/impl/components/button/ZenvelixImageHandler;", new Object[]{this, drawable, secondDrawable});
        }
        firstView.setImageDrawable(drawable);
        secondView.setImageDrawable(secondDrawable);
        return this;
    }

    /**
     * 设置位图。
     * @param bitmap
     * @param secondBitmap
     * @return
     */
    public ZenvelixImageHandler setBitmaps(Bitmap bitmap, Bitmap secondBitmap) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (ZenvelixImageHandler) ipChange.ipc$dispatch("a.(Landroid/graphics/Bitmap;Landroid/graphics/Bitmap;)Lfliggyx/android/navbar/impl/components/button/ZenvelixImageHandler;", new Object[]{this, bitmap, secondBitmap});
        }
        firstView.setImageBitmap(bitmap);
        secondView.setImageBitmap(secondBitmap);
        return this;
    }

    /**
     * 设置是否允许完全不透明；为 false 时透明度上限为 0.6。
     * @param clampEnabled
     */
    public void setClickEnable(boolean clampEnabled) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Z)V", new Object[]{this, new Boolean(clampEnabled)});
            return;
        }
        // Takes effect only at the next applyOffset call; alphas already set on the views stay as
        // they are.
        this.clampAlpha = clampEnabled;
    }

    /**
     * 更新透明度。
     * @param alpha
     * @param mirrored
     */
    public void applyOffset(float alpha, boolean mirrored) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(FZ)V", new Object[]{this, new Float(alpha), new Boolean(mirrored)});
            return;
        }
        float firstAlpha;
        float secondAlpha;

        // Mirrored ignores alpha and shows only the second view, whatever progress value is
        // passed.
        if (mirrored) {
            firstAlpha = 0.0f;
            secondAlpha = 1.0f;
        } else {
            // For example, alpha 0.3 gives 0.7 for the first view and 0.3 for the second. Alpha is
            // not range-checked, so 1.5 would give -0.5 and 1.5 before the cap below.
            firstAlpha = 1.0f - alpha;
            secondAlpha = alpha;
        }

        // With clamping on, alpha 0.3 yields a first alpha of 0.7, which drops to 0.6 while the
        // second stays 0.3. Values are only capped from above, never raised.
        if (!clampAlpha) {
            if (firstAlpha > 0.6f) {
                firstAlpha = 0.6f;
            }
            if (secondAlpha > 0.6f) {
                secondAlpha = 0.6f;
            }
        }

        // Both views are updated together on every call, so their alphas always reflect the latest
        // alpha, mirrored and clamp values.
        firstView.setAlpha(firstAlpha);
        secondView.setAlpha(secondAlpha);
    }

}
