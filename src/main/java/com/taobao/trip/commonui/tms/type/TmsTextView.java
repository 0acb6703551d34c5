/*
 * Inflates an image-and-text layout into this widget and fills it from a JSON content object: an
 * optional background color and image, an image view hidden when image is absent, and an optional
 * title. The title's background color, text color and font size are each applied only when given.
 * drawContent always returns true, and a missing title hides the title view and skips all title
 * styling.
 */
package com.taobao.trip.commonui.tms.type;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.trip.commonui.R;
import com.taobao.trip.commonui.tms.TmsWidget;
import com.taobao.trip.commonui.util.UIUtils;

import org.json.JSONObject;

public class TmsTextView extends TmsWidget {
    public TmsTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TmsTextView(Context context) {
        super(context);
    }

    @Override
    public String getType() {
        return "2";
    }

    /**
     * Shows the bgimage URL in the background image view, or hides it with GONE when bgimage is
     * empty; this needs the layout inflated first.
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

        RelativeLayout.inflate(mContext,R.layout.tms_img_and_text,this);

        String color = content.optString("bgcolor");
        if(!TextUtils.isEmpty(color)){

            int fgColor = convertColorToInt(convertColorToNative(color));
            setBackgroundColor(fgColor);
        }

        drawBackgroudImage(content);

        String imgUrl = content.optString("image");
        ZenvelixImageView imageView = findViewById(R.id.tms_home_title_img);
        // GONE rather than INVISIBLE, so the layout takes back the image's space.
        if(TextUtils.isEmpty(imgUrl)){
            imageView.setVisibility(View.GONE);
        }else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageUrl(imgUrl);
        }

        TextView titleTextView = findViewById(2131364776);
        String title = content.optString("title");
        // Returning here skips the background color, text color and font size steps below.
        if(TextUtils.isEmpty(title)){
            titleTextView.setVisibility(View.GONE);
            return true;
        }


        String bgColor = content.optString("title_bg_color");
        // Each title color is applied only when present; otherwise the layout's own styling stays.
        if(!TextUtils.isEmpty(bgColor)){
            titleTextView.setBackgroundColor(convertColorToInt(convertColorToNative(bgColor)));
        }
        String titleColor = content.optString("title_color");
        if(!TextUtils.isEmpty(titleColor)){
            titleTextView.setTextColor(convertColorToInt(convertColorToNative(titleColor)));
        }
        titleTextView.setText(title);
        String fontSize = content.optString("title_font_size");
        // With no font size given, the layout's text size is kept.
        if(TextUtils.isEmpty(fontSize)){
            return true;
        }

        try {
            int fSize = Integer.parseInt(fontSize);
            // Zero, negative or non-numeric sizes leave the layout's text size. For example, a
            // 1080 px wide screen and size 28 give 1080 / 640 * 28 = 47.25, truncated to 47 px.
            if(fSize > 0) {
                // font size is given for a 640px wide screen
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(UIUtils.getScreenWidth(mApp.getApplicationContext()) / 640.0f *  fSize));
            }
        }catch (NumberFormatException e){

        }

        return true;
    }
}
