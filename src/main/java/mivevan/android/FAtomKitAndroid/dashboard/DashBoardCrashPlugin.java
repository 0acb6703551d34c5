/*
 * Shows the crash log files stored in the crashlog folder under the app cache directory as a
 * dashboard tab, and lets the user open, clear or create them. AutoService registers the plugin as
 * a DashBoardPlugin service provider. The plugin builds one CrashView when it is first asked for a
 * view and reuses it. Each time the tab is selected, the view rebuilds its rows from the files on
 * disk. Tapping a row shows that file's text in a detail viewer. The clear button deletes each
 * file in the folder and then rebuilds the list, and the test button installs the crash handler
 * and then crashes on purpose.
 */
package mivevan.android.FAtomKitAndroid.dashboard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.auto.service.AutoService;

import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;
import mivevan.android.FAtomKitAndroid.utils.CrashHandler;
import mivevan.android.context.StaticContext;

import java.io.File;
import java.io.FileInputStream;

/**
 * 崩溃插件
 */
@AutoService(DashBoardPlugin.class)
public class DashBoardCrashPlugin extends DashBoardPlugin {

    /**
     * Stays null until createView first runs, so selection changes before then do nothing.
     */
    public CrashView crashView;

    @Override
    public View createView(Context context) {
        // The view is built once with the first context passed in, and the same instance is
        // returned on every later call.
        if (crashView == null) {
            crashView = new CrashView(context);
        }
        return crashView;
    }

    @Override
    public void onSelectedChanged(boolean isSelected) {
        // Only selection triggers a rebuild; deselection leaves the rows as they are.
        if (isSelected) {
            // 执行刷新
            if (crashView != null) {
                crashView.updateList();
            }
        }
    }

    @Override
    public String getTitle() {
        return "Crash";
    }

    public static class CrashView extends LinearLayout {

        public TextView btnTest;
        public TextView btnClearLog;
        public LinearLayout content;

        public CrashView(Context context) {
            super(context);
            init();
        }

        public void init() {
            // Because the layout is inflated with attachToRoot true, its children are added to
            // this LinearLayout, and the returned rootView is this view itself.
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.atom_layout_dash_board_crash, this, true);
            btnTest = rootView.findViewById(R.id.aH);
            btnClearLog = rootView.findViewById(R.id.aG);
            content = rootView.findViewById(R.id.aI);
            btnClearLog.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearLog();
                }
            });
            btnTest.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler is installed before the exception is thrown, so it is in place
                    // when the exception leaves the click callback.
                    CrashHandler.install();
                    // 故意触发空指针以测试崩溃
                    View nullView = null;
                    nullView.setVisibility(View.GONE);
                }
            });
            // Fills the list once at construction, so existing logs appear before the tab is first
            // selected.
            updateList();
        }

        public void clearLog() {
            // Builds the same folder path as updateList and openDetail; all three must match for
            // listing, clearing and reading to see the same files.
            String logPath = StaticContext.getContext().getCacheDir().getPath();
            File logDir = new File(logPath + "/crashlog/");
            if (logDir.exists() && logDir.isDirectory()) {
                File[] list = logDir.listFiles();
                for (File log : list) {
                    log.delete();
                }
            }
            updateList();
        }

        public void updateList() {
            // Removes the old rows first so that repeated refreshes do not add the same rows
            // twice.
            content.removeAllViews();
            String logPath = StaticContext.getContext().getCacheDir().getPath();
            File logDir = new File(logPath + "/crashlog/");
            if (logDir.exists() && logDir.isDirectory()) {
                File[] list = logDir.listFiles();
                // The loop variable is final so the anonymous click listener can capture it. Each
                // row is 32dp high with a 6dp top margin, converted to pixels for the current
                // display.
                for (final File log : list) {
                    View logView = View.inflate(getContext(), R.layout.atom_layout_crash_log_item, null);
                    TextView tv = logView.findViewById(R.id.aF);
                    tv.setText(log.getName());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AtomUtil.dpToPx(getContext(), 32));
                    layoutParams.topMargin = AtomUtil.dpToPx(getContext(), 6);
                    content.addView(logView, layoutParams);
                    logView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openDetail(log.getName());
                        }
                    });
                }
            }
        }

        /**
         * Reads the whole file into a buffer sized by available() and decodes it as UTF-8. Any
         * Throwable during this shows a short toast instead of the viewer.
         */
        public void openDetail(String name) {
            try {
                String logPath = StaticContext.getContext().getCacheDir().getPath();
                logPath += "/crashlog/" + name;
                FileInputStream fis = new FileInputStream(logPath);
                byte[] bytes = new byte[fis.available()];
                fis.read(bytes);
                String text = new String(bytes, "UTF-8");
                fis.close();
                // The file name becomes the viewer's title.
                AtomUtil.openDetailViewer(getContext(), name, text);
            } catch (Throwable t) {
                AtomUtil.showToast(getContext(), "读取crash日志失败", Toast.LENGTH_SHORT);
            }
        }
    }


}
