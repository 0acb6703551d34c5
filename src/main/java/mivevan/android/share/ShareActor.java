package mivevan.android.share;

import android.content.Intent;
import android.text.TextUtils;

import mivevan.android.fusion.FusionActor;
import mivevan.android.fusion.FusionMessage;

/**
 * Shares the page's title, content and url as text through the system's share sheet and answers with an empty
 * response once the sheet is open.
 */
public class ShareActor extends FusionActor {

    @Override
    public boolean processFusionMessage(FusionMessage message) {
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{"title", "content", "url"}) {
            Object value = message.getParam(key);
            if (value != null && !TextUtils.isEmpty(value.toString())) {
                text.append(text.length() > 0 ? "\n" : "").append(value);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text.toString());
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        message.setResponseData("");
        return true;
    }
}
