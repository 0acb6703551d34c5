/*
 * Cycles a TextSwitcher through a list of strings, sliding each new line in from above and the old
 * one out downward while fading both. init stores the layout, the list and the timer and builds
 * the animations. initTextView installs the TextView factory and shows the first string, so it
 * shows nothing unless init has already stored texts. The timer's Runnable advances the text only
 * while the view is attached. The timer starts, and the list restarts from its first entry, on
 * attach, when window visibility becomes VISIBLE, and when the user unlocks while the view is
 * shown. It stops on detach, on any other visibility, and on screen off.
 */
package com.taobao.alimama.component.view.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.alimama.component.view.util.HandlerTimer;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

public class TextSwitcherView extends TextSwitcher {
    public static transient volatile IpChange $ipChange;
    private HandlerTimer timer;
    /**
     * Shared by showNextText and restartText; a null or empty list makes both do nothing.
     */
    private List<String> texts;
    /**
     * Position of the next string, taken modulo the list size when read.
     */
    private int index = 0;
    private Context context;
    /**
     * Set on attach and cleared on detach; the timer Runnable checks it so that a tick after
     * detach leaves the text alone.
     */
    private boolean attached;

    static {
        ReportUtil.a(-734062725);
    }

    public TextSwitcherView(Context context) {
        super(context);
        this.context = context;
    }

