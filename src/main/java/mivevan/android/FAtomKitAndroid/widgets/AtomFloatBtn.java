/*
 * Floating entry button that shows an environment tag and icon, opens the kit on tap and offers a
 * restart hint on long press. The constructor records an entrance event, then initViews inflates
 * the layout, calls updateBackground and schedules run() 3000 ms later to snap the button to the
 * right edge. updateBackground remembers the last context it was given and shifts the button
 * vertically when the kind of context changes. Apart from the constructor, ipc$super and rethrow$,
 * each method first forwards its call to $ipChange when that field is set.
 */
package mivevan.android.FAtomKitAndroid.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.FAtomKitAndroid.FAtomKitInit;
import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.ui.BaseActivity;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;
import mivevan.android.environment.EnvConstant;
import mivevan.android.uniapi.UniApi;

/**
 * Implements Runnable so the view can post itself; run() performs the snap-to-edge animation.
 */
public class AtomFloatBtn extends LinearLayout implements Runnable {

    public static transient volatile IpChange $ipChange;

    /**
     * The context from the previous updateBackground call. It is null until the first call, and
     * that first call skips the Y adjustment.
     */
    public Context mContext;
    public ImageView iconView;
    public TextView tagView;

    static {
        ReportUtil.a(-454385699);
        ReportUtil.a(-1390502639);
    }

    /**
     * initViews assigns iconView and tagView before calling updateBackground, which dereferences
     * both.
     */
    public AtomFloatBtn(Context context) {
        super(context);
        AtomUtil.trackEventPrimary("atomkit_entrance", null);
        initViews(context);
    }

