/*
 * Offers a dashboard tab with three buttons, each opening the UE tool with type 1, 2 or 3. Unlike
 * the other tabs, createView inflates a new layout on each call and points the button fields at
 * the new views. launchTool works on the activity that is currently in front. If that activity is
 * a TransparentActivity, it finishes it, so a second launch closes the tool. Otherwise it starts
 * TransparentActivity with the type and no transition animation, and makes the front activity the
 * tool's target.
 */
package mivevan.android.FAtomKitAndroid.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.auto.service.AutoService;

import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.plugins.AtomUETools.tools.TransparentActivity;
import mivevan.android.FAtomKitAndroid.plugins.AtomUETools.tools.UETool;
import mivevan.android.FAtomKitAndroid.plugins.AtomUETools.tools.Util;

/**
 * 布局插件
 */
@AutoService(DashBoardPlugin.class)
public class DashBoardUetoolPlugin extends DashBoardPlugin {
    /**
     * These fields are overwritten on each createView and hold the buttons from the most recent
     * inflation.
     */
    private TextView btnType1, btnType2, btnType3;

    /**
     * Static, so the tool can be opened by type without a plugin instance.
     */
    public static void openTool(int type) {
        launchTool(type);
    }

    @Override
    public View createView(final Context context) {
        // The layout is inflated with no parent and attach false, so the layout's own root is
        // returned unattached.
        View rootView = LayoutInflater.from(context).inflate(R.layout.atom_layout_dash_board_uetool, null,
                false);
        btnType1 = rootView.findViewById(R.id.bo);
        btnType3 = rootView.findViewById(R.id.bq);
        btnType2 = rootView.findViewById(R.id.bp);
        bindListeners();
        return rootView;
    }

    private void bindListeners() {
        btnType1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTool(1);
            }
        });

        btnType3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTool(3);
            }
        });

        btnType2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTool(2);
            }
        });
    }

    private static void launchTool(int type) {
        Activity act = Util.getCurrentActivity();
        // With no current activity, nothing is launched.
        if (act == null) {
            return;
        }
        // The exact class is compared, so a subclass of TransparentActivity does not count as
        // already open.
        if (act.getClass() == TransparentActivity.class) {
            act.finish();
            return;
        }
        Intent intent = new Intent(act, TransparentActivity.class);
        intent.putExtra("atom_hide_dash_board", true);
        // type
        intent.putExtra("extra_type", type);
        act.startActivity(intent);
        // Passing 0 for both animations turns off the transition, so the transparent screen
        // appears instantly.
        act.overridePendingTransition(0, 0);

        // 打开UE工具
        UETool tool = UETool.getInstance();
        // The target is the activity that was in front when the launch began, not the transparent
        // activity.
        tool.setTargetActivity(act);
    }

    /**
     * No work is needed on selection, because the tab's buttons act only when clicked.
     */
    @Override
    public void onSelectedChanged(boolean isSelected) {

    }

    @Override
    public String getTitle() {
        return "UE";
    }
}
