/*
 * Runs speech recognition through a single VoiceNlsClient shared by the singleton.
 * startRecognition first asks for the microphone permission. If it is granted, the client is built
 * on first use with the listeners passed in and then started. If it is denied, a toast tells the
 * user how to enable recording. stopRecognition and cancelRecognition act on the current client
 * only if one exists. release stops the client and drops it, so the next granted start builds a
 * new one.
 */
package com.taobao.trip.commonbusiness.aiask.manager;

import android.Manifest;
import android.content.Context;

import com.taobao.trip.common.app.UIHelper;
import com.taobao.trip.nlsclient.ServiceType;
import com.taobao.trip.nlsclient.VoiceNlsClient;
import com.taobao.trip.nlsclient.VoiceNlsLisener;
import com.taobao.trip.nlsclient.VoiceStageListener;

import mivevan.android.context.RunningPageStack;
import mivevan.android.context.StaticContext;
import mivevan.android.permission.PermissionsHelper;

import java.util.List;

public class VoiceRecognitionManager {

    /**
     * Null until the first granted permission, and null again after release.
     */
    private VoiceNlsClient voiceNlsClient = null;

    public static VoiceRecognitionManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private VoiceRecognitionManager() {

    }


    public void startRecognition(final Context context, final VoiceNlsLisener voiceNlsLisener, final VoiceStageListener stageListener) {
        // The callbacks run later, after the permission result, so startRecognition itself returns
        // before recognition begins.
        PermissionsHelper.requestPermissions(context, "当前需要用到麦克风权限", new PermissionsHelper.PermissionCallbacks() {
            @Override
            public void onPermissionsDenied(int requestCode, List<String> permissions) {
                RunningPageStack.getTopActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UIHelper.toast(context, "亲~请到手机设置>应用>本应用>权限>启动录音，设置为\"开通\"后再试试。", 1);
                    }
                });
            }

            @Override
            public void onPermissionsGranted(int requestCode, List<String> permissions) {
                // Listeners are bound only when the client is built. A later startRecognition
                // reuses the existing client, and the listeners it passes are ignored until
                // release clears the client.
                if (voiceNlsClient == null) {
                    VoiceNlsClient.Build build = new VoiceNlsClient.Build();
                    build.setContext(StaticContext.getApplication());
                    build.setServiceType(ServiceType.ASR);
                    build.setAppSecret("YOUR_APP_KEY");
                    build.setAppId("YOUR_APP_KEY");
                    build.setContext(context.getApplicationContext());
                    build.setListener(voiceNlsLisener);
                    build.setStageListener(stageListener);
                    voiceNlsClient = build.build();
                }

                // Runs on every grant, including repeated starts on a client that already exists.
                voiceNlsClient.start();

            }

        }, Manifest.permission.RECORD_AUDIO);

    }

    public void stopRecognition() {
        if (voiceNlsClient != null) {
            voiceNlsClient.stop();
        }
    }

    /**
     * Unlike release, this keeps the client, so the next start reuses the same instance and
     * listeners.
     */
    public void cancelRecognition() {
        if (voiceNlsClient != null) {
            voiceNlsClient.cancel();
        }
    }

    /**
     * Stops the client before clearing the reference, so the next granted start builds a fresh
     * client bound to the listeners passed at that time.
     */
    public void release() {
        if (voiceNlsClient != null) {
            voiceNlsClient.stop();
            voiceNlsClient = null;
        }
    }

    private static class SingletonHolder {
        private static final VoiceRecognitionManager INSTANCE = new VoiceRecognitionManager();
    }

}
