/*
 * Inflates an image container into this widget, applies an optional background color and
 * background image, and loads the content's image into the inner view. The URL is first passed
 * through getCDNImageUrl. drawContent always returns true, even when image is empty.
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
import com.taobao.trip.commonui.util.UIUtils;

import org.json.JSONObject;

/**
 * 图片控件
 */
public class TmsImgView extends TmsWidget {
    public TmsImgView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TmsImgView(Context context) {
        super(context);
    }

    @Override
    public String getType() {
        return "1";
    }
    
    @Override
    public void destroy() {
        super.destroy();
    }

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

        View inflate =  (View)RelativeLayout.inflate(mContext,R.layout.tms_img_container,this);

        String color = content.optString("bgcolor");
        if(!TextUtils.isEmpty(color)){

            int fgColor = convertColorToInt(convertColorToNative(color));
            setBackgroundColor(fgColor);
        }

        drawBackgroudImage(content);

        ZenvelixImageView imageView = inflate.findViewById(R.id.tms_img);
        String imgUrl = content.optString("image");
        // An empty image still counts as drawn; the inner image view is left without a URL.
        if(TextUtils.isEmpty(imgUrl)){
            return true;
        }

        imageView.setImageUrl(getCDNImageUrl(imgUrl));
        return true;
    }

    /**
     * Picks the target size passed to the two-argument overload. When the bd name contains
     * home_banner, width is the screen width and height is 0.371875 of it: a 1080 px screen gives
     * 1080 x 401 (401.625 truncated). Otherwise both stay 0.
     */
    public String getCDNImageUrl(String imgUrl){
        int width = 0;
        int height = 0;
        // home banners are sized to the screen width
        if(!TextUtils.isEmpty(getBdName()) && getBdName().contains("home_banner")) {
            float screenWidth = UIUtils.getScreenWidth(mContext);
            width = (int)screenWidth;
            height = (int) (screenWidth * 0.371875F);
        }

        return getCDNImageUrl(imgUrl,width,height);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
