/*
 * Shows one text label for each non-null type in an OcrScanBean and keeps one of them selected.
 * setDatas rebuilds the labels and mTypes together, so child view i always matches entry i. Taps,
 * moveToNext and moveToPrevious all go through moveTo, which ignores an index that is out of range
 * or already selected. moveTo then restyles the labels and tells the listener twice: once before
 * the restyle and once after.
 */
package com.taobao.trip.commonbusiness.ui.ocr.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.trip.commonbusiness.ui.ocr.bean.OcrScanBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of the certificate types of a scan page, with the selected one highlighted. Tapping a type
 * or swiping (through OcrScanSwipeHelper) selects another; the listener hears when the selection
 * changes and when it has settled.
 */
public class CommbizOcrDesView extends LinearLayout {

    /**
     * onCenterStart gets the type and title of the newly selected entry before the labels are
     * recoloured; onCenterEnd gets its type once they have been.
     */
    public interface onCenterLis {
        void onCenterStart(String type, String title);

        void onCenterEnd(String certType);
    }

    /**
     * Kept in the same order as the child TextViews; moveTo relies on child i being entry i.
     */
    private final List<OcrScanBean.TypeBean> mTypes = new ArrayList<>();
    private onCenterLis mCenterLis;
    /**
     * -1 means nothing is selected, which makes getCenterType return null.
     */
    private int mCenterIndex = -1;

    public CommbizOcrDesView(Context context) {
        super(context);
        init();
    }

    public CommbizOcrDesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommbizOcrDesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setCenterLis(onCenterLis lis) {
        mCenterLis = lis;
    }

    /**
     * Shows the bean's types and selects its default type, or the first.
     */
    public void setDatas(OcrScanBean bean) {
        removeAllViews();
        mTypes.clear();
        // Without this reset, the moveTo(defaultIndex) call at the end would be dropped as
        // "unchanged" whenever the default index equals the previous selection, and the new labels
        // would never be styled.
        mCenterIndex = -1;
        if (bean == null || bean.typeArray == null) {
            return;
        }
        // Stays 0 when no type matches defaultType. When several match, the last one wins: for
        // types [ID, PASSPORT, id] and defaultType "id", defaultIndex ends at 2.
        int defaultIndex = 0;
        for (OcrScanBean.TypeBean typeBean : bean.typeArray) {
            if (typeBean == null) {
                continue;
            }
            // The case is ignored. mTypes.size() before the add is the index this entry is about
            // to take, and skipped null entries take no index.
            if (typeBean.type != null && typeBean.type.equalsIgnoreCase(bean.defaultType)) {
                defaultIndex = mTypes.size();
            }
            mTypes.add(typeBean);
            // Captured for each label, so a tap selects that label's own entry.
            final int index = mTypes.size() - 1;
            TextView textView = new TextView(getContext());
            textView.setText(typeBean.name);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            // 12 dp converted to pixels for the sides; the top and bottom get half of that.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
            textView.setPadding(padding, padding / 2, padding, padding / 2);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    moveTo(index);
                }
            });
            addView(textView);
        }
        // With no usable types nothing is selected, and mCenterIndex stays -1.
        if (!mTypes.isEmpty()) {
            moveTo(defaultIndex);
        }
    }

    /**
     * The selected type, or null when there is none.
     */
    public String getCenterType() {
        return mCenterIndex >= 0 && mCenterIndex < mTypes.size() ? mTypes.get(mCenterIndex).type : null;
    }

    public void moveToNext() {
        // On the last entry this index is out of range, so moveTo does nothing and the selection
        // does not wrap around. moveToPrevious behaves the same way at index 0.
        moveTo(mCenterIndex + 1);
    }

    public void moveToPrevious() {
        moveTo(mCenterIndex - 1);
    }

    private void moveTo(int index) {
        if (index < 0 || index >= mTypes.size() || index == mCenterIndex) {
            return;
        }
        mCenterIndex = index;
        OcrScanBean.TypeBean typeBean = mTypes.get(index);
        if (mCenterLis != null) {
            mCenterLis.onCenterStart(typeBean.type, typeBean.title);
        }
        for (int i = 0; i < getChildCount(); i++) {
            // The cast holds because setDatas adds only TextViews.
            TextView child = (TextView) getChildAt(i);
            boolean selected = i == index;
            // The selected label is yellow and bold; every other label is white with the regular
            // face.
            child.setTextColor(selected ? Color.parseColor("#FFC900") : Color.WHITE);
            child.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        if (mCenterLis != null) {
            mCenterLis.onCenterEnd(typeBean.type);
        }
    }
}
