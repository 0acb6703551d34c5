/*
 * Draws a round tab with an image over a title, on a container whose background switches between a
 * normal and a pressed color. drawContent returns false unless image, title, d_color and p_color
 * are all non-empty; the font size defaults to 24 and the title color to a fixed value. Pixel
 * sizes are multiplied by the factor from caculateFactor. The square size of 160 scaled pixels is
 * stored in width and height, which the two getters report.
 */
package com.taobao.trip.commonui.tms.type;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.trip.commonui.R;
import com.taobao.trip.commonui.util.HomeResourceMapping;

import org.json.JSONObject;

public class TmsTabWidget extends TmsFlowBaseWidget {
    public TmsTabWidget(Context context) {
        super(context);
    }

    public TmsTabWidget(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TmsTabWidget(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    private ZenvelixImageView image;
    private TextView title;

    @Override
    public String getType() {
        return "4";
    }

    /**
     * Both are zero until drawContent passes its checks; after that, each holds (int)(160 *
     * factor).
     */
    private int width;
    private int height;

    /**
     * setBackground on the container needs API 16, hence the target-API annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected boolean drawContent(JSONObject content) {
        super.drawContent(content);

        String imgUrl = content.optString("image");
        if(TextUtils.isEmpty(imgUrl)){
            return false;
        }

        String titleStr = content.optString("title");
        if(TextUtils.isEmpty(titleStr)){
            return false;
        }

        String d_color = content.optString("d_color");
        if(TextUtils.isEmpty(d_color)){
            return false;
        }

        String pClicked_color = content.optString("p_color");
        if(TextUtils.isEmpty(pClicked_color)){
            return false;
        }

        String fontSzieStr = content.optString("title_font_size");
        if(TextUtils.isEmpty(fontSzieStr)){
            fontSzieStr = "24";
        }
        // A value that is not a plain integer, such as "24px", throws and leaves fontsize at 24.
        int fontsize = 24;
        try{
            fontsize = Integer.parseInt(fontSzieStr);
        }
        catch (NumberFormatException e){

        }

        String titleColorStr = content.optString("title_color");
        if(TextUtils.isEmpty(titleColorStr)){
            titleColorStr = "#696e73ff";
        }

        double factor = caculateFactor(content);

        RelativeLayout.inflate(mContext,R.layout.tms_tab_image,this);
        title = findViewById(R.id.tms_title);
        image = findViewById(R.id.tms_tab_image);
        container = findViewById(R.id.tms_tab_container);

        int imgSize = 116;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // The image size is 116 scaled pixels, truncated to int; for example, 58 at factor 0.5.
        imgSize *= factor;
        if(layoutParams == null){
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgSize,imgSize);
            image.setLayoutParams(params);
        }else{
            layoutParams.width = imgSize;
            layoutParams.height = imgSize;
        }

        int margin = 8;
        // The scaled margin of 8 serves as both the title's top margin and the stroke width of
        // both background drawables.
        margin *= factor;
        RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
        if(titleLayoutParams == null){
            titleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleLayoutParams.topMargin = margin;
            title.setLayoutParams(titleLayoutParams);
        }else {
            titleLayoutParams.topMargin = margin;

        }

        // At factor 0.75, both width and height become 120.
        width = height = (int)(160 * factor);


        // For an http URL, a mapped local resource is used when its drawable resolves to non-null;
        // otherwise the URL is loaded into the image view. Any other value is treated as a
        // drawable name.
        if(imgUrl.startsWith("http")) {
            String resName = HomeResourceMapping.getResource(imgUrl);
            if (!TextUtils.isEmpty(resName)
                    && getDrawableByName(resName) != null) {
                image.setImageDrawable(getDrawableByName(resName));
            } else {
                image.setImageUrl(imgUrl);
            }
        }else {
            Drawable drawable1 = getDrawableByName(imgUrl);
            image.setImageDrawable(drawable1);
        }
        // Pixel units bypass density and font scaling, so the size is exactly fontsize * factor;
        // for example, 24 at factor 0.5 gives 12 px.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(fontsize * factor));
        int titleColor = convertColorToInt(convertColorToNative(titleColorStr));
        title.setTextColor(titleColor);
        title.setText(titleStr);


        StateListDrawable drawable = new StateListDrawable();
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setColor(convertColorToInt(convertColorToNative(d_color)));

        // The corner radius is 54 scaled pixels; for example, 81 at factor 1.5.
        float radius = (float)(54 * factor);
        normalDrawable.setCornerRadius(radius);
        normalDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        normalDrawable.setStroke(margin, Color.parseColor("#f9f9f9"));



        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setColor(convertColorToInt(convertColorToNative(pClicked_color)));
        pressedDrawable.setCornerRadius(radius);
        pressedDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        // Both drawables use the same stroke, so only the fill color changes on press.
        pressedDrawable.setStroke(margin, Color.parseColor("#f9f9f9"));
        // Pressed is added first because the first matching state set wins, and an enabled view
        // would otherwise always get the normal drawable.
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        drawable.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);

        container.setBackground(drawable);
        container.setClickable(false);

        return true;
    }

    /**
     * This is the tab container found in drawContent; its background carries the two state colors.
     */
    private ViewGroup container;

    @Override
    public int getInitialHeight() {
        return height;
    }

    @Override
    public int getInitialWidth() {
        return width;
    }
}
