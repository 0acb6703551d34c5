/*
 * Hosts the seckill question-and-answer screen. It builds a TaobaoDetailSeckillAnswerView, places
 * it in the container layout under a titled navigation bar whose back button finishes the
 * activity, and then passes it the SeckillQstBean sent in the intent. Pause, resume, stop and
 * destroy are forwarded to the view after the matching super call.
 */
package com.taobao.trip.commonbusiness.seckill;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.trip.commonbusiness.seckill.bean.SeckillQstBean;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.NavgationbarView;

import java.io.Serializable;

public class DetailSecKillAnswerActivity extends Activity {
    /**
     * Intent extra key; callers must put a SeckillQstBean under it as a Serializable.
     */
    public static final String SEC_KILL_ANSWER = "SEC_KILL_ANSWER";
    private LinearLayout mContainerLl;
    private TaobaoDetailSeckillAnswerView mTaobaoDetailSeckillAnswerView;
    private NavgationbarView mTitle;

    @Override // android.app.Activity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Built before the layout is set, so it can be added to the container and receive
        // lifecycle calls even if no data arrives.
        this.mTaobaoDetailSeckillAnswerView = new TaobaoDetailSeckillAnswerView(this);
        setContentView(R.layout.detail_activity_container_view);
        this.mTitle = findViewById(R.id.navigationbar);
        String string = getResources().getString(R.string.seckill_qa_title);
        this.mTitle.setTitle(string);
        this.mTitle.showLeftBack(new OnSingleClickListener() {
            @Override // com.taobao.trip.commonui.OnSingleClickListener
            public void onSingleClick(View view) {
                DetailSecKillAnswerActivity.this.finish();
            }
        });
        this.mContainerLl = findViewById(R.id.llyt_detail_container);
        this.mContainerLl.addView(this.mTaobaoDetailSeckillAnswerView);
        if (getIntent() != null) {
            Serializable serializable = null;
            try {
                // Any exception while reading the extra is logged and treated the same as a
                // missing extra.
                serializable = getIntent().getSerializableExtra(SEC_KILL_ANSWER);
            } catch (Exception e) {
                Log.w("StackTrace", e);
            }
            // A missing extra or one of another type leaves the view on screen without initData,
            // so it shows no question.
            if (serializable == null || !(serializable instanceof SeckillQstBean)) {
                return;
            }
            this.mTaobaoDetailSeckillAnswerView.initData(this, (SeckillQstBean) serializable);
        }
    }

    @Override // android.app.Activity
    public void onDestroy() {
        super.onDestroy();
        // The view is created at the start of onCreate; the null check only guards the lifecycle
        // call if it was never built.
        if (this.mTaobaoDetailSeckillAnswerView != null) {
            this.mTaobaoDetailSeckillAnswerView.onDestroy();
        }
    }

    @Override // android.app.Activity
    public void onPause() {
        super.onPause();
        if (this.mTaobaoDetailSeckillAnswerView != null) {
            this.mTaobaoDetailSeckillAnswerView.onPause();
        }
    }

    @Override // android.app.Activity
    public void onResume() {
        super.onResume();
        if (this.mTaobaoDetailSeckillAnswerView != null) {
            this.mTaobaoDetailSeckillAnswerView.onResume();
        }
    }

    @Override // android.app.Activity
    public void onStop() {
        super.onStop();
        if (this.mTaobaoDetailSeckillAnswerView != null) {
            this.mTaobaoDetailSeckillAnswerView.onStop();
        }
    }
}
