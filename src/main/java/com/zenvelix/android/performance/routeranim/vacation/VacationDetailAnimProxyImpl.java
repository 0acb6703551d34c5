/*
 * Plays a transition between a list card and a detail page. On the list side, fillAnimArgsDx
 * pre-renders the card's template into the view pool, preloads the cover image and stores the
 * card's window position, size and cover URL in the launch bundle. On the detail side,
 * enableTranslucentTheme and init read that bundle. init moves the page content into a wrapper
 * that it fades in or clips open, while an AnimHandler on a shared background thread shows the
 * cover in an overlay window, grows it from the card to full width, and fades or drops it once
 * setDetailLoadStatus reports the page state. startExitAnim shrinks the page back to the card
 * rectangle while the pre-rendered card fades in, and finishExitAnim releases the pooled view and
 * notifies the caller.
 */
package com.zenvelix.android.performance.routeranim.vacation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performance.PagePerformanceKit;
import com.zenvelix.android.performance.routeranim.DetailEnterAnimCallBack;
import com.zenvelix.android.performance.routeranim.DetailExitAnimCallBack;
import com.zenvelix.android.performance.routeranim.IDetailAnimProxy;
import com.zenvelix.android.performance.routeranim.ImageCacheManager;
import com.zenvelix.android.performance.routeranim.TranslucentUtils;
import com.taobao.android.dinamicx.DXRootView;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.asyncrender.DXViewPoolManager;
import com.taobao.android.dinamicx.asyncrender.ViewContext;
import com.taobao.android.dinamicx.template.download.DXTemplateItem;
import com.taobao.trip.commonbusiness.utils.ScreenUtils;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.uniapi.UniApi;

import java.lang.ref.WeakReference;

import app.bridge.ErrorLogger;

/**
 * 度假详情路由动画代理
 */
public class VacationDetailAnimProxyImpl implements IDetailAnimProxy {

    /**
     * Created lazily in init on the shared animation thread's looper; every overlay-window
     * operation is sent to it as a message, so that window's views are only touched on that
     * thread.
     */
    private AnimHandler animHandler;
    /**
     * 动画线程
     */
    private static HandlerThread animThread;

    /**
     * Set in init only once the bundle carries a cover URL; the fade-in's end listener passes it
     * to finishEnterAnim.
     */
    Activity activity;
    /**
     * Receives per-frame progress and the finish signal of the enter animation; init reaches
     * finishEnterAnim on its early exits and at the end of the animation, but not when the
     * activity is already finishing.
     */
    DetailEnterAnimCallBack enterCallBack;
    /**
     * decorView
     */
    ViewGroup decorView;
    /**
     * 形变起始位置
     */
    private int startLeft = 0, startTop = 0;
    /**
     * 宽
     */
    int viewWidth = 0;

    /**
     * Wrapper that takes over all of the decor view's original children in init, so the whole page
     * can be faded, translated and clipped as one view.
     */
    FrameLayout animContainer;
    /**
     * 高
     */
    private int viewHeight = 0;
    /**
     * 预加载的Dx View
     */
    View preloadedView;
    /**
     * 详情页加载状态
     */
    int loadStatus = 0;
    /**
     * 进入动画是否执行结束
     */
    boolean enterAnimDone = false;
    /**
     * 形变(封面)是否执行结束
     */
    private volatile boolean headImageAnimFinished = false;
    /**
     * 是否执行退场动画
     */
    private boolean exiting = false;


    /**
     * Enter and exit both use an accelerating curve, so each change starts slowly and speeds up
     * toward the end.
     */
    private Interpolator enterInterpolator = new AccelerateInterpolator(1.8f);
    private Interpolator exitInterpolator = new AccelerateInterpolator(1.8f);


