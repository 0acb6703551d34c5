/*
 * Hosts a PictureCommentPreview fragment as a page and passes lifecycle, result and key events on
 * to it. onCreate adjusts orientation, calls the superclass, inflates the layout and adds the
 * fragment with the activity's arguments. Later callbacks find it again through
 * getCurrentFragment, and the pager hooks report zero items, so that fragment is the only content.
 * Every overridden method first checks the static $ipChange hook and, when it is set, returns the
 * hook's dispatch result instead of running its own body.
 */
package com.taobao.trip.flutter.commonui.photoselect.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import androidx.fragment.app.Fragment;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.flutter.R;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.page.BaseFragmentActivity;

public class PictureCommentPreviewActivity extends BaseFragmentActivity {

    /**
     * Shared by all instances; null means every method runs its own body, and volatile makes a
     * value set on one thread visible to the others.
     */
    public static transient volatile IpChange $ipChange;
    static {
        ReportUtil.a(1036780738);
    }


    @Override
    public int getContainerId() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            // The dispatch key is the method name plus its JVM descriptor; the boxed result is
            // unboxed back to int.
            return ((Number) ipChange.ipc$dispatch("getContainerId.()I", new Object[]{this})).intValue();
        }
        return R.id.b;
    }

    /**
     * The page is added into the layout's container by addFragment; the pager has no items.
     */
    @Override
    protected Fragment createItemFragment(int index) {
        return null;
    }

    @Override
    protected int getItemCount() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onCreate.(Landroid/os/Bundle;)V", new Object[]{this, savedInstanceState});
            return;
        }
        new UIHelper(this).fixOrientation();
        Window window = getWindow();
        if (window != null) {
            window.getDecorView();
        }

        super.onCreate(savedInstanceState);
        // The layout is set before addFragment so that the container view exists when the fragment
        // is attached.
        setContentView(R.layout.flutter_photoselect_preview_activity);

        // The activity's arguments are passed straight through as the fragment's bundle.
        Bundle bundle = getArguments();

        addFragment(PictureCommentPreview.class, bundle, null);

    }

    @Override
    public void onResume() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onResume.()V", new Object[]{this});
            return;
        }
        super.onResume();
        // The cast assumes the current fragment is a PictureCommentPreview or null; only null is
        // skipped, so any other fragment type would throw ClassCastException here.
        PictureCommentPreview pictureCommentPreview = (PictureCommentPreview) getCurrentFragment();
        if (pictureCommentPreview != null) {
            pictureCommentPreview.onResume();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("onActivityResult.(IILandroid/content/Intent;)V", new Object[]{this, new Integer(requestCode), new Integer(resultCode), data});
            return;
        }
        // The superclass handles the result first; the fragment gets it afterwards, and only when
        // it is a PictureCommentPreview.
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof PictureCommentPreview) {
            ((PictureCommentPreview) fragment).onActivityResult(requestCode, resultCode, data);
        }


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("onKeyDown.(ILandroid/view/KeyEvent;)Z", new Object[]{this, new Integer(keyCode), event})).booleanValue();
        }
        // The fragment sees the key first, and a true from it marks the event consumed so the
        // superclass is never asked; otherwise the superclass result is returned.
        boolean isInject = false;
        Fragment f = getCurrentFragment();
        if (f instanceof PictureCommentPreview) {
            isInject = ((PictureCommentPreview) f).onKeyDown(keyCode, event);
        }

        if (!isInject) {
            isInject = super.onKeyDown(keyCode, event);
        }

        return isInject;
    }

    /**
     * Lets a hot patch call the superclass implementation of an overridden method.
     */
    public static Object ipc$super(PictureCommentPreviewActivity activity, String methodName, Object... args) {
        try {
            // Matches the hash of the requested method name and calls the matching super$ bridge,
            // unboxing args in declared order; an unknown name throws InstantReloadException, and
            // that or any other throwable leaves through rethrow$ unchanged.
            switch (methodName.hashCode()) {
                case -1512649357:
                    activity.super$onResume();
                    return null;
                case -884160602:
                    return Boolean.valueOf(activity.super$onKeyDown(((Number) args[0]).intValue(), (KeyEvent) args[1]));
                case -641568046:
                    activity.super$onCreate((Bundle) args[0]);
                    return null;
                case 1257714799:
                    activity.super$onActivityResult(((Number) args[0]).intValue(), ((Number) args[1]).intValue(), (Intent) args[2]);
                    return null;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            methodName, Integer.valueOf(methodName.hashCode()),
                            "com/taobao/trip/flutter/commonui/photoselect/ui/PictureCommentPreviewActivity"));
            }
        } catch (Throwable throwable) {
            throw rethrow$(throwable);
        }
    }

    @Override
    public String getPageName() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getPageName.()Ljava/lang/String;", new Object[]{this});
        }
        return "";
    }

    @Override
    public String getPageSpmCnt() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getPageSpmCnt.()Ljava/lang/String;", new Object[]{this});
        }
        return "181.8947318.0.0";
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates unwrapped whether checked
        // or not; the RuntimeException return type only lets callers write throw rethrow$(...).
        throw (T) thrown;
    }

    /**
     * These bridges reach the superclass versions directly, so ipc$super can call them without
     * re-entering the $ipChange check in the overrides.
     */
    private void super$onResume() {
        super.onResume();
    }

    private boolean super$onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void super$onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
