/*
 * Placeholder embed view registered under the type "empty". It shows a centred grey TextView
 * reading "Empty View" in red 30sp text and handles no bridge actions.
 */
package mivevan.android.unicorn.embed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.JsCallBackContext;

public class TripEmpty extends TripBaseEmbedView {

  @Override
  protected View generateView(Context context) {
    TextView tv = new TextView(context);
    tv.setBackgroundColor(Color.GRAY);
    tv.setText("Empty View");
    tv.setTextColor(Color.RED);
    // The one-argument setTextSize uses scaled pixels.
    tv.setTextSize(30);
    tv.setGravity(Gravity.CENTER);
    return tv;
  }

  @Override
  protected String getViewType() {
    return "empty";
  }

  @Override
  public boolean execute(String action, JSONObject params, JsCallBackContext bcc) {
    // Returning false reports every action as unhandled.
    return false;
  }
}