    /**
     * 切换为背景透明的主题
     *
     * @param activity
     * @param bundle
     */
    @Override
    public void enableTranslucentTheme(Activity activity, Bundle bundle) {
        // Without the argument bundle written by fillAnimArgsDx there is no transition, so the
        // activity keeps its normal theme and window animation.
        if (!hasPicUrlArg(bundle)) {
            return;
        }

        // A translucent window lets the list page beneath show through wherever the detail page is
        // still transparent or clipped.
        TranslucentUtils.convertToTranslucent(activity);

        // The zero resource ids turn off the system window transition, so the custom animation is
        // the only one visible.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 填充动画参数
     *
     * @param bundle
     * @param dxRuntimeContext
     */
    @Override
    public void fillAnimArgsDx(@NonNull Bundle bundle,
                               DXRuntimeContext dxRuntimeContext) {
        // Both the per-context function switch and the switch keyed "vacation" must be on;
        // otherwise no arguments are written and the detail page opens without the transition.
        if (!PagePerformanceKit.getInstance().getConfigCenter().isFunctionEnable(dxRuntimeContext.getContext())) {
            return;
        }
        if (!PagePerformanceKit.getInstance().getConfigCenter().isAnimEnable("vacation")) {
            return;
        }
        //封面图URL、点击跳转的链接
        String picUrl = null, clickUrl = null;
        JSONObject data = dxRuntimeContext.getData();
        if (data != null) {
            JSONObject fields = data.getJSONObject("fields");
            if (fields != null) {
                try {
                    // headInfo.headPicImages wins when present; a missing headInfo or a non-string
                    // value throws and is swallowed here, leaving picUrl null so the flat picUrl
                    // field is tried next.
                    picUrl = (String) fields.getJSONObject("headInfo").get("headPicImages");
                } catch (Throwable ignored) {
                }

                if (TextUtils.isEmpty(picUrl)) {
                    picUrl = fields.getString("picUrl");
                }
                clickUrl = fields.getString("clickUrl");
            }
        }

        // No cover image means nothing to animate, so the caller's bundle is left untouched.
        if (TextUtils.isEmpty(picUrl)) {
            return;
        }
        /**
         * 详情页H5降级
         */
        String itemId = null;
        if (!TextUtils.isEmpty(clickUrl)) {
            try {
                // The item id is the id query parameter of the click URL; for example a link
                // ending in ?id=123 gives "123". A parse failure is only logged and leaves itemId
                // null.
                itemId = Uri.parse(clickUrl).getQueryParameter("id");
            } catch (Throwable err) {
                UniApi.c().w("VacationDetailAnimProxyImpl", "parseItemId error " + err.getMessage());
            }
        }
        // isDegradeH5 is asked with this id, which may be null; a true answer stops here before
        // any template is rendered.
        if(ImageCacheManager.getInstance().isDegradeH5(itemId)){
            return;
        }

        /**
         * 预加载模板
         */
        try {
            // Creates and renders a second copy of the card's template with the card's data and
            // parks it in the view pool under a fixed key; init takes it back out by template name
            // and version. Any failure aborts without writing arguments, so the detail page never
            // receives a half-prepared transition.
            DXRootView dxRootView = dxRuntimeContext.getEngineContext().getEngine().createView(dxRuntimeContext.getContext(), dxRuntimeContext.getDxTemplateItem()).result;
            DXRootView renderedRootView = dxRuntimeContext.getEngineContext().getEngine().renderTemplate(dxRootView, new JSONObject(dxRuntimeContext.getData())).result;
            DXViewPoolManager.getInstance().cacheV3View(renderedRootView, dxRuntimeContext.getDxTemplateItem(), "hotel_l2d_pre_load_temp");
        } catch (Throwable err) {
            UniApi.c().e("VacationDetailAnimProxyImpl", err);
            return;
        }

        View containerView = dxRuntimeContext.getRootView();
        Bundle animArgs = new Bundle();
        int[] position = new int[2];
        // Window coordinates of the card's top-left corner; the detail page uses them directly as
        // the starting offset and clip edges of its animations.
        containerView.getLocationInWindow(position);
        animArgs.putInt("left_top_x", position[0]);
        animArgs.putInt("left_top_y", position[1]);
        animArgs.putInt("view_width", containerView.getWidth());
        animArgs.putInt("view_height", containerView.getHeight());
        animArgs.putString("picUrl", picUrl);
        // The cover is preloaded as a square of screen width, the same size as the image view the
        // overlay shows it in.
        int tmpWidth = (int) UIUtils.getScreenWidth(dxRuntimeContext.getContext());

        /**
         * 添加预加载
         */
        ImageCacheManager.getInstance().preloadImage(picUrl, tmpWidth, tmpWidth);

        // Name and version together identify the pooled view that init retrieves with
        // obtainV3View.
        animArgs.putString("temp_name",dxRuntimeContext.getDxTemplateItem().name);
        animArgs.putLong("temp_version", dxRuntimeContext.getDxTemplateItem().version);

        // Written last, so the key exists only when every step above succeeded; hasPicUrlArg
        // relies on it.
        bundle.putBundle("vacation_l2d_anim_args", animArgs);
    }

    /**
     * True only when the argument bundle exists and holds a non-empty cover URL.
     */
    private boolean hasPicUrlArg(Bundle bundle) {
        Bundle arg = bundle.getBundle("vacation_l2d_anim_args");
        if (arg == null) {
            return false;
        }
        String s = arg.getString("picUrl");
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        return true;
    }

    /**
     * 初始化动画参数
     *
     * @param activity
     * @param mBundle  bundle=null  完成入场动画
     */
    @Override
    public void init(Activity activity, Bundle mBundle, DetailEnterAnimCallBack callBack) {


        // Stored before any early exit, so the finishEnterAnim calls below can still notify the
        // caller.
        this.enterCallBack = callBack;
        if (mBundle == null) {
            // Passing null as the activity skips converting the window back from translucent; only
            // the callback runs.
            finishEnterAnim(null);
            return;
        }

        if (activity.isFinishing()) {
            // A finishing activity gets no animation and no finish callback.
            return;
        }

        if (!hasPicUrlArg(mBundle)) {
            finishEnterAnim(null);
            return;
        }
        Bundle bundle = mBundle.getBundle("vacation_l2d_anim_args");
        this.activity = activity;


        /**
         * 读取预加载成功的模板
         */
        DXTemplateItem dxTemplateItem = new DXTemplateItem();
        dxTemplateItem.name = bundle.getString("temp_name");
        dxTemplateItem.version = bundle.getLong("temp_version");
        // Takes back the view rendered in fillAnimArgsDx; it can be absent, for instance after an
        // earlier exit cleared that pool entry.
        preloadedView = DXViewPoolManager.getInstance().obtainV3View(activity, dxTemplateItem, "hotel_l2d_pre_load_temp");

        //没有预加载的模板时直接结束
        if (preloadedView == null) {
            finishEnterAnim(activity);
            return;
        }

        // Missing values default to 0, and a zero width or height later skips both animated
        // branches and finishes at once.
        startLeft = bundle.getInt("left_top_x", 0);
        startTop = bundle.getInt("left_top_y", 0);
        viewWidth = bundle.getInt("view_width", 0);
        viewHeight = bundle.getInt("view_height", 0);

        /**
         * 包装一层
         */
        animContainer = new FrameLayout(activity);
        decorView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        // Moving children one at a time from index 0 keeps their order and layout params; each is
        // removed before it is added because a view can have only one parent.
        while (decorView.getChildCount() > 0) {
            View child = decorView.getChildAt(0);
            decorView.removeViewAt(0);
            animContainer.addView(child, child.getLayoutParams());
        }
        // After this the decor view holds just the wrapper (plus, in one branch, the pre-rendered
        // card), so clipping the decor view and fading the wrapper act on the entire page.
        decorView.addView(animContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Config flag, on by default, that picks the overlay-window cover animation; when off, the
        // clip-reveal animation in the else branch runs instead.
        boolean enableDropFrame = UniApi.getConfigService().getBoolean("vacation_detail", "enable_vacation_new_Enter_anim", true);

        if (enableDropFrame) {

            /**
             * 封面图滑动动画
             */
            final String picUrl = bundle.getString("picUrl");
            if (!TextUtils.isEmpty(picUrl)) {
                // The thread is static, started once and shared by every instance, while each
                // proxy gets its own handler on it.
                if (animThread == null) {
                    animThread = new HandlerThread("vacation_anim");
                    animThread.start();
                }
                if (animHandler == null) {
                    animHandler = new AnimHandler(animThread.getLooper(), activity);
                }
                // Links the handler back to this proxy so the end of the cover animation can set
                // headImageAnimFinished.
                animHandler.setVacationDetailAnimProxImpl(this);
                // If the cover was not cached yet when the overlay is built, this listener posts
                // SET_DRAWABLE once the image loads so it appears late; a false enableCache posts
                // nothing.
                ImageCacheManager.getInstance().setLoadListener(new ImageCacheManager.ILoadListener() {
                    @Override
                    public void onSuccess(boolean enableCache) {
                        if (!enableCache) {
                            return;
                        }
                        if (animHandler != null) {
                            Message message = animHandler.obtainMessage();
                            message.what = AnimHandler.SET_DRAWABLE;
                            message.obj = picUrl;
                            animHandler.sendMessage(message);
                        }
                    }
                });
                // Builds and attaches the overlay window; the handler runs messages in order, so
                // the overlay exists before HEAD_IMAGE_ANIM is handled.
                Message message = animHandler.obtainMessage();
                message.what = AnimHandler.INIT_IMAEG_VIEW;
                message.obj = picUrl;
                animHandler.sendMessage(message);
            }

            /**
             * 页面内容渐显动画
             */
            if (viewWidth > 0 && viewHeight > 0) {
                if (animHandler != null) {
                    // Both flags are reset before the new cover animation starts, so a value left
                    // from an earlier run cannot trigger the fade-out or allow the exit animation.
                    enterAnimDone = false;
                    headImageAnimFinished = false;
                    // Example: a 540 px wide card at window position (30, 400) on a 1080 px screen
                    // makes the cover start at half size at (30, 400) and grow to full width at
                    // (0, 0) over 300 ms.
                    int duration = 300;
                    Bundle animParams = new Bundle();
                    animParams.putInt("duration", duration);
                    animParams.putInt("viewWidth", viewWidth);
                    animParams.putFloat("fromXDelta", startLeft);
                    animParams.putFloat("fromYDelta", startTop);
                    Message message = animHandler.obtainMessage();
                    message.what = AnimHandler.HEAD_IMAGE_ANIM;
                    message.obj = animParams;
                    animHandler.sendMessage(message);
                }
                if (animContainer == null) {
                    return;
                }
                // The page content fades from transparent to opaque, and the caller's
                // transformation is driven by the same frames.
                Animation animation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        super.applyTransformation(interpolatedTime, t);
                        try {
                            animContainer.setAlpha(1f * interpolatedTime);

                            if (enterCallBack != null) {
                                try {
                                    enterCallBack.applyTransformation(interpolatedTime, t);
                                } catch (Throwable any) {
                                    UniApi.c().e("VacationDetailAnimProxyImpl", any);
                                }
                            }
                        } catch (Throwable err) {
                            UniApi.c().e("VacationDetailAnimProxyImpl", err);
                        }
                    }
                };
                // The 100 ms offset gives the cover a head start, so the page fades in between 100
                // and 400 ms after start.
                animation.setStartOffset(100);
                animation.setDuration(300);
                animation.setInterpolator(enterInterpolator);
                animContainer.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The window becomes opaque again and gets a white background before
                        // enterAnimDone is set; if the page already reported loaded (status 2 or
                        // above) during the animation, the cover fades out now.
                        finishEnterAnim(VacationDetailAnimProxyImpl.this.activity);
                        if (null != decorView) {
                            decorView.setBackgroundColor(Color.WHITE);
                        }
                        enterAnimDone = true;
                        if (loadStatus >= 2) {
                            startFadeOut();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            } else {
                finishEnterAnim(activity);
            }
        } else {
            if (preloadedView != null) {
                preloadedView.setAlpha(0);
                // Index 0 puts the pre-rendered card beneath the wrapper; it starts invisible and
                // only gets alpha once the animation passes 10%.
                decorView.addView(preloadedView, 0);
            }

            if (viewWidth > 0 && viewHeight > 0) {
                final int endLeft = startLeft;
                final int endRight = (int) UIUtils.getScreenWidth(activity);

                final int endTop = (startTop + 0);
                final int endBottom = (startTop + viewHeight);
                final int fullScreenHeight = ScreenUtils.getFullActivityHeight(animContainer.getContext());

                final Rect clipBounds = new Rect();
                final int finalMaskLeft = 0;
                final int finalMaskTop = 0;
                final int finalMaskRight = endRight;
                final int finalMaskBottom = fullScreenHeight;

                // Each gap is the distance from a card edge to the matching full-screen edge.
                // Example: card left 24, width 500, screen 1080 gives gapLeft -24 and gapRight
                // 556, so the clip runs from 24 to 524 at time 0 and from 0 to 1080 at time 1.
                final int gapLeft = finalMaskLeft - endLeft;
                final int gapRight = finalMaskRight - (endLeft + viewWidth);
                final int gapTop = finalMaskTop - endTop;
                final int gapBottom = finalMaskBottom - endBottom;

                Animation animation = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        super.applyTransformation(interpolatedTime, t);
                        try {
                            // Each edge moves linearly in interpolated time from the card edge to
                            // the screen edge; the int casts truncate toward zero.
                            clipBounds.left = finalMaskLeft - (int) (gapLeft * (1f - interpolatedTime));
                            clipBounds.right = finalMaskRight - (int) (gapRight * (1f - interpolatedTime));
                            clipBounds.top = finalMaskTop - (int) (gapTop * (1f - interpolatedTime));
                            clipBounds.bottom = finalMaskBottom - (int) (gapBottom * (1f - interpolatedTime));
                            decorView.setClipBounds(clipBounds);
                            // Shifting the wrapper down by the clip's top keeps the page content
                            // starting at the clip's top edge; the shift reaches 0 as the clip
                            // reaches full screen.
                            animContainer.setTranslationY(clipBounds.top);

                            int dLeft = clipBounds.left;
                            int dRight = clipBounds.right;
                            // Centers the card horizontally inside the clip; at time 0 the clip
                            // equals the card, so leftMargin equals startLeft.
                            int leftMargin = dLeft + (dRight - dLeft - viewWidth) / 2;
                            preloadedView.setTranslationX(leftMargin);
                            preloadedView.setTranslationY(clipBounds.top);
                            animContainer.setAlpha(1f * interpolatedTime);
                            // Up to 10% the card keeps its starting alpha of 0; after that its
                            // alpha is 1 minus the time, e.g. 0.8 at time 0.2, so it fades out as
                            // the page fades in.
                            if (interpolatedTime > 0.1) {
                                preloadedView.setAlpha(1f * (1f - interpolatedTime));
                            }
                            if (enterCallBack != null) {
                                try {
                                    enterCallBack.applyTransformation(interpolatedTime, t);
                                } catch (Throwable any) {
                                    UniApi.c().e("VacationDetailAnimProxyImpl", any);
                                }
                            }
                        } catch (Throwable err) {
                            UniApi.c().e("VacationDetailAnimProxyImpl", err);
                        } finally {
                            // The finally block makes the last frame finish the enter animation
                            // even if a step above threw; this branch sets headImageAnimFinished
                            // itself because no cover overlay runs here.
                            if (interpolatedTime >= 1) {
                                headImageAnimFinished = true;
                                finishEnterAnim(activity);
                                if (null != decorView) {
                                    decorView.setBackgroundColor(Color.WHITE);
                                }
                            }
                        }
                    }
                };
                animation.setDuration(300);
                animation.setInterpolator(enterInterpolator);
                animContainer.startAnimation(animation);
            } else {
                finishEnterAnim(activity);
            }
        }
    }

    /**
     * 淡出
     */
    final void startFadeOut() {
        // Does nothing if init never created the handler, which happens when enableDropFrame is
        // off or there is no cover URL.
        if (animHandler == null) {
            return;
        }
        Message message = animHandler.obtainMessage();
        message.what = AnimHandler.FADE_OUT;
        // arg1 carries the fade duration in milliseconds.
        message.arg1 = 300;
        animHandler.sendMessage(message);
    }

    /**
     * 入场动画完成
     *
     * @param activity
     */
    final void finishEnterAnim(Activity activity) {
        // While exiting, the window stays translucent for the exit reveal, so only the callback
        // runs.
        if (activity != null && !exiting) {
            TranslucentUtils.convertFromTranslucent(activity);
        }
        if (enterCallBack != null) {
            try {
                enterCallBack.onAnimFinish();

            } catch (Throwable any) {
                UniApi.c().e("VacationDetailAnimProxyImpl", any);
            }
        }
    }

    /**
     * 设置当前加载状态，动画使用
     *
     * @param status
     */
    @Override
    public void setDetailLoadStatus(int status) {
        // Status 2 counts as loaded and any negative value as failure; other values are only
        // stored, and the fade-in's end listener fades the cover for 2 or above.
        this.loadStatus = status;
        if (status < 0) {
            if (animHandler != null) {
                Message message = animHandler.obtainMessage();
                message.what = AnimHandler.REMOVE_IMAGE_VIEW;
                // On failure the cover overlay is removed at once without a fade.
                animHandler.sendMessage(message);
            }
        } else if (status == 2) {
            //加载成功，入场动画结束后才播放淡出动画
            if (enterAnimDone) {
                startFadeOut();
            }
            // The 1300 ms timeout removes the overlay without fading if no FADE_OUT runs first;
            // FADE_OUT cancels it with removeMessages.
            if (animHandler != null) {
                Message message = animHandler.obtainMessage();
                message.what = AnimHandler.LOAD_VIEW_TIMEOUT;
                animHandler.sendMessageDelayed(message, 1300);
            }
        }
    }

    /**
     * 是否执行完成
     *
     * @param finish
     */
    public void setHeadImagAnimFinish(boolean finish) {
        // Called from the cover animation's end listener on the animation thread; the volatile
        // field makes the value visible to startExitAnim on the main thread.
        this.headImageAnimFinished = finish;
    }

    /**
     * 执行详情页退场动画<br>
     * 注意执行 {@link DetailExitAnimCallBack#onAnimFinish()}
     *
     * @param activity
     */
    @Override
    public void startExitAnim(Activity activity, DetailExitAnimCallBack exitAnimEndCallback) {
        // Set first so any later finishEnterAnim keeps the window translucent; clearing the
        // image-cache listener stops further SET_DRAWABLE messages.
        exiting = true;
        ImageCacheManager.getInstance().setLoadListener(null);
        //降级处理
        boolean disableJumpH5Vlaue = UniApi.getConfigService().getBoolean("vacation_detail", "disable_jumph5_anim", true);
        // Config flag, on by default: the jumpH5Item extra, which may be null, is passed to
        // degradeH5Item.
        if (disableJumpH5Vlaue) {
            if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
                String jumpH5Item = activity.getIntent().getStringExtra("jumpH5Item");
                ImageCacheManager.getInstance().degradeH5Item(jumpH5Item);
            }
        }
        //没有进行预加载
        if (viewWidth <= 0 || viewHeight <= 0 || preloadedView == null) {
            // Without a card size or a pre-rendered view there is nothing to reverse, so cleanup
            // and the callback run at once.
            finishExitAnim(exitAnimEndCallback);
            return;
        }
        if (animHandler != null) {
            animHandler.setVacationDetailAnimProxImpl(null);
            // The owner is detached and pending messages, including a queued timeout or fade, are
            // purged before the removal message is posted, so that message is not purged as well.
            animHandler.removeCallbacksAndMessages(null);
        }
        if (animHandler != null) {
            Message message = animHandler.obtainMessage();
            message.what = AnimHandler.REMOVE_IMAGE_VIEW;
            animHandler.sendMessage(message);
        }

        //H5降级
        if (activity.getIntent() != null
                && activity.getIntent().getExtras() != null) {
            // A true jumpH5 extra skips the exit animation; removal of the overlay is already
            // queued.
            boolean jumpH5 = activity.getIntent().getBooleanExtra("jumpH5", false);
            if (jumpH5) {
                finishExitAnim(exitAnimEndCallback);
                return;
            }
        }

        //形变动画未完成时不执行退场动画
        if (!headImageAnimFinished) {
            // Reversing needs the cover animation (or the clip reveal) to have finished; otherwise
            // cleanup and the callback run immediately.
            finishExitAnim(exitAnimEndCallback);
            return;
        }
        // Makes the window translucent again so the list page shows outside the shrinking clip.
        TranslucentUtils.convertToTranslucent(activity);
        /**
         * 将预加载的视图放到最底层
         */
        if (preloadedView.getParent() == null) {
            // In the overlay branch the pre-rendered card was never attached, so it is added
            // beneath the wrapper here, starting invisible.
            preloadedView.setAlpha(0);
            decorView.addView(preloadedView, 0);
        }
        /**
         * 退场动画
         */
        final int endLeft = startLeft;
        // These gaps mirror the enter ones with the opposite sign, so each edge goes from the
        // screen edge at time 0 to the card edge at time 1. Example: startLeft 24, width 500,
        // screen 1080 gives a left edge going from 0 to 24 and a right edge going from 1080 to
        // 524.
        final int gapLeft = endLeft + 0;
        final int screenWidth = (int) UIUtils.getScreenWidth(activity);
        final int endRight = startLeft + viewWidth;
        final int gapRight = endRight - screenWidth;

        final int endTop = startTop;
        final int gapTop = endTop + 0;
        final int fullScreenHeight = ScreenUtils.getFullActivityHeight(animContainer.getContext());
        final int endBottom = (startTop + viewHeight);
        final int gapBottom = endBottom - fullScreenHeight;

        final Rect clipBounds = new Rect();

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                try {
                    clipBounds.left = endLeft - (int) (gapLeft * (1f - interpolatedTime));
                    clipBounds.right = endRight - (int) (gapRight * (1f - interpolatedTime));
                    clipBounds.top = endTop - (int) (gapTop * (1f - interpolatedTime));
                    clipBounds.bottom = endBottom - (int) (gapBottom * (1f - interpolatedTime));
                    decorView.setClipBounds(clipBounds);
                    animContainer.setTranslationY(clipBounds.top);

                    int dLeft = clipBounds.left;
                    int dRight = clipBounds.right;
                    int leftMargin = dLeft + (dRight - dLeft - viewWidth) / 2;
                    preloadedView.setTranslationX(leftMargin);
                    preloadedView.setTranslationY(clipBounds.top);
                    // The page fades out while the card fades in, so at the end only the card is
                    // visible at its position in the list.
                    animContainer.setAlpha(1f * (1f - interpolatedTime));
                    preloadedView.setAlpha(1f * interpolatedTime);
                    if (exitAnimEndCallback != null) {
                        try {
                            exitAnimEndCallback.applyTransformation(interpolatedTime, t);
                        } catch (Throwable any) {
                            UniApi.c().e("VacationDetailAnimProxyImpl", any);
                        }
                    }
                } catch (Throwable err) {
                    UniApi.c().e("VacationDetailAnimProxyImpl", err);
                }
            }

            @Override
            protected void finalize() throws Throwable {
                super.finalize();
            }
        };
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cleanup and the caller's callback run before the pending window transition is
                // set to none.
                finishExitAnim(exitAnimEndCallback);
                activity.overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setDuration(300);
        animation.setInterpolator(exitInterpolator);
        animContainer.startAnimation(animation);
    }

    /**
     * Detaches the pre-rendered card, resets the current context of its ViewContext, and clears
     * the whole pool entry under the shared key. It then always calls the callback and logs
     * anything the callback throws. The view cleanup is skipped when init never wrapped the decor
     * view.
     */
    private void finishExitAnim(DetailExitAnimCallBack exitAnimEndCallback) {
        if (this.decorView != null) {
            if (this.preloadedView != null && this.preloadedView.getParent() != null) {
                try {
                    decorView.removeView(preloadedView);
                } catch (Exception e) {
                    ErrorLogger.log(e, new StringBuilder("releaseCacheWhenExit "), UniApi.c(), "VacationDetailAnimProxyImpl");
                }
            }

            if (this.preloadedView  != null && this.preloadedView.getContext() instanceof ViewContext) {
                ((ViewContext) this.preloadedView.getContext()).setCurrentContext(null);
            }

            DXViewPoolManager.getInstance().clearV3Cache("hotel_l2d_pre_load_temp");

        }

        if (exitAnimEndCallback != null) {
            try {
                exitAnimEndCallback.onAnimFinish();
            } catch (Throwable any) {
                UniApi.c().e("VacationDetailAnimProxyImpl", "detailExitAnimEnd callback " + any.getMessage());
            }
        }
    }

    /**
     * Runs on the shared animation thread and owns the cover overlay window: it creates the
     * window, animates the cover image, and fades or removes it. Once removeOverlay has run,
     * overlayLayout and activityRef are null, so any later message for that overlay does nothing.
     */
    private static class AnimHandler extends Handler {
        /**
         * 初始化，必传obj参数
         */
        private static final int INIT_IMAEG_VIEW = 0x01;
        /**
         * 形变动画
         */
        private static final int HEAD_IMAGE_ANIM = 0x02;
        /**
         * 淡出动画
         */
        private static final int FADE_OUT = 0x03;
        /**
         * 释放view
         */
        private static final int REMOVE_IMAGE_VIEW = 0x04;
        /**
         * 设置drawable
         */
        private static final int SET_DRAWABLE = 0x05;
        /**
         * 加载成功后超时，去掉预览
         */
        private static final int LOAD_VIEW_TIMEOUT = 0x06;

        private ImageView headImageView;
        /**
         * A weak reference, so a queued message does not keep the activity reachable;
         * removeOverlay clears it so that INIT_IMAEG_VIEW does nothing afterwards.
         */
        private WeakReference<Activity> activityRef;
        private FrameLayout overlayLayout;
        private int screenWidth;
        private int fullActivityHeight;
        private WindowManager windowManager;
        private String picUrl;
        /**
         * Used only to report the end of the cover animation; startExitAnim sets it to null.
         */
        private VacationDetailAnimProxyImpl owner;

        /**
         * Reads the window manager and screen sizes once from the activity given here; a reused
         * handler keeps these values.
         */
        public AnimHandler(Looper looper, Activity activity) {
            super(looper);
            this.activityRef = new WeakReference<Activity>(activity);
            this.windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            this.screenWidth = (int) UIUtils.getScreenWidth(activity);
            this.fullActivityHeight = ScreenUtils.getFullActivityHeight(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Proceeds only when the activity is still reachable and obj is the cover URL
                // string.
                case INIT_IMAEG_VIEW: {
                    //创建view
                    if (activityRef == null) {
                        return;
                    }
                    Activity activity = activityRef.get();
                    if (activity == null) {
                        return;
                    }
                    if (!(msg.obj instanceof String)) {
                        return;
                    }
                    String picUrl = (String) msg.obj;
                    overlayLayout = new FrameLayout(activity);
                    overlayLayout.setBackgroundColor(Color.TRANSPARENT);
                    headImageView = new ImageView(activity);
                    headImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // The image is a square of screen width drawn with FIT_XY, so the cover is
                    // stretched to fill that square at the overlay's top-left.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, screenWidth);
                    overlayLayout.addView(headImageView, layoutParams);
                    this.picUrl = picUrl;

                    // Uses the cover if it is already cached; otherwise the image stays empty
                    // until SET_DRAWABLE arrives.
                    Drawable drawable = ImageCacheManager.getInstance().getImageCache(picUrl);
                    if (drawable != null) {
                        headImageView.setImageDrawable(drawable);
                    }

                    WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
                    windowParams.gravity = Gravity.LEFT | Gravity.TOP;
                    windowParams.width = screenWidth;
                    windowParams.height = fullActivityHeight;
                    windowParams.x = 0;
                    windowParams.y = 0;
                    // Not focusable and not touchable, so input goes to the page beneath; the
                    // layout flags place the window at (0, 0) of the whole screen.
                    windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    ;
                    windowParams.format = PixelFormat.RGBA_8888;
                    // The window is added from this background thread, so this thread owns the
                    // overlay's view tree and later changes to it have to come through this
                    // handler.
                    windowManager.addView(overlayLayout, windowParams);
                    break;
                }
                case HEAD_IMAGE_ANIM: {
                    if (overlayLayout == null) {
                        return;
                    }
                    if (!(msg.obj instanceof Bundle)) {
                        return;
                    }
                    Bundle bundle = (Bundle) msg.obj;
                    int duration = bundle.getInt("duration");
                    int viewWidth = bundle.getInt("viewWidth");
                    float xFromDelta = bundle.getFloat("fromXDelta");
                    float yFromDelta = bundle.getFloat("fromYDelta");
                    // Example: a 540 px card on a 1080 px screen gives scale 0.5. With no pivot
                    // given, ScaleAnimation scales about the image's top-left, so the translation
                    // alone moves that corner from the card's position to (0, 0).
                    float scale = viewWidth / (float) screenWidth;
                    ScaleAnimation scaleAnimation = new ScaleAnimation(scale, 1f, scale, 1f);
                    TranslateAnimation translateAnimation = new TranslateAnimation(xFromDelta, 0f, yFromDelta, 0f);
                    // Passing true makes both child animations share the set's linear
                    // interpolator, so scaling and moving stay in step for the given duration.
                    AnimationSet animationSet = new AnimationSet(true);
                    animationSet.setDuration(duration);
                    animationSet.addAnimation(scaleAnimation);
                    animationSet.addAnimation(translateAnimation);
                    animationSet.setInterpolator(new LinearInterpolator());
                    headImageView.startAnimation(animationSet);
                    animationSet.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // owner is null once startExitAnim has detached it, so a late end
                            // leaves the proxy's flag alone.
                            if (owner != null) {
                                owner.setHeadImagAnimFinish(true);
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    break;
                }
                case REMOVE_IMAGE_VIEW: {
                    removeOverlay(true);
                    break;
                }
                case FADE_OUT: {
                    if (overlayLayout == null) {
                        return;
                    }
                    // Fades the image, not the window; the overlay window is removed only when the
                    // fade ends.
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1F, 0F);
                    alphaAnimation.setDuration(msg.arg1);
                    alphaAnimation.setInterpolator(new AccelerateInterpolator(1.8f));
                    headImageView.startAnimation(alphaAnimation);
                    alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The animation has already ended, so there is nothing to clear.
                            removeOverlay(false);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    // The fade replaces the 1300 ms timeout posted by setDetailLoadStatus, so that
                    // message is cancelled.
                    removeMessages(LOAD_VIEW_TIMEOUT);
                    break;
                }
                case SET_DRAWABLE: {
                    if (!(msg.obj instanceof String)) {
                        return;
                    }
                    // Ignored once the overlay has been removed.
                    if (overlayLayout == null) {
                        return;
                    }
                    String picUrl = (String) msg.obj;
                    Drawable drawable = ImageCacheManager.getInstance().getImageCache(picUrl);
                    if (drawable != null && headImageView != null) {
                        headImageView.setImageDrawable(drawable);
                    }
                    break;
                }
                case LOAD_VIEW_TIMEOUT: {
                    // The page reported loaded but no fade started in time, so the overlay is
                    // dropped without fading.
                    removeOverlay(true);
                    break;
                }
            }
        }

        /**
         * clearAnimation is used when the overlay is cut short mid-animation. The window is
         * removed only if still attached, and a removal error is only logged. The cover URL is
         * then passed to removeStrongDrawable, and the fields are reset so this runs at most once
         * per overlay.
         */
        private void removeOverlay(boolean clearAnimation) {
            if (overlayLayout == null) {
                return;
            }
            if (clearAnimation) {
                headImageView.clearAnimation();
            }
            if (overlayLayout.getParent() != null) {
                try {
                    windowManager.removeView(overlayLayout);
                } catch (Throwable err) {
                    UniApi.c().d("VacationDetailAnimProxyImpl", "removeView " + err.getMessage());
                }
            }
            overlayLayout = null;
            ImageCacheManager.getInstance().removeStrongDrawable(picUrl);
            activityRef = null;
        }

        public void setVacationDetailAnimProxImpl(VacationDetailAnimProxyImpl proxy) {
            this.owner = proxy;
        }
    }
}
