package com.taobao.trip.commonbusiness.ui.ask;

import android.hardware.Camera;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.ui.ask.bean.SampleGuiderBean;
import com.taobao.trip.commonbusiness.ui.ask.bean.TabBean;
import com.taobao.trip.commonbusiness.ui.ask.sampleguider.ISampleGuiderCallback;
import com.taobao.trip.commonbusiness.ui.ask.sampleguider.SampleGuiderAdapter;
import com.taobao.trip.commonbusiness.ui.ask.sampleguider.SampleGuiderViewPager;
import mivevan.android.router.OnCloseDialogFragment;
import mivevan.android.uniapi.UniApi;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Camera screen fragment that also shows sample guider pages and category tabs, both built from a
 * configured JSON list.
 */
public class AskCameraFragment extends TripBaseFragment implements View.OnClickListener, Camera.PictureCallback, SurfaceHolder.Callback, Camera.PreviewCallback, OnCloseDialogFragment {
    private static final String TAG;

    private String mSourcePage;
    private String mPageName;
    private IOnTouchCallback mOnTouchCallback;
    private View mSampleGuiderContainer;
    private SampleGuiderViewPager mSampleGuiderViewPager;
    private SampleGuiderAdapter mSampleGuiderAdapter;
    private boolean mExistSampleGuider;
    private LinearLayout mAskTabContainer;
    private TextView mSampleGuiderTip;
    private TabBean mCurrentBean;
    private List<TabBean> mTabBeanList;
    private Map<String, JSONObject> mBizGuiderOrangeMap;
    private boolean mHasCameraPermission;

