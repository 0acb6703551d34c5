/*
 * Presents a five-step mood rating, where each step is a Lottie animation with a caption, plus
 * containers for a main score and for sub-evaluations. initView binds every view and loads each
 * animation from its named asset. It also fills two lists in the same order, so one index picks a
 * matching animation and caption, and callers can walk both lists with that index.
 */
package com.taobao.trip.commonbusiness.commonpublisher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.taobao.trip.commonbusiness.R;

import java.util.ArrayList;
import java.util.List;

public class EvaluationWidget extends LinearLayout {

    public View viewDivider;
    public LottieAnimationView flvAngry;
    public TextView tvAngry;
    public LottieAnimationView flvSpeechless;
    public TextView tvSpeechless;
    public LottieAnimationView flvNormal;
    public TextView tvNormal;
    public LottieAnimationView flvOk;
    public TextView tvOk;
    public LottieAnimationView flvExcited;
    public TextView tvExcited;

    public LinearLayout llSubEvaluationContainer;
    public LinearLayout llMainScoreContainer;
    /**
     * Field initializers run after the super constructor returns and before initView, so both
     * lists already exist when initView adds to them.
     */
    public List<LottieAnimationView> mLottieViewList = new ArrayList<>();
    /**
     * Holds the captions in the same order as mLottieViewList, from index 0 (angry) to index 4
     * (excited). For example, index 2 gives flvNormal in one list and tvNormal in the other.
     */
    public List<TextView> mScoreTextList = new ArrayList<>();


    public EvaluationWidget(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View containerView = LayoutInflater.from(context).inflate(
                R.layout.publish_self_dynamic_widget_evaluation, this);
        // A negative elevation places the widget beneath any sibling with a higher z.
        setElevation(-100);
        flvAngry = containerView.findViewById(R.id.flv_angry);
        tvAngry = containerView.findViewById(R.id.tv_angry);
        flvSpeechless = containerView.findViewById(R.id.flv_speechless);
        tvSpeechless = containerView.findViewById(R.id.tv_speechless);
        flvNormal = containerView.findViewById(R.id.flv_normal);
        tvNormal = containerView.findViewById(R.id.tv_normal);
        flvOk = containerView.findViewById(R.id.flv_ok);
        tvOk = containerView.findViewById(R.id.tv_ok);
        flvExcited = containerView.findViewById(R.id.flv_excited);
        tvExcited = containerView.findViewById(R.id.tv_excited);
        viewDivider = containerView.findViewById(R.id.view_divider);
        llSubEvaluationContainer = containerView.findViewById(R.id.ll_sub_evaluation_container);
        llMainScoreContainer = containerView.findViewById(R.id.ll_main_score_container);
        //默认设置lottie动画
        flvAngry.setAnimation("angry.json");
        flvSpeechless.setAnimation("speechless.json");
        flvNormal.setAnimation("normal.json");
        flvOk.setAnimation("ok.json");
        flvExcited.setAnimation("excited.json");
        // The fixed order of these adds is the only thing that ties a list index to a mood.
        // Reordering them, or the adds below, breaks the pairing between animation and caption.
        mLottieViewList.add(flvAngry);
        mLottieViewList.add(flvSpeechless);
        mLottieViewList.add(flvNormal);
        mLottieViewList.add(flvOk);
        mLottieViewList.add(flvExcited);
        mScoreTextList.add(tvAngry);
        mScoreTextList.add(tvSpeechless);
        mScoreTextList.add(tvNormal);
        mScoreTextList.add(tvOk);
        mScoreTextList.add(tvExcited);
    }

    public EvaluationWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EvaluationWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
