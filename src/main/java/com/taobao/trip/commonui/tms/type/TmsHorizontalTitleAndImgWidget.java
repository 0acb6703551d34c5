/*
 * Builds a horizontal tile of an icon beside a title on a rounded background whose color changes
 * when pressed, all taken from a JSON content object. drawContent returns false unless title,
 * image, d_color and p_color are all non-empty. It then inflates a layout, adds it to the widget
 * and scales fixed pixel sizes by the factor from caculateFactor. Both initial dimensions are
 * reported as zero.
 */
package com.taobao.trip.commonui.tms.type;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.phenix.intf.Phenix;
import com.taobao.trip.commonui.R;
import com.taobao.trip.commonui.util.HomeResourceMapping;

import org.json.JSONObject;

public class TmsHorizontalTitleAndImgWidget extends TmsFlowBaseWidget {
    public TmsHorizontalTitleAndImgWidget(Context context) {
        super(context);
    }

    public TmsHorizontalTitleAndImgWidget(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TmsHorizontalTitleAndImgWidget(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * These three views are set in drawContent and stay null until a call gets past its checks.
     */
    private ImageView image;
    private TextView title;
    private View container;

    @Override
    protected boolean drawContent(JSONObject content) {
        // The base class draws before the checks below, so its drawing happens even when this
        // method then returns false.
        super.drawContent(content);

        String titleStr = content.optString("title");
        if(TextUtils.isEmpty(titleStr)){
            return false;
        }

        String imgUrl = content.optString("image");
        if(TextUtils.isEmpty(imgUrl)){
            return false;
        }

        // Both background colors are required and have no default, unlike title_color, which falls
        // back to opaque white.
        String d_color = content.optString("d_color");
        if(TextUtils.isEmpty(d_color)){
            return false;
        }

        String p_color = content.optString("p_color");
        if(TextUtils.isEmpty(p_color)){
            return false;
        }

        String titleColorStr = content.optString("title_color");
        if(TextUtils.isEmpty(titleColorStr)){
            titleColorStr = "#ffffffff";
        }

        double factor = caculateFactor(content);

        // Inflating with a null root gives a view with no layout params, so the branches below
        // must handle a null getLayoutParams by building new params.
        container =  (View)RelativeLayout.inflate(mContext,R.layout.tms_horizontal_title_and_img,null);
        addView(container);

        image = findViewById(R.id.tms_home_title_img);
        title = findViewById(R.id.tms_title);

        RelativeLayout.LayoutParams containerLp = (RelativeLayout.LayoutParams)container.getLayoutParams();
        int margin = 10;
        int height = 78;
        // Compound assignment truncates back to int: at factor 1.5, margin 10 becomes 15 and
        // height 78 becomes 117; at factor 0.7, margin becomes 7 and height becomes 54 (54.6
        // truncated).
        margin *= factor;
        height *= factor;
        if(containerLp == null){
             containerLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            containerLp.leftMargin = margin;
            containerLp.rightMargin = margin;
            container.setLayoutParams(containerLp);
        }else{
            containerLp.leftMargin = margin;
            containerLp.rightMargin = margin;
            containerLp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            containerLp.height = height;
        }

        RelativeLayout.LayoutParams imageLp = (RelativeLayout.LayoutParams)image.getLayoutParams();
        // The icon is a square of 50 scaled pixels, centred vertically in the container.
        int wh = 50;
        wh *= factor;
        if(imageLp == null){
            imageLp = new RelativeLayout.LayoutParams(wh,wh);
            imageLp.addRule(RelativeLayout.CENTER_VERTICAL);
            image.setLayoutParams(imageLp);
        }else{
            imageLp.width = wh;
            imageLp.height = wh;
        }

        RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams)title.getLayoutParams();
        margin = 6;
        margin *= factor;
        if(titleLp == null){
            titleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleLp.leftMargin = margin;
            titleLp.addRule(RelativeLayout.CENTER_VERTICAL);
            // The title sits to the right of the icon, separated by the scaled margin of 6.
            titleLp.addRule(RelativeLayout.RIGHT_OF, R.id.tms_home_title_img);
            title.setLayoutParams(titleLp);
        }else{
            titleLp.leftMargin = margin;
        }



        // StateListDrawable uses the first state set that matches, so pressed must be added before
        // enabled. In the other order an enabled view would always match the normal drawable and
        // never show the pressed color.
        StateListDrawable drawable = new StateListDrawable();
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(convertColorToInt(convertColorToNative(d_color)));
        // The corner radius is a fixed 5 px and is not scaled by the factor.
        normalDrawable.setCornerRadius(5);

        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setColor(convertColorToInt(convertColorToNative(p_color)));
        pressedDrawable.setCornerRadius(5);

        drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        drawable.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);

        container.setBackgroundDrawable(drawable);

        title.setTextColor(convertColorToInt(convertColorToNative(titleColorStr)));
        title.setText(titleStr);

        // For an http URL, a mapped local resource name is tried first, and the drawable is used
        // only when it resolves to non-null. Otherwise the image is loaded from the network.
        if(imgUrl.startsWith("http")) {
            String resName = HomeResourceMapping.getResource(imgUrl);
            if (!TextUtils.isEmpty(resName)
                    && getDrawableByName(resName) != null) {
                image.setImageDrawable(getDrawableByName(resName));
            } else {
                Phenix.v().A(imgUrl).s(image);
            }
        }else{
            // A value that does not start with http is treated directly as a drawable name.
            Drawable drawable1 = getDrawableByName(imgUrl);
            image.setImageDrawable(drawable1);
        }

        return true;
    }

    @Override
    public String getType() {
        return "7";
    }

    @Override
    public int getInitialHeight() {
        // Zero is reported for both initial dimensions; the size comes from the layout params set
        // in drawContent.
        return 0;
    }

    @Override
    public int getInitialWidth() {
        return 0;
    }
}
