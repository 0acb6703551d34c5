/*
 * A login screen built on a library login fragment: it masks saved account names, keeps the
 * protocol checkbox in step with the static flag LoginHandler.loggedIn, and plays a muted looping
 * background video. A submit tap first requires the protocol to be accepted, then may fetch the
 * account's site. The result comes back through forwardCheckSiteClick, which re-enters onClick so
 * the submit continues. Urgent tips are requested on every onResume and applied through
 * forwardRequestUrgentMsg. The background video is started, paused and stopped with the fragment
 * lifecycle.
 */
package mivevan.android.loginIml;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.login.ui.AliUserLoginFragment;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.taobao.login4android.constants.LoginEnvType;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.appcompat.utils.UiUtils;
import mivevan.android.appcompat.widget.AlertDialogBuilder;
import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;
import mivevan.android.loginIml.site.AccountSite;
import mivevan.android.loginIml.tip.UrgentTip;
import mivevan.android.loginIml.tip.UrgentTipModel;
import mivevan.android.loginIml.utils.ZenvelixProtocolUtils;
import mivevan.android.router.ZenvelixNavigator;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

import app.bridge.ForwardingListener;
import app.bridge.JoinUtils;
import app.bridge.MultiModeCallback;

public class TripUserLoginFragment extends AliUserLoginFragment {

    private static final String TAG = "TripUserLoginFragment";

    private View ssoContainer;
    private LinearLayout llUrgentTip;
    private TextView tvUrgentMsg;
    private VideoView mBgVideoView;
    private CheckBox mCheckBox;
    private TextView mProtocolTV;
    // 返回按键
    private long mLastClickBackKeyTims;
    // 导航
    private ZenvelixNavigator navigator;
    private UIHelper mUIHelper;
    private final String mCheckBoxSpm = "a21et.12493115.protocol_check.0";
    private Logger logger;
    /**
     * Maps an entered account text to "true" once its site check has returned; onClick clears it
     * after each submit handed to super, so the next submit checks again.
     */
    private Map<String, String> checkSitMap;
    /**
     * Set while a site request is pending; only applyCheckSiteResult clears it, so further submit
     * taps return without a second request until the result arrives.
     */
    private boolean isProcessingCheckSite = false;

    public TripUserLoginFragment() {
        logger = GetIt.getService(Logger.class);
        checkSitMap = new HashMap<>();
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.ebk_login_fragment_trip;
    }

    private void UICustom(){
        customSsoButton();
    }
    private void checkValid(){
        // Counts how many times this view has been created, persisted in the "login" preferences;
        // nothing in this class resets it.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login",Context.MODE_PRIVATE);
        int count = sharedPreferences.getInt("retry_count",0);
        sharedPreferences.edit().putInt("retry_count",++count).commit();
        logger.i(TAG,"retry count = " + count);
        // Only the exact values 5 and 10 log an error; for example, a stored 4 becomes 5 and logs
        // once, while 6 to 9 only log at info level.
        if (count == 5){
            logger.e(TAG, "Button-ErrorLogin");
        }
        if (count == 10){
            logger.e(TAG, "Button-ReallyErrorLogin");
        }
    }

    private void customSsoButton(){
        logger.i(TAG, "customSsoButton");
        if(ssoContainer == null){
            logger.e(TAG, "ssoContainer init error");
        }
    }

