package com.taobao.trip.h5container.ui.poplayer;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows pop layers over an activity: each is a PenetrateFrame laid over the activity's content,
 * hidden until its page has loaded. Keeps the activity and spm of the layer being shown.
 */
public class Poplayer {
    private static Poplayer instance;

    private Activity currentActivity;
    private String currentSpm = "";

    public static synchronized Poplayer getInstance() {
        if (instance == null) {
            instance = new Poplayer();
        }
        return instance;
    }

    public String getCurrentSpm() {
        return currentSpm;
    }

    public void setCurrentSpm(String spm) {
        this.currentSpm = spm;
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    /**
     * from is one of PenetrateFrame's FROM_ values.
     */
    public void addPoplayer(Activity activity, PoplayerConfig config, int from) {
        if (activity == null || activity.isFinishing() || config == null || TextUtils.isEmpty(config.url)) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        PenetrateFrame frame = new PenetrateFrame(activity, config.url);
        frame.setFrom(from);
        frame.setVisibility(View.INVISIBLE);
        content.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setCurrentActivity(activity);
    }
}
