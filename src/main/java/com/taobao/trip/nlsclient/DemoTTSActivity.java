/*
 * Builds a text-to-speech screen that streams synthesized audio into an AudioTrack created along
 * with the activity. onCreate prefills the input with sample text and builds a VoiceNlsClient for
 * the TTS service. Its listener's onTtsResult plays incoming byte chunks according to a status
 * code and updates the status label and button. The click handler validates the input and updates
 * the labels. The track is released in onDestroy.
 */
package com.taobao.trip.nlsclient;

import android.app.Activity;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class DemoTTSActivity extends Activity
{
    EditText inputText;
    VoiceNlsClient nlsClient;
    Button convertButton;
    TextView statusView;
    /**
     * The minimum buffer size is computed with the same 16000 Hz rate and format arguments the
     * track below uses, so the two calls must be changed together.
     */
    int minBufferSize = AudioTrack.getMinBufferSize(16000, 2, 2);

    /**
     * As a field initializer, the track exists before onCreate runs. The same instance is reused
     * across conversions through play and stop calls rather than being recreated.
     */
    AudioTrack audioTrack = 
        new AudioTrack(3, 16000, 2, 2, this.minBufferSize, 1);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tts_layout);
        getApplicationContext();
        this.inputText = findViewById(2131365100);
        this.inputText.setText("示例旅行是示例集团旗下旅行平台。");
        this.statusView = findViewById(2131365101);
        this.convertButton = findViewById(2131365099);
        VoiceNlsClient.Build builder = new VoiceNlsClient.Build();
        builder.setContext(this);
        builder.setServiceType(ServiceType.TTS);
        builder.setAppId("YOUR_TTS_APP_ID");
        builder.setListener(new VoiceNlsLisener()
        {
            @Override
            public void onTtsResult(int ret, byte[] buffer) {
                // Code 11 starts playback and writes its chunk, 12 writes each further chunk, and
                // 13 stops the track and marks success. -3 reports a connection error, and any
                // other code is a generic failure. Both failure branches stop the track and reset
                // the button to its idle label.
                switch (ret) {
                    case 11:
                        // play() is called only under code 11, so chunks written under code 12
                        // rely on an earlier 11 having started the track.
                        DemoTTSActivity.this.audioTrack.play();
                        Log.e("DemoTTSActivity", "tts begin");
                        DemoTTSActivity.this.audioTrack.write(buffer, 0, buffer.length);
                        break;
                    case 12:
                        DemoTTSActivity.this.statusView.setText("转换中");
                        DemoTTSActivity.this.statusView.setTextColor(Color.GREEN);
                        Log.e("DemoTTSActivity", "tts transferring" + buffer.length);
                        DemoTTSActivity.this.audioTrack.write(buffer, 0, buffer.length);
                        break;
                    case 13:
                        DemoTTSActivity.this.audioTrack.stop();
                        DemoTTSActivity.this.statusView.setText("转换成功");
                        DemoTTSActivity.this.statusView.setTextColor(Color.GREEN);
                        Log.e("DemoTTSActivity", "tts over");
                        DemoTTSActivity.this.convertButton.setText("开始转换");
                        break;
                    case -3:
                        DemoTTSActivity.this.convertButton.setText("开始转换");
                        DemoTTSActivity.this.statusView.setText("转换失败：CONNECT ERROR");
                        DemoTTSActivity.this.statusView.setTextColor(Color.RED);
                        DemoTTSActivity.this.audioTrack.stop();
                        Toast.makeText(DemoTTSActivity.this, "CONNECT ERROR", Toast.LENGTH_LONG).show();
                        break;
                    // The default branch also catches -4, -5 and -11, the other results
                    // VoiceErrorCode.mapErrorCode can return.
                    default:
                        DemoTTSActivity.this.convertButton.setText("开始转换");
                        DemoTTSActivity.this.statusView.setText("转换失败");
                        DemoTTSActivity.this.statusView.setTextColor(Color.RED);
                        DemoTTSActivity.this.audioTrack.stop();
                        Toast.makeText(DemoTTSActivity.this, "转换失败", Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.setStageListener(new VoiceStageListener()
        {
            @Override
            public void onVoiceVolume(int volume) {
                Log.i("DemoTTSActivity", "[DemoTTSActivity] onVoiceVolume: " + volume);
            }
        });
        this.nlsClient = builder.build();

        this.convertButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // An empty input stops here with a red warning and leaves the button label
                // unchanged.
                if (TextUtils.isEmpty(DemoTTSActivity.this.inputText.getText().toString())) {
                    DemoTTSActivity.this.statusView.setText("内容输入为空！！！");
                    DemoTTSActivity.this.statusView.setTextColor(Color.RED);
                    return;
                }
                // Clears any earlier success or failure message and resets the text color to black
                // before the button shows its in-progress label.
                DemoTTSActivity.this.statusView.setText("");
                DemoTTSActivity.this.statusView.setTextColor(Color.BLACK);
                synchronized (DemoTTSActivity.this.nlsClient)
                {
                }
                DemoTTSActivity.this.convertButton.setText("转换中...");
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        // The track is released before super.onDestroy(), and it cannot be played or written to
        // after this call.
        this.audioTrack.release();
        super.onDestroy();
    }
}
