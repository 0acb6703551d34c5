/*
 * Renders a train itinerary card for cross-station and transfer trips from a JSON string, and lets
 * the user open a timetable for the train. setData parses the JSON into a TrainCrossExtentionBean,
 * shows one of five inflated container layouts chosen by the bean's type string, and calls one of
 * eleven bind methods. Each bind method reads plan and transfer entries from the bean, fills the
 * child views and restyles them for the size mode: "ultron", "occupy", "orderDetail" or anything
 * else. setTimeTableParams stores the train query fields and prefetches the timetable over
 * FusionBus; tapping a timetable entry reports a click and opens a Flutter dialog with the cached
 * result, fetching it first when nothing is cached. Views are reused across calls, so the bind
 * methods reset many child visibilities, sizes and margins on every call, and anything they leave
 * alone keeps whatever an earlier call set.
 */
package com.taobao.trip.commonbusiness.train.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonbusiness.train.bean.TrainCrossExtentionBean;
import com.taobao.trip.commonbusiness.train.bean.TrainCrossExtentionBean.NonstopPlanInfo;
import com.taobao.trip.commonbusiness.train.bean.TrainCrossExtentionBean.SameCrossPlanInfo;
import com.taobao.trip.commonbusiness.train.bean.TrainCrossExtentionBean.TransferStationVO;
import com.taobao.trip.commonbusiness.train.net.TrainTimeTableRequest;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.context.RunningPageStack;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uikit.iconfont.IconFontTextView;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Objects;

/**
 * Holds no state beyond cached view references and the values given through its setters, so one
 * instance can be rebound many times with setData. A bind method touches only the child views of
 * its own case. Any child text, margin, height, background or listener it does not set therefore
 * carries over from whichever earlier call last changed it. This includes views shared between
 * cases, such as the date tags, the tip texts and the by-side and double-buy children.
 */
public class TrainCrossExtentionView extends RelativeLayout {



    /**
     * Kept only so the four-argument constructor can inflate the card layout into this view;
     * nothing else reads it after construction.
     */
    private LayoutInflater inflater;

    /**
     * The five card containers. For each known type, setData makes exactly one visible.
     * bySideLayout serves DEP_0_ARR_LESS, DEP_0_ARR_MORE and DEP_MORE_ARR_0. doubleBuyLayout
     * serves DEP_MORE_ARR_LESS and DEP_MORE_ARR_MORE. sameTrainOneLayout serves the three
     * NONSTOP_..._NONSTOP types. sameTrainMultiLayout serves the two NONSTOP_SAME_TRAIN_DEP_0
     * types. samTrainMultiRightLayout serves DEP_MORE_ARR_0_SAME_TRAIN_NONSTOP.
     */
    private LinearLayout bySideLayout;
    private LinearLayout sameTrainOneLayout;
    private LinearLayout doubleBuyLayout;
    private LinearLayout sameTrainMultiLayout;
    private LinearLayout samTrainMultiRightLayout;

    /**
     * Parent of the three date tags. setData sets its right margin to zero whenever the size mode
     * is not exactly "ultron". No code here restores that margin, so after one such call it stays
     * zero for later calls on the same instance.
     */
    private RelativeLayout dateTagLayout;
    /**
     * Four tip slots, shown only in "orderDetail" mode. The slot depends on the card: leftTip for
     * the two DEP_0 by-side cards; centerTip for DEP_MORE_ARR_0 and the three nonstop cards;
     * centerLeftTip for the double-buy and NONSTOP_SAME_TRAIN_DEP_0 cards.
     * DEP_MORE_ARR_0_SAME_TRAIN_NONSTOP uses centerLeftTip and centerRightTip together. Every
     * other mode hides all four.
     */
    private TextView centerTip;
    private TextView centerLeftTip;
    private TextView centerRightTip;
    private TextView leftTip;
    /**
     * Three alternative date tag positions, all hidden at construction and again at the start of
     * each setData. rightDateTag is used by eight of the eleven cards and always bound with true.
     * centerDateTag (DEP_0_ARR_MORE) and rightCenterDateTag (DEP_MORE_ARR_MORE and
     * NONSTOP_SAME_TRAIN_DEP_0_ARR_MORE) are bound with false.
     */
    private TrainCrossExtentionDateTag rightCenterDateTag;
    private TrainCrossExtentionDateTag centerDateTag;
    private TrainCrossExtentionDateTag rightDateTag;



    /**
     * Chains through the two- and three-argument constructors to the four-argument one, which does
     * all inflation and view lookup. A null attribute set and zero style values are passed along
     * the way.
     */
    public TrainCrossExtentionView(Context context) {
        this(context, null);
    }

