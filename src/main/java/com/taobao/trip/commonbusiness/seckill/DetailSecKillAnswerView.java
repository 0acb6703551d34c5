/*
 * Shows a question image, a row of answer boxes and a four-column grid of candidate characters,
 * plus a hidden retry button and a progress spinner. The constructor builds the fixed layout, and
 * initData then loads the image, adds one box per expected character and fills the grid from a
 * SeckillQstBean. Tapping a grid cell writes its text into the current empty box, and tapping a
 * filled box empties it and gives the character back to the grid. Once every box is filled,
 * submitIfComplete sends the joined answer to Seckill.refreshStock and, on code 2, to createOrder.
 * Both callbacks post spinner, toast and retry messages to a main-looper Handler and pass result
 * codes on to the optional SeckillMessageHandler.
 */
package com.taobao.trip.commonbusiness.seckill;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.taobao.trip.commonbusiness.seckill.bean.SeckillQstBean;
import com.taobao.trip.commonbusiness.seckill.business.RefreshStockBusiness;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

import app.bridge.LogHelper;

/**
 * Abstract because subclasses supply image loading. The view must be built with an Activity
 * context, since submitIfComplete casts mContext to Activity.
 */
public abstract class DetailSecKillAnswerView extends RelativeLayout {
    /**
     * Retry button built by initSubmitAnswerButton. It stays hidden until a -6 result posts
     * SHOW_SUBMIT, and any other refreshStock result hides it again.
     */
    public Button submitAnswer;
    private RefreshStockBusiness mRefreshStockBusiness;
    /**
     * Spinner shown by SHOW_MASK while a request is outstanding and hidden by CLOSE_MASK or
     * SHOW_TOAST.
     */
    public View mProgressBar;
    /**
     * Optional receiver of result codes. It may be null, and every call on it is guarded.
     */
    SeckillMessageHandler mSeckillMessageHandler;
    public Context mContext;
    /**
     * View ids used only as anchors for RelativeLayout rules: the grid is left-aligned with id 1
     * and placed above id 2.
     */
    private static final int LINEARLAYOUT_ID = 1;
    private static final int SUBMIT_ANSWER_LINEARLAYOUT_ID = 2;
    /**
     * Message codes for mHandler. They are a separate namespace from the view ids, even where the
     * numbers match.
     */
    private static final int SHOW_TOAST = 1;
    private static final int CLOSE_MASK = 2;
    private static final int SHOW_MASK = 3;
    /**
     * Handling TO_PLAY clears buyLock and passes the same code on to mSeckillMessageHandler.
     */
    public static final int TO_PLAY = 4;
    private static final int SHOW_SUBMIT = 5;
    private final int ZERO = 0;
    /**
     * Gap between answer boxes in raw pixels. Unlike the other sizes here, it is not multiplied by
     * density.
     */
    private final int LEFT_MARGIN = 30;
    /**
     * SELECTED_* colours mark a grid cell whose character is in use, and SELECT_* colours mark an
     * available cell and are restored when the character is removed. TB_BACKGROUP_COLOR paints the
     * cell divider lines.
     */
    private final int SELECTED_COLOR = Color.rgb(221, 221, 221);
    private final int SELECTED_TEXT_COLOR = Color.rgb(187, 187, 187);
    final int SELECT_TEXT_COLOR = Color.rgb(76, 81, 91);
    final int SELECT_COLOR = Color.rgb(244, 244, 244);
    final int TB_BACKGROUP_COLOR = Color.rgb(228, 228, 228);
    
    /**
     * Toast texts chosen by result code in the refreshStock and createOrder callbacks.
     */
    private final String seckill_detail_stock_zero = "该宝贝已秒完";
    private final String seckill_detail_stock_before = "秒杀尚未开始";
    private final String seckill_detail_stock_sku_zero = "该组合已秒完，请重新选择";
    private final String server_busy = "亲，系统繁忙，请稍后重试";
    private final String seckill_detail_stock_resubmit = "亲, 人多拥挤请立即秒杀";
    private final String seckill_unknown_error = "亲，系统繁忙，请稍后重试";
    private final String seckill_json_unparsed = "亲，系统繁忙，请稍后重试";
    /**
     * Set whenever a toast is queued and cleared when SHOW_TOAST is handled. While it is true, a
     * -6 result queues no further toast.
     */
    private boolean once = false;

