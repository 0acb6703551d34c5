/*
 * Shows a flash-sale item's detail page and drives its buy button from a countdown kept against
 * the server clock. On each resume, a logged-in user triggers a goods query. Its callback fills
 * the image pager, price table and description web view, parses the start and server times, and
 * starts a runnable. That runnable re-posts itself every second and moves the button through four
 * states: before the window, last five minutes, open, and ended. A click either adds a calendar
 * reminder or asks the shared seckill singleton for one unit; the singleton calls back through an
 * adapter for ids, login, HTTP, payment and status codes, which land on mHandler. Views must be
 * bound in onViewCreated before any query result or timer tick arrives, and the singleton is
 * released in onDestroy.
 */
package com.taobao.trip.commonbusiness.seckill.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.seckill.ApplicationInfoAdapter;
import com.taobao.trip.commonbusiness.seckill.StringEasyCallback;
import com.taobao.trip.commonbusiness.seckill.TmallSeckill;
import com.taobao.trip.commonbusiness.seckill.adapter.SeckillDetailPageAdapter;
import com.taobao.trip.commonbusiness.seckill.bean.DetailSecKillOrderBean;
import com.taobao.trip.commonbusiness.seckill.listener.SeckillDetailPageListener;
import com.taobao.trip.commonbusiness.seckill.network.SecKillDetailDo;
import com.taobao.trip.commonbusiness.seckill.network.SeckillGoodsFacade;
import com.taobao.trip.commonbusiness.seckill.network.SeckillGoodsListener;
import com.taobao.trip.commonbusiness.seckill.network.SeckillGoodsQueryResponseData;
import com.taobao.trip.commonbusiness.ui.ScrollViewExtend;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.NavgationbarView;

