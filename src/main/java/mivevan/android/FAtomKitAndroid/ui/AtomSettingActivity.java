/*
 * Builds a settings screen with a row of environment options and a list of toggle switches.
 * initSettingItems reads "projectId" and "spdyOpen" from the default shared preferences and the
 * current environment from UniApi. It applies the stored flag to NetworkConfigCenter and fills
 * envList and switchList. initExtra then adds one view per item. Choosing an environment asks for
 * confirmation and hands its key to AtomUtil.setEnvAndRestart, while switch changes are written
 * back to preferences. onCreate also starts a background logcat reader, whose process onDestroy
 * destroys.
 */
package mivevan.android.FAtomKitAndroid.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import anetwork.channel.config.NetworkConfigCenter;

import mivevan.android.FAtomKitAndroid.FAtomKitInit;
import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.common.AtomAlertDialog;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;
import mivevan.android.environment.EnvConstant;
import mivevan.android.uniapi.UniApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AtomSettingActivity extends BaseActivity {


    /**
     * One environment option, acting as its own click listener. selected is fixed when the object
     * is built, by comparing against the current EnvConstant.
     */
    public static class AtomEnv implements View.OnClickListener {
        public String label;
        public String key;
        public boolean selected;

        public AtomEnv(String label, String key, boolean selected) {
            this.label = label;
            this.key = key;
            this.selected = selected;
        }

        public View createView(Context context) {
            TextView view = new TextView(context);
            view.setText(label);
            view.setTextColor(Color.parseColor("#333333"));
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            // Both branches render bold text, so the selected option is told apart mainly by the
            // background drawable.
            if (selected) {
                view.setTypeface(Typeface.DEFAULT_BOLD);
                view.setBackgroundResource(R.drawable.atom_bg_item_selected);
            } else {
                view.getPaint().setFakeBoldText(true);
            }
            view.setGravity(Gravity.CENTER);
            // Weight 1 on every option splits the container's space evenly along its orientation
            // among the five entries added in initSettingItems.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1;
            view.setLayoutParams(layoutParams);
            view.setOnClickListener(AtomEnv.this);
            return view;
        }

        @Override
        public void onClick(View v) {
            // The environment changes and the app restarts only from the dialog's button callback.
            // Tapping the already-selected option still prompts.
            AtomAlertDialog.create(v.getContext(), "该设置需要重启App生效", null, null, null, null, new AtomAlertDialog.BtnClickListener() {
                @Override
                public void onButtonClick(AtomAlertDialog dlg) {
                    AtomUtil.setEnvAndRestart(v.getContext(), key);
                }
            });
        }
    }

    public LinearLayout envContainer;
    public LinearLayout switchContainer;
    /**
     * Filled by initSettingItems, which only appends, and rendered by initExtra in list order.
     */
    public List<AtomEnv> envList = new ArrayList<>();
    public List<FAtomKitInit.AtomKit.AtomSwitch> switchList = new ArrayList<>();
    /**
     * Volatile because the reader thread writes it and onDestroy reads it on the main thread.
     */
    private volatile java.lang.Process logcatProcess;

    @Override
    public int getLayoutResId() {
        return R.layout.atom_layout_setting;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public String getPageSpmCnt() {
        return null;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Despite its name, this starts the logcat reader thread once per activity creation.
        isMainThread();
    }

    @Override
    public void initExtra() {
        setHeader("基础设置");
        // Must run before the loops below, which only render what this method added to the lists.
        initSettingItems();

        envContainer = findViewById(R.id.ba);
        switchContainer = findViewById(R.id.bb);
        findViewById(R.id.i).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        envContainer.removeAllViews();
        switchContainer.removeAllViews();

        for (AtomEnv env : envList) {
            envContainer.addView(env.createView(this));
        }
        for (FAtomKitInit.AtomKit.AtomSwitch atomSwitch : switchList) {
            switchContainer.addView(atomSwitch.createView(this));
        }
    }

    public void isMainThread() {
        // Reads logcat output every 3 seconds until this activity is finished or destroyed
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The process is published to the field before any reading, so onDestroy can
                    // destroy it even while this thread is blocked in readLine.
                    java.lang.Process process = Runtime.getRuntime().exec("logcat");
                    logcatProcess = process;
                    BufferedReader bufferedReader = new BufferedReader(
                            new InputStreamReader(process.getInputStream()));
                    // The line read is discarded. The exit condition is only checked after
                    // readLine and the 3000 ms sleep return, so the thread can outlive the
                    // activity briefly.
                    while (!isFinishing() && !isDestroyed()) {
                        bufferedReader.readLine();
                        Thread.sleep(3000);
                    }
                    process.destroy();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The local copy keeps the null check and destroy on the same reference. If exec has not
        // run yet, the thread's own destroy after its loop ends the process.
        java.lang.Process process = logcatProcess;
        if (process != null) {
            process.destroy();
        }
    }

    public void initSettingItems() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to empty, so the staging switch is on only when the stored id matches the
        // staging string, ignoring case.
        String stage = settings.getString("projectId", "");
        String spdyOpen = "true";
        // getString throws ClassCastException if the key holds a non-String value; that is caught
        // and the flag keeps its "true" default.
        try {
            spdyOpen = settings.getString("spdyOpen", "true");
        } catch (Throwable ignore) {

        }
        EnvConstant env = UniApi.getEnv().getEnvConstant();

        // Reapplied each time this screen opens. Any stored text other than "true" (ignoring
        // case), such as "false", disables it.
        NetworkConfigCenter.setSSLEnabled("true".equalsIgnoreCase(spdyOpen));

        // env list
        envList.add(new AtomEnv("日常", "daily", env == EnvConstant.DAILY));
        envList.add(new AtomEnv("日常2", "daily2", env == EnvConstant.DAILY2));
        envList.add(new AtomEnv("预发", "precast", env == EnvConstant.PRECAST));
        envList.add(new AtomEnv("安全生产", "spec", env == EnvConstant.SPEC));
        envList.add(new AtomEnv("线上", "online", env == EnvConstant.RELEASE));

        // switch list
        switchList.add(new FAtomKitInit.AtomKit.AtomSwitch("Spdy开关",
                "true".equalsIgnoreCase(spdyOpen), new FAtomKitInit.AtomKit.AtomSwitch.AtomSwitchChangeListner() {
            @Override
            public void onCheckedChanged(boolean checked) {
                // Takes effect immediately, with no restart, unlike the environment options.
                setSpdyEnabled(checked);
            }
        }));

        switchList.add(new FAtomKitInit.AtomKit.AtomSwitch("隔离预发环境",
                "default-ide-project-staging1".equalsIgnoreCase(stage), new FAtomKitInit.AtomKit.AtomSwitch.AtomSwitchChangeListner() {
            @Override
            public void onCheckedChanged(boolean checked) {
                // Only rewrites the stored project id; nothing else in this screen reacts to it.
                setStagingEnabled(checked);
            }
        }));
    }

    /**
     * Stored as the string "true" or "false" to match how initSettingItems reads it. commit()
     * writes synchronously before the SSL flag is applied.
     */
    public void setSpdyEnabled(boolean spdyEnabled) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("spdyOpen", "" + spdyEnabled).commit();
        NetworkConfigCenter.setSSLEnabled(spdyEnabled);
    }

    /**
     * Disabling writes an empty string, which equals the read default, so the switch shows off on
     * the next visit either way.
     */
    public void setStagingEnabled(boolean stagingEnabled) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        if (stagingEnabled) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("projectId", "default-ide-project-staging1").commit();
        } else {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("projectId", "").commit();
        }
    }
}