    private void initViews(Context context) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.(Landroid/content/Context;)V", new Object[]{this, context});
            return;
        }

        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true the layout is added to this LinearLayout and the returned view is
        // this, so the lookups search its children.
        View view = inflater.inflate(R.layout.atom_float_btn, this, true);
        iconView = view.findViewById(R.id.float_btn_icon);
        tagView = view.findViewById(R.id.float_btn_tag);
        updateBackground(context);

        this.setOnClickListener(new OnClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void onClick(View view) {
                if (null != $ipChange && $ipChange instanceof IpChange) {
                    $ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, view});
                    return;
                }
                FAtomKitInit.AtomKit.getInstance().bringAtomToFront(view.getContext());
            }
        });

        this.setOnLongClickListener(new OnLongClickListener() {
            public static transient volatile IpChange $ipChange;

            @Override
            public boolean onLongClick(View v) {
                if (null != $ipChange && $ipChange instanceof IpChange) {
                    return (boolean) $ipChange.ipc$dispatch("onLongClick.(Landroid/view/View;)Z", new Object[]{this, v});
                }
                // A long press returns showRestartHint's result, which tells the framework whether
                // the press was consumed. The hint uses the parent's context from getRealContext.
                if (AtomFloatBtn.this.isLongClickable()) {
                    return FAtomKitInit.AtomKit.getInstance().showRestartHint(getRealContext());
                }
                return false;
            }
        });

        // Posts this Runnable, so run() moves the button to the right edge 3 s after creation.
        AtomFloatBtn.this.postDelayed(this, 3000);
    }

    /**
     * Returns the parent view's context. When there is no parent or the parent is not a View, the
     * thrown exception is printed and this view's own context is returned.
     */
    public Context getRealContext() {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            return (Context) $ipChange.ipc$dispatch("getRealContext.()Landroid/content/Context;", new Object[]{this});
        }
        Context context = this.getContext();
        try {
            context = ((View) this.getParent()).getContext();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return context;
    }

    public void updateBackground(Context context) {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("updateBackground.(Landroid/content/Context;)V", new Object[]{this, context});
            return;
        }
        // Moves the button only when the kind of context changes. Leaving a BaseActivity for
        // another context moves it down by the status bar height, and entering one moves it up.
        if (null != mContext) {
            if (mContext instanceof BaseActivity && !(context instanceof BaseActivity)) {
                this.setY(this.getY() + AtomUtil.getStatusBarHeight(context));
            } else if (context instanceof BaseActivity && !(mContext instanceof BaseActivity)) {
                this.setY(this.getY() - AtomUtil.getStatusBarHeight(context));
            }
        }
        mContext = context;

        final EnvConstant env = UniApi.getEnv().getEnvConstant();

        // The icon is turned 90 degrees while a BaseActivity is shown and left upright otherwise.
        if (context instanceof BaseActivity) {
            iconView.setRotation(90f);
        } else {
            iconView.setRotation(0f);
        }

        final GradientDrawable shape = new GradientDrawable();
        shape.setStroke(AtomUtil.dpToPx(getContext(), 0.5f), Color.parseColor("#ffffff"));
        shape.setCornerRadius(AtomUtil.dpToPx(getContext(), 3));
        String iconUrl = "";
        String title = "";
        // DAILY and DAILY2 share colour and icon and differ only in the label. Any value not
        // matched falls to the last branch, labelled 线上.
        if (env == EnvConstant.DAILY) {
            shape.setColor(Color.parseColor("#579fde"));
            iconUrl = "https://img.example/imgextra/i1/O1CN01FlEUGy1wgr2vePG84_!!6000000006338-2-tps-137-133.png";
            title = "日常";
        } else if (env == EnvConstant.DAILY2) {
            shape.setColor(Color.parseColor("#579fde"));
            iconUrl = "https://img.example/imgextra/i1/O1CN01FlEUGy1wgr2vePG84_!!6000000006338-2-tps-137-133.png";
            title = "日常2";
        } else if (env == EnvConstant.PRECAST) {
            shape.setColor(Color.parseColor("#f2a039"));
            iconUrl = "https://img.example/imgextra/i1/O1CN011oYHse25dx4q2mMtT_!!6000000007550-2-tps-70-70.png";
            title = "预发";
        } else if (env == EnvConstant.SPEC) {
            shape.setColor(Color.parseColor("#909192"));
            iconUrl = "https://img.example/imgextra/i3/O1CN01zR7OAM1lfW7DWJWR1_!!6000000004846-2-tps-135-135.png";
            title = "安全生产";
        } else {
            shape.setColor(Color.parseColor("#ea5545"));
            iconUrl = "https://img.example/imgextra/i3/O1CN01MKrJ581cSqc7dyQma_!!6000000003600-2-tps-135-135.png";
            title = "线上";
        }
        TextUtils.isEmpty(iconUrl);
        if (!TextUtils.isEmpty(title)) {
            tagView.setText(title);
            tagView.setBackground(shape);
        }

        final GradientDrawable bg = new GradientDrawable();
        int radius = AtomUtil.dpToPx(getContext(), 44);
        // Radii are x/y pairs in the order top-left, top-right, bottom-right, bottom-left. The
        // left corners get 44 dp and the right corners stay square.
        bg.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
        // ARGB value: black with alpha 0x8c (140 of 255), about 55% opacity.
        bg.setColor(Color.parseColor("#8c000000"));
        this.setBackground(bg);
    }

    @Override
    public void run() {
        if (null != $ipChange && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("run.()V", new Object[]{this});
            return;
        }
        // Animates x over 200 ms to the screen width minus 42 dp. With a 1080 px screen at density
        // 3 (42 dp = 126 px), x ends at 954.
        ObjectAnimator.ofFloat(this, "x", new float[]{this.getX(), AtomUtil.getScreenWidth(getContext()) - AtomUtil.dpToPx(getContext(), 42)}).setDuration(200).start();
    }

    /**
     * Every call ends by raising an InstantReloadException that carries s and its hash code. The
     * catch block rethrows it unchecked through rethrow$.
     */
    public static Object ipc$super(AtomFloatBtn btn, String s, Object... os) {
        try {
            s.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()), "mivevan/android/FAtomKitAndroid/widgets/AtomFloatBtn"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Throws its argument cast to the type parameter, so a checked Throwable escapes without a
     * throws clause. The method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
