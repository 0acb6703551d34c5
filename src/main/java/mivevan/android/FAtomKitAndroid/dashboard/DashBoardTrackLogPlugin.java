/*
 * Shows tracking events in a dashboard tab, and the tab has a title only while AtomTrackPlugin is
 * enabled. createView builds the log view and a receiver on the "track_send_msg" channel and
 * registers the receiver with TrackCenter. Each object received is passed to the view as an
 * AtomTrackBean. Selecting the tab registers the receiver again and deselecting it unregisters it,
 * so new events reach the view only while the tab is shown.
 */
package mivevan.android.FAtomKitAndroid.dashboard;

import android.content.Context;
import android.view.View;

import com.google.auto.service.AutoService;

import mivevan.android.FAtomKitAndroid.plugins.AtomTrack.TrackCenter;
import mivevan.android.FAtomKitAndroid.plugins.AtomTrack.TrackLogView;
import mivevan.android.FAtomKitAndroid.plugins.AtomTrack.bean.AtomTrackBean;
import mivevan.android.FAtomKitAndroid.plugins.AtomTrack.listener.Receiver;
import mivevan.android.FAtomKitAndroid.plugins.AtomTrackPlugin;

/**
 * 埋点插件
 */
@AutoService(DashBoardPlugin.class)
public class DashBoardTrackLogPlugin extends DashBoardPlugin {

    public TrackLogView trackLogView;
    public Receiver receiver;

    @Override
    public String getTitle() {

        if (AtomTrackPlugin.isEnabled()) {
            return "埋点";
        }

        // When tracking is disabled, this returns null instead of a title.
        return null;
    }

    @Override
    public View createView(Context context) {
        if (trackLogView == null) {
            trackLogView = new TrackLogView(context);

        }
        if (receiver == null) {
            receiver = new Receiver("track_send_msg") {
                @Override
                public void onReceive(Object obj) {
                    super.onReceive(obj);
                    // The cast assumes that every object sent on this channel is an AtomTrackBean;
                    // any other type throws ClassCastException here.
                    AtomTrackBean atomTrackBean = (AtomTrackBean)obj;
                    trackLogView.refreshItem(atomTrackBean);
                }
            };
            // The receiver is registered as soon as it is created, before any selection callback.
            TrackCenter.getInstance().register(receiver);
        }
        return trackLogView;
    }

    @Override
    public void onSelectedChanged(boolean isSelected) {
        // Before createView runs, the receiver is null, so selection changes are ignored.
        if (receiver != null) {
            if (isSelected) {
                TrackCenter.getInstance().register(receiver);
            } else {
                TrackCenter.getInstance().unregister(receiver);
            }
        }
    }

}