    public void init(FrameLayout.LayoutParams layoutParams, List<String> texts) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("init.(Landroid/widget/FrameLayout$LayoutParams;Ljava/util/List;)V", new Object[]{this, layoutParams, texts});
            return;
        }
        setLayoutParams(layoutParams);
        this.texts = texts;
        // Built with 1500 ms and a Runnable that shows the next string; it is started only later,
        // by the attach, visibility and unlock handlers.
        timer = new HandlerTimer(1500L, new Runnable() {
            public static transient volatile IpChange $ipChange;

            @Override // java.lang.Runnable
            public void run() {
                IpChange innerIpChange = $ipChange;
                if (innerIpChange instanceof IpChange) {
                    innerIpChange.ipc$dispatch("run.()V", new Object[]{this});
                } else if (attached) {
                    showNextText();
                }
            }
        });
        // The layout height becomes the slide distance, so each line moves by one full view
        // height.
        setupAnimations(layoutParams.height);
    }

    public void setBackgroundColor(String backgroundColor, String borderColor, int corners) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setBackgroundColor.(Ljava/lang/String;Ljava/lang/String;I)V", new Object[]{this, backgroundColor, borderColor, new Integer(corners)});
            return;
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        try {
            // If the colour string fails to parse, the exception is swallowed and the fill stays
            // unset. The border below is handled the same way.
            gradientDrawable.setColor(Color.parseColor(backgroundColor));
        } catch (Exception e) {
        }
        try {
            // The border stroke width is a fixed 2 px.
            gradientDrawable.setStroke(2, Color.parseColor(borderColor));
        } catch (Exception e) {
        }
        // corners is a radius in pixels applied to all four corners.
        gradientDrawable.setCornerRadius(corners);
        setBackgroundDrawable(gradientDrawable);
    }

    public void initTextView(String textColor, final int textSize, final String align) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("initTextView.(Ljava/lang/String;ILjava/lang/String;)V", new Object[]{this, textColor, new Integer(textSize), align});
            return;
        }
        // #FEF9DE is the fallback text colour, used when textColor cannot be parsed.
        int parseColor = Color.parseColor("#FEF9DE");
        try {
            parseColor = Color.parseColor(textColor);
        } catch (Exception e) {
        }
        // Copied into a final local so the factory can capture it, which lets both switcher
        // children share the same colour, size and alignment.
        final int color = parseColor;
        setFactory(new ViewSwitcher.ViewFactory() {
            public static transient volatile IpChange $ipChange;

            @Override // android.widget.ViewSwitcher.ViewFactory
            public View makeView() {
                IpChange innerIpChange = $ipChange;
                if (innerIpChange instanceof IpChange) {
                    return (View) innerIpChange.ipc$dispatch("makeView.()Landroid/view/View;", new Object[]{this});
                }
                TextView textView = new TextView(context);
                textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                textView.setTextColor(color);
                // textSize is in pixels.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                if ("top".equals(align)) {
                    // Any other align value gives CENTER.
                    textView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                } else if ("bottom".equals(align)) {
                    textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                } else {
                    textView.setGravity(Gravity.CENTER);
                }
                return textView;
            }
        });
        // Shows the first string right away; without texts from init this does nothing.
        showNextText();
    }

    private void setupAnimations(int distance) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(I)V", new Object[]{this, new Integer(distance)});
            return;
        }
        // Incoming text starts distance px above and slides to rest, while outgoing text moves
        // distance px down. For example, in a 60 px tall view each line slides by 60 px.
        TranslateAnimation translateIn = new TranslateAnimation(0.0f, 0.0f, (float) (-distance), 0.0f);
        TranslateAnimation translateOut = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) distance);
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        // true makes the translate and alpha animations share the set's interpolator; both sets
        // run for 300 ms.
        AnimationSet inSet = new AnimationSet(true);
        inSet.addAnimation(translateIn);
        inSet.addAnimation(fadeIn);
        inSet.setDuration(300);
        AnimationSet outSet = new AnimationSet(true);
        outSet.addAnimation(translateOut);
        outSet.addAnimation(fadeOut);
        outSet.setDuration(300);
        setInAnimation(inSet);
        setOutAnimation(outSet);
    }

    private void showNextText() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.()V", new Object[]{this});
        } else if (this.texts != null && this.texts.size() != 0) {
            // With three texts and index 4, this shows texts.get(1) and leaves index at 5, so the
            // list wraps around.
            setText(this.texts.get(this.index % this.texts.size()));
            this.index++;
        }
    }

    private void restartText() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("b.()V", new Object[]{this});
        } else if (this.texts != null && this.texts.size() != 0) {
            // Resetting the index makes a resumed view start from the first string instead of
            // where it stopped.
            this.index = 0;
            showNextText();
        }
    }

    @Override
    public void onAttachedToWindow() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onAttachedToWindow.()V", new Object[]{this});
            return;
        }
        super.onAttachedToWindow();
        this.attached = true;
        // timer is null until init runs, so attaching before init neither starts it nor shows
        // text.
        if (this.timer != null) {
            this.timer.start();
            restartText();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.addAction("android.intent.action.USER_PRESENT");
        // The receiver is registered on every attach and removed on detach, so screen-off and
        // unlock events reach only a view that is in a window.
        getContext().registerReceiver(this.screenReceiver, intentFilter);
    }

    @Override
    public void onDetachedFromWindow() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onDetachedFromWindow.()V", new Object[]{this});
            return;
        }
        super.onDetachedFromWindow();
        this.attached = false;
        if (this.timer != null) {
            this.timer.stop();
        }
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException;
            // here it is logged instead of propagated.
            getContext().unregisterReceiver(this.screenReceiver);
        } catch (Exception e) {
            Log.e("TextSwitcherView", "unregister receiver error=" + e);
        }
    }

    @Override // android.view.View
    public void onWindowVisibilityChanged(int visibility) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onWindowVisibilityChanged.(I)V", new Object[]{this, new Integer(visibility)});
            return;
        }
        super.onWindowVisibilityChanged(visibility);
        if (this.timer != null) {
            // Every other visibility stops the timer.
            if (visibility == View.VISIBLE) {
                this.timer.start();
                // Restarts from the first string each time the window becomes visible.
                restartText();
                return;
            }
            this.timer.stop();
        }
    }

    // Routes patched calls to the superclass implementations, selected by signature hash.
    public static Object ipc$super(TextSwitcherView view, String signature, Object... args) {
        try {
            int hashCode = signature.hashCode();
            // A hash that matches none of the three branches raises InstantReloadException.
            if (hashCode != -461309207) {
                if (hashCode != 949399698) {
                    if (hashCode != 1626033557) {
                        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                                signature, Integer.valueOf(signature.hashCode()),
                                "com/taobao/alimama/component/view/common/TextSwitcherView"));
                    }
                    view.super$onAttachedToWindow();
                    return null;
                }
                view.super$onDetachedFromWindow();
                return null;
            }
            view.super$onWindowVisibilityChanged(((Number) args[0]).intValue());
            return null;
        } catch (Throwable t) {
            throw rethrow$(t);
        }
    }

    /**
     * Rethrows any Throwable unchanged through the erased cast; it never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void super$onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void super$onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void super$onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * The field initializer runs before the constructor body, so the receiver exists by the time
     * onAttachedToWindow registers it.
     */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        public static transient volatile IpChange $ipChange;

        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            IpChange ipChange = $ipChange;
            if (ipChange instanceof IpChange) {
                ipChange.ipc$dispatch("onReceive.(Landroid/content/Context;Landroid/content/Intent;)V", new Object[]{this, context, intent});
            } else if (TextSwitcherView.this.timer != null) {
                String action = intent.getAction();
                // Screen off stops the timer. Unlock restarts it only if the view and all its
                // ancestors are visible, and otherwise stops it. Other actions are ignored.
                if ("android.intent.action.SCREEN_OFF".equals(action)) {
                    TextSwitcherView.this.timer.stop();
                } else if ("android.intent.action.USER_PRESENT".equals(action)) {
                    if (TextSwitcherView.this.isShown()) {
                        TextSwitcherView.this.timer.start();
                        restartText();
                        return;
                    }
                    TextSwitcherView.this.timer.stop();
                }
            }
        }
    };
}
