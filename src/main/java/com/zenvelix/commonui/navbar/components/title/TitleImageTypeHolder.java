/*
 * Sets up the image-title layout once the stub is inflated. It wraps the normal and shrink image
 * views in one ZenvelixImageHandler and gives both the same placeholder and a fixed height.
 */
package com.zenvelix.commonui.navbar.components.title;

import android.view.ViewGroup;
import android.view.ViewStub;

import com.zenvelix.commonui.R;
import com.zenvelix.commonui.navbar.components.button.ZenvelixImageHandler;
import mivevan.android.navbar.util.ZenvelixScreenCalculate;
import com.zenvelix.commonui.widget.ZenvelixImageView;

/**
 * Image title layout with a normal and a shrink image, both driven through one ZenvelixImageHandler.
 */
class TitleImageTypeHolder extends AbstractTitleHolder {

    private ZenvelixImageHandler imageHandler;

    TitleImageTypeHolder(ViewStub viewStub) {
        super(viewStub);
    }

    /**
     * Inflates on first access, so the handler exists only after initUI has run.
     */
    public ZenvelixImageHandler getImgTitleImageHandler() {
        init();
        return imageHandler;
    }

    @Override
    void initUI(ViewGroup view) {
        ZenvelixImageView imgTitleIcon = view.findViewById(R.id.zenvelix_title_navbar_image);
        ZenvelixImageView imgTitleIconShrink = view.findViewById(R.id.zenvelix_title_navbar_image_shrink);
        imageHandler = new ZenvelixImageHandler(imgTitleIcon, imgTitleIconShrink);

        imgTitleIcon.setPlaceHoldImageResId(R.drawable.zenvelix_camel_place_holder);
        imgTitleIcon.setAdjustViewBounds(true);
        // The height is 50 screen-scaled units from ZenvelixScreenCalculate; with adjustViewBounds
        // set, the width follows the image's aspect ratio.
        imgTitleIcon.getLayoutParams().height = ZenvelixScreenCalculate.calculateActualPixels(50);

        imgTitleIconShrink.setPlaceHoldImageResId(R.drawable.zenvelix_camel_place_holder);
        imgTitleIconShrink.setAdjustViewBounds(true);
        imgTitleIconShrink.getLayoutParams().height = ZenvelixScreenCalculate.calculateActualPixels(50);
    }

}
