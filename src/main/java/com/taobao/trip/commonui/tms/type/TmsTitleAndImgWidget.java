/*
 * Draws a card holding an image, a title and an optional subtitle with an icon, sized by the
 * factor from caculateFactor. drawContent returns false unless title and image are non-empty; both
 * font sizes default to 30, and the title and subtitle colors have fixed defaults. It records the
 * card width and an estimated height in initialWidth and initialHeight for the two getters; both
 * stay zero until a call succeeds.
 */
package com.taobao.trip.commonui.tms.type;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.trip.commonui.R;
import com.taobao.trip.commonui.util.HomeResourceMapping;

import org.json.JSONObject;

public class TmsTitleAndImgWidget extends TmsFlowBaseWidget {
    public TmsTitleAndImgWidget(Context context) {
        super(context);
    }

    public TmsTitleAndImgWidget(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TmsTitleAndImgWidget(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * These views come from the inflated layout in drawContent and are null before the first
     * successful call.
     */
    private TextView title = null;
    private ZenvelixImageView image;
    private TextView subTitle = null;
    private ImageView subTitleIcon;
    private View divider;
    private View card;

    @Override
    protected boolean drawContent(JSONObject content) {
        super.drawContent(content);

        String titleStr = content.optString("title");
        if(TextUtils.isEmpty(titleStr)){
            return false;
        }

        String imgUrl = content.optString("image");
        if(TextUtils.isEmpty(imgUrl)){
            return false;
        }

        // sub_title is optional; when it is empty, the subtitle and its icon are hidden further
        // down.
        String subTiStr = content.optString("sub_title");

        String fontSzieStr = content.optString("title_font_size");
        if(TextUtils.isEmpty(fontSzieStr)){
            fontSzieStr = "30";
        }
        int fontsize = 30;
        try{
            // A non-integer value keeps the default of 30, and so does the subtitle size parse
            // below.
            fontsize = Integer.parseInt(fontSzieStr);
        }
        catch (NumberFormatException e){

        }

        String subFontSizeStr = content.optString("sub_title_font_size");
        if(TextUtils.isEmpty(subFontSizeStr)){
            subFontSizeStr = "30";
        }
        int subFontSize = 30;
        try{
            subFontSize = Integer.parseInt(subFontSizeStr);
        }
        catch (NumberFormatException e){

        }

        String titleColorStr = content.optString("title_color");
        if(TextUtils.isEmpty(titleColorStr)){
            titleColorStr = "#656b71ff";
        }

        String subTitleColor = content.optString("sub_title_color");
        if(TextUtils.isEmpty(subTitleColor)){
            subTitleColor = "#ffffffff";
        }

        double faktor = caculateFactor(content);
        RelativeLayout.inflate(mContext,R.layout.tms_title_content_img,this);

        title = findViewById(R.id.tms_title);
        image = (ZenvelixImageView) findViewById(R.id.tms_home_title_img);
        subTitle = findViewById(R.id.tms_sub_title);
        subTitleIcon = findViewById(R.id.tms_sub_title_icon);
        divider = findViewById(R.id.tms_divider);
        card = findViewById(R.id.tms_card);
        RelativeLayout.LayoutParams cardLp = (RelativeLayout.LayoutParams) card.getLayoutParams();
        // The card is 290 x 260 scaled pixels with a 20 px top margin before scaling. Compound
        // assignment truncates, so factor 0.55 gives 159 x 143 with a margin of 11.
        int wight = 290;
        wight *= faktor;
        int height = 260;
        height *= faktor;
        int margin = 20;
        margin *= faktor;
        if(cardLp == null){
            cardLp = new RelativeLayout.LayoutParams(wight, height);
            cardLp.topMargin = margin;
            card.setLayoutParams(cardLp);
        }else{
            cardLp.width = wight;
            cardLp.height = height;
            cardLp.topMargin = margin;
        }

        RelativeLayout.LayoutParams dividerLp = (RelativeLayout.LayoutParams) divider.getLayoutParams();
        // dividerMargin is 12 scaled pixels and is applied as the divider's left margin when the
        // layout already gave it params.
        int dividerMargin = 12;
        dividerMargin *= faktor;
        if(dividerLp == null){
            dividerLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // New params place the divider to the right of the title and right-align it with the
            // card.
            dividerLp.addRule(RelativeLayout.RIGHT_OF, R.id.tms_title);
            dividerLp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tms_card);
            divider.setLayoutParams(dividerLp);
        }else{
            dividerLp.leftMargin = dividerMargin;

        }

        RelativeLayout.LayoutParams subTitleLP = (RelativeLayout.LayoutParams) subTitle.getLayoutParams();
        int subMargin = 14;
        subMargin *= faktor;
        int btMargin = 10;
        btMargin *= faktor;
        // The subtitle band is 66 scaled pixels tall, with a 14 px left margin and a 10 px bottom
        // margin before scaling.
        int subHeight = 66;
        subHeight *= faktor;
        if(subTitleLP == null){
            subTitleLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, subHeight);
            subTitleLP.leftMargin = subMargin;
            subTitleLP.bottomMargin = btMargin;

            subTitle.setLayoutParams(subTitleLP);
        }else{
            subTitleLP.height = subHeight;
            subTitleLP.leftMargin = subMargin;
            subTitleLP.bottomMargin = btMargin;

        }

        // The height is still missing the title font size, which is added after the title is
        // styled.
        initialWidth = wight;
        initialHeight = height + margin;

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

        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(fontsize * faktor));
        int titleColor = convertColorToInt(convertColorToNative(titleColorStr));
        title.setTextColor(titleColor);
        title.setText(titleStr);

        // The += truncates the total back to int: at factor 1 the height is 260 + 20 + 30 = 310;
        // at factor 0.5 it is 130 + 10 + 15 = 155.
        initialHeight += fontsize * faktor;

        // The icon follows the subtitle's visibility in both branches, so it never shows without
        // subtitle text.
        if(!TextUtils.isEmpty(subTiStr)){
            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(subFontSize * faktor));
            int subColor = convertColorToInt(convertColorToNative(subTitleColor));
            subTitle.setTextColor(subColor);
            subTitle.setText(subTiStr);
            subTitle.setVisibility(View.VISIBLE);
            subTitleIcon.setVisibility(View.VISIBLE);
        }else{
            subTitle.setVisibility(View.GONE);
            subTitleIcon.setVisibility(View.GONE);
        }

        return true;
    }

    @Override
    public String getType() {
        return "6";
    }

    /**
     * These hold the card width and estimated height from the last successful drawContent, and are
     * zero before that.
     */
    private int initialWidth;
    private int initialHeight;

    @Override
    public int getInitialWidth() {
        return initialWidth;
    }

    @Override
    public int getInitialHeight() {
        return initialHeight;
    }
}
