/*
 * Shows a success screen from one layout, with the texts chosen by the "direct" argument. The
 * fragment is the click listener for all three buttons, and onClick tells them apart by view id.
 * One button opens a bundled HTML page through openPage, and the other two both end in popToBack.
 * The Back key is consumed in onKeyDown and not passed to the base handler.
 */
package com.taobao.trip.commonbusiness.member;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonbusiness.R;

public class TripFrightPassengerConfirmSuccess extends TripBaseFragment implements View.OnClickListener{
    SharedPreferences preferences;
    public static final String IS_SHOW_MESSAGE_TAG="isShowMessageTag";
    @Override
	protected String getPageSpmCnt() {
		return "181.9505659.0.0";
	}
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trip_fright_passenger_confirm_success, container, false);
        final Button refuseQa = view.findViewById(R.id.trip_fright_passenger_refuse_qa);
        final Button confirm = view.findViewById(R.id.trip_fright_passenger_refuse_to_confirm_success_page_goto_home);
        final TextView refuseQaGoBack = view.findViewById(R.id.trip_fright_passenger_refuse_to_success_go_back);
        // setFakeBoldText makes the go-back label's Paint draw its text bold, with no bold
        // typeface needed.
        refuseQaGoBack.getPaint().setFakeBoldText(true);
        TextView member_message_top_text = view.findViewById(R.id.member_message_top_text);
        TextView member_message_center_text = view.findViewById(R.id.member_message_center_text);
        TextView member_message_centerrlow_text = view.findViewById(R.id.member_message_centerrlow_text);
        Bundle bundle=getArguments();
        // getArguments must not be null here. When the "direct" key is absent it defaults to
        // false, and the layout's own texts stay visible.
        boolean isDirect=bundle.getBoolean("direct",false);
        // The direct case replaces the top text and hides the two lower lines with GONE, so they
        // take no space in the layout.
        if(isDirect){
        	member_message_top_text.setText("亲,您已加入淘宝旅行会员!");
        	member_message_center_text.setVisibility(View.GONE);
        	member_message_centerrlow_text.setVisibility(View.GONE);
        }
        refuseQa.setOnClickListener(this);
        confirm.setOnClickListener(this);
        refuseQaGoBack.setOnClickListener(this);
        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes Back without calling super. Every other key goes on to the
            // base handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.trip_fright_passenger_refuse_qa) {
            gotoRefuseQaPage();
        } else if (v.getId() == R.id.trip_fright_passenger_refuse_to_confirm_success_page_goto_home) {
            openHomePage();
        } else if (v.getId() == R.id.trip_fright_passenger_refuse_to_success_go_back) {
            openHomePage();
        }
    }

    private void gotoRefuseQaPage() {
        Bundle bundle = new Bundle();
        // Loads a page bundled in the app's assets, shown through the act_webview page with
        // Anim.present and the given title and left_btn_type.
        bundle.putString("url", "file:///android_asset/lengend_rule.html");
        bundle.putString("title", "阿里旅行奖励计划");
        bundle.putInt("left_btn_type", 1);
        openPage(true, "act_webview", bundle, Anim.present);
    }

    public void openHomePage(){
        popToBack();
    }
}
