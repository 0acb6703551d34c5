package com.taobao.trip.common.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import mivevan.android.context.RunningPageStack;
import mivevan.android.permission.PermissionsHelper;

/**
 * An activity that shows its page as a TripBaseFragment: the fragment class named by the
 * activity's "fragment" meta-data is opened in a full-screen container when it is created.
 */
public class TripBaseActivity extends AppCompatActivity implements IPageSwitcher {
    /**
     * The fragment that asked for each request code, so the result goes back to it.
     */
    private final SparseArray<TripBaseFragment> resultFragments = new SparseArray<TripBaseFragment>();
    private UIHelper uiHelper;

    /**
     * The top running activity when it is a TripBaseActivity, otherwise null.
     */
    public static TripBaseActivity getTopActivity() {
        Activity activity = RunningPageStack.getTopActivity();
        return activity instanceof TripBaseActivity ? (TripBaseActivity) activity : null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        // A recreated activity gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            FusionPageManager.getInstance().openPageWithNewFragmentManager(this, false, getSupportFragmentManager(),
                    getPageName(), getIntent().getExtras(), null, false, true);
        }
    }

    /**
     * The page this activity was opened for: the host of its url, or the activity's class name.
     */
    private String getPageName() {
        Uri data = getIntent().getData();
        if (data != null && data.getHost() != null) {
            return data.getHost();
        }
        return getClass().getName();
    }

    private UIHelper getUIHelper() {
        if (uiHelper == null) {
            uiHelper = new UIHelper(this);
        }
        return uiHelper;
    }

    /**
     * The page the user is looking at, or null when it is not a TripBaseFragment.
     */
    public TripBaseFragment getCurrentFragment() {
        return FragmentUtils.getCurrentFragment(this) instanceof TripBaseFragment
                ? (TripBaseFragment) FragmentUtils.getCurrentFragment(this) : null;
    }

    /**
     * The fragment on top of this activity's page container.
     */
    public TripBaseFragment getActiveFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(FusionPageManager.getFragmentContainerId(this));
        return fragment instanceof TripBaseFragment ? (TripBaseFragment) fragment : null;
    }

    @Override
    public boolean isFragmentTop(String pageName) {
        TripBaseFragment fragment = getActiveFragment();
        return fragment != null && pageName != null
                && (pageName.equals(fragment.getTag()) || pageName.equals(fragment.getFusionPageName()));
    }

    /**
     * The result of requestCode goes to fragment's onFragmentResult.
     */
    public void setFragmenResult(TripBaseFragment fragment, int requestCode) {
        resultFragments.put(requestCode, fragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TripBaseFragment fragment = resultFragments.get(requestCode);
        resultFragments.remove(requestCode);
        if (fragment != null && fragment.isAdded()) {
            fragment.onFragmentResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsHelper.dispatchPermissionResult(requestCode, permissions, grantResults, this);
    }

    /**
     * The page on top sees the key first; it returns true when it used it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        TripBaseFragment fragment = getActiveFragment();
        if (fragment != null && fragment.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showProgressDialog(String msg) {
        getUIHelper().showProgressDialog(msg);
    }

    public void dismissProgressDialog() {
        getUIHelper().dismissProgressDialog();
    }

    public void alert(String title, String msg, String actionLeft, DialogInterface.OnClickListener onLeftClickListener,
                      String actionRight, DialogInterface.OnClickListener onRightClickListener) {
        getUIHelper().alert(title, msg, actionLeft, onLeftClickListener, actionRight, onRightClickListener);
    }
}
