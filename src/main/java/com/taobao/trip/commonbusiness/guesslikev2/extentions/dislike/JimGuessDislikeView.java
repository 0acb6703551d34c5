/*
 * Draws a dimmed overlay with rounded corners and three buttons: dislike this, dislike them and
 * find same. show stores the item id, jump info and model id, then makes the overlay visible. Each
 * dislike button sets mDislikeType and calls submitDislike, which removes the model through the
 * engine, logs a click, queues the feedback request in the background and detaches the overlay.
 * setContainerEngine and setPageNameAndSpmAb must be called before show. Drawing is wrapped by
 * JimGuessLikeRadiusUtils so the corners are cut.
 */
package com.taobao.trip.commonbusiness.guesslikev2.extentions.dislike;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.container.ContainerEngine;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;
import com.taobao.trip.commonbusiness.guesslikev2.extentions.utils.JimManualExposureUtils;
import com.taobao.trip.fliggydinamicx.utils.ZenvelixOpenPageHelper;

import java.util.HashMap;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

public class JimGuessDislikeView extends LinearLayout {
    private final int DISLIKE_THIS = 1;
    private final int DISLIKE_THEM = 2;
    /**
     * Picks the tracking values and the type number that submitDislike sends; the clicked button
     * sets it just before the call.
     */
    int mDislikeType = DISLIKE_THIS;

    private TextView mDislikeThisBtn;
    private TextView mDislikeThemBtn;
    private TextView mFindSameBtn;
    private String mSpmAb;
    private String mPageName;
    private String mDXCModelId;
    /**
     * mId and jumpInfo are replaced on every show, and an empty mId skips the network request.
     */
    String mId;
    JSONObject jumpInfo;

    private JimGuessLikeRadiusUtils mRadiusUtils;
    private ContainerEngine mContainerEngine;
    public JimGuessDislikeView(Context context) {
        this(context, null);
    }

