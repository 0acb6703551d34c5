/*
 * Builds the protocol notice text. buildProtocolModel maps protocol names to links taken from
 * string resources, adds one more name and link from LoginSwitch config with resource defaults,
 * and appends that name to the given title. bindProtocolView passes the model to ProtocolHelper to
 * render into a TextView. showProtocolDialog turns the title into spanned text, with link and
 * tracking spans over each name, and shows an agree/disagree dialog that runs onConfirm only on
 * agree.
 */
package mivevan.android.loginIml.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.ali.user.mobile.log.UserTrackAdapter;
import com.ali.user.mobile.register.ProtocolModel;
import com.ali.user.mobile.register.old.TaoUrlSpan;
import com.ali.user.mobile.utils.ProtocolHelper;
import com.taobao.login4android.config.LoginSwitch;

import mivevan.android.appcompat.widget.AlertDialogBuilder;
import mivevan.android.getit.GetIt;
import mivevan.android.logger.Logger;

import java.util.HashMap;
import java.util.Map;

public class ZenvelixProtocolUtils {

    private static ProtocolModel buildProtocolModel(Context context, String title) {
        ProtocolModel protocolModel = new ProtocolModel();
        // 协议名称 -> 协议链接
        Map<String, String> protocolItems = new HashMap<>();
        // Keys are display names, so a repeated name overwrites its link; HashMap order is
        // unspecified, so spans are added in no fixed order.
        protocolItems.put(context.getString(2131886663), context.getString(2131886664));
        protocolItems.put(context.getString(2131886660), context.getString(2131886661));
        protocolItems.put(context.getString(2131886658), context.getString(2131886659));

        String alipayProtocolDefaultUrl = context.getString(2131886655);
        String alipayProtocolText = context.getString(2131886654);
        // If the config lookup throws, both values keep their resource defaults and the title is
        // not extended, so the extra name is in the map but only gets a span if the title already
        // contains it.
        try {
            alipayProtocolDefaultUrl = LoginSwitch.getConfig("alipay_protocol", context.getString(2131886655));
            alipayProtocolText = LoginSwitch.getConfig("alipay_protocol_text", context.getString(2131886654));
            title = title + alipayProtocolText;
        } catch (Throwable t) {
            GetIt.get(Logger.class).e("login", t);
        }

        protocolModel.protocolTitle = title;
        // Added after the try so the extra entry exists whether or not the config lookup
        // succeeded.
        protocolItems.put(alipayProtocolText, alipayProtocolDefaultUrl);
        protocolModel.protocolItems = protocolItems;
        // A color resource id, later read through getResources().getColor in the dialog spans.
        protocolModel.protocolItemColor = 2131100295;
        return protocolModel;
    }

    public static void bindProtocolView(Activity activity, TextView protocol, String utScene) {
        String title = activity.getString(2131886662);
        ProtocolModel model = buildProtocolModel(activity, title);
        ProtocolHelper.generateProtocol(model, activity, protocol, utScene, false);
    }

    /**
     * 弹窗显示协议
     */
    public static void showProtocolDialog(Activity activity, String utScene, Runnable onConfirm) {
        // A null activity shows nothing, and onConfirm never runs.
        if (activity == null) {
            return;
        }
        String title = activity.getString(2131886656);
        ProtocolModel protocolModel = buildProtocolModel(activity, title);
        final SpannableString ssAleat = new SpannableString(protocolModel.protocolTitle);
        if (protocolModel.protocolItems != null) {
            for (String key : protocolModel.protocolItems.keySet()) {
                // Only the first occurrence of each name gets spans, and a name not found in the
                // title is skipped.
                int start = protocolModel.protocolTitle.indexOf(key);
                if (start < 0) {
                    continue;
                }
                int end = start + key.length();
                if (end > start) {
                    // The TaoUrlSpan carries the item's link. The second span on the same range
                    // sends the agreement tracking event on tap and draws the name in the item
                    // color without underline.
                    ssAleat.setSpan(new TaoUrlSpan(protocolModel.protocolItems.get(key)), start, end, 33);
                    ssAleat.setSpan(new ClickableSpan() {

                        @Override
                        public void onClick(View view) {
                            UserTrackAdapter.sendControlUT(utScene, "agreement");
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // buildProtocolModel sets a positive id, so the color is applied here.
                            if (protocolModel.protocolItemColor > 0) {
                                ds.setColor(activity.getResources().getColor(protocolModel.protocolItemColor));
                            }
                            ds.setUnderlineText(false);
                        }
                    }, start, end, 33);
                }
                // Also covers the one character after the name unless the name ends the title. In
                // "Read A and B", A covers 5 to 6 and gets an extra span on 6 to 7, while B covers
                // 11 to 12, the full length, and gets none.
                if (protocolModel.protocolTitle.length() != end) {
                    ssAleat.setSpan(new ClickableSpan() {

                        @Override
                        public void onClick(View view) {
                            UserTrackAdapter.sendControlUT(utScene, "agreement");
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            if (protocolModel.protocolItemColor > 0) {
                                ds.setColor(activity.getResources().getColor(protocolModel.protocolItemColor));
                            }
                            ds.setUnderlineText(false);
                        }
                    }, end, end + 1, 33);
                }
            }
        }

        // This builder sets LinkMovementMethod on the message view, which the spans need in order
        // to be tapped.
        AlertDialogBuilder builder = new SpannableAlertDialogBuilder(activity);
        builder.setTitle(activity.getString(2131886657));
        builder.setMessage(ssAleat);
        builder.setTipText(null);
        // Cancelling closes the dialog without running onConfirm.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        builder.setCancelable(true);
        // Only this button runs onConfirm, and only if it is non-null; the negative button has no
        // listener of its own.
        builder.setPositiveButton("同意", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onConfirm != null) {
                    onConfirm.run();
                }
            }
        });
        builder.setNegativeButton("不同意", null);
        builder.show();
    }
}