    public DetailSecKillAnswerView(Context context) {
        this(context, null);
        mContext = context;
    }

    public DetailSecKillAnswerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public DetailSecKillAnswerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;

        setBackgroundColor(Color.rgb(234, 234, 234));
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        density = dm.density;
        // Text size in pixels for the boxes and grid cells, for example 72 px at density 3.
        textSize = 24 * density;
        // screenWidth / 4 is integer division done before the 0.67 scale: 1080 px gives 270 * 0.67
        // = 180.9, rounded up to 181 px. This value is both the side of each answer box and the
        // height of each grid row.
        answerWidth = (int) Math.ceil(screenWidth / 4 * 0.67);

        // The red-orange stroke marks the current answer box, and the grey answerbord below frames
        // the other boxes and the question image. The stroke width ceil(density) is 3 px at
        // density 2.75.
        answerbording = new GradientDrawable();
        answerbording.setColor(Color.WHITE);
        answerbording.setStroke((int) Math.ceil(density), Color.rgb(251, 61, 8));

        answerbord = new GradientDrawable();
        answerbord.setColor(Color.WHITE);
        answerbord.setStroke((int) Math.ceil(density), Color.rgb(193, 193, 193));

        reportStatus(5);

        // At density 3 this is 120 px, which makes the question image 240 px tall and the answer
        // row's top margin 60 px.
        int Padding = (int) Math.ceil(40 * density);

