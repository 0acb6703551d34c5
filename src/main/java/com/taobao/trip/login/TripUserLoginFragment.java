/*
 * Customises the AliUserLoginFragment login screen: it supplies its own layout, hides the register
 * entry, wires help and notice links, makes Back a double-press exit, toggles password visibility
 * and counts how many times the login view is built. The count lives in the "login" preferences
 * under "retry_count"; TripLoginCustom resets it on success, and values of 5 and 10 send tracking
 * events. onClick handles the show-password button itself and passes other clicks to the
 * superclass, marking login button presses in LoginHandler.loginButtonClicked. Each method and
 * listener forwards to ipc$dispatch when its $ipChange holds an IpChange, and ipc$super maps
 * dispatched names back to super calls.
 */
package com.taobao.trip.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.ui.AliUserLoginFragment;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.android.nav.Nav;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.app.UIHelper;
import com.taobao.trip.common.app.widget.AlertDialogBuilder;
import com.taobao.trip.common.util.TLog;
import mivevan.android.loginIml.LoginHandler;

public class TripUserLoginFragment extends AliUserLoginFragment implements View.OnClickListener {
    public static transient volatile IpChange $ipChange;
    private static final String TAG = TripUserLoginFragment.class.getSimpleName();
    /**
     * Header container found in onCreateView; stays null if the view or id is missing, which
     * customizeSsoButton logs.
     */
    private View ssoHeadContainer;
    /**
     * Assigned in onViewCreated only when an activity is attached; null before then.
     */
    private UIHelper uiHelper = null;
    /**
     * Wall-clock time of the last Back press, updated on every press whether it shows the toast or
     * exits.
     */
    private long lastBackPressTime;

    /**
     * Used by the Runnable in moveToBackground to log under TAG.
     */
    public static String getLogTag() {
        return TAG;
    }

    static {
        ReportUtil.a(1498543660);
        ReportUtil.a(-1201612728);
    }

    @Override
    public void onCreate(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("onCreate.(Landroid/os/Bundle;)V", new Object[]{this, bundle});
        } else {
            super.onCreate(bundle);
            // Adjust-pan keeps the window size fixed and pans it so the focused input stays
            // visible above the soft keyboard; with no activity or window the mode is not set and
            // only an error is logged.
            if (getActivity() == null || getActivity().getWindow() == null) {
                TLog.e(TAG, "set Login soft input error");
            } else {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
        }
    }