    public JimGuessDislikeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JimGuessDislikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRadiusUtils = new JimGuessLikeRadiusUtils();
        // The 6 is converted by DXScreenTool here and then again by setRadius, so the stored
        // radius is the result of both conversions.
        mRadiusUtils.setRadius(this, DXScreenTool.ap2px(context, 6f));
        LayoutInflater.from(context).inflate(R.layout.homepage_x_guess_fly_dislike_float_view, this, true);
        setOrientation(VERTICAL);
        // Starts hidden; only show makes it visible.
        setVisibility(GONE);
        // ARGB color with alpha 0xB3, so the card underneath stays partly visible.
        setBackgroundColor(Color.parseColor("#B3000000"));
        // A tap on the overlay outside the buttons dismisses it without removing the card or
        // sending anything.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getParent() != null) {
                    ViewParent parent2 = getParent();
                    setVisibility(View.GONE);
                    ((ViewGroup) parent2).removeView(JimGuessDislikeView.this);
                }
            }
        });
        mDislikeThisBtn = findViewById(R.id.dislike_this);
        mDislikeThemBtn = findViewById(R.id.dislike_them);
        mFindSameBtn = findViewById(R.id.find_same);
        mDislikeThisBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDislikeType = DISLIKE_THIS;
                submitDislike();
            }
        });
        mDislikeThemBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mDislikeType = DISLIKE_THEM;
                submitDislike();
            }
        });
        mFindSameBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the overlay and leaves it attached; the provider detaches it on the
                // next show.
                setVisibility(GONE);
                if(jumpInfo == null){
                    return;
                }

                // Opens the page built from the clickUrl, trackName and spm keys of jumpInfo, with
                // an empty extra map.
                ZenvelixOpenPageHelper.openPageWithUT(v, v.getContext(), jumpInfo.getString("clickUrl"), jumpInfo.getString("trackName"), jumpInfo.getString("spm"), new HashMap<>());
            }

        });
    }

    /**
     * The card is removed first, so it disappears even when mId is empty and no request is sent; a
     * null mContainerEngine throws a NullPointerException here.
     */
    final void submitDislike(){
        mContainerEngine.removeModel(mDXCModelId);
        String utParamOfPageName = "";
        String utParamOfCustomParams = "";
        TextView viewOfTrack = null;
        if(mDislikeType == DISLIKE_THIS){
            // For example, mSpmAb "a.b" gives "a.b.dislike_float.dislike_this"; a null mSpmAb
            // gives "null.dislike_float.dislike_this".
            utParamOfPageName = mSpmAb + ".dislike_float.dislike_this";
            viewOfTrack = mDislikeThisBtn;
            utParamOfCustomParams = "dislike_this";
        } else if(mDislikeType == DISLIKE_THEM){
            utParamOfPageName = mSpmAb + ".dislike_float.dislike_them";
            viewOfTrack = mDislikeThemBtn;
            utParamOfCustomParams = "dislike_them";
        }
        // Skipped only when mDislikeType matches neither type, because then all three values stay
        // empty.
        if(!TextUtils.isEmpty(utParamOfPageName) && !TextUtils.isEmpty(utParamOfCustomParams) && viewOfTrack != null){
            UniApi.f().uploadClickProps(viewOfTrack, utParamOfCustomParams, null, utParamOfPageName);
        }

        if(!TextUtils.isEmpty(mId)) {
            // The id and type are captured when the task is queued, so a later show or click
            // does not change what is sent.
            final String dislikeId = mId;
            // Sent as the string "1" or "2".
            final String dislikeType = mDislikeType + "";
            GlobalExecutorService.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Builds extParams as {"dislikeData":[{"id":dislikeId,"type":dislikeType}]}.
                    FeedBackDislikeNet.Request request = new FeedBackDislikeNet.Request();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id", dislikeId);
                    jsonObject.put("type", dislikeType);
                    JSONArray dislikeData = new JSONArray();
                    dislikeData.add(jsonObject);
                    request.extParams = new JSONObject();
                    request.extParams.put("dislikeData", dislikeData);
                    MTopNetTaskMessage<FeedBackDislikeNet.Request> message = new MTopNetTaskMessage<FeedBackDislikeNet.Request>(request, FeedBackDislikeNet.Response.class) {
                        @Override
                        public Object convertToNeedObject(Object value) {
                            // Passes on only the response's data, and any other value becomes
                            // null.
                            if (value instanceof FeedBackDislikeNet.Response) {
                                return ((FeedBackDislikeNet.Response) value).getData();
                            }
                            return null;
                        }
                    };
                    FusionBus.getInstance().dispatch(message);
                }
            });
        }

        // The same dismissal as the background tap, done after the request is queued.
        if(getParent() != null) {
            ViewParent parent2 = getParent();
            setVisibility(View.GONE);
            ((ViewGroup) parent2).removeView(JimGuessDislikeView.this);
        }
    }

    /**
     * clipBeforeSuper saves a layer that clipAfterSuper restores, so the two calls must stay
     * paired around super, here and in draw.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {

        mRadiusUtils.clipBeforeSuper(this, canvas);
        super.dispatchDraw(canvas);
        mRadiusUtils.clipAfterSuper(this, canvas);

    }

    @Override
    public void draw(Canvas canvas) {

        mRadiusUtils.clipBeforeSuper(this, canvas);
        super.draw(canvas);
        mRadiusUtils.clipAfterSuper(this, canvas);

    }

    /**
     * Keeps the overlay hidden if something else detaches it, so it comes back only through show.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setVisibility(GONE);
    }

    public void setContainerEngine(ContainerEngine containerEngine) {
        mContainerEngine = containerEngine;
    }

    public void setPageNameAndSpmAb(String pageName, String spmAb){
        mSpmAb = spmAb;
        mPageName = pageName;
    }

    /**
     * s is the id sent with a dislike; a null jumpInfo hides the find-same button.
     */
    public void show(String s, JSONObject jumpInfo, String DXCModelId) {
        this.mId = s;
        this.jumpInfo = jumpInfo;
        this.mDXCModelId = DXCModelId;
        if(jumpInfo == null){
            mFindSameBtn.setVisibility(GONE);
        } else {
            mFindSameBtn.setVisibility(VISIBLE);
        }
        setVisibility(VISIBLE);

        // Logs an exposure each time the overlay is shown, with an spm built like the click spm,
        // for example "a.b.dislike_float.dislike".
        JimManualExposureUtils.manualExposureView( mSpmAb +".dislike_float.dislike", mPageName, 600L, null);
    }
}