import mivevan.android.appcompat.utils.EnvironUtils;
import mivevan.android.context.StaticContext;
import mivevan.android.environment.EnvConstant;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.NetTaskMessage;
import mivevan.android.fusion.mtop.msg.StringNetTaskMessage;
import mivevan.android.login.Login;
import mivevan.android.minipay.MiniPay;
import mivevan.android.uniapi.UniApi;
import mivevan.android.unicorn.webview.TripWebview;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SeckillDetailFragment extends TripBaseFragment {

    private View mView;

    private Context mContext;//application context

    private NavgationbarView mSeckillDetailHeader;

    private LinearLayout mSeckillDetailBottom;

    private LinearLayout mSeckillDetailOperation;

    private LinearLayout mSeckillDetailWangwang;

    private TextView mTvSeckillDetail;

    private TextView mSeckillBottomTipTv;

    private ScrollView mScrollView;

    private RelativeLayout mScrollContentLayout;

    private ViewPager mViewPager;

    /**
     * Container for the page indicator dots; it is cleared and refilled each time pager data is
     * set.
     */
    private ViewGroup group;

    private RelativeLayout mSeckillDetailTable;

    private TextView mSeckillDetailMileage;

    private TextView mSeckillDetailMileageText;

    private TripWebview mWvSeckillDetail;

    private View mNetErrorView;

    private Login mLoginManager;

    private MiniPay mMinipay;

    private String itemID;

    /**
     * Shared singleton obtained in initSeckill; it receives the sale's start time and end flag,
     * and it is released in onDestroy.
     */
    private TmallSeckill seckill;

    private RelativeLayout mSeckillDetailDes;

    private TextView mSeckillDetailDesTitle;

    private RelativeLayout mSeckillDetailDesPrice;

    private TextView mSeckillDetailCurrentPrice;

    private TextView mSeckillDetailOriginalPrice;

    private TextView mSeckillDetailTotalCount;

    private ImageView imageView;

    /**
     * One indicator dot per pager page, handed to the page-change listener; no dots are built for
     * a single page, so its entry stays null.
     */
    private ImageView[] imageViews;

    private ArrayList<View> pageViews;

    /**
     * Set only from the calendar callback's result; once true, the reminder click returns early
     * and the timer shows the reminder-set label.
     */
    private boolean isAlarmRemindSet = false;//是否已设置过闹铃

    private final static int RESULT_CODE_LOGIN = 1;

    private final static int RESULT_CODE_PAY = 2;

    /**
     * Null until the first successful query; the timer and skill() read it directly, and both can
     * only run after that query has filled it.
     */
    private SecKillDetailDo secKillDetailDo;//存储从服务器查询下来的数据

    private long baseTimeElapsed;//本地启动计时的时间 getElapsedRealtime方法,取系统自开机算的时间戳

    private final static String TAG = "SeckillDetailFragment";

    private static final String IMAGE_TAG = "SeckillDetailFragment";

    private static final long FIFTEEN_MIN = 15 * 60 * 1000;

    private static final long FIVE_MIN = 5 * 60 * 1000;//单位ms

    /**
     * Status values are compared only by equality; the mapping from recLen to each status is in
     * runnable.
     */
    private static final int STATUS_BEFORE_FIVE_MIN = 1;//开始前5分钟以前

    private static final int STATUS_FIVE_MIN = 2;//开始前5分钟到开始

    private static final int STATUS_START = 4;//开始后15分钟内

    private static final int STATUS_END = 8;//结束

    /**
     * Stays 0 until the first timer tick, so button clicks before data loads match no branch and
     * do nothing.
     */
    private int mSeckillStatus = 0;

    /**
     * Milliseconds from now (server clock) until five minutes before the start, computed as start
     * - now - FIVE_MIN. Example: start 10:00:00 and now 09:50:00 give 600000 - 300000 = 300000.
     */
    private long recLen = 0;

    /**
     * Start and server times, parsed with second precision in the query callback; both must be set
     * before startTimer runs.
     */
    private Date startsTime;

    private Date serverTime;

    private static final String SECKILL_TAOBAO_H5_ORDER_LIST = "http://h5.m.taobao.com/mlapp/olist.html?spm=a2141.7756461.2.6";

    /**
     * Handler bound to the looper of the thread that constructs the fragment; it carries the
     * once-a-second countdown.
     */
    Handler mTimeHandler = new Handler();

    /**
     * Each tick maps recLen to a status and updates the button and tip, then either re-arms itself
     * one second later with a fresh recLen or marks the sale ended. Because recLen is recomputed
     * after the status is applied, each tick shows the status from the value computed on the
     * previous tick.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Returning without re-posting ends the loop once the activity is gone or finishing.
            if (getActivity() == null || getActivity().isFinishing()) return;

            // Worked cases with start at 10:00:00: at 09:50:00 recLen is +5 min (before the
            // window); at 09:57:00 it is -2 min (last five minutes); at 10:10:00 it is -15 min
            // (open); at 10:21:00 it is -21 min, below -20 min, so no branch runs and the end
            // block applies.
            if (recLen > 0) {
                mSeckillStatus = STATUS_BEFORE_FIVE_MIN;
                // The label depends on whether a calendar reminder has already been added.
                disableSeckillBtn(isAlarmRemindSet ? getActivity().getResources().getString(R.string.seckill_set_remindered) : getActivity().getResources().getString(R.string.seckill_set_remind));
                setSeckillBottomTipTv(getSecKillTime());
            } else if ((recLen <= 0) && (recLen >= -FIVE_MIN)) {
                mSeckillStatus = STATUS_FIVE_MIN;
                enableSeckillBtn(false);
                setSeckillBottomTipTv(getSecKillTime());
            }else if((recLen < -FIVE_MIN) && (recLen >= -(FIVE_MIN+FIFTEEN_MIN))){
                mSeckillStatus = STATUS_START;
                enableSeckillBtn(true);
                setSeckillBottomTipTv(getSecKillTime());
            }

            // Keeps ticking only while three conditions hold: the window ending 15 minutes after
            // start has not passed, the singleton has not flagged the end, and stock is null or
            // positive. A non-numeric quantity makes parseInt throw here.
            if ((recLen >= -(FIVE_MIN+FIFTEEN_MIN)) && !seckill.isSeckillEnd()
                    && (secKillDetailDo.getQuantity() == null || Integer.parseInt(secKillDetailDo.getQuantity()) > 0)) {
                // Recomputed from the server-anchored clock rather than decremented, so delays in
                // message delivery do not accumulate.
                recLen = startsTime.getTime() - getCurrentTimeStamp() - FIVE_MIN;
                UniApi.getLogger().d("SeckillDetailFragment", "###recLen = " + recLen);
                mTimeHandler.postDelayed(this, 1000);
                return;
            }
            //结束，程序进入次行代码中
            mSeckillStatus = STATUS_END;
            // Reached when the window has passed, the singleton reports the end, or stock is zero;
            // nothing is re-posted, so the loop stops.
            disableSeckillBtn(getActivity().getResources().getString(R.string.seckill_end));
            setSeckillBottomTipTv("秒杀已结束");
        }
    };


    /**
     * Commits one status measure under the page and metric pair registered in
     * registerAppMonitorStat; any error is logged and swallowed, so monitoring cannot interrupt
     * the page.
     */
    private void appMonitorMiao(int status){
        try {
            AppMonitor.Stat.commit("Page_Miao", "android_miao_status", null,
                    MeasureValueSet.create().setValue("status",status));
        } catch (Throwable t) {
            Log.w("StackTrace", t);
        }
    }

    /***
     * 触发注册AppMonitor监控埋点commit
     */
    private void registerAppMonitorStat(){
        // Called from onCreate, so the measure set is registered before appMonitorMiao commits to
        // it; it declares a single "status" measure and no dimensions.
        try {
            DimensionSet dimensionSet = DimensionSet.create();
            MeasureSet measures = MeasureSet.create();
            measures.addMeasure("status");
            AppMonitor.register("Page_Miao", "android_miao_status", measures, dimensionSet);
        } catch (Throwable t) {
            Log.w("StackTrace", t);
        }
    }

    /***
     * 获取当前里程
     */
    private int getCurrentMileage(){
        // Returns 0 when there is no detail data or the mileage text is empty, and non-numeric
        // text makes parseInt throw. Callers treat a value above 0 as a mileage deal, which shows
        // the mileage row and changes where payment results navigate.
        int iMileage = 0;
        if(secKillDetailDo!=null){
            String temp = secKillDetailDo.getMileage();
            if(!TextUtils.isEmpty(temp)){
                iMileage = Integer.parseInt(temp);
            }
        }
        UniApi.getLogger().d("SeckillDetailFragment", "getCurrentMileage:" + iMileage);

        return iMileage;
    }

    /**
     * Only sets the label and leaves the view enabled, so clicks still reach the status-based
     * handler in initOperation.
     */
    private void disableSeckillBtn(String text) {
        mTvSeckillDetail.setText(text);
        mTvSeckillDetail.setEnabled(true);
    }

    private void enableSeckillBtn(boolean flag) {
        // Returns quietly if the bottom-bar button has not been bound.
        if (mTvSeckillDetail == null) return;
        // true shows the buy-now label for the open window; false shows the about-to-start label
        // for the last five minutes.
        mTvSeckillDetail.setText(flag?R.string.seckill_now:R.string.skill_start);
        mTvSeckillDetail.setEnabled(true);
    }

    /**
     * Chinese characters are not pattern letters, so SimpleDateFormat copies them literally around
     * the month, day and time. On any failure, such as a missing start time, it falls back to a
     * countdown string built from recLen.
     */
    private String getSecKillTime(){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm:ss 开始秒杀", Locale.getDefault());
            return sdf.format(startsTime);
        }catch (Throwable t){
            Log.w("StackTrace", t);
            return getActivity().getResources().getString(R.string.seckill_countdown, formatDuring(recLen));
        }
    }

    /**
     * Adds FIVE_MIN back so the count runs to the real start, then shows zero-padded hours and
     * minutes, or minutes only when under an hour; seconds are dropped. Example: 3600000 ms
     * becomes 3900000, which is 1 h 5 min, shown as 01小时05分钟; 0 ms becomes 05分钟.
     */
    private String formatDuring(long mss) {
        mss+=FIVE_MIN;
        long hours = (mss / (1000 * 60 * 60));
        long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
        return hours > 0 ?
                new StringBuilder().append((hours < 10)?("0"+hours):hours).append("小时").append((minutes < 10)?("0"+minutes):minutes).append("分钟").toString()
                : new StringBuilder().append((minutes < 10)?("0"+minutes):minutes).append("分钟").toString();
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = StaticContext.getContext();

        // Receives status codes forwarded by the seckill adapter's handleMessage: -2 switches the
        // button to the ended label, and -3 also shows it as a toast. Both cases skip the update
        // when mAct or its resources are null.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // 刷新按钮为不可秒杀
                    case -2:
                        if (mAct != null && mAct.getResources() != null) {
                            disableSeckillBtn(mAct.getResources().getString(R.string.seckill_end));
                        }
                        break;
                    // 请求失败
                    case -3:
                        if (mAct != null && mAct.getResources() != null) {
                            toast(mAct.getResources().getString(R.string.seckill_end), Toast.LENGTH_SHORT);
                            disableSeckillBtn(mAct.getResources().getString(R.string.seckill_end));
                        }
                        break;
                }
            }
        };

        // Without login or payment services the method stops here, and every view stays unbound.
        mLoginManager = UniApi.getLogin();
        mMinipay = MiniPay.getInstance();
        if (mLoginManager == null || mMinipay == null) {
            return;
        }

        mScrollView = (ScrollViewExtend) mView.findViewById(R.id.sv_seckill_detail);
        mScrollContentLayout = mScrollView.findViewById(R.id.sv_seckill_detail_content);
        // Later init steps read activity resources, so they are skipped for a finishing activity.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // All views must be bound before onResume triggers initData, whose callback writes to
        // them; the table and bottom bar are hidden here and shown once data arrives.
        initTitleView();

        initViewPager();

        initTableView();

        initErrorView();

        initOperation();

        // Registers with the singleton last, after mHandler exists, because the adapter forwards
        // messages to it.
        initSeckill();
    }

    @Override
    protected String getPageName() {
        return "Miao_Detail";
    }

    @Override
    protected String getPageSpmCnt() {
        return "181.9498866.0.0";
    }

    private void initErrorView() {
        // The retry button simply reruns initData, which checks the network again before querying.
        mNetErrorView = mView.findViewById(R.id.ll_seckill_detail_search_no_result);
        Button btnRefresh = mNetErrorView.findViewById(R.id.seckill_detail_fragment_retry_btn);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    /**功能描述
     * 初始化TableView
     */
    private void initTableView() {
        mSeckillDetailTable = mScrollContentLayout.findViewById(R.id.rl_seckill_detail_table);
        // Kept invisible until a query succeeds, so empty fields are never displayed.
        mSeckillDetailTable.setVisibility(View.INVISIBLE);
//  商品描述
        mSeckillDetailDes = mSeckillDetailTable.findViewById(R.id.rl_seckill_detail_des);
        mSeckillDetailDesTitle = mSeckillDetailDes.findViewById(R.id.tv_seckill_detail_des_title);
//  商品定价
        mSeckillDetailDesPrice = mSeckillDetailDes.findViewById(R.id.ll_seckill_detail_des_price);
        mSeckillDetailCurrentPrice = mSeckillDetailDesPrice.findViewById(R.id.tv_seckill_detail_des_price);
        mSeckillDetailMileage = mSeckillDetailDesPrice.findViewById(R.id.tv_seckill_detail_des_mileage);
        mSeckillDetailMileageText = mSeckillDetailDesPrice.findViewById(R.id.tv_seckill_detail_des_mileage_text);
        mSeckillDetailOriginalPrice = mSeckillDetailDesPrice.findViewById(R.id.tv_seckill_detail_des_origin_price);

        // OR-ing keeps the paint's existing flags and adds strike-through to the original price.
        mSeckillDetailOriginalPrice.getPaint().setFlags(mSeckillDetailOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中间加横线
        mSeckillDetailTotalCount = mSeckillDetailDesPrice.findViewById(R.id.tv_seckill_detail_des_total_count);
//  商品详情web view
        mWvSeckillDetail = mScrollContentLayout.findViewById(R.id.wv_seckill_detail);
    }

    /**
     * 功能描述
     * 初始化ViewPager
     */
    private void initViewPager() {
        mViewPager = mScrollContentLayout.findViewById(R.id.vp_seckill_detail_viewpager);
        group = mScrollContentLayout.findViewById(R.id.vg_seckill_detail_viewpager_index);
    }

    /**
     * 功能描述
     * 初始化ViewPager 数据
     */
    private void initViewPagerData(SecKillDetailDo detailDo) {
        // Builds one page per picture URL, each a LinearLayout wrapping a stretched image that
        // shows a placeholder before loading the URL. On null detail data or a null or empty list
        // it returns before touching the pager or the dots, so earlier pager content stays.
        if (detailDo == null) return;
        List<String> urlList = detailDo.getPicUrls();
        pageViews = new ArrayList<>();
        ViewGroup.LayoutParams layoutParams = null;
        if (urlList == null || urlList.size() == 0) {
            return;
        }
        for (int i = 0; i < urlList.size(); i++) {
            LinearLayout ll = new LinearLayout(getActivity());
            layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ZenvelixImageView imageView = new ZenvelixImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Loading the placeholder can run out of memory; the error is logged and the URL load
            // still proceeds.
            try {
                imageView.setImageResource(R.drawable.zenvelix_imageview_defalut_bg);
            }catch (OutOfMemoryError error){
                UniApi.getLogger().e("SeckillDetailFragment","图片内存溢出，"+(error != null ? error.toString():""));
            }

            UniApi.getLogger().d(TAG, "initViewPagerData_new:" + urlList.get(i));
            imageView.setImageUrl(urlList.get(i));
            ll.addView(imageView, layoutParams);
            pageViews.add(ll);

        }

        //ViewPager选中点
        imageViews = new ImageView[pageViews.size()];
        // Dots are built only for two or more pages, and the group is cleared first so repeated
        // queries do not stack dots.
        ViewGroup.LayoutParams mImageViewPamaram = new ViewGroup.LayoutParams(25, 25);
        group.removeAllViews();
        for (int i = 0; i < pageViews.size(); i++) {
            //如果此时只有一个图片，不显示轮播控制项
            if(pageViews.size() <= 1){
                break;
            }
            LinearLayout.LayoutParams mIndexImageViewParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mIndexImageViewParams.setMargins(15, 0, 0, 0);
            // Assigns the field imageView, not the local of the same name in the page loop above.
            imageView = new ImageView(getActivity());
            imageView.setLayoutParams(mImageViewPamaram);
            imageViews[i] = imageView;
            // The first dot starts selected; the others are gray with alpha 62 out of 255.
            if (i == 0) {
                //默认选中第一张图片
                imageViews[i].setBackgroundResource(R.drawable.zenvelix_banner_indicator_white);
            } else {

                imageViews[i].setBackgroundResource(R.drawable.zenvelix_banner_indicator_gray);
                imageViews[i].setAlpha(62);
            }
            group.addView(imageViews[i], mIndexImageViewParams);
        }
        // A new adapter and listener are set on every load, and the listener gets the dot array
        // built above.
        SeckillDetailPageAdapter seckillDetailPageAdapter = new SeckillDetailPageAdapter(pageViews);
        mViewPager.setAdapter(seckillDetailPageAdapter);

        mViewPager.setOnPageChangeListener(new SeckillDetailPageListener(imageViews));
    }

    /**
     * 功能描述
     * 初始化底部操作栏
     */
    private void initOperation() {
        // Hidden until data arrives, like the table.
        mSeckillDetailBottom = mView.findViewById(R.id.ll_seckill_detail_bottom);
        mSeckillDetailBottom.setVisibility(View.INVISIBLE);
        mSeckillDetailOperation = mSeckillDetailBottom.findViewById(R.id.ll_seckill_detail_operation);

        mSeckillDetailWangwang = mSeckillDetailOperation.findViewById(R.id.ll_seckill_detail_wangwang);
        mSeckillDetailWangwang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends an empty seller name when no detail data has loaded yet.
                Bundle bundle = new Bundle();
                bundle.putString("sellName",secKillDetailDo!=null?secKillDetailDo.getSellerNick():"");
                bundle.putString("iId",itemID);
                //补充spm编码跟埋点
                openPage("commbiz_wangxin", bundle, null);
                UniApi.getUserTracker().uploadClickProps(v, "Wangwang",
                        null, "181.9498866.6861894.100");

            }
        });
        mTvSeckillDetail = mSeckillDetailOperation.findViewById(R.id.tv_seckill_detail);
        mSeckillBottomTipTv = mView.findViewById(R.id.tv_seckill_detail_bottom_tip);

        mTvSeckillDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the five-minute mark the button adds a calendar reminder; from then on,
                // including after the end, it tries to buy.
                if (mSeckillStatus == STATUS_BEFORE_FIVE_MIN) {
                    openAlarmRemind();
                } else if (mSeckillStatus == STATUS_FIVE_MIN || mSeckillStatus == STATUS_START || mSeckillStatus == STATUS_END) {
                    skill();
                }
            }
        });
    }

    /***
     * 功能描述
     * 初始化标题栏
     */
    private void initTitleView() {
        mSeckillDetailHeader = mView.findViewById(R.id.nv_seckill_detail_header);
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        String title = getActivity().getResources().getString(R.string.seckill_title);
        mSeckillDetailHeader.setTitle(title);
        //返回按钮点击回调
        mSeckillDetailHeader.showLeftBack(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                popToBack();
            }
        });
    }

    @Override
    protected void onLoginSuccess(int reqCode) {
        super.onLoginSuccess(reqCode);
        initData();
    }

    /**
     * Created in onViewCreated; the seckill adapter forwards every message code here.
     */
    private Handler mHandler;

    private void initSeckill() {
        // Registers the singleton again with this fragment's activity and an adapter that uses
        // this fragment's login, payment and views.
        seckill = (TmallSeckill) TmallSeckill.getInstance();
        seckill.registe(getActivity(), new ApplicationInfoAdapter() {

            @Override
            public String getUid() {
                // Returns an empty string rather than null when no user id is available; getSid
                // below does the same for the session id.
                String userid = mLoginManager.getUserId();
                UniApi.getLogger().d(TAG, "userid=" + userid + " ");
                return mLoginManager.getUserId() != null ? mLoginManager.getUserId() : "";
            }

            @Override
            public String getSid() {
                String sid = mLoginManager.getSid();
                UniApi.getLogger().d(TAG, "sid=" + sid + " ");
                return mLoginManager.getSid() != null ? (mLoginManager.getSid()) : "";
            }

            @Override
            public boolean isDaily() {
                // True only when the environment constant is DAILY.
                return (UniApi.getEnv().getEnvConstant() == EnvConstant.DAILY);
            }

            @Override
            public void toLogin() {
                mLoginManager.login(true);
            }

            @Override
            public void toPay(DetailSecKillOrderBean orderBean) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                if (orderBean == null) {
                    return;
                }
                // Pays against the order id from the bean using the current session id; success
                // and failure navigate the same way.
                mMinipay.payByOrderId(getActivity(), mLoginManager.getSid(), orderBean.getAlipayOrderId(), null, new MiniPay.OnPayListener() {
                    @Override
                    public void onPaySuccess(String s, String s1, String s2) {
                        // With a mileage deal, the H5 order list opens in a web view; otherwise
                        // the user-center order list opens with bizType "other". Either way, the
                        // fragment then pops itself.
                        if(getCurrentMileage() > 0 ){
                            Bundle args = new Bundle();
                            args.putString("url", SECKILL_TAOBAO_H5_ORDER_LIST);
                            openPage(true, "act_webview", args,null);

                        }else{
                            Bundle args = new Bundle();
                            args.putString("bizType", "other");
                            openPage("usercenter_orderlist", args, null);
                        }
                        // goto orderStatus
                        popToBack();
                    }

                    @Override
                    public void onPayFailed(String s, String s1, String s2) {
                        // Navigates the same way as on success, so the user lands on an order list
                        // in both cases.
                        if(getCurrentMileage() > 0 ){
                            Bundle args = new Bundle();
                            args.putString("url", SECKILL_TAOBAO_H5_ORDER_LIST);
                            openPage(true, "act_webview", args,null);

                        }else{
                            Bundle args = new Bundle();
                            args.putString("bizType", "other");
                            openPage("usercenter_orderlist", args, null);
                        }
                        // goto orderStatus
                        popToBack();
                    }
                }, null);
            }

            @Override
            public boolean isMtop2H5() {
                return false;
            }

            @Override
            public boolean isCdn2Mtop() {
                return false;
            }

            @Override
            public void handleMessage(int msgType) {
                // Forwards the code to mHandler before the default handling runs.
                mHandler.sendEmptyMessage(msgType);
                super.handleMessage(msgType);
            }

            @Override
            public void executeHttp(Activity context, String url, final StringEasyCallback callback) {
                UniApi.getLogger().d("seckill", "executeHttpEx_haha():" + url);
                StringNetTaskMessage message =
                        new StringNetTaskMessage(url, null, null, NetTaskMessage.HTTP_TYPE.HTTP_TYPE_GET, false);
                message.setFusionCallBack(new FusionCallBack() {

                    public void onStart() {
                        super.onStart();
                        // View changes go through runOnUiThread, so they run on the UI thread
                        // whatever thread delivers the callback.
                        mAct.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mTvSeckillDetail.setEnabled(true);
                            };
                        });
                        showProgressDialog();
                        UniApi.getLogger().d("seckill", "executeHttp:onStart()");
                    }

                    public void onFinish(final FusionMessage fusionMessage) {
                        super.onFinish(fusionMessage);
                        mAct.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mTvSeckillDetail.setEnabled(true);
                            };
                        });
                        dismissProgressDialog();
                        // Every finished request is handed to onSucess with the raw fusion
                        // message.
                        callback.onSucess(fusionMessage);
                        UniApi.getLogger().d("seckill", "executeHttp:onFinish()");
                    }

                    @Override
                    public void onCancel() {
                        // Cancellation dismisses the dialog but does not notify the supplied
                        // callback.
                        super.onCancel();
                        mAct.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mTvSeckillDetail.setEnabled(true);
                            };
                        });
                        dismissProgressDialog();
                        UniApi.getLogger().d("seckill", "executeHttp:onCancel()");
                    }

                    @Override
                    public void onFailed(final FusionMessage fusionMessage) {
                        super.onFailed(fusionMessage);
                        mAct.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                mTvSeckillDetail.setEnabled(true);
                            };
                        });
                        dismissProgressDialog();
                        callback.onFaild(fusionMessage);
                        UniApi.getLogger().d("seckill", "executeHttp:onCancel()");
                    }

                    @Override
                    public void onProgress(final FusionMessage fusionMessage) {
                        super.onProgress(fusionMessage);
                        UniApi.getLogger().d("seckill", "executeHttp:onProgress()");
                    }
                });
                // Hands the message to the bus, which reports back through the callbacks set
                // above.
                FusionBus.getInstance().dispatch(message);
            }

        });
        seckill.setSeckill(true);
    }

    /**
     * Stops when stock is zero or less. A null quantity counts as unlimited; other non-numeric
     * text throws. When logged in it requests one unit, otherwise it posts message 4 to mHandler.
     */
    private void skill() {
        UniApi.getLogger().d("seckill", "skill():1");
        if (secKillDetailDo.getQuantity() != null && Integer.parseInt(secKillDetailDo.getQuantity()) <= 0) {
            return;
        }
        UniApi.getLogger().d("seckill", "skill():2");
        if (mLoginManager.hasLogin()) {
            UniApi.getLogger().d("seckill", "skill():4");
            seckill.refreshQst(itemID, secKillDetailDo.getSkuID(), 1, mAct);
        } else {
            UniApi.getLogger().d("seckill", "skill():3");
            // 需要登录
            mHandler.sendEmptyMessage(4);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept in mView, and onViewCreated and the init methods find every
        // child through it.
        mView = inflater.inflate(R.layout.th_fragment_seckill_detail, container, false);
        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on each fragment creation, before any status commit.
        registerAppMonitorStat();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UniApi.getLogger().d(TAG, new StringBuilder().append("onActivityResult requestCode=").append(requestCode).append(" resultCode=").append(resultCode).append(" data=").append(data).toString());
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pay request code is handled; it navigates to an order list the same way as the
        // payment callbacks, then pops.
        if (requestCode == RESULT_CODE_PAY) {
            if(getCurrentMileage() > 0 ){
                Bundle args = new Bundle();
                args.putString("url", SECKILL_TAOBAO_H5_ORDER_LIST);
                openPage(true, "act_webview", args,null);
            }else{
                Bundle bundle = new Bundle();
                bundle.putString("bizType", "other");
                openPage("usercenter_orderlist", bundle, null);

            }
            // goto orderStatus
            popToBack();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the page queries the goods again and restarts the
        // timer; a logged-out user is sent to login, and cancelling that login pops the page.
        if (!mLoginManager.hasLogin()) {
            mLoginManager.login(true);
        } else {
            initData();
        }
    }

    @Override
    protected void onLogoutSuccess(int reqCode) {
        super.onLogoutSuccess(reqCode);
    }

    @Override
    protected void onLoginCancel(int reqCode) {
        super.onLoginCancel(reqCode);
        popToBack(); // 返回
    }

    @Override
    protected void onLoginFail(int reqCode) {
        super.onLoginFail(reqCode);
    }

    private void initData() {
        // With no network, only the error view is shown, and its retry button calls back into this
        // method.
        if (!EnvironUtils.isNetworkAvailable(mAct.getApplicationContext())) {
            mNetErrorView.setVisibility(View.VISIBLE);
            return;
        }
        mNetErrorView.setVisibility(View.GONE);
        Bundle bundle = getArguments();
        // The item id comes from the fragment arguments under the key itemID, so arguments must be
        // set.
        itemID = bundle.getString("itemID");

        UniApi.getLogger().d("SeckillDetailFragment", "initData:itemID:" + itemID);
        SeckillGoodsFacade.getInstance().queryGoods(itemID, this, new SeckillGoodsListener() {

            @SuppressLint("SimpleDateFormat")
            @Override
            public void callbackQueryResult(final SeckillGoodsQueryResponseData response) {
                UniApi.getLogger().d("SeckillDetailFragment", "callbackQueryResult1");
                // The query may return after the user has left; nothing is touched then.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                UniApi.getLogger().d("SeckillDetailFragment", "callbackQueryResult2");
                // A missing response or detail object shows a toast and leaves the table, bottom
                // bar and timer as they were.
                if (response == null || response.getSecKillDetailDo() == null) {
                    toast("商品为空", Toast.LENGTH_SHORT);
                    return;
                }

                mSeckillDetailTable.setVisibility(View.VISIBLE);//显示table视图
                mSeckillDetailBottom.setVisibility(View.VISIBLE);//显示秒杀带你视图

                secKillDetailDo = response.getSecKillDetailDo();//秒杀数据

                // The singleton gets the start time in epoch ms at minute precision (0 if
                // unparsable), separate from the second-precision startsTime parsed below.
                seckill.setStartTime(getStartTime(secKillDetailDo.getStartsTime()));
                //里程优惠
                if (getCurrentMileage() > 0) { //如果有里程优惠
                    mSeckillDetailMileage.setText(secKillDetailDo.getMileage());
                    mSeckillDetailMileage.setVisibility(View.VISIBLE);
                    mSeckillDetailMileageText.setVisibility(View.VISIBLE);
                } else {
                    mSeckillDetailMileage.setVisibility(View.GONE);
                    mSeckillDetailMileageText.setVisibility(View.GONE);
                }

                initViewPagerData(secKillDetailDo);

                mSeckillDetailDesTitle.setText(secKillDetailDo.getTitle());
                // Price and total count are inserted into string-resource templates.
                mSeckillDetailCurrentPrice.setText(getActivity().getResources().getString(R.string.seckill_table_price, secKillDetailDo.getSecKillPrice()));
                mSeckillDetailOriginalPrice.setText(secKillDetailDo.getOriginalPrice());
                mSeckillDetailTotalCount.setText(getActivity().getResources().getString(R.string.seckill_table_total_count, secKillDetailDo.getQuantity()));

                mWvSeckillDetail.clearCache(true);
                // The description field is loaded as a URL after the web view cache is cleared.
                mWvSeckillDetail.loadUrl(secKillDetailDo.getDescription());

                try {
                    // This pattern needs the date and the seconds; a parse failure is only logged
                    // and the field keeps its prior value.
                    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    startsTime = fmt.parse(secKillDetailDo.getStartsTime());
                } catch (ParseException e) {
                    Log.w("StackTrace", e);
                }

                try {
                    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    serverTime = fmt.parse(secKillDetailDo.getServerTime());
                } catch (ParseException e) {
                    Log.w("StackTrace", e);
                }

                // The elapsed-realtime mark is taken right after serverTime is parsed, pairing the
                // two so getCurrentTimeStamp can advance server time by real elapsed time.
                baseTimeElapsed = SystemClock.elapsedRealtime();
                recLen = startsTime.getTime() - getCurrentTimeStamp() - FIVE_MIN;
                UniApi.getLogger().d("SeckillDetailFragment", "###recLen = " + recLen);

                // Sold-out stock shows the ended state at once, and the timer never starts.
                if (secKillDetailDo.getQuantity() != null && Integer.parseInt(secKillDetailDo.getQuantity()) <= 0) {
                    setSeckillBottomTipTv("秒杀已结束");
                    disableSeckillBtn(getActivity().getResources().getString(R.string.seckill_end));
                    appMonitorMiao(STATUS_END);
                } else {
                    // Posts the first tick immediately, and that tick applies the recLen computed
                    // just above.
                    startTimer();

                    // Reports phase codes 1 to 4 in time order: before the window, last five
                    // minutes, open, and past the window. The ended constant 8 is reported only
                    // for sold-out stock above.
                    if(recLen>0){
                        appMonitorMiao(STATUS_BEFORE_FIVE_MIN);
                    }else if((recLen <= 0) && (recLen >= -FIVE_MIN)){
                        appMonitorMiao(STATUS_FIVE_MIN);
                    }else if((recLen < -FIVE_MIN) && (recLen >= -(FIVE_MIN+FIFTEEN_MIN))){
                        appMonitorMiao(3);
                    }else if((recLen < -(FIVE_MIN+FIFTEEN_MIN))){
                        appMonitorMiao(4);
                    }

                }
            }
        });

    }

    private void setSeckillBottomTipTv(String text) {
        mSeckillBottomTipTv.setText(text);
    }

    private void startTimer() {
        // Clears the singleton's end flag so the runnable's end check does not stop the first
        // tick.
        seckill.setmIsSeckillEnd(false);
        mTimeHandler.post(runnable);
    }

    public long getCurrentTimeStamp() {
        // Returns server time at load plus real time elapsed since then; elapsedRealtime counts
        // from boot and does not change when the device clock is set. Example: server time
        // 09:50:00 and 30000 ms elapsed give 09:50:30.
        long serverElapseRealtime = serverTime.getTime();
        return serverElapseRealtime + SystemClock.elapsedRealtime() - baseTimeElapsed;
    }

    private long getStartTime(String srcTime) {
        // Minute-precision pattern; parse reads the leading date, hour and minute and leaves any
        // seconds unread, and the method returns 0 when parsing fails.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date startTime = null;
        try {
            startTime = fmt.parse(srcTime);
        } catch (ParseException e) {
            Log.w("StackTrace", e);
        } catch (Exception e) {
            Log.w("StackTrace", e);
        }
        return startTime != null ? startTime.getTime() : 0L;
    }

    /***
     * 功能描述
     * 打开安卓系统自带的日历插入一条秒杀提醒
     */
    private void openAlarmRemind() {
        // The event spans from the start time to five minutes after it, and nothing is added once
        // a previous add has succeeded.
        if (isAlarmRemindSet == true) return;
        try {
            String title = "秒杀:" + secKillDetailDo.getTitle();
            String description = "请到飞猪App进行秒杀";
            Calendar start = Calendar.getInstance();
            start.setTime(startsTime);

            Calendar end = Calendar.getInstance();
            end.setTime(new Date(startsTime.getTime() + 5 * 60 * 1000));

            SeckillCalendarUtil.addEvent(getActivity(), title, description, start, end, 3, new SecKillEventAddedCallback() {
                @Override
                public void onGranted(boolean flag) {
                    if (flag) {
                        toast("日历添加成功",Toast.LENGTH_LONG);
                    } else {
                        toast("日历添加失败",Toast.LENGTH_LONG);
                    }
                    // The flag follows the result, so a failed add allows another try; a denial
                    // leaves the flag unchanged.
                    isAlarmRemindSet = flag;
                }

                @Override
                public void onDenied() {
                    toast("日历添加失败",Toast.LENGTH_LONG);
                }
            });

        } catch (Exception e) {
            // Errors such as missing detail data or a missing start time are only logged, and no
            // toast is shown.
            UniApi.getLogger().d("SeckillDetailFragment", "###日历添加异常:" + e.getLocalizedMessage());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        UniApi.getLogger().d(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UniApi.getLogger().d(TAG, "onDestroy");
        // seckill stays null if onViewCreated returned before initSeckill, so the release is
        // skipped then.
        if (null != seckill) {
            seckill.release();
        }
    }
}
