// Stand-in for the account SDK's protocol text helper: shows the title with each protocol name linked to its URL.
package com.ali.user.mobile.utils;

import android.app.Activity;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.register.ProtocolModel;
import com.ali.user.mobile.register.old.TaoUrlSpan;

public class ProtocolHelper {

    public static void generateProtocol(ProtocolModel model, Activity activity, TextView textView, String utScene, boolean needTrack) {
        if (model == null || textView == null || model.protocolTitle == null) {
            return;
        }
        SpannableString text = new SpannableString(model.protocolTitle);
        if (model.protocolItems != null) {
            for (java.util.Map.Entry<String, String> item : model.protocolItems.entrySet()) {
                if (item.getKey() == null || item.getKey().isEmpty()) {
                    continue;
                }
                int start = model.protocolTitle.indexOf(item.getKey());
                if (start < 0) {
                    continue;
                }
                int end = start + item.getKey().length();
                text.setSpan(new TaoUrlSpan(item.getValue()), start, end, 33);
                if (model.protocolItemColor > 0 && activity != null) {
                    text.setSpan(new ForegroundColorSpan(activity.getResources().getColor(model.protocolItemColor)), start, end, 33);
                }
            }
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        if (needTrack) {
            UserTrackAdapter.sendControlUT(utScene, "protocol");
        }
    }
}
