/*
 * Runs a membership activation page in three stages. First, nine ball views pulse in sequence
 * while the user drags a scroll view upward. Second, a timed frame sequence ends in a loading
 * indicator while login, network and membership status are checked. Third, a name form submits the
 * activation. Most timing runs through animHandler message codes, and two Timers drive the
 * drag-release glides by posting scroll steps back to the main thread. After the frame sequence
 * passes frame 30, toLoginPage and then getTripMemberInfo run; an inactive result leads on to
 * zhifubaoIdCheck, startP1EndAnim and openNameCheckPage, where inputHandler moves the form and
 * activeMember sends the name, while an active result jumps to the success page.
 */
package com.taobao.trip.commonbusiness.member;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nineoldandroids.view.ViewHelper;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonbusiness.R;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.login.Login;
import mivevan.android.uniapi.UniApi;

import java.util.Timer;
import java.util.TimerTask;

import app.bridge.SineMath;

/**
 * Implements View.OnClickListener so the tips icon and the rule link on the name form, wired in
 * openNameCheckPage, both route to onClick at the end of the class.
 */
public class MemberADFragment extends TripBaseFragment implements View.OnClickListener{
    public static final int BACK_FROM_SURE_FLAG = 103;
    public static final int GO_SURE_FLAG = 102;
    /**
     * Preference keys that resetActive2DefalultValues overwrites when the user confirms leaving
     * without joining; the order-detail key stores an int, the other three store booleans.
     */
    public static final String KEY_GO_HOTEL_ORDER_DETAIL = "key_go_hotel_order_detail";
    public static final String KEY_GO_FLIGHT_SUCCESS = "key_go_flight_success";
    public static final String KEY_GO_ORDER_DETAIL = "key_go_order_detail";
    public static final String KEY_GO_HISTORY_ORDER = "key_go_history_order";
    /**
     * Static, so these values are shared by every instance in the process; animHandler reads both
     * once the frame sequence passes frame 30 to decide whether to query the server or skip ahead.
     */
    public static boolean isCheckedBefore;
    public static boolean isJoinedBefore;

    /**
     * Request code handed to the login call and matched in onLoginSuccess, onLoginFail and
     * onLoginCancel, so only this page's login result restarts the flow.
     */
    private int LOGIN_REQUEST_FLAG = 101;

    /**
     * Display density read in onViewCreated; it turns dp sizes such as the 30 dp form offset and
     * the 160 dp confirm gap into pixels.
     */
    private float screen_density;
    /**
     * Timer behind the drag-release animations; a new one is made on each release and cancelled
     * when its run finishes, on close and in onDestroy.
     */
    private Timer animTimer;
    private int toXDelta;													 // p1 页面左移动画的距离
    private Handler inputHandler;												// 姓名输入页的handler
    private ScrollView sv1;
    private MyScrollView sv2;
    private ScrollView sv3;
    private KeyboardListenRelativeLayout nameCheckPage;
    private RelativeLayout rl;
    private View topLl;
    private View endLl;
    private View tag1View;
    private View tag2View;
    private View tag3View;
    private View cover2;
    //滑动位置相关
    private int[] initLocations = new int[]{0,0};
    /**
     * These arrays and initLocations hold window coordinates [x, y] captured once on the first
     * touch of sv2; only the y values are used. tag4 and initLocations both get the head view's
     * starting position, and the tag y values act as thresholds and scroll end points.
     */
    private int[] tag1 = new int[]{0,0};
    private int[] tag2 = new int[]{0,0};
    private int[] tag3 = new int[]{0,0};
    private int[] tag4 = new int[]{0,0};
    /**
     * Set on the first touch so the reference positions come from the layout as first shown and
     * are not re-read in the middle of a drag.
     */
    boolean measured = false;
    /**
     * The timers fire every time4anim / frameNum ms in integer division, here 200 / 200 = 1 ms,
     * and stop after frameNum ticks, so each drag-release animation runs 200 steps.
     */
    private int time4anim = 200;
    private int frameNum = 200;
    /**
     * Counts the 25 ms fade steps of message 4; the view alpha is 1 - closeAnimNum / 20, so step
     * 10 gives 0.5 and step 20 reaches 0 and pops the page, about half a second after the close is
     * confirmed.
     */
    private int closeAnimNum = 0;
    private ImageView tail;
    private ImageView bg;
    private ImageView head;
    //动画相关参数
    private int lightStateNum = 0;
    /**
     * Frame counter of message 3. It is only ever incremented, so restarting message 3 after a
     * failure or a login resumes at the loading-dots stage instead of replaying frames 0 to 17.
     * The frame-30 checks do not fire again because isReqLogin is already false by then.
     */
    private int frameIndex = 0;
    private View inds;
    private View bottomTV;
    private TextView loadTV,loadTV1;
    private TextView member_load_tv1_error;
    private Button member_load_error;
    private Button member_load_login;
    private TextView member_load_tv1_login;
    private View p1ll;
    private ImageView endIV;
    /**
     * Frame images for message 3; only the even indices below 18 (0, 2, … 16) are read, and each
     * one stays up for two 50 ms ticks.
     */
    private int[] animPicIDs = new int[]{R.drawable.alarm_dialog_background,R.drawable.alarm_dialog_background,R.drawable.alarm_dialog_background,R.drawable.alarm_dialog_background,
            R.drawable.alarm_dialog_background,R.drawable.alarm_dialog_background,R.drawable.alarm_dialog_background,R.drawable.alarm_dialog_background,
            R.drawable.alarm_dialog_background,R.drawable.alarm_dialog_background,R.drawable.alarm_dialog_background,R.drawable.alarm_dialog_background,
            R.drawable.alarm_dialog_background,R.drawable.alarm_dialog_background,R.drawable.alarm_dialog_background,R.drawable.alarm_dialog_background,
            R.drawable.alarm_dialog_background,R.drawable.alarm_dialog_background,R.drawable.alarm_dialog_background,R.drawable.alarm_dialog_background};

    boolean[] rotateState = {true,true};
    /**
     * Cleared the first time message 3 passes frame 30, so the login, network and membership
     * checks run once per fragment instance.
     */
    boolean isReqLogin = true;
    /**
     * True once the name form should shift with the keyboard. It is set when the server supplied a
     * name, or otherwise on the second keyboard-hidden event (see hideNum).
     */
    boolean isInit = false;
    /**
     * Counts keyboard-hidden events while isInit is still false; the first such event is only
     * counted, and a later one that follows a show turns isInit on.
     */
    int hideNum = 0;
    int height=0;
    /**
     * Name sent by activeMember. It is filled from zhifubaoIdCheck when the lookup returns a
     * non-empty name, and it is overwritten by checkName with the typed text when that text
     * passes.
     */
    String zhifubaoName = "";
    int counter=1;
    int animationIndex = 0;
    /**
     * Mirror of the name field, updated on every text change and validated by checkName.
     */
    String userName = "";

    private View mView;
    private Login mLoginManager;
    private Context ctx;
    private TextView hintTV;
    /**
     * Confirm control of the name form; the agreement checkbox switches it through enableConfirmTV
     * and disableConfirmTv.
     */
    private View confirmTv;

