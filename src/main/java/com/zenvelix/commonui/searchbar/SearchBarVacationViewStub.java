/*
 * Shows a vacation search summary with two optional rows, trip day count and start date, in a
 * lazily created view. setSelectData stores both values in one shared holder and rebinds, but
 * passes null instead of the holder when both are empty. getLayoutView binds the stored holder
 * only if no view exists yet, then returns the view. onBindData shows each row only when its text
 * is non-empty.
 */
package com.zenvelix.commonui.searchbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenvelix.commonui.R;
import com.zenvelix.commonui.base.BaseViewStub;

public class SearchBarVacationViewStub extends BaseViewStub<SearchBarVacationViewStub.VacationSelectData> {

    private View travelDayNumLayout;
    private TextView travelDayNumView;

    private View startDateLayout;
    private TextView startDateView;

    /**
     * Keeps the last values even when setSelectData binds null, so a later getLayoutView on an
     * uncreated view binds these stored values.
     */
    private VacationSelectData selectData = new VacationSelectData();


    public SearchBarVacationViewStub(Context context) {
        super(context);
    }

    public SearchBarVacationViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchBarVacationViewStub(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.searchbox_vacation_select_layout;
    }

    @Override
    protected void onViewCreated(@NonNull View view) {
        travelDayNumView = view.findViewById(R.id.vacation_travel_day_num);
        travelDayNumLayout = view.findViewById(R.id.vacation_travel_day_num_layout);
        startDateView = view.findViewById(R.id.vacation_start_date);
        startDateLayout = view.findViewById(R.id.vacation_start_date_layout);
    }

    public View getLayoutView() {
        if (getView() == null) {
            bindData(selectData);
        }
        return getView();
    }

    public void setSelectData(String travelDayNum, String startDate) {
        selectData.travelDayNum = travelDayNum;
        selectData.startDate = startDate;
        if (TextUtils.isEmpty(travelDayNum) && TextUtils.isEmpty(startDate)) {
            bindData(null);
        } else {
            bindData(selectData);
        }
    }

    @Override
    protected void onBindData(@NonNull VacationSelectData data) {
        String travelDayNumText = data.getTravelDayNum();
        // The two temp references serve both rows, so each block must reassign them before use. An
        // empty value hides the row's layout without clearing its old text.
        TextView tempView = travelDayNumView;
        View tempLayout = travelDayNumLayout;
        if (!TextUtils.isEmpty(travelDayNumText)) {
            tempLayout.setVisibility(View.VISIBLE);
            tempView.setText(travelDayNumText);
        } else {
            tempLayout.setVisibility(View.GONE);
        }
        String startDateText = data.getStartDate();
        tempView = startDateView;
        tempLayout = startDateLayout;
        if (!TextUtils.isEmpty(startDateText)) {
            tempLayout.setVisibility(View.VISIBLE);
            tempView.setText(startDateText);
        } else {
            tempLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the last values from setSelectData; onBindData reads them only through the getters.
     */
    static class VacationSelectData {
        private String travelDayNum;
        private String startDate;

        public String getStartDate() {
            return startDate;
        }

        public String getTravelDayNum() {
            return travelDayNum;
        }
    }
}
