/*
 * Shows how to start real-time tracking validation. The screen displays instructions that contain
 * a configuration page address and a button that copies that address, shows a toast and leaves the
 * screen. The title bar's back action also leaves the screen and records a back click against this
 * page's name. onViewCreated looks up views by id in the layout inflated by onCreateView, so it
 * depends on that layout being in place.
 */
package com.taobao.trip.onlinetools.ut;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.statistic.CT;
import com.taobao.trip.common.api.TripUserTrack;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.app.UIHelper;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.widget.NavgationbarView;
import com.taobao.trip.onlinetools.R;

public class UTRealtimeFragment extends TripBaseFragment {
    private NavgationbarView mTitleBar;

    private TextView mDescriptionTextView;

    private static final String REAL_DEBUG_RUL = "http://config.internal.example/online/onlineConfig.htm";

    private Button mCopyButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.onlinetools_frag_ut_realtime, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initTitleBar(view);

        mDescriptionTextView = view.findViewById(R.id.ot_ut_realtime_desc_tv);

        mDescriptionTextView.setText("请在内网环境下，用PC浏览器打开此链接：" + REAL_DEBUG_RUL + "（可以复制链接发送到钉钉），并使用飞猪客户端扫码 *集成AliTrip应用* 的二维码。即可开启埋点测试。有问题咨询@张三。");

        mCopyButton = view.findViewById(R.id.ot_ut_realtime_copy);

        // The copy and the toast both need getActivity(), so they run before popToBack.
        mCopyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copy(REAL_DEBUG_RUL);

                UIHelper.toast(getActivity(), "复制链接成功", Toast.LENGTH_SHORT);

                popToBack();
            }
        });
    }

    private void copy(String content) {
        // 得到剪贴板管理器
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has a null label and holds only the address text, replacing whatever primary
        // clip was there before.
        cmb.setPrimaryClip(ClipData.newPlainText(null, content));
    }

    private void initTitleBar(View view) {
        mTitleBar = view.findViewById(R.id.ot_ut_header);
        mTitleBar.setTitle("实时扫码埋点测试");
        mTitleBar.resetLeftBackIcon();
        mTitleBar.showLeftBack(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                popToBack();
                // The back click is recorded under getPageName(), which is "ut_realtime_test",
                // after popToBack has been requested.
                TripUserTrack.getInstance().trackCtrlClickedOnPage(UTRealtimeFragment.this.getPageName(), CT.Button, "Back");
            }
        });
    }

    @Override
    public String getPageName() {
        return "ut_realtime_test";
    }
}
