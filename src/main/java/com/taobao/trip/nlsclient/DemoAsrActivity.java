/*
 * Sets up a speech-recognition screen. onCreate finds the views and builds a VoiceNlsClient for
 * the ASR service with a result listener and a volume listener. It then wires the start and stop
 * buttons to the client's start and stop calls. Results arrive through onRecognizingResult, which
 * either fills both text fields or shows a toast for a known failure code.
 */
package com.taobao.trip.nlsclient;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class DemoAsrActivity extends Activity
{
    private EditText asrOutputView;
    EditText resultView;
    VoiceNlsClient nlsClient;
    Button startButton;
    private Button stopButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asr_layout);
        getApplicationContext();
        this.asrOutputView = findViewById(2131365095);
        this.resultView = findViewById(2131365094);
        this.startButton = findViewById(2131365092);
        this.stopButton = findViewById(2131365093);
        // Every builder setting is made before build() is called at the end, so the client is
        // built from the context, service type, app id and both listeners set here.
        VoiceNlsClient.Build build = new VoiceNlsClient.Build();
        build.setContext(this);
        build.setServiceType(ServiceType.ASR);
        build.setAppId("YOUR_ASR_APP_ID");
        build.setListener(new VoiceNlsLisener() {
            @Override
            public void onRecognizingResult(int ret, VoiceNlsLisener.RecognizedResult result) {
                // Code 0 is success. The negative codes match values returned by
                // VoiceErrorCode.mapErrorCode, so -4 covers all the service codes it maps and -3
                // its network codes. Any other code, including -5, matches no case and is silently
                // ignored.
                switch (ret) {
                    case 0:
                        // On success the recognized text goes to resultView and the raw ASR output
                        // goes to asrOutputView.
                        DemoAsrActivity.this.resultView.setText(result.result);
                        DemoAsrActivity.this.asrOutputView.setText(result.asrOut);
                        break;
                    case -11:
                        Toast.makeText(DemoAsrActivity.this, "OTHER_ERROR", Toast.LENGTH_LONG).show();
                        break;
                    case -4:
                        Toast.makeText(DemoAsrActivity.this, "SERVER_ERROR", Toast.LENGTH_LONG).show();
                        break;
                    case -3:
                        Toast.makeText(DemoAsrActivity.this, "NETWORK_ERROR", Toast.LENGTH_LONG).show();
                        break;
                    case -2:
                        Toast.makeText(DemoAsrActivity.this, "RECOGNIZE_ERROR", Toast.LENGTH_LONG).show();
                        break;
                    case -1:
                        Toast.makeText(DemoAsrActivity.this, "NO_RESULT", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
        build.setStageListener(new VoiceStageListener() {
            @Override
            public void onVoiceVolume(int volume) {
                Log.i("asr", "[DemoActivity] onVoiceVolume: " + volume);
            }
        });
        // nlsClient is assigned here, before either click listener is attached, so no click can
        // reach a null client.
        this.nlsClient = build.build();

        this.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start shows a waiting prompt in resultView, starts the client, and relabels the
                // start button as a recording indicator until stop resets it.
                DemoAsrActivity.this.resultView.setText("正在录音，请稍候！");
                DemoAsrActivity.this.nlsClient.start();
                DemoAsrActivity.this.startButton.setText("录音中。。。");
            }
        });
        this.stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop clears the result text, stops the client and restores the start button's
                // original label.
                DemoAsrActivity.this.resultView.setText("");
                DemoAsrActivity.this.nlsClient.stop();
                DemoAsrActivity.this.startButton.setText("开始 录音");
            }
        });
    }
}
