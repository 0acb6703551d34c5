/*
 * Provides a base listener whose three callbacks do nothing, so callers override only the ones
 * they need. RecognizedResult holds a parsed recognizer JSON message. VoiceNlsClient builds one
 * with parseResult for final results and failures, and passes plain intermediate text to
 * onRecognizingProgress.
 */
package com.taobao.trip.nlsclient;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class VoiceNlsLisener {
    public static class RecognizedResult implements Serializable {
        public String asrOut;
        public String result;
        public String lexical;
        public JSONObject header;
        public boolean finished;

        /**
         * Null input gives an empty result. Otherwise it reads payload.result and header, so a
         * payload without a result leaves result null. Malformed JSON is swallowed, leaving result
         * empty and header null. finished is always true, and asrOut and lexical are never set
         * here.
         */
        public static RecognizedResult parseResult(String jsonText) {
            RecognizedResult ret = new RecognizedResult();
            if (jsonText == null) {
                ret.result = "";
                ret.finished = true;
                return ret;
            }

            String result = "";
            try {
                JSONObject json = JSON.parseObject(jsonText);
                if (null != json) {
                    if (json.getJSONObject("payload") != null) {
                        result = json.getJSONObject("payload").getString("result");
                    }
                    if (json.getJSONObject("header") != null) {
                        ret.header = json.getJSONObject("header");
                    }
                }
            } catch (Exception e) {
            }

            ret.result = result;
            ret.finished = true;
            return ret;
        }

        /**
         * Like parseResult, but the text comes from the caller and only the header is read from
         * jsonText.
         */
        public static RecognizedResult parseFunAsrResult(String jsonText, String result) {
            // Null jsonText gives an empty result and ignores the supplied text. Otherwise result
            // is taken as given, even if null.
            RecognizedResult ret = new RecognizedResult();
            if (jsonText == null) {
                ret.result = "";
                ret.finished = true;
                return ret;
            }

            try {
                JSONObject json = JSON.parseObject(jsonText);
                if (null != json) {
                    if (json.getJSONObject("header") != null) {
                        ret.header = json.getJSONObject("header");
                    }
                }
            } catch (Exception e) {
            }

            ret.result = result;
            ret.finished = true;
            return ret;
        }

        @Override
        public String toString() {
            return "RecognizedResult{" +
                    "asrOut='" + asrOut + '\'' +
                    '}';
        }
    }

    /**
     * VoiceNlsClient calls this on the main thread, with retCode 0 and the final result or with a
     * mapped error code and an empty result when the task fails.
     */
    public void onRecognizingResult(int retCode, RecognizedResult result) {

    }

    /**
     * Called on the main thread with non-empty intermediate text. This text arrives only when
     * intermediate results are enabled.
     */
    public void onRecognizingProgress(@NonNull String result) {

    }

    public void onTtsResult(int retCode, byte[] result) {

    }
}
