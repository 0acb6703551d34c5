/*
 * Title holder for the image title: after inflation it joins the left and right image views in one
 * ZenvelixImageHandler, which the title component uses to load and tint the pictures.
 */
package mivevan.android.navbar.impl.components.title;

import android.view.ViewGroup;
import android.view.ViewStub;

import mivevan.android.navbar.R;
import mivevan.android.navbar.impl.components.button.ZenvelixImageHandler;
import mivevan.android.navbar.util.ZenvelixScreenCalculate;
import mivevan.android.uikit.image.ZenvelixImageView;

class TitleImageTypeHolder extends AbstractTitleHolder {
    private ZenvelixImageHandler imageHandler;

    TitleImageTypeHolder(ViewStub viewStub) {
        super(viewStub);
    }

    @Override
    void onViewInflated(ViewGroup rootView) {
        ZenvelixImageView leftImageView = rootView.findViewById(R.id.navbar_fiv_left_icon);
        ZenvelixImageView rightImageView = rootView.findViewById(R.id.navbar_fiv_right_icon);
        imageHandler = new ZenvelixImageHandler(leftImageView, rightImageView);
        // Each image gets a placeholder drawable and a height of 50 dp converted to pixels, while
        // adjustViewBounds lets its width follow the picture's aspect ratio.
        leftImageView.setPlaceHoldImageResId(R.drawable.uik_space);
        leftImageView.setAdjustViewBounds(true);
        leftImageView.getLayoutParams().height = ZenvelixScreenCalculate.dip2px(50);
        rightImageView.setPlaceHoldImageResId(R.drawable.uik_space);
        rightImageView.setAdjustViewBounds(true);
        rightImageView.getLayoutParams().height = ZenvelixScreenCalculate.dip2px(50);
    }

    public ZenvelixImageHandler getImageHandler() {
        ensureInflated();
        return imageHandler;
    }
}
