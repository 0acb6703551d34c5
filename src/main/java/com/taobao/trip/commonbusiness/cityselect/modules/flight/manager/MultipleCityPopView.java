/*
 * Draws the two-option popup content (single and multi city choice) from the cs_pop_view layout
 * and highlights the chosen option. Every constructor inflates and wires the options and starts
 * with single highlighted. A tap highlights that option first and then passes its tag to the
 * listener; until setOnCitySelectListener is called, taps do nothing at all, not even the
 * highlight.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight.manager;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taobao.trip.commonbusiness.R;

public class MultipleCityPopView extends RelativeLayout {
    /**
     * Tag values shared by refreshUI and the listener; refreshUI treats any value other than
     * SINGE_CITY_SELECT_TAG as the multi option.
     */
    public static final int SINGE_CITY_SELECT_TAG = 0;
    public static final int MORE_CITY_SELECT_TAG = 1;

    private LayoutInflater mInflater;
    private TextView mCitySelectSingleTitle;
    private ImageView mCitySelectSingleIcon;
    private LinearLayout mCitySelectSingleLayout;
    private TextView mCitySelectMoreTitle;
    private ImageView mCitySelectMoreIcon;
    private LinearLayout mCitySelectMoreLayout;

    private View selectView;

    public MultipleCityPopView(Context context) {
        super(context);
        initUI(context);
    }

    public MultipleCityPopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public MultipleCityPopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI(context);
    }

    public void initUI(Context context) {
        mInflater = LayoutInflater.from(context);
        // Inflated with a null parent and then added as a child, so the layout_ attributes on the
        // layout's root are not applied.
        selectView = mInflater.inflate(R.layout.cs_pop_view, null);
        mCitySelectSingleLayout = selectView.findViewById(R.id.cityRoot);
        mCitySelectMoreLayout = selectView.findViewById(R.id.cs_ll_more_city_select);

        mCitySelectSingleTitle = selectView.findViewById(R.id.title1);
        mCitySelectMoreTitle = selectView.findViewById(R.id.cs_tv_more_select);
        mCitySelectSingleIcon = selectView.findViewById(R.id.cs_iv_single_select);
        mCitySelectMoreIcon = selectView.findViewById(R.id.cs_iv_more_select);

        addView(selectView);

        mCitySelectSingleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The highlight changes only when a listener exists, so the view never shows a
                // choice that nobody received.
                if (mCitySelectListener != null) {
                    refreshUI(SINGE_CITY_SELECT_TAG);
                    mCitySelectListener.onCitySelectClick(SINGE_CITY_SELECT_TAG);
                }
            }
        });

        mCitySelectMoreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCitySelectListener != null) {
                    refreshUI(MORE_CITY_SELECT_TAG);
                    mCitySelectListener.onCitySelectClick(MORE_CITY_SELECT_TAG);
                }
            }
        });

        // Starts with single highlighted; the owner can call refreshUI to match the real mode.
        refreshUI(SINGE_CITY_SELECT_TAG);
    }

    /**
     * Swaps the two options' styles: the chosen one gets dark bold text and a visible check icon,
     * and the other gets grey regular text with its icon gone.
     */
    public void refreshUI(int tag) {
        if (tag == SINGE_CITY_SELECT_TAG) {
            mCitySelectSingleTitle.setTextColor(Color.parseColor("#212121"));
            //加粗
            mCitySelectSingleTitle.getPaint().setFakeBoldText(true);
            mCitySelectSingleIcon.setVisibility(View.VISIBLE);

            mCitySelectMoreTitle.setTextColor(Color.parseColor("#666666"));
            //取消加粗
            mCitySelectMoreTitle.getPaint().setFakeBoldText(false);
            mCitySelectMoreIcon.setVisibility(View.GONE);
        } else {
            mCitySelectSingleTitle.setTextColor(Color.parseColor("#666666"));
            //取消加粗
            mCitySelectSingleTitle.getPaint().setFakeBoldText(false);
            mCitySelectSingleIcon.setVisibility(View.GONE);

            mCitySelectMoreTitle.setTextColor(Color.parseColor("#212121"));
            //加粗
            mCitySelectMoreTitle.getPaint().setFakeBoldText(true);
            mCitySelectMoreIcon.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Package-private and null until setOnCitySelectListener is called; the click handlers check
     * it for null.
     */
    OnCitySelectListener mCitySelectListener;

    public void setOnCitySelectListener(OnCitySelectListener listener) {
        mCitySelectListener = listener;
    }

    public interface OnCitySelectListener {
        void onCitySelectClick(int tag);
    }

}