        // Column pinned to the top-left that holds the question image and, below it, the answer
        // row.
        LinearLayout mainLinearLayout = new LinearLayout(getContext());
        mainLinearLayout.setId(LINEARLAYOUT_ID);
        mainLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mainLinearLayout.setGravity(Gravity.CENTER);
        LayoutParams mainLinearLayoutLp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        mainLinearLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        mainLinearLayout.setLayoutParams(mainLinearLayoutLp);
        mainLinearLayout.setPadding(Padding, Padding, Padding, Padding);
        addView(mainLinearLayout);

        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setBackgroundDrawable(answerbord);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, Padding * 2);
        imageView.setLayoutParams(lp);
        mainLinearLayout.addView(imageView);

        answerLayout = new LinearLayout(getContext());
        answerLayout.setOrientation(LinearLayout.HORIZONTAL);
        answerLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams linearLayoutLp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayoutLp.topMargin = Padding / 2;
        answerLayout.setLayoutParams(linearLayoutLp);
        mainLinearLayout.addView(answerLayout);

        // Bottom bar, ceil(50 * density) px tall, that holds the retry button.
        LinearLayout submitAnswerLinearLayout = new LinearLayout(getContext());
        submitAnswerLinearLayout.setId(SUBMIT_ANSWER_LINEARLAYOUT_ID);
        submitAnswerLinearLayout.setGravity(Gravity.CENTER);
        submitAnswerLinearLayout.setBackgroundColor(SELECT_COLOR);
        LayoutParams submitAnswerLinearLayoutLp = new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) Math.ceil(50 * density));
        submitAnswerLinearLayoutLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                RelativeLayout.TRUE);
        submitAnswerLinearLayout.setLayoutParams(submitAnswerLinearLayoutLp);
        addView(submitAnswerLinearLayout);

        initSubmitAnswerButton();
        submitAnswerLinearLayout.addView(submitAnswer);

        int buttonPadding = (int) Math.ceil(10 * density);

        // Four columns with no spacing, since getView draws the dividers itself. The transparent
        // selector and cache colour hint keep the grid from painting its own highlight on pressed
        // cells.
        selectView = new GridView(getContext());
        selectView.setNumColumns(4);
        selectView.setGravity(Gravity.CENTER);
        selectView.setVerticalSpacing(0);
        selectView.setHorizontalSpacing(0);
        selectView.setCacheColorHint(0);
        selectView.setSelector(new ColorDrawable(0));
        selectView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        LayoutParams selectViewlp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The grid is anchored above the bottom bar and left-aligned with the top column.
        selectViewlp.addRule(RelativeLayout.ALIGN_LEFT, LINEARLAYOUT_ID);
        selectViewlp.addRule(RelativeLayout.ABOVE, SUBMIT_ANSWER_LINEARLAYOUT_ID);
        selectView.setLayoutParams(selectViewlp);
        addView(selectView);

        initProgressView();
        if (mProgressBar != null) {
            RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // -1 is the value of RelativeLayout.TRUE; getView uses the same literal for its rules.
            lp1.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            mProgressBar.setLayoutParams(lp1);
            mProgressBar.setVisibility(View.GONE);
        }
        addView(mProgressBar);
    }

    public abstract void loadImageDrawable(String imgUrl, ImageView view);

    private GradientDrawable answerbording;
    private GradientDrawable answerbord;

    float density;
    int answerWidth;
    float textSize;
    private int screenWidth;

    /**
     * Monitoring failures are caught as Throwable and only logged, so reporting can never break
     * construction (status 5) or detach (status 6).
     */
    private void reportStatus(int status) {
        try {
            MeasureValueSet valueSet = MeasureValueSet.create();
            valueSet.setValue("status", status);
            AppMonitor.Stat.b("Page_Miao",
                    "android_miao_status", null, valueSet);
        } catch (Throwable e) {
            Log.w("StackTrace", e);
        }
    }

    private ImageView imageView;
    private LinearLayout answerLayout;
    private GridView selectView;
    /**
     * Bound to the main looper, so the UI changes requested by the request callbacks run on the UI
     * thread whatever thread the callbacks come from. dispatchMessage is overridden, and super
     * runs first.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case SHOW_TOAST:
                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    UIHelper.showToast(getContext(), String.valueOf(msg.obj), 0);
                    // Clears the flag the callback set when it queued this toast, so the next -6
                    // result can toast again.
                    once = false;
                    break;
                case CLOSE_MASK:
                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.GONE);
                    }
                    break;
                case SHOW_MASK:
                    if (mProgressBar != null) {
                        mProgressBar.setVisibility(View.VISIBLE);
                    }
                    break;
                case TO_PLAY:
                    buyLock = false;
                    if (mSeckillMessageHandler != null) {
                        mSeckillMessageHandler.handleMessage(TO_PLAY);
                    }
                    break;
                case SHOW_SUBMIT:
                    // Replaces the click listener each time SHOW_SUBMIT is posted. The retry
                    // clears buyLock itself, because the -6 path returned without clearing it,
                    // then hides the button and resubmits the answer already in the boxes.
                    submitAnswer.setVisibility(View.VISIBLE);
                    submitAnswer.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            buyLock = false;
                            submitAnswer.setVisibility(View.INVISIBLE);
                            submitIfComplete();
                        }
                    });

                default:
                    break;
            }
        }
    };

    public void setSeckillMessageHandler(SeckillMessageHandler handler) {
        mSeckillMessageHandler = handler;
    }

    private Seckill mSeckill;

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reportStatus(6);
    }

    /**
     * Answer boxes in left-to-right order; submitIfComplete joins their texts in this order.
     */
    private List<EditText> answer = new ArrayList<EditText>();
    /**
     * Index of the highlighted box that the next grid tap fills. It starts at 0, matching the
     * first box, which is drawn with answerbording.
     */
    private int currAnswerIndex = 0;
    private Boolean canClick = false;

    /**
     * Each call adds len more boxes to answer and answerLayout and replaces the grid adapter.
     */
    public void initData(SeckillQstBean qst) {
        loadImageDrawable(qst.getQst(), imageView);

        int len = qst.getLen();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(answerWidth, answerWidth);
        lp.gravity = Gravity.CENTER;

        for (int i = 0; i < len; i++) {
            if (i > 0) {
                lp.leftMargin = LEFT_MARGIN;
            }
            EditText answerText = new EditText(getContext());
            // Not focusable, so no keyboard opens. Boxes are filled only by grid taps and emptied
            // only by tapping them.
            answerText.setFocusable(false);
            answerText.setGravity(Gravity.CENTER);
            answerText.setLayoutParams(lp);
            // Only the first box starts highlighted, matching currAnswerIndex = 0.
            Drawable d = (i == 0 ? answerbording : answerbord);
            answerText.setBackgroundDrawable(d);
            answerText.setOnClickListener(anwerListener);
            answerText.getPaint().setTextSize(textSize);
            answerLayout.addView(answerText);
            answer.add(answerText);
        }

        // tip may be null; getCount then reports 0 and the grid stays empty.
        final List<String> tip = qst.getTip();

        selectView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return tip == null ? 0 : tip.size();
            }

            @Override
            public Object getItem(int position) {
                return tip.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final int buttonPadding = (int) Math.ceil(10 * density);
                View topLine;
                View leftLine;
                View rightLine;
                View bottomLine;
                CompoundButton textView;
                // Fresh cells get five children in a fixed order: button, then top, left, right
                // and bottom lines. The recycled branch reads them back by that index, so the
                // order must not change.
                if (convertView == null) {
                    RelativeLayout relativeLayout = new RelativeLayout(getContext());
                    convertView = relativeLayout;
                    relativeLayout.setLayoutParams(new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.FILL_PARENT, answerWidth));

                    // Anonymous subclass because CompoundButton is abstract.
                    textView = new CompoundButton(getContext()) {
                    };

                    LayoutParams textViewLp = new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT);
                    textViewLp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                    textView.setLayoutParams(textViewLp);
                    textView.setTextColor(Color.BLACK);
                    textView.setBackgroundColor(SELECT_COLOR);
                    TextPaint paint = textView.getPaint();
                    paint.setTextSize(textSize);
                    paint.setColor(SELECT_TEXT_COLOR);
                    textView.setGravity(Gravity.CENTER);
                    textView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CompoundButton textView = (CompoundButton) v;
                            if (answer == null && canClick == false) {
                                return;
                            }
                            // Returns when no box is current, for example when len was 0 and
                            // answer is empty.
                            if (currAnswerIndex < 0 || currAnswerIndex >= answer.size()) {
                                return;
                            }
                            EditText edit = answer.get(currAnswerIndex);
                            if (edit != null && edit.getText() != null) {
                                // Acts only when the current box is empty. After the last box is
                                // filled, currAnswerIndex still points at a filled box, so taps do
                                // nothing until a box is emptied.
                                if (TextUtils.isEmpty(edit.getText().toString())) {
                                    // The tag holds the same tip string as the text; getView sets
                                    // both on every bind.
                                    edit.setText(textView.getTag().toString());
                                    // Records which cell supplied the character, so anwerListener
                                    // can give it back.
                                    SelectedAnswer sa = new SelectedAnswer();
                                    sa.index = currAnswerIndex;
                                    sa.view = textView;
                                    edit.setBackgroundDrawable(answerbord);
                                    textView.setBackgroundColor(SELECTED_COLOR);
                                    textView.getPaint().setColor(SELECTED_TEXT_COLOR);
                                    // Disabling the cell stops the same character from being
                                    // placed twice.
                                    textView.setEnabled(false);
                                    edit.setTag(sa);

                                    // Scans from box 0 rather than from the current box, so an
                                    // earlier gap is filled first: with boxes "A", "", "C", "" the
                                    // next current box is 1. When no box is empty the result is
                                    // answer.size(), and no box is highlighted.
                                    int nextIndex = findNextEmptyIndex(-1);
                                    if (nextIndex < answer.size()) {
                                        currAnswerIndex = nextIndex;
                                        answer.get(nextIndex).setBackgroundDrawable(answerbording);
                                    }

                                    // Submits as soon as the last box is filled; submitIfComplete
                                    // returns at once if any box is still empty.
                                    submitIfComplete();
                                }
                            }
                        }
                    });

                    relativeLayout.addView(textView);

                    topLine = new View(getContext());
                    RelativeLayout.LayoutParams topLineLp = new LayoutParams(
                            LayoutParams.MATCH_PARENT, (int) density);
                    topLineLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                    topLine.setLayoutParams(topLineLp);
                    topLine.setBackgroundColor(TB_BACKGROUP_COLOR);
                    relativeLayout.addView(topLine);

                    leftLine = new View(getContext());
                    RelativeLayout.LayoutParams leftLineLp = new LayoutParams(
                            (int) density, LayoutParams.MATCH_PARENT);
                    leftLineLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                    leftLine.setLayoutParams(leftLineLp);
                    leftLine.setBackgroundColor(TB_BACKGROUP_COLOR);
                    relativeLayout.addView(leftLine);

                    rightLine = new View(getContext());
                    RelativeLayout.LayoutParams rightLineLp = new LayoutParams(
                            (int) density, LayoutParams.MATCH_PARENT);
                    rightLineLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                    rightLine.setLayoutParams(rightLineLp);
                    rightLine.setBackgroundColor(TB_BACKGROUP_COLOR);
                    relativeLayout.addView(rightLine);

                    bottomLine = new View(getContext());
                    RelativeLayout.LayoutParams bottomLineLp = new LayoutParams(
                            LayoutParams.MATCH_PARENT, (int) density);
                    bottomLineLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                    bottomLine.setLayoutParams(bottomLineLp);
                    bottomLine.setBackgroundColor(TB_BACKGROUP_COLOR);
                    relativeLayout.addView(bottomLine);
                } else {
                    RelativeLayout relativeLayout = (RelativeLayout) convertView;
                    textView = (CompoundButton) relativeLayout.getChildAt(0);
                    topLine = relativeLayout.getChildAt(1);
                    leftLine = relativeLayout.getChildAt(2);
                    rightLine = relativeLayout.getChildAt(3);
                    bottomLine = relativeLayout.getChildAt(4);
                }
                // Dividers are drawn only between cells: row 0 loses its top line, column 0 its
                // left line and column 3 its right line.
                if (position / 4 == 0) {
                    topLine.setVisibility(View.GONE);
                } else {
                    topLine.setVisibility(View.VISIBLE);
                }

                if (position % 4 == 0) {
                    leftLine.setVisibility(View.GONE);
                } else {
                    leftLine.setVisibility(View.VISIBLE);
                }

                if ((position + 1) % 4 == 0) {
                    rightLine.setVisibility(View.GONE);
                } else {
                    rightLine.setVisibility(View.VISIBLE);
                }

                // The bottom line is hidden when no cell exists four positions later. With 10
                // tips, position 5 gives (10-5-1)/4 = 1 and keeps it, while position 7 gives 0 and
                // hides it because position 11 does not exist.
                if ((getCount() - position - 1) / 4 == 0) {
                    bottomLine.setVisibility(View.GONE);
                } else {
                    bottomLine.setVisibility(View.VISIBLE);
                }
                textView.setText(tip.get(position));
                textView.setTag(tip.get(position));

                return convertView;
            }
        });

    }

    /**
     * Attached by initData to every answer box.
     */
    private OnClickListener anwerListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }
            Object tag = v.getTag();
            // Only boxes tagged with a SelectedAnswer react, which means boxes that currently hold
            // a character from the grid. Clicking such a box empties it, re-enables its
            // source cell, and makes it the current box.
            if (tag instanceof SelectedAnswer && v instanceof EditText) {
                SelectedAnswer selected = (SelectedAnswer) tag;
                // Checks both indices against the answer list. If the check fails, nothing is
                // cleared, but the tapped box is still highlighted below.
                if (selected.index != null && selected.index < answer.size()
                        && currAnswerIndex < answer.size()) {
                    EditText currentAnswer = answer.get(currAnswerIndex);
                    // Removes the highlight from the box that was current before this tap.
                    currentAnswer.setBackgroundDrawable(answerbord);

                    ((EditText) v).setText("");
                    v.setTag(null);
                    currAnswerIndex = selected.index;
                    View originView = selected.view;
                    if (originView != null) {
                        originView.setBackgroundColor(SELECT_COLOR);
                        originView.setEnabled(true);
                        // CompoundButton extends Button, so grid cells pass this check and get
                        // their available text colour back.
                        if (originView instanceof Button) {
                            ((Button) originView).getPaint().setColor(SELECT_TEXT_COLOR);
                        }
                    }
                }
                v.setBackgroundDrawable(answerbording);
            }
        }
    };

    /**
     * Set just before refreshStock is called. The comment inside submitIfComplete lists where it
     * is cleared.
     */
    boolean buyLock = false;

    /**
     * Returns the first index after the argument whose box is empty, or answer.size() when there
     * is none. It recurses once per filled box, so three filled boxes searched from -1 visit 0, 1
     * and 2 and return 3.
     */
    private int findNextEmptyIndex(int index) {
        index++;
        if (index >= 0 && index < answer.size()) {
            EditText edit = answer.get(index);
            if (edit.getText() != null && !TextUtils.isEmpty(edit.getText().toString())) {
                return findNextEmptyIndex(index);
            }
        }
        return index;
    }

    /**
     * Joins the box texts in order and returns silently at the first empty box, so only a full
     * answer is sent; boxes "A", "B" send "AB".
     */
    private void submitIfComplete() {
        if (answer == null) {
            return;
        }
        String dialogMsg = "";
        for (EditText edit : answer) {
            if (edit.getText() != null && !TextUtils.isEmpty(edit.getText().toString())) {
                dialogMsg += edit.getText().toString();
            } else {
                return;
            }
        }
        // buyLock lets only one request be in flight per answer. In this class it is cleared by
        // the createOrder callback, a refreshStock result other than 2 or -6, a TO_PLAY message,
        // or a click on the retry button.
        if (buyLock) {
            return;
        }
        // Set before the spinner and the request, so a tap made while the request is in flight
        // returns at the check above.
        buyLock = true;
        Message message = new Message();
        message.what = SHOW_MASK;
        mHandler.sendMessage(message);

        final String myAs = dialogMsg;
        // The cast throws ClassCastException if the view was built with a Context that is not an
        // Activity.
        Seckill.getInstance().refreshStock((Activity) mContext, dialogMsg, new SeckillMessageHandler() {
            @Override
            public void handleMessage(int what) {
                // Every result first hides the spinner through the main-thread handler.
                Message message = new Message();
                message.what = CLOSE_MASK;
                mHandler.sendMessage(message);
                LogHelper.debug("DetailSecKillAnswerView:handleMessage:", what, UniApi.c(), "seckill");
                switch (what) {

                    // Only code 2 continues to createOrder with the same answer string. buyLock
                    // stays set until the createOrder callback runs.
                    case 2:
                        Seckill.getInstance().createOrder(myAs, new SeckillMessageHandler() {
                            @Override
                            public void handleMessage(int what) {
                                Message message = new Message();
                                message.what = CLOSE_MASK;
                                mHandler.sendMessage(message);

                                buyLock = false;
                                // A -5 from createOrder shows the busy toast and is still passed
                                // on. A -5 from refreshStock is kept from the listener by the
                                // check after the switch.
                                if (-5 == what) {
                                    once = true;
                                    Message toastMessage = new Message();
                                    toastMessage.what = SHOW_TOAST;
                                    toastMessage.obj = server_busy;
                                    mHandler.sendMessage(toastMessage);
                                    if (mSeckillMessageHandler != null) {
                                        mSeckillMessageHandler.handleMessage(what);
                                    }
                                } else {
                                    if (mSeckillMessageHandler != null) {
                                        mSeckillMessageHandler.handleMessage(what);
                                    }
                                }
                            }
                        });

                        try {
                            AppMonitor.Alarm.c("Page_Miao",
                                    "AnswerOK");
                        } catch (Exception e) {
                            Log.w("StackTrace", e);
                        }
                        break;
                    // Codes -2, -1, -3, -4 and -100 each set once and queue one toast; -4 and -100
                    // share the busy text.
                    case -2:
                        once = true;
                        Message msg1 = new Message();
                        msg1.what = SHOW_TOAST;
                        msg1.obj = seckill_detail_stock_zero;
                        mHandler.sendMessage(msg1);
                        break;
                    case -1:
                        once = true;
                        Message msg2 = new Message();
                        msg2.what = SHOW_TOAST;
                        msg2.obj = seckill_detail_stock_before;
                        mHandler.sendMessage(msg2);
                        break;
                    case -3:
                        once = true;
                        Message msg3 = new Message();
                        msg3.what = SHOW_TOAST;
                        msg3.obj = seckill_detail_stock_sku_zero;
                        mHandler.sendMessage(msg3);
                        break;
                    case -4:
                        once = true;
                        Message msg5 = new Message();
                        msg5.what = SHOW_TOAST;
                        msg5.obj = server_busy;
                        mHandler.sendMessage(msg5);
                        break;
                    case -100:
                        once = true;
                        Message msg6 = new Message();
                        msg6.what = SHOW_TOAST;
                        msg6.obj = server_busy;
                        mHandler.sendMessage(msg6);
                        break;
                    case -6:
                        // Only a -6 arriving while no toast is pending queues one, so rapid
                        // repeats do not stack toasts.
                        if (!once) {
                            once = true;
                            Message msg4 = new Message();
                            msg4.what = SHOW_TOAST;
                            msg4.obj = seckill_detail_stock_resubmit;
                            mHandler.sendMessage(msg4);
                        }

                        // leaves the submit button visible for a manual retry
                        mHandler.sendEmptyMessage(SHOW_SUBMIT);
                        // Returning here skips clearing buyLock, passing the code on and hiding
                        // the button; the retry button's click clears buyLock itself.
                        return;
                    // Shows the busy toast. The check below keeps this code from
                    // mSeckillMessageHandler.
                    case -5:
                        once = true;
                        Message msg8 = new Message();
                        msg8.what = SHOW_TOAST;
                        msg8.obj = server_busy;
                        mHandler.sendMessage(msg8);
                        try {
                            AppMonitor.Alarm.c("Page_Miao", "AnswerWrong");
                        } catch (Exception e) {
                            Log.w("StackTrace", e);
                        }
                        break;
                    default:
                        break;
                }

                // Code 2 leaves buyLock set because createOrder is still pending; every other code
                // reaching this point clears it.
                if (what != 2) {
                    buyLock = false;
                }
                if (what != -5
                        && mSeckillMessageHandler != null) {
                    mSeckillMessageHandler.handleMessage(what);
                }
                // Hides the retry button after every result except -6, which returned early.
                if (submitAnswer != null) {
                    submitAnswer.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Stored as the tag of a filled box: index is that box's position in answer, and view is the
     * grid cell that supplied its character.
     */
    class SelectedAnswer {
        public Integer index;
        public View view;
    }

    /**
     * Builds the button only while submitAnswer is null. It starts GONE, is shown only by
     * SHOW_SUBMIT, and is sized from density (348 px wide at density 3), which the constructor
     * sets before calling this.
     */
    public void initSubmitAnswerButton() {
        if (submitAnswer == null) {
            submitAnswer = new Button(getContext());
            LinearLayout.LayoutParams buttonlp = new LinearLayout.LayoutParams(
                    (int) Math.ceil(116 * density), LayoutParams.WRAP_CONTENT);
            buttonlp.topMargin = (int) Math.ceil(5 * density);
            buttonlp.bottomMargin = (int) Math.ceil(1 * density);
            submitAnswer.setLayoutParams(buttonlp);
            submitAnswer.setVisibility(View.GONE);
            submitAnswer.setText("立即秒杀");
            submitAnswer.setTextColor(Color.BLACK);
            submitAnswer.setGravity(Gravity.CENTER);
            submitAnswer.getPaint().setTextSize(20 * density);
            submitAnswer.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    private OnClickListener submitListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null && v.getId() == SUBMIT_ANSWER_LINEARLAYOUT_ID) {
                submitIfComplete();
            }
        }
    };

    /**
     * Keeps an existing mProgressBar and otherwise creates a default ProgressBar, which the
     * constructor then centres and hides.
     */
    public void initProgressView() {
        if (mProgressBar == null) {
            mProgressBar = new ProgressBar(getContext());
        }
    }
}
