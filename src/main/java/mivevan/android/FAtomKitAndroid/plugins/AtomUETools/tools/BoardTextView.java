/*
 * Shows a small info board naming the target activity held by the UETool singleton, and lets the
 * user drag it up and down. The constructor builds infoPrefix once, and setupView then styles the
 * text with a close icon on the right. updateInfo replaces the text while keeping that prefix as
 * the last line. onTouch is registered on the view itself; it moves the view with the finger and
 * records in eaten whether the last gesture was a drag. Each method first hands its call to
 * $ipChange when one is set.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomUETools.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.plugins.AtomUETools.base.DimenUtil;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;

public class BoardTextView extends AppCompatTextView implements View.OnTouchListener {
    public static transient volatile IpChange $ipChange;

    private final String infoPrefix;

    private final int padding;
    /**
     * Gap between the finger's raw Y and the view's top, fixed at touch-down so the view keeps the
     * same position under the finger while it moves.
     */
    private float dragOffset;
    /**
     * View's Y at touch-down, compared on release to decide whether the gesture was a drag.
     */
    private float startY;
    /**
     * Set on a release that moved the view more than 3dp and returned from onTouch so that gesture
     * is consumed; cleared at each new touch-down.
     */
    public boolean eaten;

    static {
        ReportUtil.a(-998816076);
        ReportUtil.a(-468432129);
    }

    public BoardTextView(Context context) {
        this(context, null);
    }

    public BoardTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoardTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // UETool must already hold a target activity when this view is constructed, since its
        // class name is read here.
        infoPrefix = "UETool / " + UETool.getInstance().getTargetActivity().getClass().getName();
        padding = DimenUtil.dpToPx(3.0F);
        dragOffset = 0;
        startY = 0;
        eaten = false;

        // Runs after the fields are set because it reads padding and infoPrefix.
        setupView();
    }

    private void setupView() {
        IpChange $ipChange = BoardTextView.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("a.()V", new Object[]{this});
            return;
        }
        setOnTouchListener(this);

        setBackgroundColor(0x902395FF);
        setPadding(padding, padding, padding, padding);
        setTextColor(Color.WHITE);
        setTextSize(9);

        String noticeText = infoPrefix + "\n      点击X关闭或系统返回关闭";
        setText(noticeText);

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.atom_ic_close);
        int size = AtomUtil.dpToPx(getContext(), 32.0F);
        // setCompoundDrawables uses the bounds exactly as given, so the icon is sized here to a
        // 32dp square.
        drawable.setBounds(0, 0, size, size);
        setCompoundDrawables(null, null, drawable, null);
        setCompoundDrawablePadding(DimenUtil.dpToPx(2.0F));
    }

    public void updateInfo(String info) {
        IpChange $ipChange = BoardTextView.$ipChange;
        if ($ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("updateInfo.(Ljava/lang/String;)V", new Object[]{this, info});
        } else {
            // The new info goes first and the prefix becomes the second line.
            setText(info + "\n" + infoPrefix);
        }
    }

    /**
     * Lets the board be dragged vertically; a drag longer than 3dp consumes the touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        IpChange $ipChange = BoardTextView.$ipChange;
        if ($ipChange instanceof IpChange) {
            return ((Boolean) $ipChange.ipc$dispatch("onTouch.(Landroid/view/View;Landroid/view/MotionEvent;)Z", new Object[]{this, v, event})).booleanValue();
        }
        float rawY = event.getRawY();
        int action = event.getAction();
        // Action codes 0, 1 and 2 are MotionEvent's down, up and move.
        if (action == 0) {
            eaten = false;
            // For a view at Y 400 touched at raw Y 450, dragOffset is -50, so a move to raw Y 600
            // places the view at 550.
            dragOffset = getY() - rawY;
            startY = getY();
        } else if (action != 1) {
            if (action == 2) {
                int statusBarHeight = AtomUtil.getStatusBarHeight(v.getContext());
                try {
                    // Adds the parent's height minus the screen height to shift the top limit into
                    // the parent's coordinates; if the cast or lookup throws, only the status bar
                    // height is used.
                    statusBarHeight += ((FrameLayout) getParent()).getHeight() - AtomUtil.getScreenHeight(getContext());
                } catch (Throwable unused) {
                }
                // Clamps the view so its top never goes above that limit.
                if (rawY + dragOffset > statusBarHeight) {
                    setY(rawY + dragOffset);
                } else {
                    setY(statusBarHeight);
                }
            }
        } else if (Math.abs(getY() - startY) > AtomUtil.dpToPx(getContext(), 3.0f)) {
            eaten = true;
        }
        // Other actions leave the flag unchanged and return its current value.
        return eaten;
    }

    /**
     * Every name passed here ends in an InstantReloadException carrying the name, its hash code
     * and this class's path.
     */
    public static Object ipc$super(BoardTextView view, String s, Object... os) {
        try {
            s.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()),
                    "mivevan/android/FAtomKitAndroid/plugins/AtomUETools/tools/BoardTextView"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The cast to an unchecked type parameter lets any Throwable leave a method that declares
     * none; the return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
