/*
 * Pages a list of SampleGuiderBean entries for a ViewPager; each live entry inflates a card with a
 * placeholder image plus a looping Lottie animation or, when no Lottie URL is given, a GIF. The
 * close, continue and experience buttons detach the card, mark the bean closed, clear its bizPic
 * and report the position through the optional callback. A bean that is null, closed or without
 * bizPic yields an empty View, and because getItemPosition always returns POSITION_NONE,
 * notifyDataSetChanged (as removePageAt triggers) rebuilds every page so cleared entries come back
 * blank.
 */
package com.taobao.trip.commonbusiness.ui.ask.sampleguider;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.fastjson.JSONObject;
import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.zenvelix.commonui.widget.ZenvelixLottieView;
import com.zenvelix.commonui.widget.fliggylottie.ZenvelixLottieProvider;
import com.zenvelix.commonui.widget.fliggylottie.RequestCreator;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.ui.ask.bean.SampleGuiderBean;

import java.util.List;

public class SampleGuiderAdapter extends PagerAdapter {
    /**
     * Held by reference; getCount, instantiateItem and the click handlers all read it live, so
     * changes to the list need notifyDataSetChanged to show.
     */
    private List<SampleGuiderBean> mSampleGudierList;
    /**
     * Optional; every handler null-checks it, so pages still dismiss without a listener but report
     * nothing.
     */
    private ISampleGuiderCallback mSampleGuiderCallback;

    public SampleGuiderAdapter(List<SampleGuiderBean> mSampleGudierList) {
        super();
        this.mSampleGudierList = mSampleGudierList;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Casting works because instantiateItem returns the page View itself as the key object.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mSampleGudierList.size();
    }

    public SampleGuiderBean getItem(int position) {
        return mSampleGudierList.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches instantiateItem, which uses the page View as its own key.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes ViewPager discard and re-instantiate every page on notifyDataSetChanged, so an
        // entry cleared by removePageAt is rebuilt as a blank View instead of keeping its old
        // card.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final SampleGuiderBean sampleGuiderBean = mSampleGudierList.get(position);
        // Null bean is checked before bizPic, and the else branch relies on this guard to read
        // bizPic without further checks.
        if (sampleGuiderBean == null || sampleGuiderBean.bizPic == null
                || sampleGuiderBean.isClosed) {
            // A bare View keeps the page slot filled so positions stay aligned with the list.
            View view = new View(container.getContext());
            container.addView(view);
            return view;
        } else {
            final View view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_ask_sample_ec_pic, container, false);
            view.findViewById(R.id.ask_sample_main_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // swallow clicks so they don't reach the views underneath
                }
            });
            View askSampleImageClose = view.findViewById(R.id.ask_sample_image_close);
            View askSampleContinueButton = view.findViewById(R.id.ask_sample_continue_button);
            View askSampleExperienceButton = view.findViewById(R.id.ask_sample_experience_button);
            askSampleImageClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Detaches the card without notifyDataSetChanged; the isClosed and bizPic
                    // changes make any later rebuild of this position return a blank page.
                    container.removeView(view);
                    // Looks the bean up again by the captured position at click time.
                    SampleGuiderBean sampleGuiderBean = mSampleGudierList.get(position);
                    sampleGuiderBean.isClosed = true;
                    sampleGuiderBean.bizPic = null;
                    if (mSampleGuiderCallback != null) {
                        mSampleGuiderCallback.onSampleGuiderClose(position);
                    }
                }
            });
            askSampleContinueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    container.removeView(view);
                    SampleGuiderBean sampleGuiderBean = mSampleGudierList.get(position);
                    sampleGuiderBean.isClosed = true;
                    sampleGuiderBean.bizPic = null;
                    if (mSampleGuiderCallback != null) {
                        mSampleGuiderCallback.onSampleGuiderContinue(position);
                    }
                }
            });
            askSampleExperienceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here bizPic is read inside the callback branch and only cleared afterwards;
                    // e.g. bizPic {"pic":"a","query":"b"} calls onSampleGuiderExperience(position,
                    // "a", "b") and then sets bizPic to null.
                    container.removeView(view);
                    SampleGuiderBean sampleGuiderBean = mSampleGudierList.get(position);
                    sampleGuiderBean.isClosed = true;
                    if (mSampleGuiderCallback != null) {
                        JSONObject bizPic = sampleGuiderBean.bizPic;
                        String resultPic = bizPic.getString("pic");
                        String url = bizPic.getString("query");
                        mSampleGuiderCallback.onSampleGuiderExperience(position, resultPic, url);
                    }
                    sampleGuiderBean.bizPic = null;
                }
            });
            // Non-null here because of the guard above.
            JSONObject bizPic = sampleGuiderBean.bizPic;
            final ZenvelixImageView askSampleImagePlaceholder = view.findViewById(R.id.ask_sample_image_placeholder);
            // fastjson getString returns null for a missing key, which TextUtils.isEmpty treats as
            // empty, leaving the placeholder at its layout default.
            String placeholder = bizPic.getString("placeholder");
            if (!TextUtils.isEmpty(placeholder)) {
                askSampleImagePlaceholder.setImageUrl(placeholder);
            }
            final ZenvelixLottieView askSampleImageLottie = view.findViewById(R.id.ask_sample_image_lottie);
            askSampleImageLottie.setScaleType(ImageView.ScaleType.CENTER_CROP);
            askSampleImageLottie.loop(true);
            String lottie = bizPic.getString("lottie");
            if (!TextUtils.isEmpty(lottie)) {
                // Lottie takes priority; the GIF key is read only when the lottie value is missing
                // or empty.
                ZenvelixLottieProvider.get().load(lottie).needPlay(true).needCache(true).into(askSampleImageLottie, new RequestCreator.ZenvelixRequestCallback() {
                    public void onFail() {
                        // The hide is posted so it runs on the view's UI thread; a failed load
                        // does not fall back to the GIF.
                        askSampleImageLottie.post(new Runnable() {
                            @Override
                            public void run() {
                                askSampleImageLottie.setVisibility(View.GONE);
                            }
                        });
                    }

                    public void onSuccess() {
                        askSampleImageLottie.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                ZenvelixImageView askSampleImageGif = view.findViewById(R.id.ask_sample_image_gif);
                String gifPic = bizPic.getString("gif");
                if (!TextUtils.isEmpty(gifPic)) {
                    askSampleImageGif.setImageUrl(gifPic);
                }
            }
            // The card is added to the container only after its listeners and media are set up.
            container.addView(view);
            return view;
        }
    }

    /**
     * Out-of-range indexes are ignored; e.g. with three entries removePageAt(3) does nothing,
     * while removePageAt(1) with bizPic set clears it and notifies. Only bizPic is cleared,
     * isClosed is left as is, and entries that are null or already cleared skip the rebuild.
     */
    public void removePageAt(int index) {
        if (index >= 0 && mSampleGudierList.size() > index) {
            SampleGuiderBean sampleGuiderBean = mSampleGudierList.get(index);
            if (sampleGuiderBean != null && sampleGuiderBean.bizPic != null) {
                sampleGuiderBean.bizPic = null;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Replaces any earlier callback; passing null stops reporting.
     */
    public void setSampleGuiderCallback(ISampleGuiderCallback callback) {
        mSampleGuiderCallback = callback;
    }
}
