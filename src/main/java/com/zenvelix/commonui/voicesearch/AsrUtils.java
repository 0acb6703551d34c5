/*
 * Wraps a streaming speech-recognition client. Each constructor builds the client once from the
 * shared context and wires in a recognition listener and a stage listener. After that, cancel,
 * release, start and stop forward to the client only if construction produced one. A stopped flag
 * lets stop reach the client at most once per start.
 */
package com.zenvelix.commonui.voicesearch;

import android.app.Activity;
import android.content.Context;

import com.taobao.trip.nlsclient.ServiceType;
import com.taobao.trip.nlsclient.VoiceNlsClient;
import com.taobao.trip.nlsclient.VoiceNlsLisener;
import com.taobao.trip.nlsclient.VoiceStageListener;

import mivevan.android.context.StaticContext;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

public class AsrUtils {

    private Context context;

    private VoiceNlsClient client;
    /**
     * The default recognition listener only defers to the base class. The two-argument constructor
     * replaces it before the client is built.
     */
    private VoiceNlsLisener nlsListener = new VoiceNlsLisener() {

        @Override
        public void onRecognizingResult(int index, RecognizedResult result) {
            super.onRecognizingResult(index, result);
        }

    };
    private VoiceStageListener stageListener = new VoiceStageListener() {

        @Override
        public void onVoiceVolume(int volume) {
            super.onVoiceVolume(volume);
        }
    };
    /**
     * Starts as true, so a stop before any start does nothing. Start clears it, and the first stop
     * after that sets it again.
     */
    private boolean stopped = true;

    public void cancel() {
        if (client != null) {
            client.cancel();
        }
    }

    public void release() {
        if (client != null) {
            client.release();
        }
    }

    @Deprecated
    public AsrUtils() {
        initClient();
    }

    /**
     * If any exception occurs during building, client stays null and every forwarding method then
     * does nothing. Streaming mode is applied only to a client that was actually built.
     */
    private void initClient() {
        try {
            context = StaticContext.getContext();
            VoiceNlsClient.Build builder = new VoiceNlsClient.Build();
            builder.setContext(context);
            builder.setServiceType(ServiceType.ASR);
            builder.setListener(nlsListener);
            builder.setStageListener(stageListener);
            client = builder.build();
        } catch (Exception e) {

        }
        if (client != null) {
            client.setAsrMode(VoiceNlsClient.AsrMode.STREAMING);
        }
    }

    public AsrUtils(VoiceNlsLisener nlsListener, VoiceStageListener stageListener) {
        // The listeners are assigned before initClient because the builder reads these fields.
        // Calling initClient first would register the defaults instead.
        this.nlsListener = nlsListener;
        this.stageListener = stageListener;
        initClient();
    }

    public boolean isUseful() {
        return true;
    }

    public void start() {
        stopped = false;
        if (client != null) {
            // The tracking event is sent only when the stored context is an Activity, and its name
            // is prefixed with that activity's local class name.
            if (context != null && context instanceof Activity) {
                Activity activity = (Activity) context;
                UniApi.getUserTracker().trackCommitEvent(activity.getLocalClassName() + "VoiceStartControl_track_commit", null, new HashMap<String, String>());
            }

            client.start();
        }

    }

    public void stop() {
        if (client != null && !stopped) {
            stopped = true;
            client.stop();
        }
    }
}
