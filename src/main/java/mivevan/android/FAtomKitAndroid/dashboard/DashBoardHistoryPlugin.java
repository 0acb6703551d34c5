/*
 * Lists the pages recorded by PageStack in a dashboard tab, with the last page in the list shown
 * first. The view is created once and then refreshed both on every createView call and whenever
 * the tab is selected. Each row shows the page's simpleName and its timestamp formatted as text.
 * Tapping a row opens AtomHistoryDetailActivity, passing that page's activityHash as the key.
 */
package mivevan.android.FAtomKitAndroid.dashboard;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.auto.service.AutoService;

import mivevan.android.FAtomKitAndroid.PageStack;
import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.ui.AtomHistoryDetailActivity;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 历史插件
 */
@AutoService(DashBoardPlugin.class)
public class DashBoardHistoryPlugin extends DashBoardPlugin {
    public DashBoardHistoryView historyView;

    @Override
    public View createView(Context context) {
        if (historyView == null) {
            historyView = new DashBoardHistoryView(context);
        }
        // Unlike the crash tab, this plugin also rebuilds the list each time the view is
        // requested, not only on selection.
        historyView.updateList();
        return historyView;
    }

    @Override
    public void onSelectedChanged(boolean isSelected) {
        if (isSelected) {
            // 执行刷新
            if (historyView != null) {
                historyView.updateList();
            }
        }
    }

    @Override
    public String getTitle() {
        return "历史";
    }

    public static class DashBoardHistoryView extends LinearLayout {

        public LinearLayout content;

        public DashBoardHistoryView(Context context) {
            super(context);
            init();
        }

        public void init() {
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.atom_layout_dash_board_history, this, true);
            content = rootView.findViewById(R.id.aW);
        }

        public void updateList() {
            content.removeAllViews();
            List<PageStack.PageInfo> list = PageStack.getInstance().getPages();
            // A null or empty list leaves the container empty.
            if (list != null && list.size() > 0) {
                // Walks from the last index down to zero, so a list holding pages A, B and C shows
                // rows C, B, A.
                for (int i = list.size() - 1; i >= 0; i--) {
                    final PageStack.PageInfo info = list.get(i);
                    View logView = View.inflate(getContext(), R.layout.atom_layout_history_log_item, null);
                    TextView tv = logView.findViewById(R.id.aV);
                    TextView tvTime = logView.findViewById(R.id.aU);
                    tv.setText(info.simpleName);
                    try {
                        // The pattern includes milliseconds (SSS) and uses a fixed Locale.CHINA.
                        // If formatting throws, the time line is hidden and the name alone is
                        // shown.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss SSS", Locale.CHINA);
                        String time = dateFormat.format(new Date(info.timestamp));
                        tvTime.setText(time);
                        tvTime.setVisibility(View.VISIBLE);
                    } catch (Throwable tt) {
                        tvTime.setVisibility(View.GONE);
                    }
                    // Rows use wrap-content height because each has two text lines, unlike the
                    // fixed-height crash rows.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = AtomUtil.dpToPx(getContext(), 6);
                    content.addView(logView, layoutParams);
                    logView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gotoDetail(info.activityHash);
                        }
                    });
                }

            }
        }

        /**
         * The key goes into the "historyKey" extra. The extra "atom_hide_dash_board" is also set
         * when the UE tool is launched.
         */
        public void gotoDetail(String key) {
            Intent i = new Intent();
            i.setClass(getContext(), AtomHistoryDetailActivity.class);
            i.putExtra("historyKey", key);
            i.putExtra("atom_hide_dash_board", true);
            AtomUtil.startActivityInAppTask(getContext(), i, null);
        }
    }


}
