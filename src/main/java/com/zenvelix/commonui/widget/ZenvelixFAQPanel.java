/*
 * Builds a white FAQ panel entirely in code: a 42dp header with a title and an optional
 * right-aligned "more" link sits above a grid of question buttons, two per row. setQuestionData
 * parses a JSON string into a PanelData, stores it in panelData, and rebuilds the header texts and
 * the button grid from it. Each button keeps only its list index, and its click handler looks up
 * the item in the panelData current at click time. Clicks go to the listener set through
 * setPanelListener, except tel: links, which open the dialer; with no listener set, taps do
 * nothing.
 */
package com.zenvelix.commonui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taobao.trip.commonui.widget.IconFontTextView;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZenvelixFAQPanel extends LinearLayout {
    private LinearLayout questionContainer;
    private RelativeLayout headerLayout;
    private LinearLayout moreContainer;

    private TextView titleView, moreText;

    private IconFontTextView moreIcon;

    private ZenvelixFAQPanelListener panelListener;

    /**
     * Last parsed data, or null after null or unparsable input; item clicks index into its
     * questionList.
     */
    private PanelData panelData;

    public ZenvelixFAQPanel(Context context) {
        super(context);
        initViews();
    }

    public ZenvelixFAQPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ZenvelixFAQPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Rounds to the nearest pixel: 6dp at density 2.75 gives 16.5 + 0.5, truncated to 17px.
     */
    private int dpToPx(float dpValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Builds one single-line, ellipsized button; the index, not the title, ties the button back to
     * its ItemData when clicked.
     */
    private ItemView createItemView(final int index, final String title, Drawable bg) {
        final ItemView itemView = new ItemView(getContext(), index);
        int pdh = dpToPx(6);
        itemView.setPadding(pdh, 0, pdh, 0);
        itemView.setGravity(Gravity.CENTER);
        itemView.setBackgroundDrawable(bg);
        itemView.setTextColor(0xFF333333);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        itemView.setSingleLine();
        itemView.setEllipsize(TextUtils.TruncateAt.END);
        itemView.setText(title);

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size check guards against a click that arrives after setQuestionData has
                // replaced the list with a shorter one; a null panelData or list blocks the click
                // entirely.
                if (panelListener != null && panelData != null && panelData.questionList != null && panelData.questionList.size() > index) {
                    ItemData curItemData = panelData.questionList.get(index);
                    // The tracking name falls back to the visible title when actionId is empty,
                    // and the props map stays null unless actionId or cid is set, holding only the
                    // non-empty ones.
                    String clickName = TextUtils.isEmpty(curItemData.actionId) ? title : curItemData.actionId;
                    HashMap<String, String> map = null;
                    if (!TextUtils.isEmpty(curItemData.actionId) || !TextUtils.isEmpty(curItemData.cid)) {
                        map = new HashMap<>();
                        if (!TextUtils.isEmpty(curItemData.actionId)) {
                            map.put("actionId", curItemData.actionId);
                        }
                        if (!TextUtils.isEmpty(curItemData.cid)) {
                            map.put("cid", curItemData.cid);
                        }
                    }
                    UniApi.f().uploadClickPropsWithSpmCD(v, "按钮", map, "ZenvelixFAQPanel", clickName);
                    String link = curItemData.link;
                    // tel: links open the dialer directly instead of reaching the listener; if
                    // starting the activity throws, the exception is only logged and the tap does
                    // nothing more.
                    if (link != null && link.startsWith("tel:")) {
                        try {
                            Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(curItemData.link));
                            v.getContext().startActivity(i);
                        } catch (Exception e) {
                            Log.w("StackTrace", e);
                        }
                    } else {
                        // Any other link goes to the listener along with the button's own index.
                        panelListener.onFAQPanelItemClick(itemView.index, v, curItemData.link);
                    }
                }
            }
        });
        return itemView;
    }

    /**
     * Builds the fixed view tree once per constructor: the header row, with the title on the left
     * and the more container on the right, then the question container. setQuestionData later
     * changes only texts, visibility and the question container's children.
     */
    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);

        int phpx = dpToPx(12);
        setPadding(phpx, 0, phpx, 0);
        setBackgroundColor(0xffffffff);

        //header
        headerLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(42));
        addView(headerLayout, headerParams);

        titleView = new TextView(getContext());
        titleView.setText("您可能遇到的问题");
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        titleView.setLines(1);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        headerLayout.addView(titleView, titleParams);


        moreContainer = new LinearLayout(getContext());
        moreContainer.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        moreParams.addRule(RelativeLayout.CENTER_VERTICAL);
        moreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        headerLayout.addView(moreContainer, moreParams);

        moreContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until setQuestionData has stored data, because panelData is null
                // before then.
                if (panelListener != null && panelData != null) {
                    UniApi.f().uploadClickPropsWithSpmCD(v, "更多按钮", null, "ZenvelixFAQPanel", "moreBtn");
                    panelListener.onFAQPanelMoreClick(v, panelData.moreLink);
                }
            }
        });
        moreText = new TextView(getContext());
        moreText.setText("更多");
        moreText.setTextColor(0xFFA5A5A5);
        moreText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        moreContainer.addView(moreText);

        moreIcon = new IconFontTextView(getContext());
        moreIcon.setText(2131887033);
        moreIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        moreIcon.setTextColor(Color.LTGRAY);
        moreContainer.addView(moreIcon);


        //question
        questionContainer = new LinearLayout(getContext());
        questionContainer.setOrientation(VERTICAL);
        LinearLayout.LayoutParams questionParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(questionContainer, questionParams);

    }

    public void setPanelListener(ZenvelixFAQPanelListener panelListener) {
        this.panelListener = panelListener;
    }

    /**
     * Parses first, then refreshes the views. Null input or any parse exception leaves panelData
     * null and skips the view update entirely.
     */
    public void setQuestionData(String data) {
        PanelData curData = null;
        if (data != null) {
            try {
                JSONObject o = new JSONObject(data);
                PanelData panelData = new PanelData();
                panelData.moduleName = o.optString("moduleName");
                panelData.head = o.optString("head");
                panelData.moreLink = o.optString("moreLink");
                JSONArray questionList = o.optJSONArray("questionList");
                // optString returns an empty string for missing keys, so the parsed fields are
                // never null; an empty or missing array leaves questionList null.
                if (questionList != null && questionList.length() > 0) {
                    panelData.questionList = new ArrayList<ItemData>();
                    for (int i = 0; i < questionList.length(); i++) {
                        ItemData itemData = new ItemData();
                        JSONObject jsonObject = questionList.optJSONObject(i);
                        // Array entries that are not objects are skipped.
                        if (jsonObject != null) {
                            itemData.title = jsonObject.optString("title");
                            itemData.link = jsonObject.optString("link");
                            itemData.actionId = jsonObject.optString("actionId");
                            itemData.cid = jsonObject.optString("cid");
                            // Items lacking a title or a link are dropped, so button indices count
                            // only kept items: entries [a, {no link}, c] become buttons 0 and 1.
                            if (!TextUtils.isEmpty(itemData.title) && !TextUtils.isEmpty(itemData.link)) {
                                panelData.questionList.add(itemData);
                            }
                        }
                    }
                }
                curData = panelData;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        panelData = curData;
        if (panelData != null) {
            // The title and the more text keep their earlier text when the JSON leaves them empty;
            // the more text and icon are shown only when moreLink is non-empty.
            if (!TextUtils.isEmpty(panelData.moduleName)) {
                titleView.setText(panelData.moduleName);
            }
            if (!TextUtils.isEmpty(panelData.moreLink)) {
                moreText.setVisibility(VISIBLE);
                moreIcon.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(panelData.head)) {
                    moreText.setText(panelData.head);
                }
            } else {
                moreText.setVisibility(GONE);
                moreIcon.setVisibility(View.GONE);
            }
            // Old buttons are removed before any new ones are built, so an empty list clears the
            // grid and only drops the bottom padding to 0.
            questionContainer.removeAllViews();
            List<ItemData> questionList = panelData.questionList;
            if (questionList != null && questionList.size() > 0) {
                setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), dpToPx(15));
            } else {
                setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), 0);
                return;
            }
            List<ItemData> itemList = panelData.questionList;
            if (itemList != null && itemList.size() > 0) {
                // One drawable with 3dp rounded corners and a light grey fill is shared by all
                // buttons.
                final GradientDrawable drawable = new GradientDrawable();
                final float radius = dpToPx(3);
                drawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
                drawable.setColor(0xfff4f4f4);

                // at most three rows of two items each
                for (int i = 0; i < itemList.size() && i < 6; i += 2) {
                    LinearLayout r = new LinearLayout(getContext());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(32));
                    // Rows after the first get a 9dp top gap. With 5 items, i takes the values 0,
                    // 2 and 4; the last row holds only item 4, which fills the left half because
                    // weightSum stays 2.
                    if (i > 0) {
                        params.topMargin = dpToPx(9);
                    }
                    questionContainer.addView(r, params);
                    r.setWeightSum(2);
                    ItemView left = createItemView(i, itemList.get(i).title, drawable);
                    LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
                    // The 9dp right margin on the left button spaces the pair.
                    lParams.rightMargin = dpToPx(9);
                    r.addView(left, lParams);
                    if (i + 1 < itemList.size()) {
                        ItemView right = createItemView(i + 1, itemList.get(i + 1).title, drawable);
                        r.addView(right, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
                    }
                }
            }
        }
    }

    /**
     * Receives item clicks as (index among kept items, clicked view, link) and more clicks as
     * (view, moreLink).
     */
    public interface ZenvelixFAQPanelListener {
        void onFAQPanelItemClick(int index, View v, String link);

        void onFAQPanelMoreClick(View v, String link);
    }

    private static class ItemData {
        String link;
        String title;
        String actionId;
        String cid;
    }

    /**
     * TextView that carries its position in panelData.questionList for the click handler.
     */
    private static class ItemView extends TextView {
        public int index;

        public ItemView(Context context, int i) {
            super(context);
            index = i;
        }
    }

    private static class PanelData {
        String moduleName;
        String head;
        String moreLink;
        List<ItemData> questionList;
    }
}
