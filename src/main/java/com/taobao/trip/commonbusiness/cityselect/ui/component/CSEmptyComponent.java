/*
 * Shows a placeholder row that stays blank unless setErrorText supplied text. In that case it
 * prints the row's position, the isMultiList() flag and the error text, each on its own line.
 */
package com.taobao.trip.commonbusiness.cityselect.ui.component;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.cityselect.base.CSBaseComponent;

public class CSEmptyComponent extends CSBaseComponent<Object> {

    private TextView mErrorInfoView;
    private String errorText;

    @Override
    public int getLayoutResId() {
        return R.layout.biz_cs_empty_item_view;
    }

    @Override
    public void onBindData(Object data, final int position) {
        if (TextUtils.isEmpty(errorText)) {
            mErrorInfoView.setVisibility(View.GONE);
        } else {
            mErrorInfoView.setVisibility(View.VISIBLE);
            mErrorInfoView.setText("\nindex: [" + position + "]:\nisMultiList:[" + isMultiList() + "]\n" + errorText);
        }
    }

    @Override
    public void onViewCreated(@NonNull View baseView) {
        mErrorInfoView = findViewById(R.id.biz_cs_error_info_view);
    }

    /**
     * Read at the next onBindData; a null or empty value hides the error view.
     */
    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }
}
