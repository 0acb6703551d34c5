/*
 * Shows up to three advertisement images side by side and opens an ad's link when its image is
 * tapped. setImages keeps its own copy of the elements and rebuilds the row. It tags each image
 * with its position in that copy. onClick reads the tag back to find the element, passes its url
 * in a bundle to the web page route, and records a click event. The number of elements picks the
 * layout: one fills the row, two split it 2:1, and three or more split it into equal thirds.
 */
package com.taobao.trip.scancode.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import mivevan.android.router.Anim;
import mivevan.android.uikit.image.ZenvelixImageView;
import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

public class ScanBottomAdsView extends LinearLayout implements View.OnClickListener {

    /**
     * Kept so setImages can construct the image views.
     */
    private Context context;
    /**
     * Read by onClick through each image's tag index, and replaced only when setImages gets a
     * non-empty list.
     */
    private List<AdsElement> adsElements = new ArrayList<>();

    public ScanBottomAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer position stored by setImages, so it matches an index into
        // adsElements.
        int index = (int) v.getTag();
        // An ad without a url is shown but does nothing when tapped, and neither the route nor the
        // tracking call runs.
        if (adsElements != null && index < adsElements.size() && adsElements.get(index).getUrl() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("url", adsElements.get(index).getUrl());
            UniApi.e().d(getContext(), "act_webview", bundle, Anim.none);
            UniApi.f().trackClick("Scanner_Index", null, "ScanAdvertisement", null);

        }
    }

    public void setImages(Fragment fragment, List<AdsElement> adsElements) {
        // Null or empty input leaves the previous images and list untouched rather than clearing
        // the row.
        if (adsElements == null || adsElements.size() == 0) {
            return;
        }
        // The elements are copied into this view's own list, so later changes to the caller's list
        // cannot shift the indexes onClick relies on.
        this.adsElements.clear();
        this.adsElements.addAll(adsElements);
        // Old tiles are removed so repeated calls replace the row instead of stacking images.
        removeAllViews();


        if (adsElements.size() == 1) {

            ZenvelixImageView imageView1 = new ZenvelixImageView(context);
            imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            imageView1.setImageUrl(adsElements.get(0).getImageUrl());

            addView(imageView1);
            imageView1.setTag(0);
            imageView1.setOnClickListener(this);

        } else if (adsElements.size() == 2) {
            ZenvelixImageView imageView1 = new ZenvelixImageView(context);
            imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Zero width with a weight shares the row by weight. For example, in a 300 px row with
            // the 10 px gap below, the remaining 290 px splits into about 193 px and 97 px.
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params1.weight = 2.0f;
            imageView1.setLayoutParams(params1);
            imageView1.setImageUrl(adsElements.get(0).getImageUrl());

            addView(imageView1);
            imageView1.setTag(0);
            imageView1.setOnClickListener(this);

            ZenvelixImageView imageView2 = new ZenvelixImageView(context);
            imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);

            // setMargins takes pixels, so the gap is 10 px whatever the screen density.
            params2.setMargins(10, 0, 0, 0);
            params2.weight = 1.0f;
            imageView2.setLayoutParams(params2);
            imageView2.setImageUrl(adsElements.get(1).getImageUrl());

            addView(imageView2);
            imageView2.setTag(1);
            imageView2.setOnClickListener(this);
        } else if (adsElements.size() >= 3) {
            ZenvelixImageView imageView1 = new ZenvelixImageView(context);

            imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params1.weight = 1.0f;
            imageView1.setLayoutParams(params1);
            imageView1.setImageUrl(adsElements.get(0).getImageUrl());

            addView(imageView1);
            imageView1.setTag(0);
            imageView1.setOnClickListener(this);

            ZenvelixImageView imageView2 = new ZenvelixImageView(context);
            imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params2.weight = 1.0f;
            // Margins on the middle image alone give a 10 px gap between each pair, and the equal
            // weights share what is left of the row.
            params2.setMargins(10, 0, 10, 0);
            imageView2.setLayoutParams(params2);
            imageView2.setImageUrl(adsElements.get(1).getImageUrl());

            addView(imageView2);
            imageView2.setTag(1);
            imageView2.setOnClickListener(this);

            ZenvelixImageView imageView3 = new ZenvelixImageView(context);
            imageView3.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params3.weight = 1.0f;
            imageView3.setLayoutParams(params3);

            imageView3.setImageUrl(adsElements.get(2).getImageUrl());

            addView(imageView3);
            imageView3.setTag(2);
            imageView3.setOnClickListener(this);
        }


    }

    /**
     * Plain holder for one ad. imageUrl is the picture shown, and url is the page opened on tap;
     * either may be null.
     */
    public static class AdsElement {
        private String imageUrl;
        private String url;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
