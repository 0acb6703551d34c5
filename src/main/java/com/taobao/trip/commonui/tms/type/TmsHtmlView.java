/*
 * Checks that the content's href parses as a URL and, only then, inflates a web view layout into
 * this widget and applies an optional background color and background image. drawContent returns
 * false, without inflating anything, when href is missing or malformed.
 */
package com.taobao.trip.commonui.tms.type;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.trip.commonui.R;
import com.taobao.trip.commonui.tms.TmsWidget;

import java.net.URL;

import org.json.JSONObject;

/**
 * H5控件
 */
public class TmsHtmlView extends TmsWidget {
    public TmsHtmlView(Context context) {
        super(context);
    }

    public TmsHtmlView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public String getType() {
        return "3";
    }
    
    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Shows the bgimage URL in the background image view, or hides that view with GONE when
     * bgimage is empty. It must run after the layout is inflated, because the view comes from that
     * layout.
     */
    protected void drawBackgroudImage(JSONObject content) {
        ZenvelixImageView bgImageView = findViewById(R.id.tms_background_image);
        String image = content.optString("bgimage");
        if (!TextUtils.isEmpty(image)) {
            bgImageView.setVisibility(View.VISIBLE);
            bgImageView.setImageUrl(image);
        } else {
            bgImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean drawContent(JSONObject content) {
        super.drawContent(content);

        String href = content.optString("href");
        // only a well-formed URL is drawn
        try {
            // The constructed URL is discarded; only whether it throws matters. An empty href
            // throws, so a missing key also fails.
            new URL(href);
        } catch (Exception e) {
            return false;
        }

        RelativeLayout.inflate(mContext, R.layout.include_webview,this);

        String color = content.optString("bgcolor");
        // Without bgcolor, the widget's background is left unchanged.
        if(!TextUtils.isEmpty(color)){

            int fgColor = convertColorToInt(convertColorToNative(color));
            setBackgroundColor(fgColor);
        }

        drawBackgroudImage(content);

        return true;
    }
}
