/*
 * Shows the kit's home page, where tool groups from AtomTool are stacked in a vertical layout and
 * five buttons let the user pick the backend environment. On each resume, the button matching the
 * environment that UniApi reports is highlighted. A tap opens a restart warning dialog. Only after
 * the user confirms does onEnvironmentSelected log a tracking event and pass the chosen key to
 * AtomUtil.setEnvAndRestart. When the page is launched with a "nextIntent" extra, it also forwards
 * straight on to that page the first time it is created.
 */
package mivevan.android.FAtomKitAndroid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.atomhome.AtomGroupView;
import mivevan.android.FAtomKitAndroid.bean.AtomTool;
import mivevan.android.FAtomKitAndroid.common.AtomAlertDialog;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;
import mivevan.android.environment.EnvConstant;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AtomActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These are the environment buttons; initExtra assigns them, and onEnvironmentSelected
     * compares them by identity to tell which environment was tapped.
     */
    public TextView onlineButton;
    public TextView precastButton;
    public TextView dailyButton;
    public TextView daily2Button;
    public TextView specButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initExtra();
        // AtomUtil.startActivityInAppTask opens its page over this one when no kit task is left;
        // a screen recreated from saved state has that page above it already.
        Intent nextIntent = getIntent().getParcelableExtra("nextIntent");
        if (nextIntent != null && savedInstanceState == null) {
            startActivity(nextIntent, getIntent().getBundleExtra("nextBundle"));
        }
    }

    @Override
    public void initExtra() {
        LinearLayout linearLayout = findViewById(R.id.u);

        dailyButton = findViewById(R.id.n);
        onlineButton = findViewById(R.id.p);
        precastButton = findViewById(R.id.q);
        specButton = findViewById(R.id.r);
        daily2Button = findViewById(R.id.o);

        dailyButton.setOnClickListener(this);
        daily2Button.setOnClickListener(this);
        precastButton.setOnClickListener(this);
        specButton.setOnClickListener(this);
        onlineButton.setOnClickListener(this);

        // Clearing first means a repeated call rebuilds the groups instead of appending
        // duplicates.
        linearLayout.removeAllViews();
        List<AtomTool.Group> groups = AtomTool.getGroups();
        boolean addGroup = false;
        // A null or empty group list leaves the layout with no children, and the method ends.
        if(null != groups && groups.size() > 0){
            for(AtomTool.Group group:groups){
                AtomGroupView atomGroupView = AtomGroupView.makeGroupView(this,group);
                // A null group view is skipped and does not claim the first slot, so the margin
                // rule counts only views actually added.
                if( null != atomGroupView ){
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );

                    // 除第一个分组外，其余分组与上方保留间距
                    if(!addGroup){
                        addGroup = true;
                    }else{
                        // With three groups added, the top margins come out as 0, 8 dp and 8 dp,
                        // and AtomUtil.dpToPx converts the 8 dp to pixels.
                        linearLayoutParams.topMargin = AtomUtil.dpToPx(this,8.0F);
                    }
                    linearLayout.addView(atomGroupView,linearLayoutParams);
                }

            }
        }

    }

    @Override
    public int getLayoutResId() {
        return R.layout.atom_layout_home;
    }

    @Override
    public String getPageName() {
        return "atom_home";
    }

    @Override
    public String getPageSpmCnt() {
        return "181.20030417.0.0";
    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs on every resume so that the highlight follows the current environment, even after
        // returning from another page.
        isMainThread();
    }

    /**
     * Gives the selected background to exactly one of the five buttons and clears it from the
     * other four, so no stale highlight is left behind. Any environment other than DAILY, DAILY2,
     * PRECAST or SPEC falls through to the online button.
     */
    public void isMainThread() {
        EnvConstant env = UniApi.getEnvironment().getEnvConstant();
        if (env == EnvConstant.DAILY) {
            dailyButton.setBackgroundResource(R.drawable.atom_bg_env_selected);
            daily2Button.setBackground(null);
            precastButton.setBackground(null);
            onlineButton.setBackground(null);
            specButton.setBackground(null);
        } else if (env == EnvConstant.DAILY2) {
            daily2Button.setBackgroundResource(R.drawable.atom_bg_env_selected);
            dailyButton.setBackground(null);
            precastButton.setBackground(null);
            onlineButton.setBackground(null);
            specButton.setBackground(null);
        } else if (env == EnvConstant.PRECAST) {
            precastButton.setBackgroundResource(R.drawable.atom_bg_env_selected);
            daily2Button.setBackground(null);
            dailyButton.setBackground(null);
            onlineButton.setBackground(null);
            specButton.setBackground(null);
        } else if (env == EnvConstant.SPEC) {
            specButton.setBackgroundResource(R.drawable.atom_bg_env_selected);
            precastButton.setBackground(null);
            daily2Button.setBackground(null);
            dailyButton.setBackground(null);
            onlineButton.setBackground(null);
        } else {
            onlineButton.setBackgroundResource(R.drawable.atom_bg_env_selected);
            daily2Button.setBackground(null);
            precastButton.setBackground(null);
            dailyButton.setBackground(null);
            specButton.setBackground(null);
        }
    }

    /**
     * All environment buttons share this handler, and nothing changes until the dialog's listener
     * fires. The tapped view is kept as a final variable so the confirm step knows which button
     * started it.
     */
    @Override
    public void onClick(final View view) {
        //切环境弹框提示 重启
        AtomAlertDialog.create(
                view.getContext(), "该设置需要重启App生效",
                null, null, null, null,
                new AtomAlertDialog.BtnClickListener() {
                    @Override
                    public void onButtonClick(AtomAlertDialog dlg) {
                        onEnvironmentSelected(view);
                    }
                }
        );
    }

    /**
     * 用户确认后，记录埋点并切换到所点击的环境
     */
    public void onEnvironmentSelected(View view) {

        PreferenceManager.getDefaultSharedPreferences(this);
        // Two strings are derived from the tapped view: environment is the key passed to
        // setEnvAndRestart, and env is the label sent in tracking. For example, precastButton
        // gives "precast" and "预发".
        String environment = "";
        String env = "";
        if (view == dailyButton) {
            environment = "daily";
            env = "日常";
        } else if (view == daily2Button) {
            environment = "daily2";
            env = "日常2";
        } else if( view == precastButton){
            environment = "precast";
            env = "预发";
        } else if (view == onlineButton) {
            environment = "online";
            env = "线上";
        } else if (view == specButton) {
            environment = "spec";
            env = "安全生产";
        }

        // A view that matches none of the buttons leaves both strings empty, so no event is
        // tracked and no switch is made.
        if (!TextUtils.isEmpty(env)) {
            Map<String, String> params = new HashMap<>();
            params.put("environment", env);
            AtomUtil.trackEventSecondary("atomkit_environment", params);
        }

        if (!TextUtils.isEmpty(environment)) {
            AtomUtil.setEnvAndRestart(view.getContext(), environment);
        }
        // Re-applies the highlight from UniApi's current environment once the switch call returns.
        isMainThread();
    }
}
