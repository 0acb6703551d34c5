/*
 * A two-button switch between a normal scan mode and an AR mode, inflated from a layout. Both
 * buttons and setDefaultMode write curMode, then call refreshViewState. refreshViewState marks the
 * matching icon and text as selected and notifies the listener. setConfig reads a JSON string to
 * relabel the buttons and returns its timeout. setModeViewConfig passes both buttons to a shared
 * helper that sets their visibility.
 */
package com.taobao.trip.scancode.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.scancode.R;
import com.taobao.trip.scancode.ar.Utils;

import mivevan.android.uikit.iconfont.IconFontTextView;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class ScanModeView extends LinearLayout {

    private LinearLayout normalLayout;

    private IconFontTextView normalIcon;

    private TextView normalText;

    private LinearLayout arLayout;

    private IconFontTextView arIcon;

    private TextView arText;
    private List<View> views;

    public enum SCANMODE {
        AR,
        NORMAL
    }

    /**
     * Starts as NORMAL. It changes only through the button clicks and setDefaultMode.
     */
    SCANMODE curMode = SCANMODE.NORMAL;


    public interface ModeChangeListener {

        void onModeChanged(SCANMODE mode);

    }

    private ModeChangeListener modeChangeListener;


    public ScanModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation must come first, because initView looks up the inflated children by id.
        inflate(getContext(), R.layout.scan_control_layout, this);

        initView();


        normalLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View mView) {
                // Tapping the button of the current mode does nothing: no refresh, no listener
                // call and no tracking.
                if (curMode != SCANMODE.NORMAL) {
                    curMode = SCANMODE.NORMAL;
                    refreshViewState();
                    UniApi.f().uploadClickProps(mView, "BottomBtn1", null, "181.8947326.BottomBtn.1");
                }
            }
        });

        arLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View mView) {
                if (curMode != SCANMODE.AR) {
                    curMode = SCANMODE.AR;
                    refreshViewState();
                    UniApi.f().uploadClickProps(mView, "BottomBtn2", null, "181.8947326.BottomBtn.2");
                }
            }
        });

        // The list order, normal then AR, is the order of the views handed to setModeViewConfig.
        if (views == null) {
            views = new ArrayList<>();

            views.add(normalLayout);
            views.add(arLayout);

        }

    }

    private void initView() {
        normalLayout = findViewById(R.id.scan_button_normal);
        normalIcon = findViewById(R.id.normal_button_icon);
        normalText = findViewById(R.id.normal_button_text);


        arLayout = findViewById(R.id.scan_button_ar);
        arIcon = findViewById(R.id.ar_button_icon);
        arText = findViewById(R.id.ar_button_text);


        // The listener cannot be set yet during construction, so this first refresh only updates
        // the selected states.
        refreshViewState();
    }

    final void refreshViewState() {
        boolean toAR = curMode == SCANMODE.AR;
        normalIcon.setSelected(!toAR);
        normalText.setSelected(!toAR);

        arText.setSelected(toAR);
        arIcon.setSelected(toAR);

        // The listener hears every refresh, including a setDefaultMode call that leaves the mode
        // unchanged.
        if (modeChangeListener != null) {
            modeChangeListener.onModeChanged(curMode);
        }
    }

    public SCANMODE getCurMode() {
        return curMode;
    }

    public Integer setConfig(String config) {
        try {
            // The literal text "null" is treated the same as no configuration.
            if (!TextUtils.isEmpty(config) && !TextUtils.equals(config, "null")) {

                JSONObject options = JSON.parseObject(config);
                String qrCode = options.getString("qrCode");
                String arCode = options.getString("arCode");

                if (!TextUtils.isEmpty(qrCode)) {
                    normalText.setText(qrCode);
                }
                if (!TextUtils.isEmpty(arCode)) {
                    arText.setText(arCode);
                }
                // For example, {"qrCode":"Scan","timeOut":30} relabels only the normal button and
                // returns 30. A config without timeOut returns 0, since getIntValue yields 0 for
                // an absent key.
                return options.getIntValue("timeOut");

            }
        } catch (Exception e) {
            // A parse failure is logged and falls through to return null, the same as an empty
            // config.
            UniApi.c().e("ScanModeView", e.getMessage());
        }
        return null;
    }

    public void setDefaultMode(String mode) {
        // Only "arCode" switches the mode. Any other value keeps the current mode rather than
        // resetting it to normal.
        if (TextUtils.equals(mode, "arCode")) {
            curMode = SCANMODE.AR;
            refreshViewState();
        }
    }


    public void setModeChangeListener(ModeChangeListener modeChangeListener) {
        this.modeChangeListener = modeChangeListener;
    }

    public void setModeViewConfig(String modes) {
        // How the modes string maps onto the two views is decided by Utils.setVisibilityByIndexes.
        Utils.setVisibilityByIndexes(views, modes);
    }
}
