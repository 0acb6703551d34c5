/*
 * Keeps the activity's content view sized to the part of the window left visible by the soft
 * keyboard. assistActivity creates an instance that registers a global layout listener on the
 * first child of android.R.id.content; the listener refers back to the instance, so the caller
 * need not keep a reference. On each layout pass the code compares the visible window frame with
 * the root view height. It then sets the child's layout height either to the visible height or
 * back to the height recorded on the first layout.
 */
package mivevan.android.unicorn.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 软键盘弹出时调整内容区域高度，使输入框保持可见。
 */

public class AndroidBug5497Workaround {
    /**
     * Any failure during setup, such as a content frame with no child, is caught and only its
     * message is logged, leaving the activity unadjusted.
     */
    public static void assistActivity(Activity activity) {
        try {
            new AndroidBug5497Workaround(activity);
        } catch (Throwable e) {
            LogHelper.e("assistActivity", e.getMessage());
        }
    }
    private View contentView;
    /**
     * Starts at 0, so the first layout pass always runs the resize logic.
     */
    private int lastVisibleHeight;
    private int fullHeight; //不显示软键盘时，页面高度
    private FrameLayout.LayoutParams contentLayoutParams;
    private int statusBarHeight; //状态栏高度
    private boolean isFirstLayout = true;

    private AndroidBug5497Workaround(Activity activity) {
        //通过资源名查找状态栏高度id
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        //根据资源ID获取响应的尺寸值
        statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        FrameLayout content = activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The full height is taken only once, from the first layout pass, and is the
                // height the view returns to whenever the keyboard is judged hidden.
                if(isFirstLayout) {
                    //获取页面完整高度
                    fullHeight = contentView.getHeight();
                    isFirstLayout = false;
                }

                possiblyResizeChildOfContent();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }
    
    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r); // 获取当前页面可视部分
        int usableHeightNow = r.bottom - r.top; // 获取当前页面可视部分高度
        // Skipping unchanged heights avoids calling requestLayout on every pass, which would start
        // another layout and call this method again.
        if (usableHeightNow != lastVisibleHeight) {
            int usableHeightSansKeyboard = contentView.getRootView().getHeight();  // 获取整个Window内容页面的高度
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;//获取当前页面被键盘所遮档的部分
            // A covered part larger than a quarter of the root height counts as an open keyboard.
            // Example: root 2000, visible 1100, difference 900 > 500, so the height becomes 1100
            // plus the status bar height; a difference of 300 restores fullHeight.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // 键盘弹出时
                contentLayoutParams.height = usableHeightSansKeyboard - heightDifference + statusBarHeight;
            } else {
                // 键盘隐藏时
                contentLayoutParams.height = fullHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = usableHeightNow;
        }
    }
}
