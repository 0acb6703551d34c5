/*
 * Resizes an activity's first content child so it stays above the soft keyboard. assistActivity
 * builds an instance. The constructor reads the status bar height, takes the first child of the
 * android.R.id.content frame, and registers a global-layout listener on it. On the first layout
 * pass the listener records the child's height. On every pass it calls adjustContentHeight, which
 * compares the window's visible height with the root view height and sets the child's layout
 * height to either the visible area or the recorded height. No reference to the instance is
 * returned; the registered listener holds it.
 */
package com.taobao.trip.h5container.ui.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.h5container.log.LogHelper;

/**
 * Android 5497 软键盘事件修复
 */

public class AndroidBug5497Workaround {
    public static transient volatile IpChange $ipChange;
  // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.

  private View contentView;
  /**
   * True until the first layout pass captures originalHeight; later passes reuse that height when
   * the keyboard closes.
   */
  private boolean firstLayout = true;
  private int statusBarHeight;
  private int originalHeight;
  private Activity activity;
  private FrameLayout.LayoutParams contentParams;
  /**
   * Starts at 0, so the first pass with a nonzero visible height always adjusts.
   */
  private int lastVisibleHeight;

  static {
      ReportUtil.a(-2064763324);
  }

  /**
   * Call this only after the content view is set, because the constructor reads child 0 of the
   * content frame. Exceptions from construction are caught and logged by message only. When
   * $ipChange is set, every method here forwards the call to it instead of running its own body.
   */
  public static void assistActivity (Activity activity) {
      IpChange ipChange=$ipChange;
      if(ipChange!=null&&ipChange instanceof IpChange){
          ipChange.ipc$dispatch("assistActivity.(Landroid/app/Activity;)V",new Object[]{activity});
      }else{
          try {
              new AndroidBug5497Workaround(activity);
          }catch (Throwable t){
              LogHelper.e("H5容器日志",t.getMessage());
          }
      }
  }

  private AndroidBug5497Workaround(Activity activity) {
    this.activity=activity;
    int statusBarHeightId = activity.getResources().getIdentifier("status_bar_height",
            "dimen", "android");
    // getIdentifier returns 0 when the resource is missing, and getDimensionPixelSize then throws,
    // which assistActivity catches.
    statusBarHeight = activity.getResources().getDimensionPixelSize(statusBarHeightId);
    FrameLayout content = activity.findViewById(android.R.id.content);
    contentView = content.getChildAt(0);
    contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

      @Override
      public void onGlobalLayout() {
        IpChange ipChange=$ipChange;
        if(ipChange!=null&&ipChange instanceof IpChange){
            ipChange.ipc$dispatch("onGlobalLayout.()V",new Object[]{this});
        }else{
            if (firstLayout) {
                originalHeight = contentView.getHeight();
                firstLayout = false;
            }
            adjustContentHeight();
        }

      }
    });
    // The cast requires the child's parent to be a FrameLayout. adjustContentHeight changes this
    // params object in place. The listener only fires on later layout passes, so this field is set
    // by then.
    contentParams = (FrameLayout.LayoutParams)contentView.getLayoutParams();
  }

  /**
   * Acts only when the visible height has changed, so the relayout it triggers does not repeat the
   * adjustment. A gap of more than a quarter of the root height counts as the keyboard being
   * shown. For example, with root 2000 and visible 1200, the diff is 800 > 500, so the height
   * becomes 1200, or 1260 on KitKat and later with a 60px status bar. With visible 1940, the diff
   * is 60, so the height reverts to originalHeight.
   */
  private void adjustContentHeight() {
      IpChange ipChange=$ipChange;
      if(ipChange!=null&&ipChange instanceof IpChange){
          ipChange.ipc$dispatch("a.()V",new Object[]{this});
      }else{
          int visibleHeight = getVisibleHeight();
          if (visibleHeight != lastVisibleHeight)
          {
              int rootViewHeight = contentView.getRootView().getHeight();
              int heightDiff = rootViewHeight - visibleHeight;
              if (heightDiff > rootViewHeight/4)
              {
                  // keyboard has been showed
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) contentParams.height = rootViewHeight - heightDiff +
                          statusBarHeight;
                  else contentParams.height = rootViewHeight - heightDiff;
              }
              else
              {
                  contentParams.height = originalHeight;
              }
              // Changing the params field alone does not relayout; requestLayout applies the new
              // height.
              contentView.requestLayout();
              lastVisibleHeight = visibleHeight;
          }
      }

  }

  /**
   * Returns bottom minus top of the window's visible display frame, which is the area not covered
   * by system windows such as the keyboard.
   */
  private int getVisibleHeight() {
      IpChange ipChange=$ipChange;
      if(ipChange!=null&&ipChange instanceof IpChange){
          return ((Number) ipChange.ipc$dispatch("b.()I",new Object[]{this})).intValue();
      }else{
          Rect r = new Rect();
          contentView.getWindowVisibleDisplayFrame(r);
          return r.bottom-r.top;
      }

  }

}
