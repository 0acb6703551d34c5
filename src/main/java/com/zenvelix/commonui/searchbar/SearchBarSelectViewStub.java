/*
 * Shows a search bar's selection summary in a lazily created view, with up to three sections: a
 * destination title, in and out dates, and adult and child counts. Each setter writes into the one
 * shared SelectData and rebinds all of it, so a later setter never clears what an earlier one
 * stored. The getters call ensureBound first, which depends on bindData running onViewCreated to
 * fill the cached view fields. onBindData shows or hides each section from its data and then hides
 * the root when all three are hidden.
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

public class SearchBarSelectViewStub extends BaseViewStub<SearchBarSelectViewStub.SelectData> {

    private View rootView;

    private TextView selectCityTitleView;

    private View selectDateLayout;
    private View dateInLayout;
    private View dateOutLayout;
    private TextView selectDateInView;
    private TextView selectDateOutView;

    private View selectPersonNumLayout;
    private TextView selectAdultNumView;
    private TextView selectChildNumView;

    /**
     * One mutable holder reused by every setter and by ensureBound; onBindData may rewrite its
     * cityName, and later binds see the rewritten value.
     */
    private SelectData selectData = new SelectData();

    public SearchBarSelectViewStub(Context context) {
        super(context);
    }

    public SearchBarSelectViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchBarSelectViewStub(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Before any setter has run, the view fields are still null. Binding the current data here,
     * possibly all empty, fills them, and all-empty data leaves every section and the root GONE.
     */
    private void ensureBound() {
        if (getView() == null) {
            bindData(selectData);
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.searchbox_select_layout;
    }

    public TextView getSelectCityTitleView() {
        ensureBound();
        return selectCityTitleView;
    }

    public TextView getSelectDateInView() {
        ensureBound();
        return selectDateInView;
    }

    public View getSelectDateLayout() {
        ensureBound();
        return selectDateLayout;
    }

    public TextView getSelectDateOutView() {
        ensureBound();
        return selectDateOutView;
    }

    public View getSelectLayout() {
        ensureBound();
        return rootView;
    }

    public View getSelectPersonNumLayout() {
        ensureBound();
        return selectPersonNumLayout;
    }

    @Override
    protected void onViewCreated(@NonNull View view) {
        rootView = view;
        selectCityTitleView = view.findViewById(R.id.select_city_title);
        selectDateLayout = view.findViewById(R.id.search_select_date_layout);

        dateInLayout = view.findViewById(R.id.select_date_layout);
        dateOutLayout = view.findViewById(R.id.select_date1_layout);
        selectDateInView = view.findViewById(R.id.select_date);
        selectDateOutView = view.findViewById(R.id.select_date_1);

        selectPersonNumLayout = view.findViewById(R.id.select_person_num_layout);
        selectAdultNumView = view.findViewById(R.id.select_adult);
        selectChildNumView = view.findViewById(R.id.select_child);
    }

    public void setSelectCityName(String selectCity) {
        selectData.cityName = selectCity;
        bindData(selectData);
    }

    public void setSelectDate(String selectDateIn, String selectDateOut) {
        selectData.dateIn = selectDateIn;
        selectData.dateOut = selectDateOut;
        bindData(selectData);
    }

    /**
     * Both counts must be non-empty for the count section to show; setting only one leaves it
     * hidden.
     */
    public void setSelectPersonNum(String selectAdult, String selectChild) {
        selectData.adultNum = selectAdult;
        selectData.childNum = selectChild;
        bindData(selectData);
    }

    @Override
    protected void onBindData(@NonNull SelectData data) {
        // 目的地
        if (!TextUtils.isEmpty(data.cityName)) {
            selectCityTitleView.setVisibility(View.VISIBLE);

            // 4个字时拆成两行，每行2个字
            if (data.cityName.length() == 4) {
                // Example: "ABCD" becomes "AB\nCD" and is written back into the holder, so the
                // next bind sees 5 characters and does not split again. Length counts UTF-16
                // chars, and any other length is shown unchanged.
                data.cityName = data.cityName.substring(0, 2) + "\n" + data.cityName.substring(2);
            }

            selectCityTitleView.setText(data.cityName);
        } else {
            selectCityTitleView.setVisibility(View.GONE);
        }

        // 时间
        if (TextUtils.isEmpty(data.dateIn) && TextUtils.isEmpty(data.dateOut)) {
            // Four cases decided by which date is non-empty. With none, the date section is
            // hidden. With only one, that date's sub-layout shows and the other is hidden. With
            // both, both show.
            selectDateLayout.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(data.dateIn) && TextUtils.isEmpty(data.dateOut)) {
            selectDateLayout.setVisibility(View.VISIBLE);
            selectDateInView.setText(data.dateIn);

            dateInLayout.setVisibility(View.VISIBLE);
            dateOutLayout.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(data.dateIn) && !TextUtils.isEmpty(data.dateOut)) {

            selectDateLayout.setVisibility(View.VISIBLE);
            // The hidden in-date view keeps any text an earlier bind gave it; only its layout is
            // hidden.
            selectDateOutView.setText(data.dateOut);

            dateInLayout.setVisibility(View.GONE);
            dateOutLayout.setVisibility(View.VISIBLE);
        } else {
            selectDateLayout.setVisibility(View.VISIBLE);

            dateInLayout.setVisibility(View.VISIBLE);
            dateOutLayout.setVisibility(View.VISIBLE);

            selectDateInView.setText(data.dateIn);
            selectDateOutView.setText(data.dateOut);
        }

        if (!TextUtils.isEmpty(data.adultNum) && !TextUtils.isEmpty(data.childNum)) {
            selectPersonNumLayout.setVisibility(View.VISIBLE);
            selectAdultNumView.setText(data.adultNum);
            selectChildNumView.setText(data.childNum);
        } else {
            selectPersonNumLayout.setVisibility(View.GONE);
        }

        // Reads back the visibilities set above, so this must stay after the three section blocks;
        // with all three GONE the whole root collapses.
        if (selectCityTitleView.getVisibility() == View.VISIBLE || selectDateLayout.getVisibility() == View.VISIBLE
                || selectPersonNumLayout.getVisibility() == View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Plain field holder; the outer class reads and writes its private fields directly, which Java
     * allows for nested classes.
     */
    static class SelectData {
        private String cityName;

        private String dateIn;
        private String dateOut;

        private String adultNum;
        private String childNum;
    }
}