    /**
     * Fills mBizGuiderOrangeMap and mTabBeanList from the "takePhotoTypeGuide" config array. The
     * inline JSON is the default used when the config center returns none. Any exception is logged
     * and swallowed, so entries added before it stay in the list.
     */
    private void initSampleGuiderDataByOrange() {
        // The map is cleared on every call. The tab list is only cleared once parsing has produced
        // an array.
        mBizGuiderOrangeMap.clear();

        try {
            String orangeValue = UniApi.getConfigCenter().getString("zenvelix_ai_ask",
                    "takePhotoTypeGuide",
                    "[{\"title\":\"拍景点\",\"content\":\"拍景点，听背后的故事\",\"biz\":\"poi\",\"pics\":[{\"lottie\":\"https://gw.alipayobjects.com/os/finxbff/lolita/8wfhHpkTfBdeTpjNBQWCb/lottie.json\",\"placeholder\":\"https://gw.alicdn.com/imgextra/i1/O1CN01kYCfc51UEBJS01lOo_!!6000000002485-2-tps-660-568.png\",\"pic\":\"https://gw.alicdn.com/imgextra/i2/O1CN01YN6mrX1EGtoJBkr8j_!!6000000000325-2-tps-441-336.png\",\"showCount\":\"1\",\"materialId\":\"6000000000325\",\"query\":\"图里有什么，帮我讲解下吧\"},{\"lottie\":\"https://gw.alipayobjects.com/os/finxbff/lolita/iaYJEzQtcEtRnECkzUPAR/lottie.json\",\"placeholder\":\"https://gw.alicdn.com/imgextra/i1/O1CN01dqPNlr1TmhY5O98B4_!!6000000002425-2-tps-660-568.png\",\"pic\":\"https://gw.alicdn.com/imgextra/i2/O1CN01vdx3MY1NPu8kVwyXc_!!6000000001563-2-tps-441-336.png\",\"showCount\":\"1\",\"materialId\":\"6000000001563\",\"query\":\"狮身人面像为何屹立千年不倒\"},{\"lottie\":\"https://gw.alipayobjects.com/os/finxbff/lolita/e69dMRQ8TE3NxQVrrxTXC/lottie.json\",\"placeholder\":\"https://gw.alicdn.com/imgextra/i2/O1CN01kickoR29LPoYrdOnR_!!6000000008051-2-tps-660-568.png\",\"pic\":\"https://gw.alicdn.com/imgextra/i3/O1CN01ztlWWt1PkAtud1Bxe_!!6000000001878-2-tps-441-336.png\",\"showCount\":\"1\",\"materialId\":\"6000000001878\",\"query\":\"帮我介绍下黄龙的五彩池吧\"}]},{\"title\":\"拍展品\",\"content\":\"拍展品，听背后的故事\",\"biz\":\"exhibit\",\"pics\":[{\"lottie\":\"https://gw.alipayobjects.com/os/finxbff/lolita/H3ie7fDxMRPKmTJyPLwQ8/lottie.json\",\"placeholder\":\"https://gw.alicdn.com/imgextra/i3/O1CN01WM0Jhx1eFENOzVkUn_!!6000000003841-2-tps-660-568.png\",\"pic\":\"https://gw.alicdn.com/imgextra/i2/O1CN01JgRHsD1LllokrfcoI_!!6000000001340-2-tps-441-336.png\",\"showCount\":\"1\",\"materialId\":\"6000000001340\",\"query\":\"帮我介绍下图中的内容\"},{\"lottie\":\"https://gw.alipayobjects.com/os/finxbff/lolita/F6b6T4paPAQPXEcnVaYrA/lottie.json\",\"placeholder\":\"https://gw.alicdn.com/imgextra/i3/O1CN01TARqcV1hzRBRMHXxF_!!6000000004348-2-tps-660-568.png\",\"pic\":\"https://gw.alicdn.com/imgextra/i3/O1CN01auWgll1mmgEEEURTO_!!6000000004997-2-tps-441-336.png\",\"showCount\":\"1\",\"materialId\":\"6000000004997\",\"query\":\"这件青铜器在当时有何用途？\"},{\"lottie\":\"https://gw.alipayobjects.com/os/finxbff/lolita/wCBJVCiN9PQNWFiRqejGg/lottie.json\",\"placeholder\":\"https://gw.alicdn.com/imgextra/i1/O1CN01xAjAQI1w266XP2Vmr_!!6000000006249-2-tps-660-568.png\",\"pic\":\"https://gw.alicdn.com/imgextra/i2/O1CN014Mzlae1UrZNGo5X5i_!!6000000002571-2-tps-441-336.png\",\"showCount\":\"1\",\"materialId\":\"6000000002571\",\"query\":\"这个面具的制作工艺如何？\"}]},{\"title\":\"拍建筑\",\"content\":\"拍建筑，听背后的故事\",\"biz\":\"building\",\"pics\":[{\"lottie\":\"https://gw.alipayobjects.com/os/finxbff/lolita/Kzmtqz7TedxD4UyyAcWpL/lottie.json\",\"placeholder\":\"https://gw.alicdn.com/imgextra/i1/O1CN01oB17hE1wQN617Qest_!!6000000006302-2-tps-660-568.png\",\"pic\":\"https://gw.alicdn.com/imgextra/i3/O1CN01vXfmKQ1iK30QxUnUo_!!6000000004393-2-tps-441-336.png\",\"showCount\":\"1\",\"materialId\":\"6000000004393\",\"query\":\"请帮我介绍下图中的内容\"},{\"lottie\":\"https://gw.alipayobjects.com/os/finxbff/lolita/DinTyR79zDGNqdzX4XRHB/lottie.json\",\"placeholder\":\"https://gw.alicdn.com/imgextra/i4/O1CN011ZHxvl1Nq0iSiW059_!!6000000001620-2-tps-660-568.png\",\"pic\":\"https://gw.alicdn.com/imgextra/i3/O1CN01Kyp2U61LB88Fw6hrU_!!6000000001260-2-tps-441-336.png\",\"showCount\":\"1\",\"materialId\":\"6000000001260\",\"query\":\"这座建筑在古代有何功能\"},{\"lottie\":\"https://gw.alipayobjects.com/os/finxbff/lolita/GnmV9MyXVhhTghxkeFTXx/lottie.json\",\"placeholder\":\"https://gw.alicdn.com/imgextra/i2/O1CN014sOWOJ1lNCa7JOviH_!!6000000004806-2-tps-660-568.png\",\"pic\":\"https://gw.alicdn.com/imgextra/i2/O1CN01nmWMyX1RDJiTpzdu3_!!6000000002077-2-tps-441-336.png\",\"showCount\":\"1\",\"materialId\":\"6000000002077\",\"query\":\"这座建筑是如何依山而建的？\"}]}]");

            // An empty value or a null parse returns here with the map already empty and
            // mTabBeanList left as it was.
            if(TextUtils.isEmpty(orangeValue)) {
                return;
            }

            JSONArray cameraGuiderBannerJsonArray = JSON.parseArray(orangeValue);
            if (cameraGuiderBannerJsonArray == null) {
                return;
            }

            mTabBeanList.clear();

            for (int i = 0; i < cameraGuiderBannerJsonArray.size(); i++) {
                JSONObject bannerJsonObject = cameraGuiderBannerJsonArray.getJSONObject(i);
                String bizType = bannerJsonObject.getString("biz");
                String title = bannerJsonObject.getString("title");
                // Entries without "biz" or "title" are skipped for both the map and the tabs. A
                // repeated biz keeps the last object in the map but adds a tab for each entry.
                if (!TextUtils.isEmpty(bizType) && !TextUtils.isEmpty(title)) {
                    mBizGuiderOrangeMap.put(bizType, bannerJsonObject);

                    String content = bannerJsonObject.getString("content");
                    TabBean tabBean = new TabBean();
                    tabBean.name = title;
                    tabBean.bizType = bizType;
                    // A missing content becomes "" so the tip text set from it later is never
                    // null.
                    tabBean.content = TextUtils.isEmpty(content) ? "" : content;
                    mTabBeanList.add(tabBean);
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().error(TAG, "initSampleGuiderDataByOrange error: " + e);
        }
    }

    /**
     * Data has to load before initTabLayout, because the tabs are built from mTabBeanList.
     * initTabLayout also assigns mAskTabContainer, which the permission check at the end hides.
     */
    private void initSampleGuiderView(View contentView) {
        initSampleGuiderData();
        initTabLayout(contentView);
        mSampleGuiderContainer = contentView.findViewById(R.id.guider_container);
        if (mTabBeanList == null || mTabBeanList.isEmpty()) {
            // With no tabs the container is hidden, but the pager is still set up below.
            mSampleGuiderContainer.setVisibility(View.GONE);
        }
        mSampleGuiderTip = contentView.findViewById(R.id.guider_top_tips);
        mSampleGuiderViewPager = contentView.findViewById(R.id.guider_pager);
        mSampleGuiderViewPager.setOnTouchCallback(mOnTouchCallback);
        mSampleGuiderViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setSelectTabTextHighLight(position);

                SampleGuiderBean currentSampleGuiderBean = mSampleGuiderAdapter.getItem(position);
                // Only pages with a bizPic report an exposure. The show count and tip update run
                // for every page.
                if (currentSampleGuiderBean.bizPic != null) {
                    HashMap<String, String> props = new HashMap<>();
                    if (mCurrentBean != null) {
                        props.put("photoType", mCurrentBean.bizType);
                    }
                    props.put("position", String.valueOf(position));
                    UniApi.getUserTracker().trackExposure("181.30445158.ai_ask_photo_sample.guider",
                            mPageName, "ask_take_photo_sample", props
                    );
                }

                saveShowCountToKV(position);
                if (mCurrentBean != null) {
                    mSampleGuiderTip.setText(mCurrentBean.content);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // mExistSampleGuider becomes true if any bean has a bizPic, not only the first.
        List<SampleGuiderBean> sampleGuiderBeanList = getSampleGudierAdapterData();
        mExistSampleGuider = false;
        for (int i = 0; i < sampleGuiderBeanList.size(); i++) {
            if (sampleGuiderBeanList.get(i).bizPic != null) {
                mExistSampleGuider = true;
            }
        }
        mSampleGuiderAdapter = new SampleGuiderAdapter(sampleGuiderBeanList);
        mSampleGuiderViewPager.setAdapter(mSampleGuiderAdapter);
        mSampleGuiderAdapter.setSampleGuiderCallback(new ISampleGuiderCallback() {
            @Override
            public void onSampleGuiderClose(int position) {
                // All three guider callbacks dismiss the guide before tracking the click. The
                // experience callback then goes on to jumpToExplain.
                handleSampleGuideDismiss(true);

                HashMap<String, String> props = new HashMap<>();
                props.put("position", String.valueOf(position));
                if (mCurrentBean != null) {
                    props.put("photoType", mCurrentBean.bizType);
                }
                UniApi.getUserTracker().uploadClickProps(null,
                        "Button-ai_ask_photo_sampleClose",
                        props,
                        "181.30445158.ai_ask_photo_sample.guiderClose");
            }

            @Override
            public void onSampleGuiderContinue(int position) {
                handleSampleGuideDismiss(true);

                HashMap<String, String> props = new HashMap<>();
                props.put("position", String.valueOf(position));
                if (mCurrentBean != null) {
                    props.put("photoType", mCurrentBean.bizType);
                }
                UniApi.getUserTracker().uploadClickProps(null,
                        "Button-ai_ask_photo_sampleContinue",
                        props,
                        "181.30445158.ai_ask_photo_sample.guiderContinue");
            }

            @Override
            public void onSampleGuiderExperience(int position, String queryMode, String query) {
                handleSampleGuideDismiss(true);

                HashMap<String, String> props = new HashMap<>();
                props.put("position", String.valueOf(position));
                if (mCurrentBean != null) {
                    props.put("photoType", mCurrentBean.bizType);
                }
                UniApi.getUserTracker().uploadClickProps(null,
                        "Button-ai_ask_photo_sampleExperience",
                        props,
                        "181.30445158.ai_ask_photo_sample.guiderExperience");
                jumpToExplain(queryMode, query, false, false);
            }
        });

        changeTabHighLightWithPhotoType();
        if (mCurrentBean != null) {
            // indexOf compares against the list built from config. The size check only selects an
            // index below the adapter's item count.
            int index = mTabBeanList.indexOf(mCurrentBean);
            if (sampleGuiderBeanList.size() > index) {
                mSampleGuiderViewPager.setCurrentItem(index);
                // The starting page is recorded here because setCurrentItem on the page already
                // shown does not raise onPageSelected.
                saveShowCountToKV(index);
            }
            mSampleGuiderTip.setText(mCurrentBean.content);
        }

        // Without camera permission, the tabs, pager and tip are still built and only hidden, so
        // the fields set above stay non-null.
        if (!mHasCameraPermission) {
            mSampleGuiderContainer.setVisibility(View.GONE);
            mAskTabContainer.setVisibility(View.GONE);
            mSampleGuiderTip.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one tab view per TabBean and highlights the default one. It returns early with the
     * container hidden when there are no tabs.
     */
    private void initTabLayout(View contentView) {
        mAskTabContainer = contentView.findViewById(R.id.ask_tab_container);
        if (mTabBeanList == null || mTabBeanList.isEmpty()) {
            mAskTabContainer.setVisibility(View.GONE);
            return;
        }
        int defaultSelectTab = 0;
        // The "photoType" page parameter takes priority. Otherwise the configured
        // "typeGuideDefault" is used, which falls back to "exhibit".
        String defaultTabType = getParamValue("photoType",
                UniApi.getConfigCenter().getString("zenvelix_ai_ask", "typeGuideDefault",
                        "exhibit"));

        mSourcePage = getParamValue("sourcePage", "");
        int tabCount = mTabBeanList.size();
        for(int index = 0; index < tabCount; index++) {
            TabBean bean = mTabBeanList.get(index);
            View tab = getTabItemView(index, bean);
            if (tab != null) {
                // If no bizType matches, tab 0 stays selected. If several match, the last one
                // wins.
                if (!TextUtils.isEmpty(defaultTabType) && defaultTabType.equals(bean.bizType)) {
                    defaultSelectTab = index;
                }

                // For bizType "poi" this gives "181.30445158.ai_ask_photo_tab.poi".
                String exposureName = "181.30445158.ai_ask_photo_tab." + bean.bizType;
                UniApi.getUserTracker().trackExposure(exposureName,
                        mPageName, "ask_photo_tab", null
                );
                mAskTabContainer.addView(tab);
            }
        }

        // defaultSelectTab indexes mTabBeanList, not the container's children. The two differ once
        // a null tab view has been skipped.
        setSelectTabTextHighLight(defaultSelectTab);
    }

}