    private void exitApp(){
        // Posted to the main looper so the activity call runs on the UI thread; moveTaskToBack
        // sends the task to the background rather than ending the process.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    getActivity().moveTaskToBack(true);
                } catch (Throwable e) {
                    logger.e(TAG, "killProcess", e);
                }
            }
        });
    }

    /**
     * 隐藏账号
     */
    private String hideAccount(String inputName) {
        return hideAccountTitle(null, inputName);
    }

    /**
     * Masks an account name for display and returns "" for null or empty input.
     */
    private String hideAccountTitle(Context context, String inputName) {
        String acsName;
        if (TextUtils.isEmpty(inputName)) {
            acsName = "";
        } else {
            if (inputName.contains("@")) {
                int index = inputName.indexOf("@");
                String suffix = inputName.substring(0, index);
                String prefix = inputName.substring(index, inputName.length());
                if (suffix.length() < 3) {
                    acsName = JoinUtils.joinThree(suffix, "***", prefix);
                } else {
                    acsName = suffix.substring(0, 3) + "***" + prefix;
                }
            } else {
                // An 11-digit number starting with 1 passes its first three digits, a four-star
                // mask and its last four digits (substring from 7) to joinThree.
                if (inputName.matches("1\\d{10}")) {
                    String prefix = inputName.substring(0, 3);
                    String suffix = inputName.substring(7, inputName.length());
                    acsName = JoinUtils.joinThree(prefix, "****", suffix);
                } else {
                    // Any other name keeps only its first and last character around a three-star
                    // mask; a single character is returned unchanged.
                    if (inputName.length() > 1) {
                        String prefix = inputName.substring(0, 1);
                        String suffix = inputName.substring(inputName.length() - 1, inputName.length());
                        acsName = JoinUtils.joinThree(prefix, "***", suffix);
                    } else {
                        acsName = inputName;
                    }
                }
            }
        }
        return acsName;
    }

    private void initProtocolView(View root){
        mCheckBox = root.findViewById(R.id.check_protocol);
        mProtocolTV = root.findViewById(R.id.protocol_prompt);
        // Adds 6dp of extra line spacing to the protocol text, converted to pixels for the current
        // screen density.
        mProtocolTV.setLineSpacing(UiUtils.dip2px(mProtocolTV.getContext(), 6.0F),1.f);
        // The checkbox starts from the shared flag, so a recreated fragment shows the state chosen
        // before.
        mCheckBox.setChecked(LoginHandler.loggedIn);

        // The larger hit area toggles the checkbox; that fires the change listener below just like
        // a direct tap.
        root.findViewById(R.id.check_protocol_hit_area).setOnClickListener(v -> mCheckBox.setChecked(!mCheckBox.isChecked()));
        mCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Writes the choice back to the shared flag that onClick reads before letting a submit
            // through.
            LoginHandler.loggedIn = isChecked;
            final Map<String, String> params = new HashMap<>();
            params.put("checked", isChecked ? "0" : "1");
        });
        ZenvelixProtocolUtils.bindProtocolView(mAttachedActivity, mProtocolTV, getPageName());
    }

    private void initVideoView(View rootView){
        try {
            mBgVideoView = rootView.findViewById(R.id.bg_video_view);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26 and later, the video is told not to request audio focus, so it does
                // not interrupt other audio.
                mBgVideoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
            }
            mBgVideoView.setBackgroundColor(Color.TRANSPARENT);
            final String uri = "android.resource://" + getContext().getPackageName() + "/" + R.raw.ebk_login_bg_video;
            mBgVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    try {
                        // Crops the video to fill the view and mutes it before starting; start is
                        // deferred to here because the media is only ready after preparation.
                        mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                        mediaPlayer.setVolume(0.0F, 0.0F);
                        mBgVideoView.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
            mBgVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    mBgVideoView.stopPlayback();
                    return false;
                }
            });
            mBgVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    try {
                        // Looping is done by setting the same resource URI again and restarting
                        // whenever playback completes.
                        mBgVideoView.setVideoURI(Uri.parse(uri));
                        mBgVideoView.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            
            mBgVideoView.setVideoURI(Uri.parse(uri));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void beforeAccountChange() {
        super.beforeAccountChange();
        // Leaves history mode before the account changes; switchToHistoryMode sets it again only
        // when a masked name is shown.
        isHistoryMode = false;
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Replaces the presenter with EbkUserLoginPresenter, reusing the login param of the
        // presenter built by super.initParams(); that call must come first because
        // mUserLoginPresenter is read here.
        mUserLoginPresenter = new EbkUserLoginPresenter(this, mUserLoginPresenter.getLoginParam());
    }

    @Override
    public void initViews(View viewRoot) {
        super.initViews(viewRoot);
        mAccountET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Delete on a preselected account clears the whole field and mCurrentAccount
                // instead of removing one character of the masked text; returning false lets
                // normal key handling continue.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (!TextUtils.isEmpty(mCurrentAccount)) {
                        mAccountET.setText("");
                        mCurrentAccount = null;
                    }
                }
                return false;
            }
        });

    }

    @Override
    public boolean onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // The first press compares against a time of 0, so the gap is large and only the hint
        // toast shows; a second press within 1500 ms exits. A negative gap, caused by the clock
        // moving back, is treated like a first press.
        long deltaTime = currentTime - mLastClickBackKeyTims;
        mLastClickBackKeyTims = currentTime;
        if (deltaTime >= 0 && deltaTime <= 1500) {
            exitApp();
        } else {
            UIHelper.showToast(getActivity(), "再按一次退出云游商家版", Toast.LENGTH_SHORT);
        }
        //返回true -> 有前导控制 -> 此页面不可退出
        return true;
    }

    @Override
    public void onClick(View v) {
        //If no check, show protocol
        if (v.getId() == R.id.login_submit) {
            // Without accepted terms, the protocol dialog is shown; its confirm action checks the
            // box, which sets the flag, and replays the same click, so the second pass gets past
            // this check.
            if (!LoginHandler.loggedIn) {
                ZenvelixProtocolUtils.showProtocolDialog(getActivity(), getPageName(), new Runnable() {
                    @Override
                    public void run() {
                        mCheckBox.setChecked(true);
                        onClick(v);
                    }
                });
                return;
            }
            //Otherwise, check site
            String enterprise = mAccountET.getText().toString();
            // Remote switch for the site check, falling back to "true" when no value is
            // configured.
            String needCheckSite = UniApi.getConfigService().getString("wctrl_alitrip_android_1", "need_check_site", "true");
            // Read as (text not empty and in map) ? not "true" : true, so a site fetch is needed
            // unless this exact account text already has a recorded "true"; an empty account text
            // also yields true here but is excluded by the next condition.
            boolean needSite = !TextUtils.isEmpty(enterprise) && checkSitMap.containsKey(enterprise) ? !TextUtils.equals("true", checkSitMap.get(enterprise)) : true;
            if (needSite && !TextUtils.isEmpty(enterprise) && TextUtils.equals(needCheckSite, "true")) {
                if (!isProcessingCheckSite) {
                    // MultiModeCallback is given this fragment, the account text and the clicked
                    // view; forwardCheckSiteClick takes those same three values to resume the
                    // submit.
                    AccountSite.fetchSite(enterprise, new MultiModeCallback(this, enterprise, v));
                }
                // Set even when a request is already pending, and the tap returns either way, so
                // nothing reaches the login path while waiting.
                isProcessingCheckSite = true;
                return;
            }
        }

        //切换密码明文显示
        if (v.getId() == R.id.password_text_eye) {
            int position = mPasswordET.getSelectionEnd();

            // The view tag holds whether the password is currently shown; a missing tag counts as
            // hidden, so the first tap reveals it.
            if (v.getTag() != null && (Boolean) v.getTag()) {
                mPasswordET.setTransformationMethod(PasswordTransformationMethod
                        .getInstance());
                mShowPasswordIV.setImageResource(2131231880);
                mShowPasswordIV.setContentDescription(getString(R.string.aliuser_show_password_button));
                v.setTag(false);
            } else {
                mPasswordET.setTransformationMethod(
                        HideReturnsTransformationMethod.getInstance());
                mShowPasswordIV.setImageResource(2131231881);
                mShowPasswordIV.setContentDescription(getString(R.string.aliuser_hide_password_button));
                v.setTag(true);
                UserTrackAdapter.sendControlUT(getPageName(), "Button-ShowPwd");
            }
            // The cursor position is read before the transformation method changes and re-applied
            // afterwards; a position of 0 is left alone.
            if (position > 0) {
                mPasswordET.setSelection(position);
            }

            mPasswordET.postInvalidate();
        } else {
            if (v.getId() == R.id.login_submit) {
                // Reached only after the protocol and site checks have passed, or when the site
                // check is switched off or the account text is empty.
                LoginHandler.loginInProgress = true;
            }
            super.onClick(v);
            // Clearing after the hand-off means a later submit, even with the same account text,
            // fetches the site again.
            checkSitMap.clear();
        }
    }

    private void applyCheckSiteResult(String enterprise, View view) {
        // Records this account text as checked, then replays the click; on this pass the map
        // lookup makes needSite false, so the submit reaches super.onClick.
        checkSitMap.put(enterprise, String.valueOf(true));
        isProcessingCheckSite = false;
        onClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() != null && getActivity().getWindow() != null) {
            // Pan mode keeps the focused input visible by moving the window up rather than
            // resizing the layout.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else {
            logger.e(TAG, "set Login soft input error");
        }

        // Fetched here, so it is already set before the link handlers created in onCreateView can
        // run; those handlers still check it for null.
        navigator = GetIt.getService(ZenvelixNavigator.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView != null) {
            //Sso
            ssoContainer = rootView.findViewById(R.id.ll_sso_container);
            //Register
            View view = rootView.findViewById(R.id.reg_entry);
            // The registration entry from the inherited layout is always hidden on this screen.
            view.setVisibility(View.GONE);
            //Phone
            final View tv1 = rootView.findViewById(R.id.tv_tyyj_phone);
            tv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (navigator != null && getActivity() != null) {
                            String url = "https://market.m.xinggou.example/app/trip/h5-ebk-new/pages/EditPhoneNum/index.html";
                            navigator.canOpenPage(getActivity(), url, new Bundle());
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
            //Find account
            final View tv = rootView.findViewById(R.id.tv_tyyj_change);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String url = "https://market.m.xinggou.example/app/trip/rx-hello-login/pages/find-account?bizCode=ebk";
                        // The PRE login environment uses a different host for the find-account
                        // page.
                        if (LoginHandler.loginEnvType == LoginEnvType.PRE) {
                            url = "https://market.wapa.xinggou.example/app/trip/rx-hello-login/pages/find-account?bizCode=ebk";
                        }
                        if (navigator != null && getActivity() != null) {
                            navigator.canOpenPage(getActivity(), url, new Bundle());
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
            //Assist
            final View tv2 = rootView.findViewById(R.id.tv_assist);
            tv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shows an information-only dialog with a single confirm button that dismisses
                    // it; passing null clears the negative button.
                    AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
                    builder.setTitle("提示");
                    builder.setMessage("请使用星购账号进行登录，登录后填写相关申请资料。");
                    builder.setCancelable(true);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dismissAlertDialog();
                        }
                    });
                    builder.setNegativeButton(null, null);
                    builder.show();
                }
            });
            //Urgent
            llUrgentTip = rootView.findViewById(R.id.ll_urgent_tip);
            tvUrgentMsg = rootView.findViewById(R.id.tv_urgent_msg);
            //Protocol
            initProtocolView(rootView);
            //UI
            UICustom();
            //Retry count
            checkValid();
            initVideoView(rootView);
        }
        try {
            // The action bar is hidden even when no root view was created; the call is guarded
            // because getSupportActionBar may throw here.
            if (getSupportActionBar() != null) {
                getSupportActionBar().setHomeButtonEnabled(false);
                getSupportActionBar().hide();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (mBgVideoView != null) {
                // stopPlayback releases the player; pause in onPause keeps it so that onResume can
                // start it again.
                mBgVideoView.stopPlayback();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (mBgVideoView != null) {
                mBgVideoView.pause();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mBgVideoView != null) {
                mBgVideoView.start();
            }
            // The urgent tip is fetched again on every resume, so it stays current after the user
            // returns from another screen.
            requestUrgentMsg();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null) {
            mUIHelper = new UIHelper(getActivity());
        }
    }

    /**
     * 请求紧急提示信息
     */
    public void requestUrgentMsg() {
        // ForwardingListener is given this fragment; the fetched model is applied through
        // forwardRequestUrgentMsg.
        UrgentTip.fetchUrgentTip(new ForwardingListener(this));
    }

    private void applyUrgentMsg(UrgentTipModel model) {
        // Returns quietly if the views do not exist yet, for example when no root view was
        // created.
        if (llUrgentTip == null || tvUrgentMsg == null) {
            return;
        }
        // 数据处理
        String title = "";
        if (model != null && !TextUtils.isEmpty(model.title)) {
            StringBuilder titleBuilder = new StringBuilder();
            // A trailing space separates the title from the content; a missing or empty title
            // stays "".
            titleBuilder.append(model.title).append(" ");
            title = titleBuilder.toString();
        }
        String content = "";
        if (model != null && model.config != null && !TextUtils.isEmpty(model.config.content)) {
            content = model.config.content;
        }

        // With neither title nor content, the tip row is hidden, so an old message does not stay
        // on screen.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            llUrgentTip.setVisibility(View.GONE);
        } else {
            // 显示并赋值
            llUrgentTip.setVisibility(View.VISIBLE);

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            // Bold covers only the title and black covers only the content; for title "Notice" and
            // content "Down", the text is "Notice Down" with bold on 0 to 7 and black on 7 to 11.
            spannableStringBuilder.append(title)
                                  .setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(content)
                                  .setSpan(new ForegroundColorSpan(0xFF000000), title.length(), (title.length() + content.length()), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvUrgentMsg.setText(spannableStringBuilder);
        }
    }

    //====================覆盖AliUserLoginFragment默认模式切换逻辑=======================//
    @Override
    protected void switchMode(boolean firstMode, HistoryAccount account) {
        // Ignores the requested firstMode and always passes false to the inherited switch logic.
        super.switchMode(false, account);
    }

    @Override
    protected void switchToHistoryMode(HistoryAccount historyAccount) {
        super.switchToHistoryMode(historyAccount);
        // The real name is kept in mCurrentSelectedAccount while the field shows only the masked
        // form, so login can use the unmasked account.
        mCurrentSelectedAccount = historyAccount.userInputName;
        String displayName = hideAccount(mCurrentSelectedAccount);
        if (!TextUtils.isEmpty(displayName)) {
            mAccountET.setText(displayName);
            isHistoryMode = true;
        }
    }

    /**
     * Static entry point that applies a fetched urgent tip to the given fragment through its
     * private method.
     */
    public static void forwardRequestUrgentMsg(TripUserLoginFragment tripUserLoginFragment, UrgentTipModel data) {
        tripUserLoginFragment.applyUrgentMsg(data);
    }

    /**
     * Static entry point that records a finished site check on the given fragment and replays the
     * stored click.
     */
    public static void forwardCheckSiteClick(TripUserLoginFragment tripUserLoginFragment, String enterprise, View view) {
        tripUserLoginFragment.applyCheckSiteResult(enterprise, view);
    }
}