    /**
     * Replaces the superclass layout; the register, help and enter ids used in onCreateView must
     * exist in it, since their views are used there without null checks.
     */
    @Override
    public int getLayoutContent() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange))
                ? com.taobao.trip.loginimpl.R.layout.trip_login_custom_layout
                : ((Number) ipChange.ipc$dispatch("getLayoutContent.()I", new Object[]{this})).intValue();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (View) ipChange.ipc$dispatch(
                    "onCreateView.(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;",
                    new Object[]{this, layoutInflater, viewGroup, bundle});
        }
        // All customisation below is skipped when the superclass returns no view, and the retry
        // count is then not raised; the action bar step at the end still runs.
        View onCreateView = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (onCreateView != null) {
            this.ssoHeadContainer = onCreateView.findViewById(com.taobao.trip.loginimpl.R.id.sso_head_container);
            // The toolbar is looked up in the activity, not in this fragment's view; on API 21 and
            // up its navigation icon is removed and its click listener replaced by one that does
            // nothing unless dispatched.
            Toolbar toolbar = (Toolbar) getActivity().findViewById(com.taobao.trip.loginimpl.R.id.aliuser_toolbar);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && toolbar != null) {
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onClick(View view) {
                        IpChange ipChange = $ipChange;
                        if (ipChange == null || !(ipChange instanceof IpChange)) {
                            return;
                        }
                        ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, view});
                    }
                });
                toolbar.setNavigationIcon(null);
            }
            // The register entry is hidden; help_tips opens a web page through Nav with the
            // address in the "url" extra, and enter_tips shows a notice dialog.
            onCreateView.findViewById(com.taobao.trip.loginimpl.R.id.aliuser_reg_tv).setVisibility(View.GONE);
            onCreateView.findViewById(com.taobao.trip.loginimpl.R.id.login_help_tips).setOnClickListener(new View.OnClickListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onClick(View view) {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "http://help.example/html/login-help");
                        Nav.from(TripUserLoginFragment.this.getActivity()).withExtras(bundle)
                                .toUri("page://act_webview");
                        return;
                    }
                    ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, view});
                }
            });
            onCreateView.findViewById(com.taobao.trip.loginimpl.R.id.login_enter_tips).setOnClickListener(new View.OnClickListener() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void onClick(View view) {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        // The dialog is cancellable, and its positive button calls
                        // dismissAlertDialog on the fragment.
                        new AlertDialogBuilder(TripUserLoginFragment.this.getContext()).setTitle("提示")
                                .setMessage("请使用淘宝账号进行登录，登录后填写相关申请资料。").setCancelable(true)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public static transient volatile IpChange $ipChange;

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        IpChange ipChange = $ipChange;
                                        if (ipChange == null || !(ipChange instanceof IpChange)) {
                                            TripUserLoginFragment.this.dismissAlertDialog();
                                        } else {
                                            ipChange.ipc$dispatch("onClick.(Landroid/content/DialogInterface;I)V",
                                                    new Object[]{this, dialog, Integer.valueOf(which)});
                                        }
                                    }
                                }).setNegativeButton(null, null).show();
                        return;
                    }
                    ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, view});
                }
            });
            // Both run on every view build, so each time the login view is created the retry count
            // goes up by one.
            setupSsoButton();
            recordRetryCount();
        }
        // Disables the action bar home button whenever one exists, even if no view was built.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(false);
        }
        return onCreateView;
    }

    // A second press within 1.5 seconds moves the task to the background.
    @Override
    public boolean onBackPressed() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return ((Boolean) ipChange.ipc$dispatch("onBackPressed.()Z", new Object[]{this})).booleanValue();
        }
        long currentTimeMillis = System.currentTimeMillis();
        long elapsed = currentTimeMillis - this.lastBackPressTime;
        this.lastBackPressTime = currentTimeMillis;
        // elapsed < 0 covers a clock set backwards. The first press is compared with 0 and always
        // shows the toast. Example: presses at 10000 and 11200 ms differ by 1200, so the second
        // moves the task back. At 10000 and 11600 the gap is 1600, and the toast shows again. Both
        // branches return true, so the press is always reported as handled.
        if (elapsed < 0 || elapsed > 1500) {
            UIHelper.toast(getActivity(), "再按一次退出飞猪商家版", Toast.LENGTH_SHORT);
            return true;
        }
        moveToBackground();
        return true;
    }

    /**
     * Posts to the main looper so moveTaskToBack runs in a later main-thread message rather than
     * inside the Back callback; passing true lets it work even when this is not the task's root
     * activity, and any failure, such as a detached fragment returning a null activity, is caught
     * and logged.
     */
    private void moveToBackground() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public static transient volatile IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (ipChange == null || !(ipChange instanceof IpChange)) {
                        try {
                            TripUserLoginFragment.this.getActivity().moveTaskToBack(true);
                            return;
                        } catch (Throwable th) {
                            TLog.e(TripUserLoginFragment.getLogTag(), "killProcess", th);
                            return;
                        }
                    }
                    ipChange.ipc$dispatch("run.()V", new Object[]{this});
                }
            });
            return;
        }
        ipChange.ipc$dispatch("b.()V", new Object[]{this});
    }

    /**
     * The superclass setup runs first; uiHelper stays null when no activity is attached at this
     * point.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            super.onViewCreated(view, bundle);
            if (getActivity() != null) {
                this.uiHelper = new UIHelper(getActivity());
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("onViewCreated.(Landroid/view/View;Landroid/os/Bundle;)V",
                new Object[]{this, view, bundle});
    }

    /**
     * Reads the count, 0 if absent, adds one and commits it synchronously before checking
     * thresholds; getActivity() must be non-null here. Example: a stored 4 becomes 5 and sends the
     * ErrorLogin event, and a stored 9 becomes 10 and sends ReallyErrorLogin, while counts of 6 to
     * 9 and above 10 send nothing. The == tests mean each event fires once as the count climbs,
     * until TripLoginCustom.clearRetryCount sets it back to 0.
     */
    private void recordRetryCount() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
            int retryCount = sharedPreferences.getInt("retry_count", 0) + 1;
            sharedPreferences.edit().putInt("retry_count", retryCount).commit();
            TLog.i(TAG, "retry count = " + retryCount);
            if (retryCount == 5) {
                TripUserTrack.getInstance().trackCommitEvent("Page_Login1", new String[]{"ErrorLogin=true"});
                TLog.e(TAG, "Button-ErrorLogin");
            }
            if (retryCount == 10) {
                TripUserTrack.getInstance().trackCommitEvent("Page_Login1", new String[]{"ReallyErrorLogin=true"});
                TLog.e(TAG, "Button-ReallyErrorLogin");
            }
            return;
        }
        ipChange.ipc$dispatch("c.()V", new Object[]{this});
    }

    /**
     * The constructor only calls TripUserTrack.getInstance() and discards the result.
     */
    public TripUserLoginFragment() {
        TripUserTrack.getInstance();
    }

    /**
     * Delegates to customizeSsoButton, which has its own dispatch id.
     */
    private void setupSsoButton() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            customizeSsoButton();
        } else {
            ipChange.ipc$dispatch("d.()V", new Object[]{this});
        }
    }

    /**
     * Must run after onCreateView assigns ssoHeadContainer; it logs the call, logs an error when
     * the container was not found, and changes nothing else.
     */
    private void customizeSsoButton() {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            TLog.i(TAG, "customSsoButton");
            if (this.ssoHeadContainer == null) {
                TLog.e(TAG, "ssoContainer init error");
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("e.()V", new Object[]{this});
    }

    @Override
    public void onClick(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // The show-password button is handled here without calling super; every other click
            // goes to the superclass, and a login button click first sets
            // LoginHandler.loginButtonClicked.
            if (view.getId() != com.taobao.trip.loginimpl.R.id.aliuser_login_show_password_btn) {
                if (view.getId() == com.taobao.trip.loginimpl.R.id.aliuser_login_login_btn) {
                    LoginHandler.loginButtonClicked = true;
                }
                super.onClick(view);
            } else {
                // Saves the cursor end before the transformation method is swapped and restores it
                // afterwards when above 0, so a toggle leaves the cursor where it was.
                int selectionEnd = mPasswordET.getSelectionEnd();
                // The button's tag holds the state: null or false means hidden, so a click shows
                // the text and stores true; true means shown, so a click hides it and stores
                // false. Only the show direction sends the Button-ShowPwd tracking event.
                if (view.getTag() == null || !((Boolean) view.getTag()).booleanValue()) {
                    mPasswordET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mShowPasswordIV.setImageResource(com.taobao.trip.loginimpl.R.drawable.zenvelix_login_ic_show_password);
                    mShowPasswordIV.setContentDescription(getString(com.ali.user.mobile.ui.R.string.aliuser_assist_password_show));
                    view.setTag(Boolean.valueOf(true));
                    UserTrackAdapter.sendControlUT(getPageName(), "Button-ShowPwd");
                } else {
                    mPasswordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mShowPasswordIV.setImageResource(com.taobao.trip.loginimpl.R.drawable.zenvelix_login_ic_hide_password);
                    mShowPasswordIV.setContentDescription(getString(com.ali.user.mobile.ui.R.string.aliuser_assist_password_hide));
                    view.setTag(Boolean.valueOf(false));
                }
                if (selectionEnd > 0) {
                    mPasswordET.setSelection(selectionEnd);
                }
                mPasswordET.postInvalidate();
            }
        } else {
            ipChange.ipc$dispatch("onClick.(Landroid/view/View;)V", new Object[]{this, view});
        }
    }

    /**
     * Picks the super$ helper by the name's String.hashCode(); the onCreateView case returns the
     * superclass view, the other three return null, and an unknown name throws
     * InstantReloadException.
     */
    public static Object ipc$super(TripUserLoginFragment fragment, String name, Object... args) {
        try {
            View view;
            switch (name.hashCode()) {
                case -1912803358:
                    fragment.super$onClick((View) args[0]);
                    view = null;
                    break;
                case -1126882532:
                    view = fragment.super$onCreateView((LayoutInflater) args[0], (ViewGroup) args[1], (Bundle) args[2]);
                    break;
                case -641568046:
                    fragment.super$onCreate((Bundle) args[0]);
                    view = null;
                    break;
                case 1860817453:
                    fragment.super$onViewCreated((View) args[0], (Bundle) args[1]);
                    view = null;
                    break;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            name, Integer.valueOf(name.hashCode()), "com/taobao/trip/login/TripUserLoginFragment"));
            }
            return view;
        } catch (Throwable th) {
            throw rethrow$(th);
        }
    }

    /**
     * Throws the Throwable unchecked through the generic cast, so ipc$super passes checked
     * exceptions on unwrapped; it never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * These helpers expose the superclass methods to the static ipc$super, since Java allows super
     * calls only on this inside an instance method.
     */
    private void super$onClick(View view) {
        super.onClick(view);
    }

    private View super$onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    private void super$onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    private void super$onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }
}
