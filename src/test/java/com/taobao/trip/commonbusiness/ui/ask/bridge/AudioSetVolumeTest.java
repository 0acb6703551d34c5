package com.taobao.trip.commonbusiness.ui.ask.bridge;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import mivevan.android.jsbridge.Fbridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * audio_set_volume called by name over "fbridge": the page's 0-10 volume is set on the stream's own scale (music
 * 0-15 by default, or the stream "type" names), clamped to 0-10; a non-zero request is never made silent, a volume
 * that is no number mutes. (One test: the registered plugin keeps the audio service of the process it first ran in.)
 */
@RunWith(RobolectricTestRunner.class)
public class AudioSetVolumeTest {

    @Test
    public void setsTheStreamsVolumeOnItsOwnScale() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        AudioManager audio = (AudioManager) page.getSystemService(Context.AUDIO_SERVICE);
        Object[][] rows = {
                {"{\"volume\":\"5\"}", AudioManager.STREAM_MUSIC, 7},
                {"{\"volume\":\"30\"}", AudioManager.STREAM_MUSIC, 15},
                {"{\"volume\":\"1\",\"type\":\"0\"}", AudioManager.STREAM_VOICE_CALL, 1},
                {"{\"volume\":\"loud\"}", AudioManager.STREAM_MUSIC, 0},
        };
        for (Object[] row : rows) {
            audio.setStreamVolume((int) row[1], 3, 0);
            assertEquals("ok:{\"ret\":\"success\"}", Fbridge.call(page, "audio_set_volume", row[0]));
            assertEquals(row[0].toString(), row[2], audio.getStreamVolume((int) row[1]));
        }
    }
}