    /**
     * Default shared preferences, opened in onCreateView and written only by
     * resetActive2DefalultValues.
     */
    private SharedPreferences preferences;

    //动画关联的参数
    private View[] views = new View[9];

    /**
     * pi holds π/2 as a float, and alphas samples SineMath.subtractSineProduct at multiples of
     * pi/8 to give 23 alpha levels. Index 0 is the resting level every ball is reset to, and index
     * 1 is applied on the step a ball lights. A ball lit earlier in the cycle reads index
     * lightStateNum + 1 - i, which stays between 2 and 18. The views array holds the nine balls.
     */
    float pi = 1.5707964f;
    private float[] alphas = new float[]{(float)SineMath.subtractSineProduct(pi * 7 / 8, 0.8, 1, 0.2),(float)SineMath.subtractSineProduct(pi * 6 / 8, 0.8, 1, 0.2),
            (float)SineMath.subtractSineProduct(pi * 5 / 8, 0.8, 1, 0.2),(float)SineMath.subtractSineProduct(pi * 4 / 8, 0.8, 1, 0.2),
            (float)SineMath.subtractSineProduct(pi * 3 / 8, 0.8, 1, 0.2),(float)SineMath.subtractSineProduct(pi * 2 / 8, 0.8, 1, 0.2),
            (float)SineMath.subtractSineProduct(pi * 1 / 8, 0.8, 1, 0.2),(float)SineMath.subtractSineProduct(pi * 0 / 8, 0.8, 1, 0.2),
            (float)SineMath.subtractSineProduct(pi * 2 / 8, 0.8, 1, 0.2),(float)SineMath.subtractSineProduct(pi * 4 / 8, 0.8, 1, 0.2),
            (float)SineMath.subtractSineProduct(pi * 6 / 8, 0.8, 1, 0.2),(float)SineMath.subtractSineProduct(pi * 7 / 8, 0.8, 1, 0.2),
            (float)SineMath.subtractSineProduct(pi * 7 / 8, 0.8, 1, 0.2),(float)SineMath.subtractSineProduct(pi * 7 / 8, 0.8, 1, 0.2),
            (float)SineMath.subtractSineProduct(pi * 7 / 8, 0.8, 1, 0.2),(float)SineMath.subtractSineProduct(pi * 7 / 8, 0.8, 1, 0.2),
            (float)SineMath.subtractSineProduct(pi * 7 / 8, 0.8, 1, 0.2),(float)SineMath.subtractSineProduct(pi * 7 / 8, 0.8, 1, 0.2),
            (float)SineMath.subtractSineProduct(pi * 7 / 8, 0.8, 1, 0.2),(float)SineMath.subtractSineProduct(pi * 7 / 8, 0.8, 1, 0.2),
            (float)SineMath.subtractSineProduct(pi * 7 / 8, 0.8, 1, 0.2),(float)SineMath.subtractSineProduct(pi * 7 / 8, 0.8, 1, 0.2)
            ,(float)SineMath.subtractSineProduct(pi * 7 / 8, 0.8, 1, 0.2)};

    /**
     * Per-ball flag, true until the ball is first lit in the current cycle; it has ten entries for
     * the nine balls, and message 1 resets all of them.
     */
    private boolean[] init = new boolean[]{true,true,true,true,true,true,true,true,true,true};

