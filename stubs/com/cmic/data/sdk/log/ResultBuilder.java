// Replacement for the carrier data SDK's result report: the task it builds writes the outcome of one request (code, request fields, error) to the log.
package com.cmic.data.sdk.log;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class ResultBuilder {

    public static TaskExecutor.SdkTask build(Context context, final String code, final Bundle params, final Exception error) {
        return new TaskExecutor.SdkTask(context, params) {
            @Override
            protected void execute() {
                StringBuilder sb = new StringBuilder("result ").append(code);
                if (params != null) {
                    for (String key : params.keySet()) {
                        sb.append(' ').append(key).append('=').append(params.get(key));
                    }
                }
                Log.i("TYRZDataAgent", sb.toString(), error);
            }
        };
    }
}