    public TrainCrossExtentionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }



    /**
     * The bean from the latest successful setData parse. Every bind method and both tracking paths
     * read it; it stays null until a parse first yields a bean.
     */
    private TrainCrossExtentionBean data;
    /**
     * Prefix for tracking. When it is null or empty, exposure and click reports are skipped.
     * Exposure is reported while binding in "ultron" mode, so a value set after setData only
     * affects later binds and clicks.
     */
    private String pageSpm;
    /**
     * Query fields for the timetable request, copied from setTimeTableParams. A key missing from
     * that JSON leaves the matching field null, and it is passed to the request unchanged.
     */
    private String arrStation;
    private String depStation;
    private String depDate;
    private String trainNo;

    /**
     * Time text sizes for the by-side cards: largeTimeSize in "ultron" mode, middleTimeSize
     * otherwise. TextView.setTextSize reads them as scaled pixels. The other bind methods
     * hard-code the same 21 and 15.
     */
    private int largeTimeSize = 21;
    private int middleTimeSize = 15;

    /**
     * Cached timetable payload from the last fetch that finished. It is null until then, and null
     * again if a finished response carried no data; in that case the next timetable tap fetches
     * again.
     */
    private TrainTimeTableRequest.TrainStationListBean timeTableRes;

    /**
     * Affects only tracking: binding and tapping prepend this value to ".traintimetable.d0".
     */
    public void setPageSpm(String pageSpm) {
        this.pageSpm = pageSpm;
    }

    /**
     * Reads arrStation, depStation, depDate and trainNo from the given JSON and starts a prefetch
     * with isOpen false, so a later tap can open the dialog straight from timeTableRes. Calling it
     * again overwrites the four fields and fetches again. The cache is replaced only when the new
     * request finishes.
     */
    public void setTimeTableParams(JSONObject en) {
        arrStation = en.getString("arrStation");
        depStation = en.getString("depStation");
        depDate = en.getString("depDate");
        trainNo = en.getString("trainNo");
        fetchTimeTable(false);
    }

    /**
     * Set in the four-argument constructor. Used for dip2px conversions and as the context that
     * launches the timetable page.
     */
    private Context context;

    // Tracks the click on a timetable entry, then opens the timetable dialog, loading the data first if needed.
    private void onTimeTableClick() {
        // Reporting has its own try block, so a failure in the tracker never stops the fetch or
        // dialog logic below.
        try {
            if (!TextUtils.isEmpty(pageSpm)) {
                // For a pageSpm of "a.b" the reported spm is "a.b.traintimetable.d0". subtriptype
                // and trackerInfo come from the bound bean, the same values sent with the exposure
                // during binding.
                String spm = pageSpm + ".traintimetable.d0";
                HashMap<String, String> param = new HashMap<>();
                param.put("subtriptype", data.type);
                param.put("trackerInfo", data.trackerInfo);
                UniApi.getUserTracker().uploadClickProps(this, "timetable", param, spm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With nothing cached, the fetch starts with isOpen true, so onFinish opens the dialog
        // once the data arrives. Otherwise the cached result is shown without a network call.
        if (timeTableRes == null) {
            fetchTimeTable(true);
        } else {
            openTimeTableDialog();
        }
    }

    /**
     * Fills the by-side layout for DEP_0_ARR_LESS from the first plan's sameCrossPlanInfo. It
     * shows start, through and end times and stations, the cross description under the second line
     * segment, boarding and alighting labels on the start and end tags, and the right date tag.
     * Any exception is caught and printed, leaving the views already set as they are.
     */
    private void bindDepZeroArrLess(String size) {
        try {
            SameCrossPlanInfo depZeroArrLessVO = null;
            // Only plans[0] is read; extra plans are ignored. A null or empty plan list, or a
            // first plan without sameCrossPlanInfo, hides the card.
            if (data.plans != null && data.plans.size() > 0 && data.plans.get(0).sameCrossPlanInfo != null) {
                depZeroArrLessVO = data.plans.get(0).sameCrossPlanInfo;
            }
            if (depZeroArrLessVO == null) {
                // Hides the root view itself, not just a container. Nothing in this class sets the
                // root back to VISIBLE, so after this the instance stays hidden through later
                // binds unless a caller shows it again.
                setVisibility(GONE);
                return;
            }
            // Only "ultron", matched in any case, gives start and end times the large size of 21;
            // every other value gives 15. A null size throws here, and the outer catch swallows
            // it, so nothing below is bound.
            int timeSize = size.equalsIgnoreCase("ultron") ? largeTimeSize : middleTimeSize;
            // These ids are the same ones bindDepZeroArrMore and bindDepMoreArrZero use, so
            // whichever by-side bind ran last left its state on them. The resets below overwrite
            // the parts this card depends on.
            TextView startTimeText = findViewById(2131364552);
            TextView throughTimeText = findViewById(2131364550);
            TextView endTimeText = findViewById(2131364553);
            View firstLine = findViewById(2131364562);
            View secondLine = findViewById(2131364571);
            View firstDot = findViewById(2131364558);
            View secondDot = findViewById(2131364567);
            RelativeLayout firstTimeTableLayout = findViewById(2131364563);
            RelativeLayout secondTimeTableLayout = findViewById(2131364572);
            TextView firstDescText = findViewById(2131364566);
            TextView secondDescText = findViewById(2131364575);
            TextView startStationText = findViewById(2131364548);
            TextView throughStationText = findViewById(2131364546);
            TextView endStationText = findViewById(2131364549);
            View startTagLayout = findViewById(2131364559);
            View throughTagLayout = findViewById(2131364554);
            View endTagLayout = findViewById(2131364568);
            TextView startTag = findViewById(2131364561);
            TextView throughTag = findViewById(2131364556);
            TextView endTag = findViewById(2131364570);
            firstDescText.setSingleLine();
            secondDescText.setSingleLine();
            startTag.setSingleLine();
            endTag.setSingleLine();
            throughTag.setSingleLine();
            // Visibility is set explicitly for the timetable slots, both descriptions, the through
            // and end tag containers and the three times, because the other by-side binds set some
            // of them the other way. The first timetable slot is hidden here and shown again only
            // in "ultron" mode.
            firstTimeTableLayout.setVisibility(GONE);
            secondDescText.setVisibility(VISIBLE);
            firstDescText.setVisibility(GONE);
            secondTimeTableLayout.setVisibility(GONE);
            endTagLayout.setVisibility(GONE);
            throughTagLayout.setVisibility(VISIBLE);
            startTimeText.setVisibility(VISIBLE);
            throughTimeText.setVisibility(VISIBLE);
            endTimeText.setVisibility(VISIBLE);
            endTimeText.setTextSize(timeSize);
            endTimeText.setText(depZeroArrLessVO.endTime);
            // The through time stays at 15 in every mode, while start and end follow timeSize. In
            // "ultron" mode the middle stop therefore reads smaller than the two ends.
            throughTimeText.setTextSize(middleTimeSize);
            throughTimeText.setTextColor(Color.parseColor("#919499"));
            throughTimeText.setText(depZeroArrLessVO.throughTime);
            startTimeText.setText(depZeroArrLessVO.startTime);
            startTimeText.setTextSize(timeSize);
            firstLine.setVisibility(VISIBLE);
            firstDot.setVisibility(GONE);
            secondLine.setVisibility(GONE);
            secondDot.setVisibility(VISIBLE);
            secondDescText.setText(depZeroArrLessVO.crossDesc);
            // Station names are cut at a limit of seven characters. "ABCDEFGHIJ" becomes
            // "ABCDEF...", a name of seven characters or fewer is kept whole, and a null or empty
            // name shows as an empty string.
            startStationText.setText(ellipsize(depZeroArrLessVO.startStation, 7));
            throughStationText.setText(ellipsize(depZeroArrLessVO.throughStation, 7));
            endStationText.setText(ellipsize(depZeroArrLessVO.endStation, 7));
            startStationText.setTextColor(Color.parseColor("#292C33"));
            throughStationText.setTextColor(Color.parseColor("#919499"));
            endStationText.setTextColor(Color.parseColor("#292C33"));
            // Boarding and alighting labels go on the start and end tags. The through tag text is
            // hidden, although its container was made visible above.
            startTag.setText("上车");
            endTag.setText("下车");
            throughTag.setVisibility(GONE);
            // Date tag binding has its own try block, so a failure there does not skip the mode
            // styling and tip handling that follow.
            try {
                rightDateTag.setVisibility(VISIBLE);
                rightDateTag.setData(depZeroArrLessVO.dateTag, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The "ultron" branch applies the larger styling and is the only one that shows the
            // first timetable slot and gives it a click handler.
            if (size.equalsIgnoreCase("ultron")) {
                firstTimeTableLayout.setVisibility(VISIBLE);
                firstLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                firstDot.setBackgroundResource(2131232527);
                secondLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                secondDot.setBackgroundResource(2131232527);
                firstDescText.setBackgroundResource(2131231301);
                secondDescText.setBackgroundResource(2131231301);
                firstDescText.setTextColor(Color.parseColor("#0F131A"));
                secondDescText.setTextColor(Color.parseColor("#0F131A"));
                startTagLayout.setBackgroundResource(2131231298);
                throughTagLayout.setBackgroundResource(2131231298);
                endTagLayout.setBackgroundResource(2131231298);
                startTag.setBackgroundResource(2131231300);
                throughTag.setBackgroundResource(2131231300);
                endTag.setBackgroundResource(2131231300);
                // An exposure is reported on every "ultron" bind when pageSpm is set, so rebinding
                // the same instance reports again. The size string itself is passed to the
                // tracker.
                try {
                    if (!TextUtils.isEmpty(pageSpm)) {
                        String spm = pageSpm + ".traintimetable.d0";
                        HashMap<String, String> param = new HashMap<>();
                        param.put("subtriptype", data.type);
                        param.put("trackerInfo", data.trackerInfo);
                        UniApi.getUserTracker().trackExposure(spm, size, "timetable", param);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The listener is replaced on every "ultron" bind. The other modes hide the slot
                // without clearing its listener, so a listener from an earlier call stays attached
                // to the hidden view.
                firstTimeTableLayout.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        onTimeTableClick();
                    }
                });
            } else {
                // Outside "ultron", line and dot heights are written as raw pixels (6 and 10) into
                // the existing layout params, while margins elsewhere go through dip2px. The
                // "ultron" branch never sets these heights, so they remain after a later switch to
                // "ultron".
                ViewGroup.LayoutParams firstLineParams = firstLine.getLayoutParams();
                firstLineParams.height = 6;
                firstLine.setLayoutParams(firstLineParams);
                ViewGroup.LayoutParams secondLineParams = secondLine.getLayoutParams();
                secondLineParams.height = 6;
                secondLine.setLayoutParams(secondLineParams);
                ViewGroup.LayoutParams firstDotParams = firstDot.getLayoutParams();
                firstDotParams.height = 10;
                firstDot.setLayoutParams(firstDotParams);
                ViewGroup.LayoutParams secondDotParams = secondDot.getLayoutParams();
                secondDotParams.height = 10;
                secondDot.setLayoutParams(secondDotParams);
                firstTimeTableLayout.setVisibility(GONE);
                firstLine.setBackgroundColor(-8141);
                firstDot.setBackgroundResource(2131232528);
                secondLine.setBackgroundColor(-8141);
                secondDot.setBackgroundResource(2131232528);
                firstDescText.setBackgroundResource(2131231302);
                secondDescText.setBackgroundResource(2131231302);
                firstDescText.setTextColor(-15789286);
                secondDescText.setTextColor(-15789286);
                startTagLayout.setBackgroundResource(2131231305);
                throughTagLayout.setBackgroundResource(2131231305);
                endTagLayout.setBackgroundResource(2131231305);
                startTag.setTextColor(-15789286);
                endTag.setTextColor(-15789286);
                throughTag.setTextColor(-15789286);
                // "occupy" changes only the tag background compared with the other compact modes.
                // Like every mode check in the bind methods, it ignores case.
                if (size.equalsIgnoreCase("occupy")) {
                    startTag.setBackgroundResource(2131231304);
                    throughTag.setBackgroundResource(2131231304);
                    endTag.setBackgroundResource(2131231304);
                } else {
                    startTag.setBackgroundResource(2131231303);
                    throughTag.setBackgroundResource(2131231303);
                    endTag.setBackgroundResource(2131231303);
                }
            }
            // In "orderDetail" mode, a non-empty plan tip goes into leftTip and the three centre
            // slots are hidden. Every other mode hides all four tips, so tips never appear outside
            // order details.
            if (size.equalsIgnoreCase("orderDetail")) {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                if (!TextUtils.isEmpty(depZeroArrLessVO.tip)) {
                    leftTip.setVisibility(VISIBLE);
                    leftTip.setText(depZeroArrLessVO.tip);
                } else {
                    leftTip.setVisibility(GONE);
                }
            } else {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                leftTip.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the by-side layout for DEP_0_ARR_MORE from plans[0].sameCrossPlanInfo. Compared with
     * DEP_0_ARR_LESS, the end time is hidden, the through time follows timeSize, the alighting
     * label moves to the through tag, and the end tag text is hidden.
     */
    private void bindDepZeroArrMore(String size) {
        try {
            SameCrossPlanInfo depZeroArrMoreVO = null;
            if (data.plans != null && data.plans.size() > 0 && data.plans.get(0).sameCrossPlanInfo != null) {
                depZeroArrMoreVO = data.plans.get(0).sameCrossPlanInfo;
            }
            if (depZeroArrMoreVO == null) {
                setVisibility(GONE);
                return;
            }
            int timeSize = size.equalsIgnoreCase("ultron") ? largeTimeSize : middleTimeSize;
            TextView startTimeText = findViewById(2131364552);
            TextView throughTimeText = findViewById(2131364550);
            TextView endTimeText = findViewById(2131364553);
            View firstLine = findViewById(2131364562);
            View secondLine = findViewById(2131364571);
            View firstDot = findViewById(2131364558);
            View secondDot = findViewById(2131364567);
            RelativeLayout firstTimeTableLayout = findViewById(2131364563);
            RelativeLayout secondTimeTableLayout = findViewById(2131364572);
            TextView firstDescText = findViewById(2131364566);
            TextView secondDescText = findViewById(2131364575);
            TextView startStationText = findViewById(2131364548);
            TextView throughStationText = findViewById(2131364546);
            TextView endStationText = findViewById(2131364549);
            View startTagLayout = findViewById(2131364559);
            View throughTagLayout = findViewById(2131364554);
            View endTagLayout = findViewById(2131364568);
            TextView startTag = findViewById(2131364561);
            TextView throughTag = findViewById(2131364556);
            TextView endTag = findViewById(2131364570);
            firstDescText.setSingleLine();
            secondDescText.setSingleLine();
            startTag.setSingleLine();
            endTag.setSingleLine();
            throughTag.setSingleLine();
            // Uses the same starting resets as the other by-side binds, except that none of the
            // three tag containers is set here. They stay as the layout or the previous by-side
            // bind left them.
            firstTimeTableLayout.setVisibility(GONE);
            secondDescText.setVisibility(VISIBLE);
            firstDescText.setVisibility(GONE);
            secondTimeTableLayout.setVisibility(GONE);
            startTimeText.setVisibility(VISIBLE);
            throughTimeText.setVisibility(VISIBLE);
            // With the end time hidden, the through time is the one that takes the large size in
            // "ultron" mode, next to the start time.
            endTimeText.setVisibility(GONE);
            throughTimeText.setTextSize(timeSize);
            throughTimeText.setText(depZeroArrMoreVO.throughTime);
            startTimeText.setText(depZeroArrMoreVO.startTime);
            startTimeText.setTextSize(timeSize);
            firstLine.setVisibility(VISIBLE);
            firstDot.setVisibility(GONE);
            secondLine.setVisibility(GONE);
            secondDot.setVisibility(VISIBLE);
            secondDescText.setText(depZeroArrMoreVO.crossDesc);
            startStationText.setText(ellipsize(depZeroArrMoreVO.startStation, 7));
            throughStationText.setText(ellipsize(depZeroArrMoreVO.throughStation, 7));
            endStationText.setText(ellipsize(depZeroArrMoreVO.endStation, 7));
            startStationText.setTextColor(Color.parseColor("#292C33"));
            throughStationText.setTextColor(Color.parseColor("#292C33"));
            endStationText.setTextColor(Color.parseColor("#919499"));
            startTag.setText("上车");
            // The alighting label goes on the through tag and the end tag text is hidden, matching
            // the hidden end time.
            throughTag.setText("下车");
            endTag.setVisibility(GONE);
            try {
                // This layout uses the centre date tag. setData hides the other two before
                // binding.
                centerDateTag.setVisibility(VISIBLE);
                centerDateTag.setData(depZeroArrMoreVO.dateTag, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Same "ultron" styling as DEP_0_ARR_LESS: the first timetable slot is shown and
            // clickable, and an exposure is reported when pageSpm is set.
            if (size.equalsIgnoreCase("ultron")) {
                firstTimeTableLayout.setVisibility(VISIBLE);
                firstLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                firstDot.setBackgroundResource(2131232527);
                secondLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                secondDot.setBackgroundResource(2131232527);
                firstDescText.setBackgroundResource(2131231301);
                secondDescText.setBackgroundResource(2131231301);
                firstDescText.setTextColor(Color.parseColor("#0F131A"));
                secondDescText.setTextColor(Color.parseColor("#0F131A"));
                startTagLayout.setBackgroundResource(2131231298);
                throughTagLayout.setBackgroundResource(2131231298);
                endTagLayout.setBackgroundResource(2131231298);
                startTag.setBackgroundResource(2131231300);
                throughTag.setBackgroundResource(2131231300);
                endTag.setBackgroundResource(2131231300);
                try {
                    if (!TextUtils.isEmpty(pageSpm)) {
                        String spm = pageSpm + ".traintimetable.d0";
                        HashMap<String, String> param = new HashMap<>();
                        param.put("subtriptype", data.type);
                        param.put("trackerInfo", data.trackerInfo);
                        UniApi.getUserTracker().trackExposure(spm, size, "timetable", param);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                firstTimeTableLayout.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        onTimeTableClick();
                    }
                });
            } else {
                // Compact styling mirrors DEP_0_ARR_LESS, with raw-pixel heights on both lines and
                // both dots.
                ViewGroup.LayoutParams firstLineParams = firstLine.getLayoutParams();
                firstLineParams.height = 6;
                firstLine.setLayoutParams(firstLineParams);
                ViewGroup.LayoutParams secondLineParams = secondLine.getLayoutParams();
                secondLineParams.height = 6;
                secondLine.setLayoutParams(secondLineParams);
                ViewGroup.LayoutParams firstDotParams = firstDot.getLayoutParams();
                firstDotParams.height = 10;
                firstDot.setLayoutParams(firstDotParams);
                ViewGroup.LayoutParams secondDotParams = secondDot.getLayoutParams();
                secondDotParams.height = 10;
                secondDot.setLayoutParams(secondDotParams);
                firstTimeTableLayout.setVisibility(GONE);
                firstLine.setBackgroundColor(-8141);
                firstDot.setBackgroundResource(2131232528);
                secondLine.setBackgroundColor(-8141);
                secondDot.setBackgroundResource(2131232528);
                firstDescText.setBackgroundResource(2131231302);
                secondDescText.setBackgroundResource(2131231302);
                firstDescText.setTextColor(-15789286);
                secondDescText.setTextColor(-15789286);
                startTagLayout.setBackgroundResource(2131231305);
                throughTagLayout.setBackgroundResource(2131231305);
                endTagLayout.setBackgroundResource(2131231305);
                startTag.setTextColor(-15789286);
                throughTag.setTextColor(-15789286);
                throughTag.setTextColor(-15789286);
                if (size.equalsIgnoreCase("occupy")) {
                    startTag.setBackgroundResource(2131231304);
                    throughTag.setBackgroundResource(2131231304);
                    endTag.setBackgroundResource(2131231304);
                } else {
                    startTag.setBackgroundResource(2131231303);
                    throughTag.setBackgroundResource(2131231303);
                    endTag.setBackgroundResource(2131231303);
                }
            }
            // In "orderDetail" mode the tip goes to leftTip, as in DEP_0_ARR_LESS.
            if (size.equalsIgnoreCase("orderDetail")) {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                if (!TextUtils.isEmpty(depZeroArrMoreVO.tip)) {
                    leftTip.setVisibility(VISIBLE);
                    leftTip.setText(depZeroArrMoreVO.tip);
                } else {
                    leftTip.setVisibility(GONE);
                }
            } else {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                leftTip.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the by-side layout for DEP_MORE_ARR_0, laid out the other way from DEP_0_ARR_LESS. The
     * start time and first line are hidden, the first dot and first description are shown, the
     * timetable entry is the second slot, and the right date tag carries the plan's dateTag.
     */
    private void bindDepMoreArrZero(String size) {
        try {
            SameCrossPlanInfo depMoreArrZeroVO = null;
            if (data.plans != null && data.plans.size() > 0 && data.plans.get(0).sameCrossPlanInfo != null) {
                depMoreArrZeroVO = data.plans.get(0).sameCrossPlanInfo;
            }
            if (depMoreArrZeroVO == null) {
                setVisibility(GONE);
                return;
            }
            int timeSize = size.equalsIgnoreCase("ultron") ? largeTimeSize : middleTimeSize;
            TextView startTimeText = findViewById(2131364552);
            TextView throughTimeText = findViewById(2131364550);
            TextView endTimeText = findViewById(2131364553);
            View firstLine = findViewById(2131364562);
            View secondLine = findViewById(2131364571);
            View firstDot = findViewById(2131364558);
            View secondDot = findViewById(2131364567);
            RelativeLayout firstTimeTableLayout = findViewById(2131364563);
            RelativeLayout secondTimeTableLayout = findViewById(2131364572);
            TextView firstDescText = findViewById(2131364566);
            TextView secondDescText = findViewById(2131364575);
            TextView startStationText = findViewById(2131364548);
            TextView throughStationText = findViewById(2131364546);
            TextView endStationText = findViewById(2131364549);
            View startTagLayout = findViewById(2131364559);
            View throughTagLayout = findViewById(2131364554);
            View endTagLayout = findViewById(2131364568);
            TextView startTag = findViewById(2131364561);
            TextView throughTag = findViewById(2131364556);
            TextView endTag = findViewById(2131364570);
            firstDescText.setSingleLine();
            secondDescText.setSingleLine();
            startTag.setSingleLine();
            endTag.setSingleLine();
            throughTag.setSingleLine();
            // These resets set the shared by-side views the opposite way from DEP_0_ARR_LESS. The
            // second description and first timetable slot are hidden, the first description is
            // shown, and only the start tag container is visible.
            firstTimeTableLayout.setVisibility(GONE);
            secondDescText.setVisibility(GONE);
            firstDescText.setVisibility(VISIBLE);
            secondTimeTableLayout.setVisibility(GONE);
            startTagLayout.setVisibility(VISIBLE);
            throughTagLayout.setVisibility(GONE);
            endTagLayout.setVisibility(GONE);
            startTimeText.setVisibility(GONE);
            throughTimeText.setVisibility(VISIBLE);
            endTimeText.setVisibility(VISIBLE);
            throughTimeText.setTextSize(timeSize);
            throughTimeText.setText(depMoreArrZeroVO.throughTime);
            endTimeText.setText(depMoreArrZeroVO.endTime);
            endTimeText.setTextSize(timeSize);
            firstLine.setVisibility(GONE);
            firstDot.setVisibility(VISIBLE);
            secondLine.setVisibility(VISIBLE);
            secondDot.setVisibility(GONE);
            firstDescText.setText(depMoreArrZeroVO.crossDesc);
            startStationText.setText(ellipsize(depMoreArrZeroVO.startStation, 7));
            throughStationText.setText(ellipsize(depMoreArrZeroVO.throughStation, 7));
            endStationText.setText(ellipsize(depMoreArrZeroVO.endStation, 7));
            startStationText.setTextColor(Color.parseColor("#919499"));
            throughStationText.setTextColor(Color.parseColor("#292C33"));
            endStationText.setTextColor(Color.parseColor("#292C33"));
            // The start tag text is hidden while its container stays visible. The boarding and
            // alighting labels go on the through and end tags, whose containers were hidden above.
            startTag.setVisibility(GONE);
            throughTag.setText("上车");
            endTag.setText("下车");
            try {
                rightDateTag.setVisibility(VISIBLE);
                rightDateTag.setData(depMoreArrZeroVO.dateTag, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // In "ultron" mode the second timetable slot is the clickable one; the first stays
            // hidden from the reset above.
            if (size.equalsIgnoreCase("ultron")) {
                secondTimeTableLayout.setVisibility(VISIBLE);
                firstLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                firstDot.setBackgroundResource(2131232527);
                secondLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                secondDot.setBackgroundResource(2131232527);
                firstDescText.setBackgroundResource(2131231301);
                secondDescText.setBackgroundResource(2131231301);
                firstDescText.setTextColor(Color.parseColor("#0F131A"));
                secondDescText.setTextColor(Color.parseColor("#0F131A"));
                startTagLayout.setBackgroundResource(2131231298);
                throughTagLayout.setBackgroundResource(2131231298);
                endTagLayout.setBackgroundResource(2131231298);
                startTag.setBackgroundResource(2131231300);
                throughTag.setBackgroundResource(2131231300);
                endTag.setBackgroundResource(2131231300);
                try {
                    if (!TextUtils.isEmpty(pageSpm)) {
                        String spm = pageSpm + ".traintimetable.d0";
                        HashMap<String, String> param = new HashMap<>();
                        param.put("subtriptype", data.type);
                        param.put("trackerInfo", data.trackerInfo);
                        UniApi.getUserTracker().trackExposure(spm, size, "timetable", param);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                secondTimeTableLayout.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        onTimeTableClick();
                    }
                });
            } else {
                // Compact modes hide the second slot. A listener attached by an earlier "ultron"
                // bind stays on it.
                secondTimeTableLayout.setVisibility(GONE);
                ViewGroup.LayoutParams firstLineParams = firstLine.getLayoutParams();
                firstLineParams.height = 6;
                firstLine.setLayoutParams(firstLineParams);
                ViewGroup.LayoutParams secondLineParams = secondLine.getLayoutParams();
                secondLineParams.height = 6;
                secondLine.setLayoutParams(secondLineParams);
                ViewGroup.LayoutParams firstDotParams = firstDot.getLayoutParams();
                firstDotParams.height = 10;
                firstDot.setLayoutParams(firstDotParams);
                ViewGroup.LayoutParams secondDotParams = secondDot.getLayoutParams();
                secondDotParams.height = 10;
                secondDot.setLayoutParams(secondDotParams);
                // Shifts the right date tag with a right margin of minus one dp. The change is
                // made on the shared tag's layout params, and no bind sets that margin to anything
                // else, so later cards using rightDateTag keep the offset.
                try {
                    RelativeLayout.LayoutParams dateTagParams = (RelativeLayout.LayoutParams) rightDateTag.getLayoutParams();
                    dateTagParams.rightMargin = UIUtils.dip2px(context, -1f);
                    rightDateTag.setLayoutParams(dateTagParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                firstLine.setBackgroundColor(-8141);
                firstDot.setBackgroundResource(2131232528);
                secondLine.setBackgroundColor(-8141);
                secondDot.setBackgroundResource(2131232528);
                firstDescText.setBackgroundResource(2131231302);
                secondDescText.setBackgroundResource(2131231302);
                firstDescText.setTextColor(-15789286);
                secondDescText.setTextColor(-15789286);
                startTagLayout.setBackgroundResource(2131231305);
                throughTagLayout.setBackgroundResource(2131231305);
                endTagLayout.setBackgroundResource(2131231305);
                startTag.setTextColor(-15789286);
                endTag.setTextColor(-15789286);
                throughTag.setTextColor(-15789286);
                if (size.equalsIgnoreCase("occupy")) {
                    startTag.setBackgroundResource(2131231304);
                    throughTag.setBackgroundResource(2131231304);
                    endTag.setBackgroundResource(2131231304);
                } else {
                    startTag.setBackgroundResource(2131231303);
                    throughTag.setBackgroundResource(2131231303);
                    endTag.setBackgroundResource(2131231303);
                }
            }
            // In "orderDetail" mode this card uses centerTip rather than leftTip.
            if (size.equalsIgnoreCase("orderDetail")) {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                leftTip.setVisibility(GONE);
                if (!TextUtils.isEmpty(depMoreArrZeroVO.tip)) {
                    centerTip.setVisibility(VISIBLE);
                    centerTip.setText(depMoreArrZeroVO.tip);
                } else {
                    centerTip.setVisibility(GONE);
                }
            } else {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                leftTip.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the double-buy layout for DEP_MORE_ARR_LESS from plans[0].sameCrossPlanInfo. It shows
     * four stations (start, through, throughTo, end) with three times, crossDesc in the top
     * description, crossToDesc in the arr-less tag block, and the right date tag. The timetable
     * entry is timeSaveLayout.
     */
    private void bindDepMoreArrLess(String size) {
        try {
            SameCrossPlanInfo depMoreArrLessVO = null;
            if (data.plans != null && data.plans.size() > 0 && data.plans.get(0).sameCrossPlanInfo != null) {
                depMoreArrLessVO = data.plans.get(0).sameCrossPlanInfo;
            }
            if (depMoreArrLessVO == null) {
                setVisibility(GONE);
                return;
            }
            // These ids belong to the double-buy layout and are shared with bindDepMoreArrMore,
            // which shows the arr-more tag block instead.
            View top = findViewById(2131364591);
            View startTagLayout = findViewById(2131364592);
            TextView startTag = findViewById(2131364593);
            TextView startText = findViewById(2131364594);
            RelativeLayout arrMoreTagLayout = findViewById(2131364596);
            RelativeLayout arrLessTagLayout = findViewById(2131364601);
            View bottom = findViewById(2131364600);
            View mid = findViewById(2131364586);
            TextView arrLessTag = findViewById(2131364602);
            TextView arrLessText = findViewById(2131364603);
            TextView startStationText = findViewById(2131364578);
            TextView throughStationText = findViewById(2131364579);
            TextView throughToStationText = findViewById(2131364580);
            TextView endStationText = findViewById(2131364581);
            TextView throughTimeText = findViewById(2131364583);
            TextView throughToTimeText = findViewById(2131364584);
            TextView endTimeText = findViewById(2131364585);
            RelativeLayout timeSaveLayout = findViewById(2131364587);
            startText.setSingleLine();
            arrLessText.setSingleLine();
            startTag.setSingleLine();
            arrLessTag.setSingleLine();
            // Exactly one bottom tag block is shown: arr-less here, arr-more in DEP_MORE_ARR_MORE.
            arrMoreTagLayout.setVisibility(GONE);
            arrLessTagLayout.setVisibility(VISIBLE);
            String startStation = depMoreArrLessVO.startStation;
            String throughStation = depMoreArrLessVO.throughStation;
            String throughToStation = depMoreArrLessVO.throughToStation;
            String endStation = depMoreArrLessVO.endStation;
            // Four stations share one row, so the limits are tighter than the seven used by the
            // by-side cards. They are 4 each in "ultron" mode, otherwise 4, 5, 4 and 5 for start,
            // through, throughTo and end. At a limit of 4, "ABCDEF" becomes "ABC...".
            if (size.equalsIgnoreCase("ultron")) {
                startStation = ellipsize(startStation, 4);
                throughStation = ellipsize(throughStation, 4);
                throughToStation = ellipsize(throughToStation, 4);
                endStation = ellipsize(endStation, 4);
            } else {
                startStation = ellipsize(startStation, 4);
                throughStation = ellipsize(throughStation, 5);
                throughToStation = ellipsize(throughToStation, 4);
                endStation = ellipsize(endStation, 5);
            }
            startStationText.setText(startStation);
            throughStationText.setText(throughStation);
            throughToStationText.setText(throughToStation);
            endStationText.setText(endStation);
            arrLessText.setText(depMoreArrLessVO.crossToDesc);
            startText.setText(depMoreArrLessVO.crossDesc);
            throughTimeText.setText(depMoreArrLessVO.throughTime);
            throughToTimeText.setText(depMoreArrLessVO.throughToTime);
            endTimeText.setText(depMoreArrLessVO.endTime);
            startStationText.setTextColor(Color.parseColor("#919499"));
            throughStationText.setTextColor(Color.parseColor("#292C33"));
            throughToStationText.setTextColor(Color.parseColor("#919499"));
            endStationText.setTextColor(Color.parseColor("#292C33"));
            // Both throughTo views get a 64 dp right margin. Compact modes raise the station's
            // margin to 68 dp further down, while the time keeps 64. These margins stay on the
            // shared views until bindDepMoreArrMore writes its own values.
            RelativeLayout.LayoutParams throughToTimeParams = (RelativeLayout.LayoutParams) throughToTimeText.getLayoutParams();
            throughToTimeParams.rightMargin = UIUtils.dip2px(context, 64f);
            throughToTimeText.setLayoutParams(throughToTimeParams);
            RelativeLayout.LayoutParams throughToStationParams = (RelativeLayout.LayoutParams) throughToStationText.getLayoutParams();
            throughToStationParams.rightMargin = UIUtils.dip2px(context, 64f);
            throughToStationText.setLayoutParams(throughToStationParams);
            throughTimeText.setTextColor(Color.parseColor("#292C33"));
            throughToTimeText.setTextColor(Color.parseColor("#919499"));
            endTimeText.setTextColor(Color.parseColor("#292C33"));
            try {
                rightDateTag.setVisibility(VISIBLE);
                rightDateTag.setData(depMoreArrLessVO.dateTag, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // In "ultron" mode timeSaveLayout is shown and becomes the timetable entry, with the
            // same exposure and click handling as the by-side cards.
            if (size.equalsIgnoreCase("ultron")) {
                timeSaveLayout.setVisibility(VISIBLE);
                try {
                    if (!TextUtils.isEmpty(pageSpm)) {
                        String spm = pageSpm + ".traintimetable.d0";
                        HashMap<String, String> param = new HashMap<>();
                        param.put("subtriptype", data.type);
                        param.put("trackerInfo", data.trackerInfo);
                        UniApi.getUserTracker().trackExposure(spm, size, "timetable", param);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                timeSaveLayout.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        onTimeTableClick();
                    }
                });
                mid.setBackgroundColor(Color.parseColor("#D2D4D9"));
                top.setBackgroundResource(2131232527);
                bottom.setBackgroundResource(2131232527);
                startText.setBackgroundResource(2131231301);
                arrLessText.setBackgroundResource(2131231301);
                startText.setTextColor(Color.parseColor("#0F131A"));
                arrLessText.setTextColor(Color.parseColor("#0F131A"));
                startTagLayout.setBackgroundResource(2131231298);
                startTag.setBackgroundResource(2131231300);
                arrLessTag.setBackgroundResource(2131231300);
                // In "ultron" mode the through and end times are 21 and throughTo is 15; the
                // compact branch sets all three to 15.
                throughTimeText.setTextSize(21f);
                throughToTimeText.setTextSize(15f);
                endTimeText.setTextSize(21f);
            } else {
                // Compact modes set the top and bottom dots to 10 and the middle line to 6 raw
                // pixels. The "ultron" branch does not set these heights, so they persist into a
                // later "ultron" bind.
                ViewGroup.LayoutParams topLayoutParams = top.getLayoutParams();
                topLayoutParams.height = (10);
                top.setLayoutParams(topLayoutParams);

                ViewGroup.LayoutParams bottomLayoutParams = bottom.getLayoutParams();
                bottomLayoutParams.height = (10);
                bottom.setLayoutParams(bottomLayoutParams);

                ViewGroup.LayoutParams midLayoutParams = mid.getLayoutParams();
                midLayoutParams.height = (6);
                mid.setLayoutParams(midLayoutParams);
                // Reuses throughToStationParams, which was already applied above, and raises its
                // right margin to 68 dp for the compact modes.
                throughToStationParams.rightMargin = UIUtils.dip2px(context, 68f);
                throughToStationText.setLayoutParams(throughToStationParams);
                timeSaveLayout.setVisibility(GONE);
                mid.setBackgroundColor(-8141);
                top.setBackgroundResource(2131232528);
                bottom.setBackgroundResource(2131232528);
                startText.setBackgroundResource(2131231302);
                arrLessText.setBackgroundResource(2131231302);
                startText.setTextColor(-15789286);
                arrLessText.setTextColor(-15789286);
                startTagLayout.setBackgroundResource(2131231305);
                startTag.setTextColor(-15789286);
                arrLessTag.setTextColor(-15789286);
                if (size.equalsIgnoreCase("occupy")) {
                    startTag.setBackgroundResource(2131231304);
                    arrLessTag.setBackgroundResource(2131231304);
                } else {
                    startTag.setBackgroundResource(2131231303);
                    arrLessTag.setBackgroundResource(2131231303);
                }
                throughTimeText.setTextSize(15f);
                throughToTimeText.setTextSize(15f);
                endTimeText.setTextSize(15f);
            }
            // In "orderDetail" mode the tip goes to centerLeftTip.
            if (size.equalsIgnoreCase("orderDetail")) {
                leftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                if (!TextUtils.isEmpty(depMoreArrLessVO.tip)) {
                    centerLeftTip.setVisibility(VISIBLE);
                    centerLeftTip.setText(depMoreArrLessVO.tip);
                } else {
                    centerLeftTip.setVisibility(GONE);
                }
            } else {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                leftTip.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the double-buy layout for DEP_MORE_ARR_MORE from plans[0].sameCrossPlanInfo. Compared
     * with DEP_MORE_ARR_LESS, it hides the end time, shows the arr-more tag block with
     * crossToDesc, widens the throughTo margins, and binds the right-centre date tag with false
     * instead of the right one.
     */
    private void bindDepMoreArrMore(String size) {
        try {
            SameCrossPlanInfo depMoreArrMoreVO = null;
            if (data.plans != null && data.plans.size() > 0 && data.plans.get(0).sameCrossPlanInfo != null) {
                depMoreArrMoreVO = data.plans.get(0).sameCrossPlanInfo;
            }
            if (depMoreArrMoreVO == null) {
                setVisibility(GONE);
                return;
            }
            View top = findViewById(2131364591);
            View startTagLayout = findViewById(2131364592);
            TextView startTag = findViewById(2131364593);
            TextView startText = findViewById(2131364594);
            RelativeLayout arrMoreTagLayout = findViewById(2131364596);
            RelativeLayout arrLessTagLayout = findViewById(2131364601);
            View bottom = findViewById(2131364600);
            View mid = findViewById(2131364586);
            View arrMoreTagBg = findViewById(2131364597);
            TextView arrMoreTag = findViewById(2131364598);
            TextView arrMoreText = findViewById(2131364599);
            TextView startStationText = findViewById(2131364578);
            TextView throughStationText = findViewById(2131364579);
            TextView throughToStationText = findViewById(2131364580);
            TextView endStationText = findViewById(2131364581);
            TextView throughTimeText = findViewById(2131364583);
            TextView throughToTimeText = findViewById(2131364584);
            TextView endTimeText = findViewById(2131364585);
            RelativeLayout timeSaveLayout = findViewById(2131364587);
            startText.setSingleLine();
            arrMoreText.setSingleLine();
            startTag.setSingleLine();
            arrMoreTag.setSingleLine();
            arrMoreTagLayout.setVisibility(VISIBLE);
            arrLessTagLayout.setVisibility(GONE);
            // This local depStation shadows the field of the same name. Only the local, which
            // holds the plan's start station, is used in this method.
            String depStation = depMoreArrMoreVO.startStation;
            String splitStation = depMoreArrMoreVO.throughStation;
            String throughToStation = depMoreArrMoreVO.throughToStation;
            String endStation = depMoreArrMoreVO.endStation;
            // Limits are 4 each in "ultron" mode, otherwise 4, 5, 5 and 4 for start, split,
            // throughTo and end. Here the middle pair gets the wider limit, unlike the 4, 5, 4, 5
            // of DEP_MORE_ARR_LESS.
            if (size.equalsIgnoreCase("ultron")) {
                depStation = ellipsize(depStation, 4);
                splitStation = ellipsize(splitStation, 4);
                throughToStation = ellipsize(throughToStation, 4);
                endStation = ellipsize(endStation, 4);
            } else {
                depStation = ellipsize(depStation, 4);
                splitStation = ellipsize(splitStation, 5);
                throughToStation = ellipsize(throughToStation, 5);
                endStation = ellipsize(endStation, 4);
            }
            startStationText.setText(depStation);
            throughStationText.setText(splitStation);
            throughToStationText.setText(throughToStation);
            endStationText.setText(endStation);
            startText.setText(depMoreArrMoreVO.crossDesc);
            arrMoreText.setText(depMoreArrMoreVO.crossToDesc);
            throughTimeText.setText(depMoreArrMoreVO.throughTime);
            // The end time is hidden, so the throughTo time is the last time shown.
            // bindDepMoreArrLess sets this view's text, colour and size but not its visibility, so
            // the hidden state carries into later DEP_MORE_ARR_LESS binds.
            endTimeText.setVisibility(GONE);
            throughToTimeText.setText(depMoreArrMoreVO.throughToTime);
            // Both throughTo views get a 78 dp right margin. Compact modes then reduce the time's
            // margin to 74 dp, while the station keeps 78.
            RelativeLayout.LayoutParams throughToStationParams = (RelativeLayout.LayoutParams) throughToStationText.getLayoutParams();
            throughToStationParams.rightMargin = (UIUtils.dip2px(context, 78f));
            throughToStationText.setLayoutParams(throughToStationParams);
            RelativeLayout.LayoutParams throughToTimeParams = (RelativeLayout.LayoutParams) throughToTimeText.getLayoutParams();
            throughToTimeParams.rightMargin = (UIUtils.dip2px(context, 78f));
            throughToTimeText.setLayoutParams(throughToTimeParams);
            throughTimeText.setTextColor(Color.parseColor("#292C33"));
            throughToTimeText.setTextColor(Color.parseColor("#292C33"));
            startStationText.setTextColor(Color.parseColor("#919499"));
            throughStationText.setTextColor(Color.parseColor("#292C33"));
            throughToStationText.setTextColor(Color.parseColor("#292C33"));
            endStationText.setTextColor(Color.parseColor("#919499"));
            try {
                rightCenterDateTag.setVisibility(VISIBLE);
                rightCenterDateTag.setData(depMoreArrMoreVO.dateTag, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (size.equalsIgnoreCase("ultron")) {
                timeSaveLayout.setVisibility(VISIBLE);
                try {
                    if (!TextUtils.isEmpty(pageSpm)) {
                        String spm = pageSpm + ".traintimetable.d0";
                        HashMap<String, String> param = new HashMap<>();
                        param.put("subtriptype", data.type);
                        param.put("trackerInfo", data.trackerInfo);
                        UniApi.getUserTracker().trackExposure(spm, size, "timetable", param);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                timeSaveLayout.setOnClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        onTimeTableClick();
                    }
                });
                mid.setBackgroundColor(Color.parseColor("#D2D4D9"));
                top.setBackgroundResource(2131232527);
                bottom.setBackgroundResource(2131232527);
                startText.setBackgroundResource(2131231301);
                arrMoreText.setBackgroundResource(2131231301);
                startText.setTextColor(Color.parseColor("#0F131A"));
                arrMoreText.setTextColor(Color.parseColor("#0F131A"));
                startTagLayout.setBackgroundResource(2131231298);
                arrMoreTagBg.setBackgroundResource(2131231298);
                startTag.setBackgroundResource(2131231300);
                arrMoreTag.setBackgroundResource(2131231300);
                // In "ultron" mode the through and throughTo times are both 21; the end time is
                // hidden, so it is not sized.
                throughTimeText.setTextSize(21f);
                throughToTimeText.setTextSize(21f);
            } else {
                ViewGroup.LayoutParams topLayoutParams = top.getLayoutParams();
                topLayoutParams.height = (10);
                top.setLayoutParams(topLayoutParams);

                ViewGroup.LayoutParams bottomLayoutParams = bottom.getLayoutParams();
                bottomLayoutParams.height = (10);
                bottom.setLayoutParams(bottomLayoutParams);

                ViewGroup.LayoutParams midLayoutParams = mid.getLayoutParams();
                midLayoutParams.height = (6);
                mid.setLayoutParams(midLayoutParams);

                throughToTimeParams.rightMargin = (UIUtils.dip2px(context, 74f));
                throughToTimeText.setLayoutParams(throughToTimeParams);
                timeSaveLayout.setVisibility(GONE);
                mid.setBackgroundColor(-8141);
                top.setBackgroundResource(2131232528);
                bottom.setBackgroundResource(2131232528);
                startText.setBackgroundResource(2131231302);
                arrMoreText.setBackgroundResource(2131231302);
                startText.setTextColor(-15789286);
                arrMoreText.setTextColor(-15789286);
                startTagLayout.setBackgroundResource(2131231305);
                arrMoreTagBg.setBackgroundResource(2131231305);
                startTag.setTextColor(-15789286);
                arrMoreTag.setTextColor(-15789286);
                if (size.equalsIgnoreCase("occupy")) {
                    startTag.setBackgroundResource(2131231304);
                    arrMoreTag.setBackgroundResource(2131231304);
                } else {
                    startTag.setBackgroundResource(2131231303);
                    arrMoreTag.setBackgroundResource(2131231303);
                }
                throughTimeText.setTextSize(15f);
                throughToTimeText.setTextSize(15f);
            }
            // In "orderDetail" mode the tip goes to centerLeftTip, as in DEP_MORE_ARR_LESS.
            if (size.equalsIgnoreCase("orderDetail")) {
                leftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                if (!TextUtils.isEmpty(depMoreArrMoreVO.tip)) {
                    centerLeftTip.setVisibility(VISIBLE);
                    centerLeftTip.setText(depMoreArrMoreVO.tip);
                } else {
                    centerLeftTip.setVisibility(GONE);
                }
            } else {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                leftTip.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the single-transfer layout for NONSTOP_DIFF_STATION_NONSTOP, which shows two transfer
     * stations. The start comes from plans[0].nonstopPlanInfo, and the end and date tag from
     * plans[1].nonstopPlanInfo. The two transfer stations, two transfer times, seat labels and
     * transfer text come from transferStations[0]. The single transfer views are swapped for the
     * two-slot pair.
     */
    @SuppressLint("SetTextI18n")
    private void bindNonstopDiffStation(String size) {
        try {
            // All three sources are required. A missing first or second nonstop plan, or a null or
            // empty transferStations list, hides the card.
            NonstopPlanInfo leftPlan = null;
            if (data.plans != null && data.plans.size() > 0 && data.plans.get(0).nonstopPlanInfo != null) {
                leftPlan = data.plans.get(0).nonstopPlanInfo;
            }
            NonstopPlanInfo planVO = null;
            if (data.plans != null && data.plans.size() > 1 && data.plans.get(1).nonstopPlanInfo != null) {
                planVO = data.plans.get(1).nonstopPlanInfo;
            }
            TransferStationVO planVO2 = null;
            if (data.transferStations != null && data.transferStations.size() > 0) {
                planVO2 = data.transferStations.get(0);
            }
            if (planVO2 == null || planVO == null || leftPlan == null) {
                setVisibility(GONE);
                return;
            }
            String startStation2 = leftPlan.depStation;
            String startTime2 = leftPlan.depTime;
            String endStation2 = planVO.arrStation;
            String endTime2 = planVO.arrTime;
            // Index 0 of each transfer list fills the first slot and index 1 the second. A list
            // that is null or too short leaves that slot as an empty string, so a single transfer
            // still renders with a blank second slot. desc2Text holds the first station and
            // desc1Text the first time; the lines below place them.
            String desc2Text = planVO2.transferStations != null && planVO2.transferStations.size() > 0 ? planVO2.transferStations.get(0) : "";
            String desc1Text = planVO2.transferTimes != null && planVO2.transferTimes.size() > 0 ? planVO2.transferTimes.get(0) : "";

            String desc11Text = planVO2.transferStations != null && planVO2.transferStations.size() > 1 ? planVO2.transferStations.get(1) : "";
            String desc12Text = planVO2.transferTimes != null && planVO2.transferTimes.size() > 1 ? planVO2.transferTimes.get(1) : "";

            String tag1Text = planVO2.leftPlanSeatDesc;
            String tag2Text = planVO2.rightPlanSeatDesc;
            TextView startTimeText = findViewById(2131364644);
            TextView transferTimeText = findViewById(2131364643);
            RelativeLayout twoTransferTimeLayout = findViewById(2131364688);
            TextView endTimeText = findViewById(2131364645);
            // Hides the single transfer time and station and shows the two-slot containers. The
            // other two nonstop binds do the reverse on these same views.
            transferTimeText.setVisibility(GONE);
            twoTransferTimeLayout.setVisibility(VISIBLE);
            TextView firstTransferTimeText = findViewById(2131364689);
            TextView secondTransferTimeText = findViewById(2131364690);
            TextView startStationText = findViewById(2131364640);
            TextView transferStationText = findViewById(2131364639);
            LinearLayout twoTransferStationLayout = findViewById(2131364685);
            TextView endStationText = findViewById(2131364641);
            transferStationText.setVisibility(GONE);
            twoTransferStationLayout.setVisibility(VISIBLE);
            TextView firstTransferStationText = findViewById(2131364686);
            TextView secondTransferStationText = findViewById(2131364687);
            TextView leftSeatText = findViewById(2131364653);
            TextView transferDescText = findViewById(2131364649);
            TextView rightSeatText = findViewById(2131364656);
            RelativeLayout transferDescLayout = findViewById(2131364647);
            View leftSeatTagBg = findViewById(2131364652);
            View rightSeatTagBg = findViewById(2131364655);
            IconFontTextView signIcon = findViewById(2131364650);
            // The sign icon is hidden on this card. Among the three nonstop binds, only
            // NONSTOP_SAME_TRAIN_NONSTOP shows it.
            signIcon.setVisibility(GONE);
            View midLine = findViewById(2131364648);
            leftSeatText.setSingleLine();
            rightSeatText.setSingleLine();
            transferDescText.setSingleLine();
            startTimeText.setText(startTime2);
            endTimeText.setText(endTime2);
            firstTransferTimeText.setText(desc1Text);
            secondTransferTimeText.setText(desc12Text);
            startStationText.setText(ellipsize(startStation2, 7));
            firstTransferStationText.setText(ellipsize(desc2Text, 7));
            secondTransferStationText.setText(ellipsize(desc11Text, 7));
            endStationText.setText(ellipsize(endStation2, 7));
            leftSeatText.setText(tag1Text);
            // The transfer text joins transferDesc and costTimeStr with a middle dot; for example
            // "X" and "Y" give "X·Y".
            transferDescText.setText(planVO2.transferDesc + "·" + planVO2.costTimeStr);
            rightSeatText.setText(tag2Text);
            // The date tag comes from the second plan, the same one that supplies the end station
            // and time.
            try {
                rightDateTag.setVisibility(VISIBLE);
                rightDateTag.setData(planVO.dateTag, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // In "ultron" mode start and end times are 21 and the transfer time 15. Only this mode
            // sets an explicit colour on the start and end station names.
            if (size.equalsIgnoreCase("ultron")) {
                leftSeatTagBg.setBackgroundResource(2131231298);
                rightSeatTagBg.setBackgroundResource(2131231298);
                midLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                transferDescText.setBackgroundResource(2131231301);
                leftSeatText.setBackgroundResource(2131231300);
                rightSeatText.setBackgroundResource(2131231300);
                leftSeatText.setTextColor(Color.parseColor("#0F131A"));
                transferDescText.setTextColor(Color.parseColor("#0F131A"));
                rightSeatText.setTextColor(Color.parseColor("#0F131A"));
                signIcon.setTextColor(Color.parseColor("#0F131A"));
                startStationText.setTextColor(Color.parseColor("#0F131A"));
                endStationText.setTextColor(Color.parseColor("#0F131A"));
                startTimeText.setTextSize(21f);
                transferTimeText.setTextSize(15f);
                endTimeText.setTextSize(21f);
            } else {
                // Compact modes set the middle line to 6 raw pixels and put the description
                // background on the transfer description container rather than on the text. The
                // seat tag background depends on whether the mode is "occupy".
                ViewGroup.LayoutParams midLineParams = midLine.getLayoutParams();
                midLineParams.height = 6;
                midLine.setLayoutParams(midLineParams);
                leftSeatTagBg.setBackgroundResource(2131231305);
                rightSeatTagBg.setBackgroundResource(2131231305);
                midLine.setBackgroundColor(-8141);
                transferDescLayout.setBackgroundResource(2131231302);
                if (size.equalsIgnoreCase("occupy")) {
                    rightSeatText.setBackgroundResource(2131231304);
                    leftSeatText.setBackgroundResource(2131231304);
                } else {
                    rightSeatText.setBackgroundResource(2131231303);
                    leftSeatText.setBackgroundResource(2131231303);
                }
                leftSeatText.setTextColor(-15789286);
                rightSeatText.setTextColor(-15789286);
                transferDescText.setTextColor(-15789286);
                signIcon.setTextColor(-15789286);
                startTimeText.setTextSize(15f);
                transferTimeText.setTextSize(15f);
                endTimeText.setTextSize(15f);
            }
            // In "orderDetail" mode the second plan's tip is shown in centerTip; the first plan's
            // tip is never used.
            if (size.equalsIgnoreCase("orderDetail")) {
                leftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerLeftTip.setVisibility(GONE);
                if (!TextUtils.isEmpty(planVO.tip)) {
                    centerTip.setVisibility(VISIBLE);
                    centerTip.setText(planVO.tip);
                } else {
                    centerTip.setVisibility(GONE);
                }
            } else {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                leftTip.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the single-transfer layout for NONSTOP_SAME_STATION_NONSTOP, which shows one transfer
     * station and time. It reads the same three sources as the different-station card, but only
     * index 0 of the transfer lists. It shows the single transfer views instead of the two-slot
     * pair.
     */
    @SuppressLint("SetTextI18n")
    private void bindNonstopSameStation(String size) {
        try {
            NonstopPlanInfo leftPlan = null;
            if (data.plans != null && data.plans.size() > 0 && data.plans.get(0).nonstopPlanInfo != null) {
                leftPlan = data.plans.get(0).nonstopPlanInfo;
            }
            NonstopPlanInfo planVO = null;
            if (data.plans != null && data.plans.size() > 1 && data.plans.get(1).nonstopPlanInfo != null) {
                planVO = data.plans.get(1).nonstopPlanInfo;
            }
            TransferStationVO planVO2 = null;
            if (data.transferStations != null && data.transferStations.size() > 0) {
                planVO2 = data.transferStations.get(0);
            }
            if (planVO2 == null || planVO == null || leftPlan == null) {
                setVisibility(GONE);
                return;
            }
            String startStation2 = leftPlan.depStation;
            String startTime2 = leftPlan.depTime;
            String endStation2 = planVO.arrStation;
            String endTime2 = planVO.arrTime;
            String tag1Text = planVO2.leftPlanSeatDesc;
            String tag2Text = planVO2.rightPlanSeatDesc;
            // desc2Text is the first transfer time and desc1Text the first transfer station. A
            // missing entry falls back to an empty string.
            String desc2Text = planVO2.transferTimes != null && planVO2.transferTimes.size() > 0 ? planVO2.transferTimes.get(0) : "";
            String desc1Text = planVO2.transferStations != null && planVO2.transferStations.size() > 0 ? planVO2.transferStations.get(0) : "";
            TextView startTimeText = findViewById(2131364644);
            TextView transferTimeText = findViewById(2131364643);
            RelativeLayout twoTransferTimeLayout = findViewById(2131364688);
            TextView endTimeText = findViewById(2131364645);
            // Reverses, on the shared views, the two-slot setup that NONSTOP_DIFF_STATION_NONSTOP
            // applies.
            transferTimeText.setVisibility(VISIBLE);
            twoTransferTimeLayout.setVisibility(GONE);
            TextView startStationText = findViewById(2131364640);
            TextView transferStationText = findViewById(2131364639);
            LinearLayout twoTransferStationLayout = findViewById(2131364685);
            TextView endStationText = findViewById(2131364641);
            transferStationText.setVisibility(VISIBLE);
            twoTransferStationLayout.setVisibility(GONE);
            TextView leftSeatText = findViewById(2131364653);
            TextView transferDescText = findViewById(2131364649);
            TextView rightSeatText = findViewById(2131364656);
            RelativeLayout transferDescLayout = findViewById(2131364647);
            View leftSeatTagBg = findViewById(2131364652);
            View rightSeatTagBg = findViewById(2131364655);
            IconFontTextView signIcon = findViewById(2131364650);
            signIcon.setVisibility(GONE);
            View midLine = findViewById(2131364648);
            leftSeatText.setSingleLine();
            rightSeatText.setSingleLine();
            transferDescText.setSingleLine();
            startTimeText.setText(startTime2);
            transferTimeText.setText(desc2Text);
            endTimeText.setText(endTime2);
            startStationText.setText(ellipsize(startStation2, 7));
            transferStationText.setText(ellipsize(desc1Text, 7));
            endStationText.setText(ellipsize(endStation2, 7));
            leftSeatText.setText(tag1Text);
            // Uses the same "transferDesc·costTimeStr" joining as the different-station card.
            transferDescText.setText(planVO2.transferDesc + "·" + planVO2.costTimeStr);
            rightSeatText.setText(tag2Text);
            try {
                rightDateTag.setVisibility(VISIBLE);
                rightDateTag.setData(planVO.dateTag, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (size.equalsIgnoreCase("ultron")) {
                leftSeatTagBg.setBackgroundResource(2131231298);
                rightSeatTagBg.setBackgroundResource(2131231298);
                midLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                transferDescText.setBackgroundResource(2131231301);
                leftSeatText.setBackgroundResource(2131231300);
                rightSeatText.setBackgroundResource(2131231300);
                leftSeatText.setTextColor(Color.parseColor("#0F131A"));
                transferDescText.setTextColor(Color.parseColor("#0F131A"));
                rightSeatText.setTextColor(Color.parseColor("#0F131A"));
                signIcon.setTextColor(Color.parseColor("#0F131A"));
                startStationText.setTextColor(Color.parseColor("#0F131A"));
                endStationText.setTextColor(Color.parseColor("#0F131A"));
                startTimeText.setTextSize(21f);
                transferTimeText.setTextSize(15f);
                endTimeText.setTextSize(21f);
            } else {
                ViewGroup.LayoutParams midLineParams = midLine.getLayoutParams();
                midLineParams.height = 6;
                midLine.setLayoutParams(midLineParams);
                leftSeatTagBg.setBackgroundResource(2131231305);
                rightSeatTagBg.setBackgroundResource(2131231305);
                midLine.setBackgroundColor(-8141);
                transferDescLayout.setBackgroundResource(2131231302);
                if (size.equalsIgnoreCase("occupy")) {
                    rightSeatText.setBackgroundResource(2131231304);
                    leftSeatText.setBackgroundResource(2131231304);
                } else {
                    rightSeatText.setBackgroundResource(2131231303);
                    leftSeatText.setBackgroundResource(2131231303);
                }
                leftSeatText.setTextColor(-15789286);
                rightSeatText.setTextColor(-15789286);
                transferDescText.setTextColor(-15789286);
                signIcon.setTextColor(-15789286);
                startTimeText.setTextSize(15f);
                transferTimeText.setTextSize(15f);
                endTimeText.setTextSize(15f);
            }
            if (size.equalsIgnoreCase("orderDetail")) {
                leftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerLeftTip.setVisibility(GONE);
                if (!TextUtils.isEmpty(planVO.tip)) {
                    centerTip.setVisibility(VISIBLE);
                    centerTip.setText(planVO.tip);
                } else {
                    centerTip.setVisibility(GONE);
                }
            } else {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                leftTip.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the single-transfer layout for NONSTOP_SAME_TRAIN_NONSTOP. It reads the same three
     * sources as the other nonstop cards, but takes the transfer time from the single transferTime
     * field and shows transferDesc without the cost time. It is the only nonstop card that shows
     * the sign icon.
     */
    private void bindNonstopSameTrain(String size) {
        try {
            NonstopPlanInfo leftPlan = null;
            if (data.plans != null && data.plans.size() > 0 && data.plans.get(0).nonstopPlanInfo != null) {
                leftPlan = data.plans.get(0).nonstopPlanInfo;
            }
            NonstopPlanInfo planVO = null;
            if (data.plans != null && data.plans.size() > 1 && data.plans.get(1).nonstopPlanInfo != null) {
                planVO = data.plans.get(1).nonstopPlanInfo;
            }
            TransferStationVO planVO2 = null;
            if (data.transferStations != null && data.transferStations.size() > 0) {
                planVO2 = data.transferStations.get(0);
            }
            if (planVO2 == null || planVO == null || leftPlan == null) {
                setVisibility(GONE);
                return;
            }
            String startStation2 = leftPlan.depStation;
            String startTime2 = leftPlan.depTime;
            String endStation2 = planVO.arrStation;
            String endTime2 = planVO.arrTime;
            // transferTime is a single field here, not the transferTimes list the other two
            // nonstop cards read.
            String transferTime2 = planVO2.transferTime;
            String tag1Text = planVO2.leftPlanSeatDesc;
            String tag2Text = planVO2.rightPlanSeatDesc;
            String desc1Text = planVO2.transferDesc;
            // The first entry of transferStations is the one station shown between start and end.
            // It is empty when the list is null or empty.
            String throughStation = planVO2.transferStations != null && planVO2.transferStations.size() > 0 ? planVO2.transferStations.get(0) : "";

            TextView startTimeText = findViewById(2131364644);
            TextView transferTimeText = findViewById(2131364643);
            RelativeLayout twoTransferTimeLayout = findViewById(2131364688);
            TextView endTimeText = findViewById(2131364645);
            transferTimeText.setVisibility(VISIBLE);
            twoTransferTimeLayout.setVisibility(GONE);
            TextView startStationText = findViewById(2131364640);
            TextView transferStationText = findViewById(2131364639);
            LinearLayout twoTransferStationLayout = findViewById(2131364685);
            TextView endStationText = findViewById(2131364641);
            transferStationText.setVisibility(VISIBLE);
            twoTransferStationLayout.setVisibility(GONE);
            TextView leftSeatText = findViewById(2131364653);
            TextView transferDescText = findViewById(2131364649);
            TextView rightSeatText = findViewById(2131364656);
            RelativeLayout transferDescLayout = findViewById(2131364647);
            View leftSeatTagBg = findViewById(2131364652);
            View rightSeatTagBg = findViewById(2131364655);
            IconFontTextView signIcon = findViewById(2131364650);
            // Each of the three nonstop binds sets this icon's visibility, so switching between
            // those cards never leaves it stale.
            signIcon.setVisibility(VISIBLE);
            View midLine = findViewById(2131364648);
            leftSeatText.setSingleLine();
            rightSeatText.setSingleLine();
            transferDescText.setSingleLine();
            startTimeText.setText(startTime2);
            transferTimeText.setText(transferTime2);
            endTimeText.setText(endTime2);
            startStationText.setText(ellipsize(startStation2, 7));
            transferStationText.setText(ellipsize(throughStation, 7));
            endStationText.setText(ellipsize(endStation2, 7));
            leftSeatText.setText(tag1Text);
            // The transfer text is transferDesc alone; the other two nonstop cards append
            // costTimeStr after a middle dot.
            transferDescText.setText(desc1Text);
            rightSeatText.setText(tag2Text);
            try {
                rightDateTag.setVisibility(VISIBLE);
                rightDateTag.setData(planVO.dateTag, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (size.equalsIgnoreCase("ultron")) {
                leftSeatTagBg.setBackgroundResource(2131231298);
                rightSeatTagBg.setBackgroundResource(2131231298);
                midLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                transferDescText.setBackgroundResource(2131231301);
                leftSeatText.setBackgroundResource(2131231300);
                rightSeatText.setBackgroundResource(2131231300);
                leftSeatText.setTextColor(Color.parseColor("#0F131A"));
                transferDescText.setTextColor(Color.parseColor("#0F131A"));
                rightSeatText.setTextColor(Color.parseColor("#0F131A"));
                signIcon.setTextColor(Color.parseColor("#0F131A"));
                startStationText.setTextColor(Color.parseColor("#0F131A"));
                endStationText.setTextColor(Color.parseColor("#0F131A"));
                startTimeText.setTextSize(21f);
                transferTimeText.setTextSize(15f);
                endTimeText.setTextSize(21f);
            } else {
                ViewGroup.LayoutParams midLineParams = midLine.getLayoutParams();
                midLineParams.height = 6;
                midLine.setLayoutParams(midLineParams);
                leftSeatTagBg.setBackgroundResource(2131231305);
                rightSeatTagBg.setBackgroundResource(2131231305);
                midLine.setBackgroundColor(-8141);
                transferDescLayout.setBackgroundResource(2131231302);
                if (size.equalsIgnoreCase("occupy")) {
                    rightSeatText.setBackgroundResource(2131231304);
                    leftSeatText.setBackgroundResource(2131231304);
                } else {
                    rightSeatText.setBackgroundResource(2131231303);
                    leftSeatText.setBackgroundResource(2131231303);
                }
                leftSeatText.setTextColor(-15789286);
                rightSeatText.setTextColor(-15789286);
                transferDescText.setTextColor(-15789286);
                signIcon.setTextColor(-15789286);
                startTimeText.setTextSize(15f);
                transferTimeText.setTextSize(15f);
                endTimeText.setTextSize(15f);
            }
            if (size.equalsIgnoreCase("orderDetail")) {
                leftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerLeftTip.setVisibility(GONE);
                if (!TextUtils.isEmpty(planVO.tip)) {
                    centerTip.setVisibility(VISIBLE);
                    centerTip.setText(planVO.tip);
                } else {
                    centerTip.setVisibility(GONE);
                }
            } else {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                leftTip.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the same-train multi-stop layout for NONSTOP_SAME_TRAIN_DEP_0_ARR_MORE. The start
     * comes from plans[0].nonstopPlanInfo, and the transfer station, time, seat labels and
     * description from transferStations[0]. The through station, end station, through time,
     * crossDesc and date tag come from plans[1].sameCrossPlanInfo. The arr-more block shows
     * crossDesc with the alighting label.
     */
    private void bindSameTrainDepZeroArrMore(String size) {
        try {
            NonstopPlanInfo leftPlan = null;
            if (data.plans != null && data.plans.size() > 0 && data.plans.get(0).nonstopPlanInfo != null) {
                leftPlan = data.plans.get(0).nonstopPlanInfo;
            }
            // The second plan must carry sameCrossPlanInfo here, not the nonstopPlanInfo the
            // nonstop cards need; otherwise the card is hidden.
            SameCrossPlanInfo planVO = null;
            if (data.plans != null && data.plans.size() > 1 && data.plans.get(1).sameCrossPlanInfo != null) {
                planVO = data.plans.get(1).sameCrossPlanInfo;
            }
            TransferStationVO planVO2 = null;
            if (data.transferStations != null && data.transferStations.size() > 0) {
                planVO2 = data.transferStations.get(0);
            }
            if (planVO2 == null || planVO == null || leftPlan == null) {
                setVisibility(GONE);
                return;
            }
            TextView startTimeText = findViewById(2131364611);
            TextView transferTimeText = findViewById(2131364612);
            TextView throughTimeText = findViewById(2131364613);
            TextView endTimeText = findViewById(2131364614);
            TextView startStationText = findViewById(2131364606);
            TextView transferStationText = findViewById(2131364607);
            TextView throughStationText = findViewById(2131364608);
            TextView endStationText = findViewById(2131364609);
            View transferTagBg = findViewById(2131364626);
            View thirdLine = findViewById(2131364627);
            View secondLine = findViewById(2131364620);
            TextView transferDescText = findViewById(2131364622);
            RelativeLayout transferDescLayout = findViewById(2131364618);
            IconFontTextView signIcon = findViewById(2131364623);
            TextView leftSeatText = findViewById(2131364619);
            TextView rightSeatText = findViewById(2131364621);
            RelativeLayout leftSeatLayout = findViewById(2131364624);
            RelativeLayout rightSeatLayout = findViewById(2131364625);
            View firstLine = findViewById(2131364616);
            View endDot = findViewById(2131364633);
            RelativeLayout arrMoreLayout = findViewById(2131364629);
            RelativeLayout arrLessLayout = findViewById(2131364634);
            RelativeLayout rightLayout = findViewById(2131364628);
            View arrMoreTagBg = findViewById(2131364630);
            TextView arrMoreText = findViewById(2131364632);
            TextView arrMoreTag = findViewById(2131364631);
            arrMoreText.setSingleLine();
            arrMoreTag.setSingleLine();
            leftSeatText.setSingleLine();
            rightSeatText.setSingleLine();
            transferDescText.setSingleLine();
            // This card and NONSTOP_SAME_TRAIN_DEP_0_ARR_LESS share the arr-more and arr-less
            // blocks, and exactly one of them is shown.
            arrMoreLayout.setVisibility(VISIBLE);
            arrLessLayout.setVisibility(GONE);
            // The transfer station defaults to an empty string when transferStations has no
            // entries, and ellipsize keeps it empty.
            String transferStation = "";
            if (planVO2.transferStations != null && planVO2.transferStations.size() > 0) {
                transferStation = planVO2.transferStations.get(0);
            }
            String startStation2 = leftPlan.depStation;
            String startTime2 = leftPlan.depTime;
            String transferTime2 = planVO2.transferTime;
            String tag1Text = planVO2.leftPlanSeatDesc;
            String tag2Text = planVO2.rightPlanSeatDesc;
            String desc1Text = planVO2.transferDesc;
            String throughStation = planVO.throughStation;
            String endStation2 = planVO.endStation;
            String throughTime = planVO.throughTime;
            String crossDesc = planVO.crossDesc;
            // Limits are 4 each in "ultron" mode, otherwise 4, 5, 5 and 4 for start, transfer,
            // through and end. At a limit of 5, "ABCDEF" becomes "ABCD...".
            if (size.equalsIgnoreCase("ultron")) {
                startStation2 = ellipsize(startStation2, 4);
                transferStation = ellipsize(transferStation, 4);
                throughStation = ellipsize(throughStation, 4);
                endStation2 = ellipsize(endStation2, 4);
            } else {
                startStation2 = ellipsize(startStation2, 4);
                transferStation = ellipsize(transferStation, 5);
                throughStation = ellipsize(throughStation, 5);
                endStation2 = ellipsize(endStation2, 4);
            }
            startStationText.setText(startStation2);
            transferStationText.setText(transferStation);
            throughStationText.setText(throughStation);
            endStationText.setText(endStation2);
            startTimeText.setText(startTime2);
            transferTimeText.setText(transferTime2);
            throughTimeText.setText(throughTime);
            leftSeatText.setText(tag1Text);
            rightSeatText.setText(tag2Text);
            transferDescText.setText(desc1Text);
            arrMoreText.setText(crossDesc);
            arrMoreTag.setText("下车");
            // The end time view gets colour and size but never text in this method, so it shows
            // whatever text the layout or an earlier ARR_LESS bind left on it.
            startTimeText.setTextColor(Color.parseColor("#292C33"));
            transferTimeText.setTextColor(Color.parseColor("#919499"));
            throughTimeText.setTextColor(Color.parseColor("#292C33"));
            endTimeText.setTextColor(Color.parseColor("#919499"));
            startStationText.setTextColor(Color.parseColor("#292C33"));
            transferStationText.setTextColor(Color.parseColor("#919499"));
            throughStationText.setTextColor(Color.parseColor("#292C33"));
            endStationText.setTextColor(Color.parseColor("#919499"));
            // Uses the right-centre date tag with false, the same slot as DEP_MORE_ARR_MORE.
            try {
                rightCenterDateTag.setVisibility(VISIBLE);
                rightCenterDateTag.setData(planVO.dateTag, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // In "ultron" mode the seat labels and their containers are shown and the sign icon is
            // hidden; the compact modes do the opposite.
            if (size.equalsIgnoreCase("ultron")) {
                transferTagBg.setBackgroundResource(2131231298);
                arrMoreTagBg.setBackgroundResource(2131231298);
                thirdLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                firstLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                secondLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                signIcon.setVisibility(GONE);
                leftSeatText.setVisibility(VISIBLE);
                rightSeatText.setVisibility(VISIBLE);
                leftSeatLayout.setVisibility(VISIBLE);
                rightSeatLayout.setVisibility(VISIBLE);
                startTimeText.setTextSize(21f);
                transferTimeText.setTextSize(15f);
                throughTimeText.setTextSize(21f);
                endTimeText.setTextSize(15f);
                endDot.setBackgroundResource(2131232527);
                arrMoreTag.setBackgroundResource(2131231300);
                transferDescText.setBackgroundResource(2131231301);
                arrMoreText.setBackgroundResource(2131231301);
            } else {
                // Compact modes place the through time and station 112 dp from the right and set
                // the right block to 156 dp. The width is written straight into the block's
                // current layout params object.
                RelativeLayout.LayoutParams layoutParams;
                layoutParams = (RelativeLayout.LayoutParams) (throughTimeText.getLayoutParams());
                layoutParams.rightMargin = UIUtils.dip2px(context, 112f);
                throughTimeText.setLayoutParams(layoutParams);
                layoutParams = (RelativeLayout.LayoutParams) (throughStationText.getLayoutParams());
                layoutParams.rightMargin = (UIUtils.dip2px(context, 112f));
                throughStationText.setLayoutParams(layoutParams);
                rightLayout.getLayoutParams().width = UIUtils.dip2px(context, 156f);
                ViewGroup.LayoutParams endDotParams = endDot.getLayoutParams();
                endDotParams.height = 10;
                endDot.setLayoutParams(endDotParams);
                ViewGroup.LayoutParams firstLineParams = firstLine.getLayoutParams();
                firstLineParams.height = 6;
                firstLine.setLayoutParams(firstLineParams);
                ViewGroup.LayoutParams thirdLineParams = thirdLine.getLayoutParams();
                thirdLineParams.height = 6;
                thirdLine.setLayoutParams(thirdLineParams);
                ViewGroup.LayoutParams secondLineParams = secondLine.getLayoutParams();
                secondLineParams.height = 6;
                secondLine.setLayoutParams(secondLineParams);
                transferTagBg.setBackgroundResource(2131231305);
                arrMoreTagBg.setBackgroundResource(2131231305);
                thirdLine.setBackgroundColor(-8141);
                firstLine.setBackgroundColor(-8141);
                secondLine.setBackgroundColor(-8141);
                signIcon.setVisibility(VISIBLE);
                leftSeatText.setVisibility(GONE);
                rightSeatText.setVisibility(GONE);
                leftSeatLayout.setVisibility(GONE);
                rightSeatLayout.setVisibility(GONE);
                startTimeText.setTextSize(15f);
                transferTimeText.setTextSize(15f);
                throughTimeText.setTextSize(15f);
                endTimeText.setTextSize(15f);
                arrMoreTag.setTextColor(-15789286);
                if (size.equalsIgnoreCase("occupy")) {
                    arrMoreTag.setBackgroundResource(2131231304);
                } else {
                    arrMoreTag.setBackgroundResource(2131231303);
                }
                endDot.setBackgroundResource(2131232528);
                // In compact modes the arr-more text is fixed at 84 dp wide and drawn in white on
                // the compact background, as are the transfer description and sign icon.
                arrMoreText.setTextColor(Color.WHITE);
                arrMoreText.setBackgroundResource(2131231302);
                arrMoreText.getLayoutParams().width = UIUtils.dip2px(context, 84f);
                transferDescText.setTextColor(Color.WHITE);
                signIcon.setTextColor(Color.WHITE);
                transferDescLayout.setBackgroundResource(2131231302);
            }
            // In "orderDetail" mode the second plan's tip is shown in centerLeftTip.
            if (size.equalsIgnoreCase("orderDetail")) {
                leftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                if (!TextUtils.isEmpty(planVO.tip)) {
                    centerLeftTip.setVisibility(VISIBLE);
                    centerLeftTip.setText(planVO.tip);
                } else {
                    centerLeftTip.setVisibility(GONE);
                }
            } else {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                leftTip.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the same-train multi-stop layout for NONSTOP_SAME_TRAIN_DEP_0_ARR_LESS. It reads the
     * same three sources as the ARR_MORE variant. Here the arr-less block carries crossDesc with
     * the alighting label, and the right date tag is used with true.
     */
    private void bindSameTrainDepZeroArrLess(String size) {
        try {
            NonstopPlanInfo leftPlan = null;
            if (data.plans != null && data.plans.size() > 0 && data.plans.get(0).nonstopPlanInfo != null) {
                leftPlan = data.plans.get(0).nonstopPlanInfo;
            }
            SameCrossPlanInfo planVO = null;
            if (data.plans != null && data.plans.size() > 1 && data.plans.get(1).sameCrossPlanInfo != null) {
                planVO = data.plans.get(1).sameCrossPlanInfo;
            }
            TransferStationVO planVO2 = null;
            if (data.transferStations != null && data.transferStations.size() > 0) {
                planVO2 = data.transferStations.get(0);
            }
            if (planVO2 == null || planVO == null || leftPlan == null) {
                setVisibility(GONE);
                return;
            }
            TextView startTimeText = findViewById(2131364611);
            TextView transferTimeText = findViewById(2131364612);
            TextView throughTimeText = findViewById(2131364613);
            TextView endTimeText = findViewById(2131364614);
            TextView startStationText = findViewById(2131364606);
            TextView transferStationText = findViewById(2131364607);
            TextView throughStationText = findViewById(2131364608);
            TextView endStationText = findViewById(2131364609);
            View transferTagBg = findViewById(2131364626);
            View thirdLine = findViewById(2131364627);
            View secondLine = findViewById(2131364620);
            TextView transferDescText = findViewById(2131364622);
            IconFontTextView signIcon = findViewById(2131364623);
            RelativeLayout transferDescLayout = findViewById(2131364618);
            TextView leftSeatText = findViewById(2131364619);
            TextView rightSeatText = findViewById(2131364621);
            RelativeLayout leftSeatLayout = findViewById(2131364624);
            RelativeLayout rightSeatLayout = findViewById(2131364625);
            View firstLine = findViewById(2131364616);
            View endDot = findViewById(2131364633);
            RelativeLayout arrMoreLayout = findViewById(2131364629);
            RelativeLayout arrLessLayout = findViewById(2131364634);
            RelativeLayout rightLayout = findViewById(2131364628);
            TextView arrLessTag = findViewById(2131364635);
            TextView arrLessText = findViewById(2131364636);

            transferDescText.setSingleLine();
            leftSeatText.setSingleLine();
            rightSeatText.setSingleLine();
            arrLessTag.setSingleLine();
            arrLessText.setSingleLine();

            // Shows the arr-less block and hides arr-more, the reverse of the ARR_MORE variant on
            // the same views.
            arrMoreLayout.setVisibility(GONE);
            arrLessLayout.setVisibility(VISIBLE);
            String transferStation = "";
            if (planVO2.transferStations != null && planVO2.transferStations.size() > 0) {
                transferStation = planVO2.transferStations.get(0);
            }
            String startStation2 = leftPlan.depStation;
            String startTime2 = leftPlan.depTime;
            String transferTime2 = planVO2.transferTime;
            String tag1Text = planVO2.leftPlanSeatDesc;
            String tag2Text = planVO2.rightPlanSeatDesc;
            String desc1Text = planVO2.transferDesc;
            String throughStation = planVO.throughStation;
            String endStation2 = planVO.endStation;
            // Unlike the ARR_MORE variant, the end time is read from the second plan and given
            // text.
            String endTime2 = planVO.endTime;
            String throughTime = planVO.throughTime;
            String crossDesc = planVO.crossDesc;

            // Limits are 4 each in "ultron" mode, otherwise 5, 4, 4 and 5 for start, transfer,
            // through and end. The ARR_MORE variant widens the middle pair instead.
            if (size.equalsIgnoreCase("ultron")) {
                startStation2 = ellipsize(startStation2, 4);
                transferStation = ellipsize(transferStation, 4);
                throughStation = ellipsize(throughStation, 4);
                endStation2 = ellipsize(endStation2, 4);
            } else {
                startStation2 = ellipsize(startStation2, 5);
                transferStation = ellipsize(transferStation, 4);
                throughStation = ellipsize(throughStation, 4);
                endStation2 = ellipsize(endStation2, 5);
            }
            startStationText.setText(startStation2);
            transferStationText.setText(transferStation);
            throughStationText.setText(throughStation);
            endStationText.setText(endStation2);
            startTimeText.setText(startTime2);
            transferTimeText.setText(transferTime2);
            throughTimeText.setText(throughTime);
            endTimeText.setText(endTime2);
            leftSeatText.setText(tag1Text);
            rightSeatText.setText(tag2Text);
            transferDescText.setText(desc1Text);
            arrLessText.setText(crossDesc);
            arrLessTag.setText("下车");
            startTimeText.setTextColor(Color.parseColor("#292C33"));
            transferTimeText.setTextColor(Color.parseColor("#919499"));
            throughTimeText.setTextColor(Color.parseColor("#919499"));
            endTimeText.setTextColor(Color.parseColor("#292C33"));
            startStationText.setTextColor(Color.parseColor("#292C33"));
            transferStationText.setTextColor(Color.parseColor("#919499"));
            throughStationText.setTextColor(Color.parseColor("#919499"));
            endStationText.setTextColor(Color.parseColor("#292C33"));
            try {
                rightDateTag.setVisibility(VISIBLE);
                rightDateTag.setData(planVO.dateTag, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // In "ultron" mode start and end times are 21 and the transfer and through times 15.
            // The seat labels are shown and the sign icon is hidden.
            if (size.equalsIgnoreCase("ultron")) {
                transferTagBg.setBackgroundResource(2131231298);
                thirdLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                firstLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                secondLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                signIcon.setVisibility(GONE);
                leftSeatText.setVisibility(VISIBLE);
                rightSeatText.setVisibility(VISIBLE);
                leftSeatLayout.setVisibility(VISIBLE);
                rightSeatLayout.setVisibility(VISIBLE);
                startTimeText.setTextSize(21f);
                transferTimeText.setTextSize(15f);
                throughTimeText.setTextSize(15f);
                endTimeText.setTextSize(21f);
                endDot.setBackgroundResource(2131232527);
                transferDescText.setBackgroundResource(2131231301);
                arrLessText.setBackgroundResource(2131231301);
                arrLessTag.setBackgroundResource(2131231300);
            } else {
                // Compact modes make the right block 156 dp wide, move the through time and
                // station 87 dp from the right, and fix the arr-less text at 84 dp. They also
                // apply the same minus-one-dp right margin to the right date tag as
                // DEP_MORE_ARR_0.
                rightLayout.getLayoutParams().width = UIUtils.dip2px(context, 156f);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) (throughTimeText.getLayoutParams());
                layoutParams.rightMargin = UIUtils.dip2px(context, 87f);
                throughTimeText.setLayoutParams(layoutParams);

                layoutParams = (RelativeLayout.LayoutParams) (throughStationText.getLayoutParams());
                layoutParams.rightMargin = UIUtils.dip2px(context, 87f);
                throughStationText.setLayoutParams(layoutParams);

                ViewGroup.LayoutParams endDotParams = endDot.getLayoutParams();
                endDotParams.height = 10;
                endDot.setLayoutParams(endDotParams);
                ViewGroup.LayoutParams firstLineParams = firstLine.getLayoutParams();
                firstLineParams.height = 6;
                firstLine.setLayoutParams(firstLineParams);
                ViewGroup.LayoutParams thirdLineParams = thirdLine.getLayoutParams();
                thirdLineParams.height = 6;
                thirdLine.setLayoutParams(thirdLineParams);
                ViewGroup.LayoutParams secondLineParams = secondLine.getLayoutParams();
                secondLineParams.height = 6;
                secondLine.setLayoutParams(secondLineParams);
                arrLessText.getLayoutParams().width = UIUtils.dip2px(context, 84f);

                try {
                    RelativeLayout.LayoutParams dateTagParams = (RelativeLayout.LayoutParams) (rightDateTag.getLayoutParams());
                    dateTagParams.rightMargin = (UIUtils.dip2px(context, -1f));
                    rightDateTag.setLayoutParams(dateTagParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                transferTagBg.setBackgroundResource(2131231305);
                thirdLine.setBackgroundColor(-8141);
                firstLine.setBackgroundColor(-8141);
                secondLine.setBackgroundColor(-8141);
                signIcon.setVisibility(VISIBLE);
                leftSeatText.setVisibility(GONE);
                rightSeatText.setVisibility(GONE);
                leftSeatLayout.setVisibility(GONE);
                rightSeatLayout.setVisibility(GONE);
                startTimeText.setTextSize(15f);
                transferTimeText.setTextSize(15f);
                throughTimeText.setTextSize(15f);
                endTimeText.setTextSize(15f);
                endDot.setBackgroundResource(2131232528);
                transferDescLayout.setBackgroundResource(2131231302);
                transferDescText.setTextColor(Color.WHITE);
                signIcon.setTextColor(Color.WHITE);
                arrLessText.setBackgroundResource(2131231302);
                arrLessText.setTextColor(Color.WHITE);
                if (size.equalsIgnoreCase("occupy")) {
                    arrLessTag.setBackgroundResource(2131231304);
                } else {
                    arrLessTag.setBackgroundResource(2131231303);
                }
                arrLessTag.setTextColor(-15789286);
            }
            // In "orderDetail" mode the second plan's tip is shown in centerLeftTip.
            if (size.equalsIgnoreCase("orderDetail")) {
                leftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                if (!TextUtils.isEmpty(planVO.tip)) {
                    centerLeftTip.setVisibility(VISIBLE);
                    centerLeftTip.setText(planVO.tip);
                } else {
                    centerLeftTip.setVisibility(GONE);
                }
            } else {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                leftTip.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the multi-stop layout for DEP_MORE_ARR_0_SAME_TRAIN_NONSTOP. Start station, through
     * station, through time and start description come from plans[0].sameCrossPlanInfo. Transfer
     * station, time, description and seat labels come from transferStations[0]. End station, end
     * time and date tag come from plans[1].nonstopPlanInfo. The plan order is the reverse of the
     * NONSTOP_SAME_TRAIN_DEP_0 cards.
     */
    private void bindDepMoreArrZeroSameTrain(String size) {
        try {
            SameCrossPlanInfo depMoreArrZeroSameTrain = null;
            TransferStationVO depMoreArrZeroSameTrainMid = null;
            if (data.plans != null && data.plans.size() > 0 && data.plans.get(0).sameCrossPlanInfo != null) {
                depMoreArrZeroSameTrain = data.plans.get(0).sameCrossPlanInfo;
            }
            NonstopPlanInfo depMoreArrZeroSameTrainRight = null;
            if (data.plans != null && data.plans.size() > 1 && data.plans.get(1).nonstopPlanInfo != null) {
                depMoreArrZeroSameTrainRight = data.plans.get(1).nonstopPlanInfo;
            }
            if (data.transferStations != null && data.transferStations.size() > 0) {
                depMoreArrZeroSameTrainMid = data.transferStations.get(0);
            }
            // All three sources are required; if any one is missing, the card is hidden.
            if (depMoreArrZeroSameTrainMid == null || depMoreArrZeroSameTrain == null || depMoreArrZeroSameTrainRight == null) {
                setVisibility(GONE);
                return;
            }
            TextView throughTimeText = findViewById(2131364664);
            TextView transferTimeText = findViewById(2131364665);
            TextView endTimeText = findViewById(2131364666);
            TextView startStationText = findViewById(2131364659);
            TextView throughStationText = findViewById(2131364660);
            TextView transferStationText = findViewById(2131364661);
            TextView endStationText = findViewById(2131364662);
            View startDot = findViewById(2131364670);
            View startTagBg = findViewById(2131364671);
            View firstLine = findViewById(2131364668);
            View secondLine = findViewById(2131364677);
            TextView startDescText = findViewById(2131364673);
            TextView startTag = findViewById(2131364672);
            TextView transferDescText = findViewById(2131364679);
            IconFontTextView signText = findViewById(2131364680);
            RelativeLayout transferDescLayout = findViewById(2131364675);
            TextView leftSeatText = findViewById(2131364676);
            TextView rightSeatText = findViewById(2131364678);
            RelativeLayout leftSeatLayout = findViewById(2131364681);
            RelativeLayout rightSeatLayout = findViewById(2131364682);
            RelativeLayout leftLayout = findViewById(2131364669);
            View transferTagBg = findViewById(2131364683);
            View thirdLine = findViewById(2131364684);
            leftSeatText.setSingleLine();
            rightSeatText.setSingleLine();
            startTag.setSingleLine();
            startDescText.setSingleLine();
            // The transfer station defaults to an empty string when the transfer entry has no
            // stations listed.
            String transferStation = "";
            if (depMoreArrZeroSameTrainMid.transferStations != null && depMoreArrZeroSameTrainMid.transferStations.size() > 0) {
                transferStation = depMoreArrZeroSameTrainMid.transferStations.get(0);
            }
            String startStation = depMoreArrZeroSameTrain.startStation;
            String throughStation = depMoreArrZeroSameTrain.throughStation;
            String throughTime = depMoreArrZeroSameTrain.throughTime;
            String desc2Text = depMoreArrZeroSameTrain.crossDesc;
            String transferTime = depMoreArrZeroSameTrainMid.transferTime;
            String desc1Text = depMoreArrZeroSameTrainMid.transferDesc;
            String tag1Text = depMoreArrZeroSameTrainMid.leftPlanSeatDesc;
            String tag2Text = depMoreArrZeroSameTrainMid.rightPlanSeatDesc;
            String endStation = depMoreArrZeroSameTrainRight.arrStation;
            String endTime = depMoreArrZeroSameTrainRight.arrTime;
            // Limits are 4 each in "ultron" mode, otherwise 4, 5, 4 and 5 for start, through,
            // transfer and end.
            if (size.equalsIgnoreCase("ultron")) {
                startStation = ellipsize(startStation, 4);
                throughStation = ellipsize(throughStation, 4);
                transferStation = ellipsize(transferStation, 4);
                endStation = ellipsize(endStation, 4);
            } else {
                startStation = ellipsize(startStation, 4);
                throughStation = ellipsize(throughStation, 5);
                transferStation = ellipsize(transferStation, 4);
                endStation = ellipsize(endStation, 5);
            }
            startStationText.setText(startStation);
            throughStationText.setText(throughStation);
            transferStationText.setText(transferStation);
            endStationText.setText(endStation);
            throughTimeText.setText(throughTime);
            transferTimeText.setText(transferTime);
            endTimeText.setText(endTime);
            transferDescText.setText(desc1Text);
            leftSeatText.setText(tag1Text);
            rightSeatText.setText(tag2Text);
            startDescText.setText(desc2Text);
            // Only the boarding label is set. No start time is bound in this card, so the through
            // time is the first time shown.
            startTag.setText("上车");
            throughTimeText.setTextColor(Color.parseColor("#292C33"));
            transferTimeText.setTextColor(Color.parseColor("#919499"));
            endTimeText.setTextColor(Color.parseColor("#292C33"));
            startStationText.setTextColor(Color.parseColor("#919499"));
            throughStationText.setTextColor(Color.parseColor("#292C33"));
            transferStationText.setTextColor(Color.parseColor("#919499"));
            endStationText.setTextColor(Color.parseColor("#292C33"));

            try {
                // The date tag comes from the second plan, which also supplies the end station and
                // time.
                rightDateTag.setVisibility(VISIBLE);
                rightDateTag.setData(depMoreArrZeroSameTrainRight.dateTag, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (size.equalsIgnoreCase("ultron")) {
                startTagBg.setBackgroundResource(2131231298);
                transferTagBg.setBackgroundResource(2131231298);
                // The second line is transparent in both modes, so only the first and third
                // segments are drawn.
                secondLine.setBackgroundColor(Color.TRANSPARENT);
                firstLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                thirdLine.setBackgroundColor(Color.parseColor("#D2D4D9"));
                transferDescText.setBackgroundResource(2131231301);
                startDescText.setBackgroundResource(2131231301);
                startDot.setBackgroundResource(2131232527);
                signText.setVisibility(GONE);
                leftSeatText.setVisibility(VISIBLE);
                rightSeatText.setVisibility(VISIBLE);
                leftSeatLayout.setVisibility(VISIBLE);
                rightSeatLayout.setVisibility(VISIBLE);
                throughTimeText.setTextSize(21f);
                transferTimeText.setTextSize(15f);
                endTimeText.setTextSize(21f);
            } else {
                // Compact modes set raw-pixel heights (6 for the lines, 10 for the start dot), fix
                // the start description at 84 dp and the left block at 154 dp, and move the
                // through time and station 109 dp from the left.
                ViewGroup.LayoutParams secondLineParams = secondLine.getLayoutParams();
                secondLineParams.height = (6);
                secondLine.setLayoutParams(secondLineParams);

                ViewGroup.LayoutParams firstLineParams = firstLine.getLayoutParams();
                firstLineParams.height = (6);
                firstLine.setLayoutParams(firstLineParams);

                ViewGroup.LayoutParams thirdLineParams = thirdLine.getLayoutParams();
                thirdLineParams.height = (6);
                thirdLine.setLayoutParams(thirdLineParams);

                ViewGroup.LayoutParams startDotParams = startDot.getLayoutParams();
                startDotParams.height = (10);
                startDot.setLayoutParams(startDotParams);

                startDescText.getLayoutParams().width = UIUtils.dip2px(context, 84f);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) (throughTimeText.getLayoutParams());
                layoutParams.leftMargin = UIUtils.dip2px(context, 109f);
                throughTimeText.setLayoutParams(layoutParams);

                layoutParams = (RelativeLayout.LayoutParams) (throughStationText.getLayoutParams());
                layoutParams.leftMargin = UIUtils.dip2px(context, 109f);
                throughStationText.setLayoutParams(layoutParams);

                leftLayout.getLayoutParams().width = UIUtils.dip2px(context, 154f);
                startTagBg.setBackgroundResource(2131231305);
                transferTagBg.setBackgroundResource(2131231305);
                secondLine.setBackgroundColor(Color.TRANSPARENT);
                firstLine.setBackgroundColor(-8141);
                thirdLine.setBackgroundColor(-8141);
                startDot.setBackgroundResource(2131232528);
                transferDescLayout.setBackgroundResource(2131231302);
                signText.setTextColor(Color.WHITE);
                transferDescText.setTextColor(Color.WHITE);
                startDescText.setBackgroundResource(2131231302);
                startDescText.setTextColor(Color.WHITE);
                startTag.setTextColor(-15789286);
                if (size.equalsIgnoreCase("occupy")) {
                    startTag.setBackgroundResource(2131231304);
                } else {
                    startTag.setBackgroundResource(2131231303);
                }
                signText.setVisibility(VISIBLE);
                leftSeatText.setVisibility(GONE);
                rightSeatText.setVisibility(GONE);
                leftSeatLayout.setVisibility(GONE);
                rightSeatLayout.setVisibility(GONE);
                throughTimeText.setTextSize(15f);
                transferTimeText.setTextSize(15f);
                endTimeText.setTextSize(15f);
            }
            // This is the only card that can show two tips: the first plan's tip in centerLeftTip
            // and the second plan's in centerRightTip, each only when non-empty.
            if (size.equalsIgnoreCase("orderDetail")) {
                leftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                if (!TextUtils.isEmpty(depMoreArrZeroSameTrain.tip)) {
                    centerLeftTip.setVisibility(VISIBLE);
                    centerLeftTip.setText(depMoreArrZeroSameTrain.tip);
                } else {
                    centerLeftTip.setVisibility(GONE);
                }
                if (!TextUtils.isEmpty(depMoreArrZeroSameTrainRight.tip)) {
                    centerRightTip.setVisibility(VISIBLE);
                    centerRightTip.setText(depMoreArrZeroSameTrainRight.tip);
                } else {
                    centerRightTip.setVisibility(GONE);
                }
            } else {
                centerLeftTip.setVisibility(GONE);
                centerRightTip.setVisibility(GONE);
                centerTip.setVisibility(GONE);
                leftTip.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shortens a name longer than the limit i to i - 1 characters plus three dots, so the result
     * is i + 2 characters long. Names of length i or less come back unchanged. With i = 4,
     * "ABCDEF" becomes "ABC...", six characters.
     */
    private String ellipsize(String depStation, int i) {
        // A null or empty name, or a limit of zero or less, yields an empty string.
        if (TextUtils.isEmpty(depStation) || i <= 0) {
            return "";
        } else if (depStation.length() <= i) {
            return depStation;
        } else {
            // With i = 1 the cut length is 0, giving just "...". The name is longer than i here,
            // so the substring bounds stay within range for any positive i.
            int length = i - 1;
            try {
                depStation = depStation.substring(0, length) + "...";
                return depStation;
            } catch (Exception e) {
                return "";
            }
        }
    }


    /**
     * Opens the timetable as a Flutter page. The payload is a JSON object holding the train number
     * and the cached timeTableRes, serialized and passed under the bundle's "data" key together
     * with three boolean flags. It is called from onTimeTableClick and from the fetch callback.
     */
    void openTimeTableDialog() {
        JSONObject en = new JSONObject();
        en.put("trainNo", trainNo);
        // The cached result is put as-is, including null when the fetched response carried no
        // data.
        en.put("info", timeTableRes);
        Bundle bundle = new Bundle();
        bundle.putBoolean("un_flutter", true);
        bundle.putBoolean("_fli_dialog", true);
        bundle.putBoolean("_fli_background_transparent", true);
        // This local data shadows the bean field of the same name; it holds only the serialized
        // payload.
        final String data = JSON.toJSONString(en);
        bundle.putString("data", data);
        // Launched from the context given at construction, with a fade animation.
        NavHelper.openPage(context, "page://flutter_view/ftrain_ota_train_timer_dialog", bundle, NavHelper.Anim.fade);
    }

    /**
     * Builds a timetable request from the four query fields and dispatches it on FusionBus. When
     * it finishes, the response data replaces timeTableRes, and the dialog opens if isOpen is
     * true. On failure a short toast is shown on the top activity. The prefetch from
     * setTimeTableParams passes false and the tap path passes true.
     */
    private void fetchTimeTable(final boolean isOpen) {
        TrainTimeTableRequest request = new TrainTimeTableRequest();
        request.setArrStation(arrStation);
        request.setDepStation(depStation);
        request.setDepDate(depDate);
        request.setTrainNo(trainNo);
        // The anonymous message maps the raw response to its data field, so the response data that
        // reaches onFinish is whatever getData returned.
        MTopNetTaskMessage<TrainTimeTableRequest> message = new MTopNetTaskMessage<TrainTimeTableRequest>(request, TrainTimeTableRequest.TrainTimeTableResponse.class) {

            private static final long serialVersionUID = 4141411742475680625L;

            // Any object that is not a TrainTimeTableResponse maps to null, which onFinish then
            // stores in the cache.
            @Override
            public Object convertToNeedObject(Object o) {
                if (o instanceof TrainTimeTableRequest.TrainTimeTableResponse) {
                    //强转成需要处理的类型
                    return ((TrainTimeTableRequest.TrainTimeTableResponse) o).getData();
                }
                return null;
            }
        };
        // The callback captures isOpen and writes this view's timeTableRes field when the request
        // completes.
        message.setFusionCallBack(new FusionCallBack() {

            @Override
            public void onFailed(FusionMessage fusionMessage) {
                super.onFailed(fusionMessage);
                // Shows a short failure toast on the current top activity through UIHelper.
                // timeTableRes is not touched here, so a result cached by an earlier fetch stays
                // usable.
                new UIHelper(RunningPageStack.getTopActivity()).showToastOnUi("时刻票获取失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                // The response data is cast to the station list bean and stored even when null; a
                // null value makes the next tap fetch again.
                TrainTimeTableRequest.TrainStationListBean res = (TrainTimeTableRequest.TrainStationListBean) fusionMessage.getResponseData();
                timeTableRes = res;
                // Only a tap-triggered fetch opens the dialog; the prefetch only fills the cache.
                if (isOpen) {
                    openTimeTableDialog();
                }
            }
        });
        // The message is not kept, so it cannot be cancelled here. Overlapping fetches each write
        // timeTableRes when they finish, and the last one to finish wins.
        FusionBus.getInstance().dispatch(message);
    }

    public TrainCrossExtentionView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Inflates the card layout into this view, caches the five containers, the date tag parent,
     * the four tips and the three date tags, and hides all three date tags. The four-argument View
     * super constructor requires API level 21.
     */
    public TrainCrossExtentionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout's children under this
        // RelativeLayout, so the findViewById calls here and in the bind methods can find them.
        inflater.inflate(2131559084, this);
        bySideLayout = findViewById(2131364545);
        sameTrainOneLayout = findViewById(2131364637);
        doubleBuyLayout = findViewById(2131364576);
        sameTrainMultiLayout = findViewById(2131364604);
        samTrainMultiRightLayout = findViewById(2131364657);
        dateTagLayout = findViewById(2131364701);
        centerTip = findViewById(2131364695);
        centerLeftTip = findViewById(2131364698);
        centerRightTip = findViewById(2131364699);
        leftTip = findViewById(2131364697);
        rightCenterDateTag = findViewById(2131364703);
        centerDateTag = findViewById(2131364700);
        rightDateTag = findViewById(2131364702);
        // Date tags start hidden; each bind method shows only the one it uses.
        rightDateTag.setVisibility(GONE);
        centerDateTag.setVisibility(GONE);
        rightCenterDateTag.setVisibility(GONE);
    }

    /**
     * Parses jsonStr into a TrainCrossExtentionBean, hides the date tags, shows the container for
     * data.type and calls that type's bind method with size. "ultron" selects the large style with
     * a clickable timetable entry on the by-side and double-buy cards. Every other value uses the
     * compact style: "occupy" changes the tag backgrounds and "orderDetail" also shows tips.
     */
    public void setData(String jsonStr, final String size) {
        try {
            // If parsing throws, data keeps the bean from an earlier call and that older bean is
            // bound again below. Only a JSON string that parses to null, or a failure before any
            // bean was ever stored, reaches the hide branch.
            data = JSON.parseObject(jsonStr, TrainCrossExtentionBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null bean hides the whole view and skips the rest. The date tags then keep their
        // earlier visibility, because the reset below is not reached.
        if (data == null) {
            setVisibility(GONE);
            return;
        }
        // All date tags are hidden first so the bind method can show exactly one; a type with no
        // case leaves them all hidden.
        rightDateTag.setVisibility(GONE);
        centerDateTag.setVisibility(GONE);
        rightCenterDateTag.setVisibility(GONE);
        // Each case shows one container, hides the other four and calls one bind method. A bind
        // method that finds its plans missing hides the whole view, not just its container.
        switch (data.type) {
            case "DEP_MORE_ARR_0_SAME_TRAIN_NONSTOP":
                doubleBuyLayout.setVisibility(GONE);
                bySideLayout.setVisibility(GONE);
                sameTrainOneLayout.setVisibility(GONE);
                sameTrainMultiLayout.setVisibility(GONE);
                samTrainMultiRightLayout.setVisibility(VISIBLE);
                bindDepMoreArrZeroSameTrain(size);
                break;
            case "NONSTOP_SAME_TRAIN_NONSTOP":
                doubleBuyLayout.setVisibility(GONE);
                bySideLayout.setVisibility(GONE);
                sameTrainOneLayout.setVisibility(VISIBLE);
                sameTrainMultiLayout.setVisibility(GONE);
                samTrainMultiRightLayout.setVisibility(GONE);
                bindNonstopSameTrain(size);
                break;
            case "DEP_0_ARR_LESS":
                bySideLayout.setVisibility(VISIBLE);
                doubleBuyLayout.setVisibility(GONE);
                sameTrainOneLayout.setVisibility(GONE);
                sameTrainMultiLayout.setVisibility(GONE);
                samTrainMultiRightLayout.setVisibility(GONE);
                bindDepZeroArrLess(size);
                break;
            case "DEP_0_ARR_MORE":
                bySideLayout.setVisibility(VISIBLE);
                doubleBuyLayout.setVisibility(GONE);
                sameTrainOneLayout.setVisibility(GONE);
                sameTrainMultiLayout.setVisibility(GONE);
                samTrainMultiRightLayout.setVisibility(GONE);
                bindDepZeroArrMore(size);
                break;
            case "DEP_MORE_ARR_LESS":
                doubleBuyLayout.setVisibility(VISIBLE);
                bySideLayout.setVisibility(GONE);
                sameTrainOneLayout.setVisibility(GONE);
                sameTrainMultiLayout.setVisibility(GONE);
                samTrainMultiRightLayout.setVisibility(GONE);
                bindDepMoreArrLess(size);
                break;
            case "DEP_MORE_ARR_MORE":
                doubleBuyLayout.setVisibility(VISIBLE);
                bySideLayout.setVisibility(GONE);
                sameTrainOneLayout.setVisibility(GONE);
                sameTrainMultiLayout.setVisibility(GONE);
                samTrainMultiRightLayout.setVisibility(GONE);
                bindDepMoreArrMore(size);
                break;
            case "NONSTOP_DIFF_STATION_NONSTOP":
                doubleBuyLayout.setVisibility(GONE);
                bySideLayout.setVisibility(GONE);
                sameTrainOneLayout.setVisibility(VISIBLE);
                sameTrainMultiLayout.setVisibility(GONE);
                samTrainMultiRightLayout.setVisibility(GONE);
                bindNonstopDiffStation(size);
                break;
            case "NONSTOP_SAME_TRAIN_DEP_0_ARR_LESS":
                doubleBuyLayout.setVisibility(GONE);
                bySideLayout.setVisibility(GONE);
                sameTrainOneLayout.setVisibility(GONE);
                sameTrainMultiLayout.setVisibility(VISIBLE);
                samTrainMultiRightLayout.setVisibility(GONE);
                bindSameTrainDepZeroArrLess(size);
                break;
            case "NONSTOP_SAME_TRAIN_DEP_0_ARR_MORE":
                doubleBuyLayout.setVisibility(GONE);
                bySideLayout.setVisibility(GONE);
                sameTrainOneLayout.setVisibility(GONE);
                sameTrainMultiLayout.setVisibility(VISIBLE);
                samTrainMultiRightLayout.setVisibility(GONE);
                bindSameTrainDepZeroArrMore(size);
                break;
            case "NONSTOP_SAME_STATION_NONSTOP":
                doubleBuyLayout.setVisibility(GONE);
                bySideLayout.setVisibility(GONE);
                sameTrainOneLayout.setVisibility(VISIBLE);
                sameTrainMultiLayout.setVisibility(GONE);
                samTrainMultiRightLayout.setVisibility(GONE);
                bindNonstopSameStation(size);
                break;
            case "DEP_MORE_ARR_0":
                bySideLayout.setVisibility(VISIBLE);
                doubleBuyLayout.setVisibility(GONE);
                sameTrainOneLayout.setVisibility(GONE);
                samTrainMultiRightLayout.setVisibility(GONE);
                sameTrainMultiLayout.setVisibility(GONE);
                bindDepMoreArrZero(size);
                break;
            // Unknown types bind nothing and leave the containers as the previous call set them,
            // although the date tags were already hidden above.
            default:
                break;
        }
        // Objects.equals is case-sensitive and null-safe, unlike the equalsIgnoreCase checks in
        // the bind methods, so only the exact string "ultron" skips this margin reset.
        if (!Objects.equals(size, "ultron")) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dateTagLayout.getLayoutParams();
            layoutParams.rightMargin = 0;
            dateTagLayout.setLayoutParams(layoutParams);
        }
    }
}