    /**
     * Main-thread message loop that drives every timed step of the page. Code 0 is a ball pulse
     * step and 1 is a pulse reset. Code 3 runs the closing frame sequence and the checks after it,
     * 4 the fade-out close, 5 nothing, and 6 a one-time scaling once endLl has a size. Each
     * looping step re-posts itself with a delay, so removeMessages with the same code stops that
     * loop. An exception thrown before the re-post is caught and logged, and it ends that loop.
     */
    @SuppressLint("HandlerLeak")
    private Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Reset restarts the cycle at step 0, marks all balls unlit and sets each ball to
                // the resting alpha; the touch listener sends this on every touch event, so the
                // pulse stays idle during a drag.
                if(msg.what==1){
                    lightStateNum = 0;
                    for(int i=0;i<init.length;i++){//重置每个球的初始化状态
                        init[i]=true;
                    }
                    for(int i=0;i<views.length;i++){
                        ViewHelper.setAlpha(views[i],alphas[0]);
                    }
                }else if(msg.what==0){
                    // One pulse step. The ball at lightStateNum lights with alphas[1], and the
                    // earlier balls read index lightStateNum + 1 - i, so the highlight trails
                    // along the row. Example at lightStateNum 3: ball 0 gets alphas[4], ball 1
                    // gets alphas[3], ball 2 gets alphas[2], ball 3 lights with alphas[1], and
                    // balls 4 to 8 stay at alphas[0].
                    for(int i=0;i<views.length;i++){
                        ViewHelper.setAlpha(views[i],alphas[0]);
                        View v= views[i];
                        // Copied for each ball so that the increment below does not carry over
                        // from one ball to the next.
                        int lightState = lightStateNum;
                        if(init[i]) {
                            if(lightState == i) {
                                init[i] = false;//记录每个view是否需要初始化
                                ViewHelper.setAlpha(v, alphas[1]);
                            }
                        } else {
                            lightState ++;
                            ViewHelper.setAlpha(v,alphas[lightState-i]);
                        }
                    }
                    // Steps 0 to 17 run 100 ms apart. At step 17 a reset is queued at 100 ms and
                    // the next cycle's first step at 300 ms. The reset sets lightStateNum back to
                    // 0, so the modulus check only ever meets 17 as the last step.
                    if(lightStateNum%18 !=17){
                        lightStateNum++;
                        animHandler.sendEmptyMessageDelayed(0,100);// 9个球动画更新间隔时间
                    }else{
                        animHandler.sendEmptyMessageDelayed(1,100);//有动画延迟，防止动画结束时又render
                        animHandler.sendEmptyMessageDelayed(0,300);
                    }
                }else if(msg.what==3){
                    // Closing sequence, one tick every 50 ms. Frames 0 to 17 play the image frames
                    // and shift the top and end rows, frame 18 removes the drag scene, and later
                    // frames show the loading text.
                    endIV.setVisibility(View.VISIBLE);
                    if(frameIndex<18 ){
                        if(frameIndex%2==0) {
                            endIV.setImageResource(animPicIDs[frameIndex]);//图片帧动画读取
                        }//动画控制
                        if(frameIndex<7) {
                            // Frames 0 to 6 shift each row by putting x in the top padding and -x
                            // in the bottom, in units of dimen app_basic_v3_1. At frame 6 the top
                            // row is offset by 4.285714 × 6 / 10 ≈ 2.57 units and the end row by
                            // 11.428572 × 6 / 10 ≈ 6.86 units.
                            topLl.setPadding(0, (int) (4.285714f*(frameIndex-0)/10*getActivity().getResources().getDimension(R.dimen.app_basic_v3_1)), 0, -(int) (4.285714f*(frameIndex-0)/10*getActivity().getResources().getDimension(R.dimen.app_basic_v3_1)));//top Line动画
                            endLl.setPadding(0, (int) (11.428572f*(frameIndex-0)/10*getActivity().getResources().getDimension(R.dimen.app_basic_v3_1)), 0, -(int) (11.428572f*(frameIndex-0)/10*getActivity().getResources().getDimension(R.dimen.app_basic_v3_1)));//end line动画
                        }//大文字动画
                    }else{
                        // Runs once, at frame 18: the background, the three scroll views and the
                        // title are removed from the root, so they no longer draw or take touches
                        // behind the loading state.
                        if(frameIndex==18){
                            ((ViewGroup) mView).removeView(bg);
                            ((ViewGroup) mView).removeView(sv2);
                            ((ViewGroup) mView).removeView(sv3);
                            ((ViewGroup) mView).removeView(sv1);
                            ((ViewGroup) mView).removeView(inds);
                        }
                        loadTV.setVisibility(View.VISIBLE);
                        loadTV1.setVisibility(View.VISIBLE);
                        // Loading dots cycle every 24 frames (1.2 s): frame 24k shows one dot, 24k
                        // + 7 shows two and 24k + 15 shows three. Other frames keep the last text,
                        // so frame 31 switches to two dots, frame 39 to three and frame 48 back to
                        // one.
                        switch(frameIndex%24) {//【正在加载】动画控制
                            case 7:
                                loadTV.setText(".. ");
                                break;
                            case 15:
                                loadTV.setText("...");
                                break;
                            case 0:
                                loadTV.setText(".  ");
                                break;
                        }
                    }
                    // Frames 8 to 13 fade in member_end_cover with alpha = (frameIndex - 7) / 7,
                    // from 1/7 at frame 8 to 6/7 at frame 13; from frame 14 on it keeps 6/7.
                    if(frameIndex>7 && frameIndex<14){//背景渐显动画
                        View v = mView.findViewById(R.id.member_end_cover);
                        v.setVisibility(View.VISIBLE);
                        ViewHelper.setAlpha(v,(frameIndex-7)/7.0f);
                    }

                    // After frame 30 (roughly 1.5 s) the checks run once, with login first. If a
                    // login screen is opened, the loop returns without re-posting and
                    // onLoginSuccess restarts it. Otherwise the code falls through to the re-post
                    // at the end, so the loading dots keep animating while a network call is
                    // pending.
                    if(isReqLogin && frameIndex>30) {//登陆验证
                        isReqLogin = false;
                        animHandler.removeMessages(3);//帧动画停止
                        if (toLoginPage()) {
                            return;
                        }
                        // When offline, the loop stops and the loading text is swapped for the
                        // error text and a retry button. A tap on that button restarts both the
                        // dots and the membership query, and returning here skips the re-post.
                        if(!EnvironUtils.isNetworkAvailable(mAct)) {//网络连接验证
                            toast("您当前的网络不可用！", Toast.LENGTH_SHORT);
                            animHandler.removeMessages(3);
                            loadTV.setVisibility(View.INVISIBLE);
                            loadTV1.setVisibility(View.INVISIBLE);
                            member_load_error.setVisibility(View.VISIBLE);
                            member_load_tv1_error.setVisibility(View.VISIBLE);
                            member_load_error.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadTV.setVisibility(View.VISIBLE);
                                    loadTV1.setVisibility(View.VISIBLE);
                                    member_load_error.setVisibility(View.INVISIBLE);
                                    member_load_tv1_error.setVisibility(View.INVISIBLE);
                                    getTripMemberInfo();
                                    animHandler.sendEmptyMessage(3);
                                }
                            });
                            return;
                        }
                        // With isCheckedBefore false the server is queried. When it is true,
                        // isJoinedBefore true goes straight to the success page with the same
                        // bundle as an active server result, and false goes straight to
                        // zhifubaoIdCheck.
                        if(!isCheckedBefore) {
                            getTripMemberInfo();//会员信息拉取
                        } else if(isJoinedBefore){
                            ((ViewGroup) p1ll.getParent()).removeView(p1ll);
                            animHandler.removeMessages(3);//帧动画停止
                            // The bundle carries direct = true and copies the isFromHome argument
                            // under two keys for the success page; the result broadcast is sent
                            // before this page pops.
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("direct",true);
                            bundle.putBoolean("isFromHomeToMember",MemberADFragment.this.getArguments().getBoolean("isFromHome"));
                            bundle.putBoolean("isFromHomeToMemberToSuccess",MemberADFragment.this.getArguments().getBoolean("isFromHome"));
                            sendMemberAcitiveResultBroadCast(true);
                            popToBack();
                            openPage("commbiz_member_confirm_success", bundle, null);
                        }else{
                            zhifubaoIdCheck();//验证支付宝ID
                        }
                    }

                    // Re-post: ticks continue every 50 ms until a branch above has returned or a
                    // later callback removes message 3.
                    animHandler.sendEmptyMessageDelayed(3, 50);//50毫秒间隔
                    frameIndex++;
                }else if(msg.what == 4){
                    // Close fade. It first hides the keyboard and stops the pulse, the frame loop
                    // and any running timer, so nothing else updates during the fade. Then it
                    // lowers alpha by 1/20 every 25 ms and pops the page when the alpha reaches 0.
                    Utils.hideKeyboard(mAct);
                    animHandler.removeMessages(0);
                    animHandler.removeMessages(1);
                    animHandler.removeMessages(3);
                    if(animTimer!=null) animTimer.cancel();
                    closeAnimNum++;
                    ViewHelper.setAlpha(mView,1-closeAnimNum*1.0f/20);
                    if(closeAnimNum!=20) {
                        animHandler.sendEmptyMessageDelayed(4, 25);
                    }else{
                        popToBack();
                    }
                }else if(msg.what == 5){
                    return;
                }else if(msg.what == 6){
                    // Polls every 100 ms until endLl has been laid out, then scales the hero
                    // layout by scale = endLl height / 568. For a 1136 px tall endLl the scale is
                    // 2: top and cover get top padding 510, ri gets 544, and all three get bottom
                    // 456. Head and tail are sized 200 wide by 241 high, and icon 190 by 190.
                    if(endLl.getWidth()==0){
                        animHandler.sendEmptyMessageDelayed(6,100);
                    }else{
                        float scale = (float)endLl.getHeight()/568;
                        rl.findViewById(R.id.top).setPadding(0, (int)(255*scale), 0, (int)(228*scale));
                        rl.findViewById(R.id.cover).setPadding(0, (int)(255*scale), 0, (int)(228*scale));
                        rl.findViewById(R.id.ri).setPadding(0, (int)(272*scale), 0, (int)(228*scale));
                        head.setMaxHeight((int) (120.5*scale));
                        head.setMaxWidth((int) (100*scale));
                        head.setMinimumHeight((int) (120.5*scale));
                        head.setMinimumWidth((int) (100*scale));
                        tail.setMaxHeight((int) (120.5*scale));
                        tail.setMaxWidth((int) (100*scale));
                        tail.setMinimumHeight((int) (120.5*scale));
                        tail.setMinimumWidth((int) (100*scale));
                        ImageView iv = rl.findViewById(R.id.icon);
                        iv.setMaxHeight((int) (95*scale));
                        iv.setMaxWidth((int) (95*scale));
                        iv.setMinimumHeight((int) (95*scale));
                        iv.setMinimumWidth((int) (95*scale));
                    }
                }
            } catch(Exception e) {
                Log.w("StackTrace",e);
            }
        }

    };

    /**
     * Asks the server whether the user is already a member, with detail and points turned off; the
     * progress dialog spans the request. An inactive result (isActive 0) moves on to
     * zhifubaoIdCheck, and any other value treats the user as a member and leaves for the success
     * page. A failure toasts the error and shows the retry button.
     */
    private void getTripMemberInfo() {

        CheckMemberNet.Request req = new CheckMemberNet.Request();
        req.setHasDetail("0");
        req.setHasPoint("0");
        FusionMessage fusionMessage = new MTopNetTaskMessage<>(req, CheckMemberNet.Response.class);

        fusionMessage.setFusionCallBack(new FusionCallBack(this) {
            @Override
            public void onCancel() {
                dismissProgressDialog();
            }

            @Override
            public void onStart() {
                showProgressDialog("");
            }

            @Override
            public void onFinish(FusionMessage rawMessage) {
                super.onFinish(rawMessage);
                dismissProgressDialog();
                CheckMemberNet.Response resp = (CheckMemberNet.Response) rawMessage.getResponseData();
                if (resp.getData().isActive == 0) {// 尚未开通会员（或解除绑卡）
                    zhifubaoIdCheck();//验证支付宝ID
                    return;
                } else {//已开通会员
                    ((ViewGroup) p1ll.getParent()).removeView(p1ll);
                    // Detaching the intro layout and stopping the frame loop keeps the loading
                    // animation from ticking after this page hands over to the success page.
                    animHandler.removeMessages(3);//帧动画停止
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("direct",true);
                    bundle.putBoolean("isFromHomeToMember",MemberADFragment.this.getArguments().getBoolean("isFromHome"));
                    bundle.putBoolean("isFromHomeToMemberToSuccess",MemberADFragment.this.getArguments().getBoolean("isFromHome"));
                    sendMemberAcitiveResultBroadCast(true);
                    openPage(true,"commbiz_member_confirm_success", bundle, null);
                    popToBack();
                }


            }

            @Override
            public void onFailed(FusionMessage rawMessage) {
                super.onFailed(rawMessage);
                dismissProgressDialog();
                // Prefers the error description and falls back to the error message; if both are
                // empty no toast is shown, but the retry button still appears.
                String errDesc = rawMessage.getErrorDesp();
                if (!TextUtils.isEmpty(errDesc)) {
                    toast(errDesc, Toast.LENGTH_SHORT);
                } else {
                    String errMsg = rawMessage.getErrorMsg();
                    if (!TextUtils.isEmpty(errMsg)) {
                        toast(errMsg, Toast.LENGTH_SHORT);
                    }
                }
                // Stopping message 3 freezes the loading dots; the retry handler restarts both the
                // query and the frame loop, which resumes at the current frameIndex.
                animHandler.removeMessages(3);
                loadTV.setVisibility(View.INVISIBLE);
                loadTV1.setVisibility(View.INVISIBLE);
                member_load_error.setVisibility(View.VISIBLE);
                member_load_tv1_error.setVisibility(View.VISIBLE);
                member_load_error.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadTV.setVisibility(View.VISIBLE);
                        loadTV1.setVisibility(View.VISIBLE);
                        member_load_error.setVisibility(View.INVISIBLE);
                        member_load_tv1_error.setVisibility(View.INVISIBLE);
                        getTripMemberInfo();
                        animHandler.sendEmptyMessage(3);
                    }
                });
            }
        });
        FusionBus.getInstance().dispatch(fusionMessage);

    }

    /**
     * Looks up a name for the user. A non-empty name in the response data is kept in zhifubaoName
     * and later prefills the form, while empty or missing data leaves it as it was. Either way, a
     * finished request slides the intro away and opens the name form, whose 500 ms delay matches
     * the slide duration.
     */
    private void zhifubaoIdCheck() {
        ZhifubaoCheckNet.Request req = new ZhifubaoCheckNet.Request();
        FusionMessage fusionMessage = new MTopNetTaskMessage<>(req, ZhifubaoCheckNet.Response.class);

        fusionMessage.setFusionCallBack(new FusionCallBack(this) {
            @Override
            public void onCancel() {
                dismissProgressDialog();
            }

            @Override
            public void onStart() {
                showProgressDialog("");
            }

            @Override
            public void onFinish(FusionMessage rawMessage) {
                super.onFinish(rawMessage);
                dismissProgressDialog();
                ZhifubaoCheckNet.Response resp = (ZhifubaoCheckNet.Response) rawMessage.getResponseData();
                ZhifubaoCheckNet.ZhiFuBaoCheckResponse result = resp.getData();
                if(result!=null) {
                    String name = result.name;
                    if (!TextUtils.isEmpty(name)) {
                        zhifubaoName = name;
                    }
                }
                startP1EndAnim();
                openNameCheckPage();

            }

            @Override
            public void onFailed(FusionMessage rawMessage) {
                super.onFailed(rawMessage);
                dismissProgressDialog();
                String errDesc = rawMessage.getErrorDesp();
                if (!TextUtils.isEmpty(errDesc)) {
                    toast(errDesc, Toast.LENGTH_SHORT);
                } else {
                    String errMsg = rawMessage.getErrorMsg();
                    if (!TextUtils.isEmpty(errMsg)) {
                        toast(errMsg, Toast.LENGTH_SHORT);
                    }
                }
                // Retry from here restarts at getTripMemberInfo rather than at this lookup, so the
                // membership check runs again first.
                animHandler.removeMessages(3);
                loadTV.setVisibility(View.INVISIBLE);
                loadTV1.setVisibility(View.INVISIBLE);
                member_load_error.setVisibility(View.VISIBLE);
                member_load_tv1_error.setVisibility(View.VISIBLE);
                member_load_error.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadTV.setVisibility(View.VISIBLE);
                        loadTV1.setVisibility(View.VISIBLE);
                        member_load_tv1_error.setVisibility(View.INVISIBLE);
                        member_load_error.setVisibility(View.INVISIBLE);
                        getTripMemberInfo();
                        animHandler.sendEmptyMessage(3);
                    }
                });
            }
        });
        FusionBus.getInstance().dispatch(fusionMessage);

    }
    //激活会员
    private void activeMember() {
        // Activation sends zhifubaoName, which checkName sets from the typed text only when
        // validation passes; for that reason the confirm click handler calls checkName first.
        MemberActivivateNet.Request req = new MemberActivivateNet.Request();
        req.name = zhifubaoName;

        FusionMessage fusionMessage = new MTopNetTaskMessage<>(req, MemberActivivateNet.Response.class);

        fusionMessage.setFusionCallBack(new FusionCallBack(this) {
            @Override
            public void onCancel() {
                dismissProgressDialog();
            }

            @Override
            public void onStart() {
                showProgressDialog("");
            }

            @Override
            public void onFinish(FusionMessage rawMessage) {
                super.onFinish(rawMessage);
                dismissProgressDialog();
                MemberActivivateNet.Response resp = (MemberActivivateNet.Response) rawMessage.getResponseData();
                MemberActivivateNet.MemberActivateResponse result = resp.getData();
                // isSuccess 1 means activated: the form is detached, the result broadcast sent,
                // and the page replaced by the success page. Any other value only toasts desc when
                // it is non-empty, and the form stays open for another try.
                if (result.isSuccess == 1) {
                    ((ViewGroup) nameCheckPage.getParent()).removeView(nameCheckPage);
                    Bundle bundle = new Bundle();
                    // The success-page flag here is copied from the isFromHomeToMember argument,
                    // whereas the direct paths copy isFromHome.
                    bundle.putBoolean("isFromHomeToMemberToSuccess",MemberADFragment.this.getArguments().getBoolean("isFromHomeToMember"));
                    sendMemberAcitiveResultBroadCast(true);
                    popToBack();
                    openPage("commbiz_member_confirm_success", bundle, Anim.present);
                } else {
                    String result2 = result.desc;
                    if (!TextUtils.isEmpty(result2)) {
                        toast(result2, Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void onFailed(FusionMessage rawMessage) {
                // Unlike the two lookups, a failed activation only toasts; the form stays usable,
                // so the user can press confirm again.
                super.onFailed(rawMessage);
                dismissProgressDialog();
                String errDesc = rawMessage.getErrorDesp();
                if (!TextUtils.isEmpty(errDesc)) {
                    toast(errDesc, Toast.LENGTH_SHORT);
                } else {
                    String errMsg = rawMessage.getErrorMsg();
                    if (!TextUtils.isEmpty(errMsg)) {
                        toast(errMsg, Toast.LENGTH_SHORT);
                    }
                }
            }
        });
        FusionBus.getInstance().dispatch(fusionMessage);
    }

    /**
     * disableConfirmTv and enableConfirmTV are called only from the agreement checkbox; each one
     * sets enabled, clickable and the background drawable together, so the state and the look stay
     * in step.
     */
    private void disableConfirmTv() {
        this.confirmTv.setEnabled(false);
        this.confirmTv.setBackgroundResource(R.drawable.member_confirm_shape);
        this.confirmTv.setClickable(false);
    }

    private void enableConfirmTV() {
        this.confirmTv.setEnabled(true);
        this.confirmTv.setBackgroundResource(R.drawable.member_confirm_true_shape);
        this.confirmTv.setClickable(true);
    }
    /**
     * Validates userName before activation. A non-empty message from CheckService.checkName fails
     * with a toast, and a name over 27 characters fails without a toast. On success the name is
     * copied into zhifubaoName for activeMember. On failure the hint turns red (0xFFFF5B45), with
     * text that depends on whether anything was typed, and message 2 refocuses the field and
     * reopens the keyboard after 10 ms.
     */
    private boolean checkName() {
        boolean passCheck = true;
        String nameE = CheckService.checkName(userName);
        if (!TextUtils.isEmpty(nameE)) {
            // 有错误信息，提示并不通过
            passCheck = false;
            toast(nameE, Toast.LENGTH_SHORT);
        }

        if (userName.length() > 27) {
            passCheck = false;
        }

        if (passCheck) {
            zhifubaoName = userName;
        } else{
            if (!TextUtils.isEmpty(userName)) {
                hintTV.setTextColor(0xFFFF5B45);
                hintTV.setText("姓名输入有误，请检查");
            } else {
                hintTV.setTextColor(0xFFFF5B45);
                hintTV.setText("请输入");
            }
            inputHandler.sendEmptyMessageDelayed(2, 10);
        }
        return passCheck;
    }


    /**
     * Writes the default values for the four KEY_ preferences: -1 for the order-detail int and
     * false for the three booleans. commit returns after the write, before the close fade begins.
     */
    private void resetActive2DefalultValues() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(KEY_GO_ORDER_DETAIL, -1);
        editor.putBoolean(KEY_GO_HOTEL_ORDER_DETAIL, false);
        editor.putBoolean(KEY_GO_FLIGHT_SUCCESS, false);
        editor.putBoolean(KEY_GO_HISTORY_ORDER, false);
        editor.commit();
    }
    /**
     * Sends an in-process broadcast through LocalBroadcastManager with action
     * com.taobao.trip.MEMBER_ACTIVE_RESULT and a boolean success extra; every call in this class
     * passes true, including the back key in onKeyDown.
     */
    private void sendMemberAcitiveResultBroadCast(boolean success) {
        Intent i = new Intent();
        i.setAction("com.taobao.trip.MEMBER_ACTIVE_RESULT");
        i.putExtra("success", success);
        LocalBroadcastManager.getInstance(mAct.getApplicationContext()).sendBroadcast(i);
    }

    /**
     * Confirmation before leaving. Cancel only dismisses the dialog. Confirm clears the
     * order-return preferences and starts the 20-step fade of message 4, which pops the page at
     * its end.
     */
    private void showCloseDialog() {
        showAlertDialog(null,"亲，您尚未加入淘宝旅行会员，确定放弃吗？","取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        },"确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resetActive2DefalultValues();
                animHandler.sendEmptyMessage(4);//关闭
            }
        });
    }

    /**
     * Shows the tips layout in a full-screen translucent dialog that back cannot cancel. The
     * keyboard is hidden and the name form made invisible while the dialog is up, and the form is
     * shown again when the close animation ends.
     */
    private void showTipsDialog(View v) {
        Utils.hideKeyboard(mAct);
        nameCheckPage.setVisibility(View.INVISIBLE);//NoTitleBar
        final Dialog dialog = new Dialog(mAct, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setCancelable(false);
        Animation appearing = AnimationUtils.loadAnimation(mAct,
                R.anim.uik_trip_comp_windowspring_open_anim);
        v.startAnimation(appearing);
        dialog.setContentView(v);
        dialog.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Inside this listener v is the close button, not the dialog content; its click
                // listener is cleared at once, so a second tap cannot start another close
                // animation before the dismiss.
                v.setOnClickListener(null);
                Animation disappearing = AnimationUtils.loadAnimation(mAct,
                        R.anim.uik_trip_comp_windowspring_close_anim);
                v.startAnimation(disappearing);
                disappearing.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        dialog.dismiss();
                        nameCheckPage.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        dialog.show();
    }

    // p1 页面向左移出的动画
    private void startP1EndAnim() {
        // Slides the intro layout left by the width of topLl over 500 ms; openNameCheckPage waits
        // the same 500 ms before removing it.
        toXDelta = topLl.getWidth();
        TranslateAnimation animation = new TranslateAnimation(0, -toXDelta, 0, 0);
        animation.setDuration(500);
        p1ll.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding is posted to the main looper, so it runs after this animation callback
                // has returned rather than inside it.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        p1ll.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
        animation.startNow();
    }


    /**
     * True while the form's listener reports the soft keyboard as shown; onKeyDown reads it, and
     * the keyboard listener uses it to act only on shown and hidden transitions.
     */
    boolean isShowKeyBoard = false;
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Collects the views and wires the drag interaction; the density comes from the default
        // display and is used for dp conversions in the name form.
        super.onViewCreated(view, savedInstanceState);
        WindowManager wm = (WindowManager) mAct.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        screen_density = dm.density;

        ctx = StaticContext.getContext();
        mLoginManager = UniApi.getLogin();
        rl = view.findViewById(R.id.activity);
        // Empty click listeners make rl and li clickable, so taps on them are consumed instead of
        // reaching the views beneath.
        rl.setOnClickListener(new View.OnClickListener() {//拦截点击
            @Override
            public void onClick(View v) {
            }
        });
        ((LinearLayout) view.findViewById(R.id.li)).setOnClickListener(new View.OnClickListener() {//拦截点击
            @Override
            public void onClick(View v) {
            }
        });
        cover2=view.findViewById(R.id.cover2);
        sv2 = view.findViewById(R.id.f2);
        sv3 = view.findViewById(R.id.f3);
        tail = view.findViewById(R.id.tail);
        bg = view.findViewById(R.id.bg);
        head = view.findViewById(R.id.head);
        sv1 = view.findViewById(R.id.f1);
        tag1View = view.findViewById(R.id.tag1View);
        tag2View = view.findViewById(R.id.tag2View);
        tag3View = view.findViewById(R.id.tag3View);
        inds = view.findViewById(R.id.inds);

        // Filled in reverse: views[0] is birdAnim9, so the pulse starts from that ball and travels
        // toward birdAnim1.
        views[8] = view.findViewById(R.id.birdAnim1);
        views[7] = view.findViewById(R.id.birdAnim2);
        views[6] = view.findViewById(R.id.birdAnim3);
        views[5] = view.findViewById(R.id.birdAnim4);
        views[4] = view.findViewById(R.id.birdAnim5);
        views[3] = view.findViewById(R.id.birdAnim6);
        views[2] = view.findViewById(R.id.birdAnim7);
        views[1] = view.findViewById(R.id.birdAnim8);
        views[0] = view.findViewById(R.id.birdAnim9);
        endIV = view.findViewById(R.id.shutters);
        bottomTV = view.findViewById(R.id.bottomTV);
        p1ll = view.findViewById(R.id.p1ll);

        // Close goes through the confirmation dialog; the tracking call runs first with a fixed
        // position string.
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UniApi.getUserTracker().uploadClickProps(v,"BonusActive_Close",null,"181.9498089.6859206.100");//会员中心页面--关闭
                showCloseDialog();
            }
        });
        loadTV = view.findViewById(R.id.loadTV);
        loadTV1 = view.findViewById(R.id.loading1);
        member_load_tv1_error = view.findViewById(R.id.member_load_tv1_error);
        member_load_error = view.findViewById(R.id.member_load_error);
        member_load_login = view.findViewById(R.id.member_load_login);
        member_load_tv1_login = view.findViewById(R.id.member_load_tv1_login);
        endLl = view.findViewById(R.id.endLl);
        topLl = view.findViewById(R.id.li1);
        // The scaling in message 6 needs measured sizes, so it is posted here and then polls until
        // endLl has a width.
        animHandler.sendEmptyMessageDelayed(6,100);

        sv2.setAnotherSV(sv1, sv3);//联动滚动条
        // Drag handler for sv2. Every event stops and resets the ball pulse, and moves update the
        // scene from the head view's window y. A release springs back while the head is still
        // below tag2, and completes activation when it is at or above tag2. The handler returns
        // false, so the scroll view still scrolls normally.
        sv2.setOnTouchListener(new View.OnTouchListener() {
            // frame is advanced on the Timer thread, and location2s is refreshed by the runnables
            // posted to the main thread; both are shared by every tick of one release.
            private int frame;
            private int[] location2s;
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                // initLocations and tag4 both take the head view's starting position; all later
                // positions are compared against these first-touch values.
                if(!measured){
                    measured = true;
                    head.getLocationInWindow(initLocations);
                    tag1View.getLocationInWindow(tag1);
                    tag2View.getLocationInWindow(tag2);
                    tag3View.getLocationInWindow(tag3);
                    head.getLocationInWindow(tag4);
                }
                animHandler.removeMessages(0);//球帧动画停止
                animHandler.sendEmptyMessage(1);//初始化帧动画

                // 图片控制1
                if (event.getAction() == MotionEvent.ACTION_MOVE) {//视图控制
                    location2s = new int[]{0, 0};
                    head.getLocationInWindow(location2s);
                    // Window y grows downward, so a smaller y means the head was dragged higher.
                    // Above tag2 the sky background shows and the title hides, and above tag3 the
                    // tail appears.
                    if(location2s[1] < tag2[1]) {
                        bg.setImageResource(R.drawable.sesame_sky_bg);//变蓝天背景
                        inds.setVisibility(View.GONE);//标题隐藏
                    } else {
                        inds.setVisibility(View.VISIBLE);
                        bg.setImageResource(R.drawable.sesame_sky_bg1);
                    }
                    if(location2s[1]<tag3[1]) {
                        tail.setVisibility(View.VISIBLE);
                    } else {
                        tail.setVisibility(View.INVISIBLE);
                    }
                    // bottomTV alpha = (y - tag2) / (tag4 - tag2): 1 at the head's start, 0 at
                    // tag2, and clamped at 0 above it. Example: with tag2 400 and tag4 1000, a
                    // head at 700 gives 0.5, and a head at 300 gives -1/6, which is clamped to 0.
                    float alphaNum = (location2s[1]-tag2[1])*1.0f/((tag4[1]-tag2[1])*1.0f);//底部文字渐显
                    if(alphaNum<0) alphaNum=0;
                    ViewHelper.setAlpha(bottomTV,alphaNum);
                }

                // 视图控制2--从文字到提示到激活
                if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    // cover2, with an empty listener, absorbs taps while a release animation runs;
                    // only the spring-back path hides it again at the end.
                    cover2.setVisibility(View.VISIBLE);
                    cover2.setOnClickListener(new View.OnClickListener() {//背影点击无效
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    location2s = new int[]{0, 0};
                    head.getLocationInWindow(location2s);//弹回的计算
                    // Head still below tag2: spring back. Each of the 200 ticks posts a bottomTV
                    // refresh and a scroll to (init - y) - (init - y) × f / 200 in integer steps,
                    // which reaches 0 at the last tick. With init 1000 and y 700, tick 50 scrolls
                    // to 300 - 75 = 225. The first runnable re-reads y on each tick, so the
                    // remaining distance shrinks as the content moves.
                    if(location2s[1]>tag2[1]) {
                        frame = 0;
                        animTimer = new Timer();
                        inds.setVisibility(View.VISIBLE);
                        animTimer.scheduleAtFixedRate(new TimerTask() {//时钟控制
                            private float alpha;

                            @Override
                            public void run() {
                                // After the last tick the touch shield is lifted on the main
                                // thread, the timer cancelled and the ball pulse restarted.
                                if (frame == frameNum) {
                                    animHandler.post(new Runnable() {//主线程控制
                                        @Override
                                        public void run() {
                                            cover2.setVisibility(View.INVISIBLE);//背影点击无效
                                            cover2.setOnClickListener(null);//背影点击无效
                                        }
                                    });
                                    animTimer.cancel();
                                    animHandler.sendEmptyMessage(0);//球帧动画开始
                                    return;
                                }
                                frame++;
                                final int curFrame = frame;
                                animHandler.post(new Runnable() {//主线程控制
                                    @Override
                                    public void run() {
                                        head.getLocationInWindow(location2s);//弹回的计算
                                        alpha= (location2s[1]-tag2[1])*1.0f/((tag4[1]-tag2[1])*1.0f);//底部文字渐显
                                        if(alpha<0) alpha=0;
                                        ViewHelper.setAlpha(bottomTV,alpha);
                                    }
                                });

                                animHandler.post(new Runnable() {//主线程控制
                                    @Override
                                    public void run() {
                                        sv2.scrollTo(0, (initLocations[1] - location2s[1]) + (-initLocations[1] + location2s[1]) * curFrame / frameNum);//弹回的计算
                                    }
                                });

                            }
                        }, 0, time4anim / frameNum);//时钟的启动规则
                    }else{
                        // Head at or above tag2: activation. The title and bottomTV hide, and the
                        // timer scrolls sv2 to (init - y) + (tag1 - init + y) × f / 200; at f =
                        // 200 the y terms cancel and the scroll ends at tag1[1]. cover2 stays
                        // visible on this path, and when the timer finishes, message 3 starts the
                        // closing frame sequence.
                        bg.setImageResource(R.drawable.sesame_sky_bg);//变蓝天背景
                        frame = 0;
                        UniApi.getUserTracker().uploadClickProps(v,"BonusActivePage_Active",null,"181.9498089.9498089.100");//会员中心执行激活
                        animTimer = new Timer();
                        inds.setVisibility(View.GONE);//标题隐藏
                        bottomTV.setVisibility(View.INVISIBLE);
                        animTimer.scheduleAtFixedRate(new TimerTask() {//时钟控制
                            @Override
                            public void run() {
                                if (frame == frameNum) {
                                    animTimer.cancel();
                                    animHandler.sendEmptyMessage(3);//大动画开始
                                    return;
                                }
                                frame++;
                                final int curFrame = frame;
                                animHandler.post(new Runnable() {//主线程控制
                                    @Override
                                    public void run() {
                                        // Shows the tail once the head passes above tag3 during
                                        // the glide; this path never hides it again.
                                        head.getLocationInWindow(location2s);
                                        if(location2s[1]<tag3[1]) {
                                            tail.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                                animHandler.post(new Runnable() {
                                    @Override
                                    public void run() {//从tag2到tag1
                                        sv2.scrollTo(0, (initLocations[1] - location2s[1]) + (tag1[1]-initLocations[1] + location2s[1]) * curFrame / frameNum);
                                    }
                                });
                            }
                        }, 0, time4anim / frameNum);//时钟的启动规则
                    }
                }
                return false;
            }
        });
        // Starts the idle ball pulse as soon as the views are wired.
        animHandler.sendEmptyMessage(0);//球帧动画开始
    }

    // p1 结束之后显示的姓名输入页面
    @SuppressLint("HandlerLeak")
    boolean openNameCheckPage() {
        final boolean hasName = !TextUtils.isEmpty(zhifubaoName);
        if(hasName) isInit = true;

        nameCheckPage = rl.findViewById(R.id.nameCheckPage);
        nameCheckPage.setVisibility(View.VISIBLE);
        final View nameCheckLL = nameCheckPage.findViewById(R.id.nameCheckLL);
        nameCheckLL.setVisibility(View.INVISIBLE);
        final EditText et = nameCheckPage.findViewById(R.id.et);
        confirmTv = nameCheckPage.findViewById(R.id.confirm);
        final View confirmLL = nameCheckPage.findViewById(R.id.confirmLL);
        View suggest = nameCheckPage.findViewById(R.id.suggest);
        suggest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the suggestion area refocuses the field and opens the keyboard through
                // message 2.
                inputHandler.sendEmptyMessageDelayed(2, 10);
            }
        });
        nameCheckPage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(mAct);
            }
        });
        hintTV = nameCheckPage.findViewById(R.id.hint);
        nameCheckPage.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {

            @Override
            public void onKeyboardStateChanged(int state) {
                // State -3 counts as keyboard shown and any other value as hidden. On a show, when
                // isInit is set and the keyboard was not already shown, the form scrolls from 30
                // dp up to 0 over 500 ms with overshoot, driven by message 4, and the text grows
                // to 22 sp.
                if (state == -3) {// 键盘弹出
                    if (isInit) {
                        if(!isShowKeyBoard) {
                            mScroller = new Scroller(mAct, new OvershootInterpolator());
                            mScroller.startScroll(0, (int) (30 * screen_density), 0, -(int) (30 * screen_density), 500);
                            inputHandler.sendEmptyMessage(4);
                            et.setTextSize(22);
                            et.setPadding(0, 0, 0, 0);
                        }
                    }
                    et.setCursorVisible(true);
                    isShowKeyBoard = true;
                } else {
                    // On a hide after a show, the form scrolls from 0 back down to 30 dp through
                    // message 3, which at density 3 is 0 to 90 px. Names longer than 8 characters
                    // shrink to 17 sp with a 4 dp bottom pad.
                    if (isInit&&isShowKeyBoard) {
                        inputHandler.sendEmptyMessage(3);
                        mScroller = new Scroller(mAct, new OvershootInterpolator());
                        mScroller.startScroll(0, 0, 0, (int) (30* screen_density), 500);
                        if (et.getText().length() > 8) {
                            et.setTextSize(17);
                            et.setPadding(0, 0, 0, (int) (4 * screen_density));
                        }
                    } else {
                        // Without a prefilled name, the first hide event only increments hideNum.
                        // A later hide that follows a show sets isInit and applies the same move,
                        // so from then on both directions animate.
                        if (hideNum > 0&&isShowKeyBoard) {
                            isInit = true;
                            mScroller = new Scroller(mAct, new OvershootInterpolator());
                            mScroller.startScroll(0, 0, 0, (int) (30 * screen_density), 500);
                            inputHandler.sendEmptyMessage(3);
                            if (et.getText().length() > 8) {
                                et.setTextSize(17);
                                et.setPadding(0, 0, 0, (int) (4 * screen_density));
                            }
                        } else {
                            hideNum++;
                        }
                    }
                    isShowKeyBoard = false;
                    et.setCursorVisible(false);
                }
            }
        });
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit copies the text into userName and resets the hint to its normal color
                // 0xFF2B577A, which clears any red error left by checkName.
                userName = s.toString();
                if (TextUtils.isEmpty(userName)) {
                    hintTV.setTextColor(0xFF2B577A);
                    hintTV.setText("请输入");
                } else {
                    hintTV.setTextColor(0xFF2B577A);
                    hintTV.setText("您的真实姓名");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Both the tips icon and the underlined rule link route to this fragment's onClick.
        nameCheckPage.findViewById(R.id.tips).setOnClickListener(this);
        TextView tv = nameCheckPage.findViewById(R.id.rule);
        tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv.setOnClickListener(this);

        final CheckBox ck = nameCheckPage.findViewById(R.id.ck);
        ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    enableConfirmTV();
                } else {
                    disableConfirmTv();
                }
            }
        });
        // checkName must pass before tracking and activation; a failed check leaves the form
        // showing the red hint with the keyboard reopened.
        confirmTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkName()) {
                    UniApi.getUserTracker().uploadClickProps(v,"BonusActive_Active",null,"181.9498089.6859311.100");//会员中心页面--激活
                    activeMember();
                }
            }
        });

        // Scale-in from half size around the centre over 1 s, with overshoot and fill-after so the
        // form stays at full size.
        final ScaleAnimation animation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(1000);
        animation.setInterpolator(new OvershootInterpolator());


        // Form-side message loop, created here and dropped in onDestroy. Code 2 focuses the field
        // and shows the keyboard. Codes 3 and 4 step mScroller every 10 ms and apply its current y
        // as nameCheckLL top padding until it finishes. Code 5 waits for nameCheckLL to be
        // measured before placing the confirm row.
        inputHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        rl.requestLayout();
                        nameCheckPage.requestLayout();
                        et.setFocusable(true);
                        et.setFocusableInTouchMode(true);
                        et.requestFocus();
                        et.requestFocusFromTouch();
                        et.findFocus();
                        Utils.showKeyboard(et, mAct);
                        break;
                    case 3:
                        // mScroller is read again on each step, so if a newer keyboard event has
                        // replaced it, the loop carries on with the new scroller.
                        if (!mScroller.isFinished()) {
                            mScroller.computeScrollOffset();
                            nameCheckLL.setPadding(0, mScroller.getCurrY(), 0, 0);
                            sendEmptyMessageDelayed(3, 10);
                        } else {
                            removeMessages(3);
                        }
                        break;
                    case 4:
                        if (!mScroller.isFinished()) {
                            mScroller.computeScrollOffset();
                            nameCheckLL.setPadding(0, mScroller.getCurrY(), 0, 0);
                            sendEmptyMessageDelayed(4, 10);
                        } else {
                            removeMessages(4);
                        }
                        break;
                    case 5:
                        if(nameCheckLL.getWidth()==0){
                            sendEmptyMessageDelayed(5,10);
                        }else{
                            // Confirm row top padding = root height - 160 dp; for example, a
                            // height of 1920 px at density 3 gives 1920 - 480 = 1440 px.
                            height =  rl.getHeight();
                            float scale = screen_density;
                            confirmLL.setPadding(0, (int) (height-scale*160), 0, 0);
                        }
                        break;
                }
            }
        };

        // Delayed 500 ms to match the intro slide in startP1EndAnim before the intro layout is
        // removed from the root.
        inputHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ((ViewGroup) mView).removeView(p1ll);
                nameCheckLL.setVisibility(View.VISIBLE);
                nameCheckLL.setAnimation(animation);
                et.requestFocus();
                inputHandler.sendEmptyMessageDelayed(5, 10);
                if (!hasName) {
                    inputHandler.sendEmptyMessageDelayed(2, 10);
                } else {
                    et.setText(zhifubaoName);
                    // 30 dp is the same lowered position the keyboard-hidden scroll ends at, so
                    // the first keyboard show starts from a matching offset.
                    nameCheckLL.setPadding(0, (int) (30 * screen_density), 0, 0);

                }
            }
        }, 500);

        return true;
    }

    /**
     * Current keyboard scroll; each shown or hidden change replaces it, and inputHandler codes 3
     * and 4 read it.
     */
    Scroller mScroller;

    @Override
    protected String getPageSpmCnt() {
        return "181.9498089.0.0";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The preferences are opened here, before any close dialog can use them; the root view
        // then fades in from 0 to 1 over 500 ms and keeps full alpha.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(mAct);
        mView = inflater.inflate(R.layout.member_ad, container, false);
        final AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        mView.setAnimation(animation);
        animation.setFillAfter(true);
        animation.startNow();
        return mView;
    }

    @Override
    public void onDestroy() {
        // Stops the timer and the pending messages of both loops. inputHandler only exists once
        // openNameCheckPage has run, hence the null check before clearing it.
        if (animTimer != null)
            animTimer.cancel();
        animHandler.removeMessages(0);
        animHandler.removeMessages(1);
        animHandler.removeMessages(3);
        if (inputHandler != null) {
            inputHandler.removeMessages(0);
            inputHandler.removeMessages(1);
            inputHandler.removeMessages(2);
            inputHandler.removeMessages(3);
            inputHandler.removeMessages(4);
            inputHandler.removeMessages(5);
            inputHandler = null;
        }
        animHandler.removeMessages(4);
        animHandler.removeMessages(5);
        animHandler.removeMessages(6);
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always consumes the event: it broadcasts a success result and hides the keyboard if
        // it is shown, but it never leaves the page; leaving goes through the close dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendMemberAcitiveResultBroadCast(true);
            if (this.isShowKeyBoard) {
                Utils.hideKeyboard(mAct);
                return true;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Returns false when the user is already logged in. Otherwise it starts login with
     * LOGIN_REQUEST_FLAG and returns true, so animHandler stops without re-posting until a login
     * callback arrives.
     */
    private boolean toLoginPage() {
        if(mLoginManager.hasLogin()) return false;
        mLoginManager.login(true, null, LOGIN_REQUEST_FLAG);
        return true;
    }

    @Override
    protected void onLoginSuccess(int requestCode) {
        // Login done: restore the loading text, hide the login prompt, then restart the frame loop
        // and the membership query.
        if(requestCode == LOGIN_REQUEST_FLAG){
            loadTV.setVisibility(View.VISIBLE);
            loadTV1.setVisibility(View.VISIBLE);
            member_load_tv1_login.setVisibility(View.INVISIBLE);
            member_load_login.setVisibility(View.INVISIBLE);
            animHandler.sendEmptyMessage(3);
            getTripMemberInfo();
        }
    }

    @Override
    protected void onLoginFail(int requestCode) {
        // Login failed or cancelled: stop the frame loop and show a login button that starts login
        // again with the same request code.
        if(requestCode == LOGIN_REQUEST_FLAG){
            animHandler.removeMessages(3);
            loadTV.setVisibility(View.INVISIBLE);
            loadTV1.setVisibility(View.INVISIBLE);
            member_load_tv1_login.setVisibility(View.VISIBLE);
            member_load_login.setVisibility(View.VISIBLE);
            member_load_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLoginManager.login(true, null, LOGIN_REQUEST_FLAG);
                }
            });
        }
    }

    @Override
    protected void onLoginCancel(int requestCode) {
        // A cancel is handled exactly like a failure.
        onLoginFail(requestCode);
    }

    @SuppressLint("InflateParams")
    @Override
    public void onClick(View v) {
        // Tips inflates a fresh dialog layout on each tap. Rule opens the bundled rules page from
        // the app assets in the act_webview page, with a title and a left button type of 1.
        if (v.getId() == R.id.tips) {
            showTipsDialog(LayoutInflater.from(mAct).inflate(R.layout.coc_dialog_one, null));
            return;
        } else if (v.getId() == R.id.rule) {
            Bundle bundle = new Bundle();
            bundle.putString("url", "file:///android_asset/lengend_rule.html");
            bundle.putString("title", "阿里旅行奖励计划");
            bundle.putInt("left_btn_type", 1);
            openPage(true,"act_webview", bundle, Anim.present);
        }
    }
}
