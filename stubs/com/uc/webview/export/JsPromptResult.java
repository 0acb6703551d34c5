// Stand-in for the UC web core's JsPromptResult: the answer to a page prompt() dialog.
package com.uc.webview.export;

public class JsPromptResult extends JsResult {

    JsPromptResult(android.webkit.JsPromptResult result) {
        super(result);
    }
}
