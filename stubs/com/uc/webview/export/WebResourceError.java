// Stand-in for the UC web core's WebResourceError: the code and description the system WebView reported.
package com.uc.webview.export;

public class WebResourceError {
    private final int mErrorCode;
    private final CharSequence mDescription;

    WebResourceError(int errorCode, CharSequence description) {
        mErrorCode = errorCode;
        mDescription = description;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public CharSequence getDescription() {
        return mDescription;
    }
}
