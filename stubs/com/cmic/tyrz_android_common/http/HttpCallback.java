// Replacement for the carrier common library's HTTP callback.
package com.cmic.tyrz_android_common.http;

public interface HttpCallback {
    void onFailure(HttpError error);

    void onSuccess(HttpResponse response);
}
