package com.taobao.trip.common.app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.app.login.LoginCallback;
import com.taobao.trip.common.app.login.LoginReceiver;

import mivevan.android.fusion.FusionMessage;

/**
 * A page shown as a fragment. Pages open, close and pass results through PageHelper, which goes
 * through the app's router; the page is tracked from resume to pause under getPageName().
 */
public abstract class TripBaseFragment extends Fragment {
    /**
     * Transition of a page opened from this one; the names match NavHelper.Anim.
     */
    public enum Anim {
        none, present, city_guide, slide, fade, present_inverse, slide_inverse, push, push_inverse
    }

    /**
     * The activity the page is attached to; null before onAttach and after onDetach.
     */
    protected Activity mAct;

    private String pageName;
    private String hostPage;
    private Object prismLk;
    private UIHelper uiHelper;
    private LoginReceiver loginReceiver;

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * The name the page was opened under.
     */
    public String getFusionPageName() {
        return pageName;
    }

    /**
     * The page this one is shown inside, e.g. the home page holding it as a tab.
     */
    public void setHostPage(String hostPage) {
        this.hostPage = hostPage;
    }

    public String getHostPage() {
        return hostPage;
    }

    /**
     * The name the page is tracked under; none by default, so it is not tracked.
     */
    protected String getPageName() {
        return null;
    }

    protected String getPageSpmCnt() {
        return null;
    }

    public String getSpmCnt() {
        return getPageSpmCnt();
    }

    /**
     * The tracking link of the page, passed on to the requests it sends.
     */
    public Object getPrismLk() {
        return prismLk;
    }

    public void setPrismLk(Object prismLk) {
        this.prismLk = prismLk;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mAct = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginReceiver = new LoginReceiver(new LoginCallback() {
            @Override
            public void onLoginSuccess(int requestCode) {
                TripBaseFragment.this.onLoginSuccess(requestCode);
            }

            @Override
            public void onLogoutSuccess(int requestCode) {
                TripBaseFragment.this.onLogoutSuccess(requestCode);
            }

            @Override
            public void onLoginCancel(int requestCode) {
                TripBaseFragment.this.onLoginCancel(requestCode);
            }

            @Override
            public void onLoginFail(int requestCode) {
                TripBaseFragment.this.onLoginFail(requestCode);
            }
        });
        LoginBroadcastHelper.registerLoginReceiver(requireContext(), loginReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loginReceiver != null) {
            LoginBroadcastHelper.unregisterLoginReceiver(requireContext(), loginReceiver);
            loginReceiver = null;
        }
    }

    /**
     * Called when a login this page asked for with requestCode succeeds.
     */
    protected void onLoginSuccess(int requestCode) {
    }

    protected void onLogoutSuccess(int requestCode) {
    }

    protected void onLoginCancel(int requestCode) {
    }

    protected void onLoginFail(int requestCode) {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mAct = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        String name = getPageName();
        if (name != null) {
            TripUserTrack.getInstance().trackPageEnter(this, name, getArguments());
            TripUserTrack.getInstance().updatePageSpmCnt(this, getPageSpmCnt());
        }
        onPageResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getPageName() != null) {
            TripUserTrack.getInstance().trackPageLeave(this);
        }
    }

    /**
     * Called each time the page comes back on screen.
     */
    public void onPageResume() {
    }

    /**
     * Called when a page of a tab pager becomes the selected tab.
     */
    public void onTabFragmentPageEnter() {
        String name = getPageName();
        if (name != null) {
            TripUserTrack.getInstance().trackPageEnter(this, name, getArguments());
        }
    }

    public void onTabFragmentPageLeave() {
        if (getPageName() != null) {
            TripUserTrack.getInstance().trackPageLeave(this);
        }
    }

    /**
     * Called when a page already open is gone to again, with the new arguments.
     */
    public void onFragmentDataReset(Bundle bundle) {
    }

    /**
     * The result of a page this one opened with openPageForResult.
     */
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Gives the page that opened this one resultCode and data when this page closes.
     */
    public void setFragmentResult(int resultCode, Intent data) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.setResult(resultCode, data);
        }
    }

    /**
     * Returns true when the page used the key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public Fragment openPage(String pageName, Bundle bundle, Anim anim) {
        return PageHelper.getInstance().openPage(getActivity(), pageName, bundle, anim);
    }

    public Fragment openPage(boolean isCache, String pageName, Bundle bundle, Anim anim) {
        return PageHelper.getInstance().openPage(isCache, getActivity(), pageName, bundle, anim, true);
    }

    public Fragment openPage(boolean isCache, FusionMessage message) {
        return PageHelper.getInstance().openPage(isCache, getActivity(), message, true);
    }

    /**
     * Goes to the page, back to it when it is already open.
     */
    public Fragment gotoPage(String pageName, Bundle bundle, Anim anim) {
        return PageHelper.getInstance().gotoPage(getActivity(), pageName, bundle, anim);
    }

    public Fragment openPageForResult(String pageName, Bundle bundle, Anim anim, int requestCode) {
        return openPageForResult(true, pageName, bundle, anim, requestCode);
    }

    public Fragment openPageForResult(boolean isCache, String pageName, Bundle bundle, Anim anim, int requestCode) {
        if (getActivity() instanceof TripBaseActivity) {
            ((TripBaseActivity) getActivity()).setFragmenResult(this, requestCode);
        }
        return PageHelper.getInstance().openPageForResult(this, isCache, pageName, bundle, anim, requestCode);
    }

    public boolean findPage(String pageName) {
        return PageHelper.getInstance().findPage(getActivity(), pageName);
    }

    /**
     * Closes this page.
     */
    public void popToBack() {
        PageHelper.getInstance().popToBack(getActivity());
    }

    public void toast(String msg, int duration) {
        UIHelper.toast(getActivity(), msg, duration);
    }

    /**
     * A toast with an icon chosen by successTag (0 orange, 1 green), a message and a second line.
     */
    public void toast(int successTag, String msg, String subMsg, int duration) {
        getUIHelper().toast(successTag, msg, subMsg, duration);
    }

    private UIHelper getUIHelper() {
        if (uiHelper == null) {
            uiHelper = new UIHelper(getActivity());
        }
        return uiHelper;
    }

    public void showProgressDialog() {
        getUIHelper().showProgressDialog("");
    }

    public void showProgressDialog(String msg) {
        getUIHelper().showProgressDialog(msg);
    }

    public void showProgressDialog(String msg, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        getUIHelper().showProgressDialog(msg, cancelable, onCancelListener, true);
    }

    public void dismissProgressDialog() {
        getUIHelper().dismissProgressDialog();
    }

    public void showAlertDialog(String title, String msg, String actionLeft, DialogInterface.OnClickListener onLeftClickListener,
                                String actionRight, DialogInterface.OnClickListener onRightClickListener) {
        getUIHelper().alert(title, msg, actionLeft, onLeftClickListener, actionRight, onRightClickListener);
    }
}
