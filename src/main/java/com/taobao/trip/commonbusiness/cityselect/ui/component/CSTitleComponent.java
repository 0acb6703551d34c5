/*
 * Section header that shows a group title in the city list, finding its TextView once the view is
 * created.
 */
package com.taobao.trip.commonbusiness.cityselect.ui.component;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityListResponseData;
import com.taobao.trip.commonui.util.UIUtils;

public class CSTitleComponent extends CSBaseComponent<CityListResponseData.CitySectionData> {
    private TextView mTitle;

    @Override
    public int getLayoutResId() {
        return R.layout.layout_cs_title;
    }

    @Override
    public void onViewCreated(@NonNull View rootView) {
        mTitle = findViewById(R.id.title);
    }

    @Override
    public void onBindData(CityListResponseData.CitySectionData data, int position) {
        // Only the "cityIndex" business type gets its title written, at 15sp with 12dp left and
        // bottom padding. For any other type the bind leaves the view unchanged.
        if ("cityIndex".equals(data.businessType)) {
            mTitle.setTextSize(15);
            mTitle.setText(data.title);
            mTitle.setPadding(UIUtils.dip2px(12f), mTitle.getPaddingTop(), mTitle.getPaddingRight(), UIUtils.dip2px(12f));
        }
    }


}
