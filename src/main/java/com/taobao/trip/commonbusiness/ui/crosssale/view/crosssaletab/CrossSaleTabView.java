/*
 * Shows a titled cross-sale section built from a CrossMarketingTab, with a row holding the tab's
 * first two items. Clicking an item records a click event from its trackArgs and opens its
 * nativeLink, or else its link. When the item has an actionParam, the click also dispatches an
 * award request over the shared FusionBus. The two item callbacks run the same steps, so the items
 * behave alike only while both bodies stay in step. navigateTo chooses between opening a web page
 * and routing to a native page by the link's prefix.
 */
package com.taobao.trip.commonbusiness.ui.crosssale.view.crosssaletab;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.view.LayoutInflater;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.common.app.router.NavHelper;
import com.taobao.trip.commonbusiness.netrequest.AwardNet;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingTab;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingTabItem;
import com.taobao.trip.commonbusiness.ui.crosssale.view.crosssaletab.callback.CrossSaleTabItemViewClickListener;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;

public class CrossSaleTabView extends RelativeLayout {

    private TextView tabInfoText;
    /**
     * A null tab is allowed: then neither the title nor any items are shown.
     */
    private CrossMarketingTab mCrossMarketingTab;
    private LinearLayout crossSaleTabViews;
    private Activity activity;
    /**
     * Obtained from FusionBus.getInstance() in the constructor and used only to dispatch award
     * requests.
     */
    private FusionBus mFusionBus;

    /**
     * This constructor inflates no layout and sets no fields, so it shows nothing.
     */
    public CrossSaleTabView(Context context) {
        super(context);
    }

    public CrossSaleTabView(CrossMarketingTab tab, final Activity activity) {
        // The view's own context is the activity's base context, while inflation and navigation
        // below use the activity itself.
        super(activity.getBaseContext());
        this.mCrossMarketingTab = tab;
        this.activity = activity;
        mFusionBus = FusionBus.getInstance();
        LayoutInflater.from(activity).inflate(R.layout.cross_sale_item, this);
        tabInfoText = findViewById(R.id.tab_title);
        crossSaleTabViews = findViewById(R.id.cross_sale_tabs);
        if (mCrossMarketingTab != null) tabInfoText.setText(mCrossMarketingTab.title);

        // At least two items are required, and only indexes 0 and 1 are used. A list of three
        // shows the first two, and a list of one shows just the title.
        if (mCrossMarketingTab != null && mCrossMarketingTab.items != null && mCrossMarketingTab.items.size() >= 2) {
            CrossSaleTabItemView crossSaleTabItemView = new CrossSaleTabItemView(activity,
                    mCrossMarketingTab.items.get(0),
                    mCrossMarketingTab.items.get(1), new CrossSaleTabItemViewClickListener() {
                @Override
                public void onCrossSaleTabItemViewClick(CrossMarketingTabItem item) {
                    if (item != null) {
                        if (!TextUtils.isEmpty(item.trackArgs)) {
                            try {
                                // Tracking failures, such as trackArgs that are not a JSON object,
                                // are logged and do not stop navigation or the award request.
                                HashMap<String, String> map = JSON.parseObject(item.trackArgs, HashMap.class);
                                UniApi.getUserTracker().trackCommitEvent(item.trackName, null, map);
                            } catch (Exception e) {
                                Log.w("StackTrace", e);
                            }
                        }
                        // With neither link set, the handler returns right after tracking, so the
                        // award request below is not sent either.
                        if (TextUtils.isEmpty(item.link) && TextUtils.isEmpty(item.nativeLink)) {
                            return;

                        }
                        // nativeLink wins when both are set; link is used only as a fallback.
                        if (!TextUtils.isEmpty(item.nativeLink)) {
                            navigateTo(item.nativeLink);
                        } else if (!TextUtils.isEmpty(item.link)) {
                            navigateTo(item.link);
                        }
                        // report the award action to the server
                        if (!TextUtils.isEmpty(item.actionParam)) {
                            AwardNet.AwardNetRequest request = new AwardNet.AwardNetRequest();
                            request.setActionParam(item.actionParam);
                            MTopNetTaskMessage<AwardNet.AwardNetRequest> message = new MTopNetTaskMessage<AwardNet.AwardNetRequest>(request,
                                    AwardNet.AwardNetResponse.class) {
                                private static final long serialVersionUID = 8866532716375669298L;

                                @Override
                                public Object convertToNeedObject(Object originObject) {
                                    return null;
                                }
                            };
                            mFusionBus.dispatch(message);
                        }
                    }
                }
            }, new CrossSaleTabItemViewClickListener() {
                // Runs the same steps as the first item's listener, applied to the second item.
                @Override
                public void onCrossSaleTabItemViewClick(CrossMarketingTabItem item) {
                    if (item != null) {
                        if (!TextUtils.isEmpty(item.trackArgs)) {
                            try {
                                HashMap<String, String> map = JSON.parseObject(item.trackArgs, HashMap.class);
                                UniApi.getUserTracker().trackCommitEvent(item.trackName, null, map);
                            } catch (Exception e) {
                                Log.w("StackTrace", e);
                            }
                        }
                        if (TextUtils.isEmpty(item.link) && TextUtils.isEmpty(item.nativeLink)) {
                            return;

                        }
                        if (!TextUtils.isEmpty(item.nativeLink)) {
                            navigateTo(item.nativeLink);
                        } else if (!TextUtils.isEmpty(item.link)) {
                            navigateTo(item.link);
                        }
                        // report the award action to the server
                        if (!TextUtils.isEmpty(item.actionParam)) {
                            AwardNet.AwardNetRequest request = new AwardNet.AwardNetRequest();
                            request.setActionParam(item.actionParam);
                            MTopNetTaskMessage<AwardNet.AwardNetRequest> message = new MTopNetTaskMessage<AwardNet.AwardNetRequest>(request,
                                    AwardNet.AwardNetResponse.class) {
                                private static final long serialVersionUID = 8866532716375669298L;

                                @Override
                                public Object convertToNeedObject(Object originObject) {
                                    return null;
                                }
                            };
                            mFusionBus.dispatch(message);
                        }
                    }
                }
            });
            crossSaleTabViews.addView(crossSaleTabItemView);
        }
    }

    private void navigateTo(String link) {
        // Callers only pass non-empty links, so link is non-null here. Because this is a prefix
        // test, both "http" and "https" links go to openPage. Anything else is treated as a native
        // route and opened with gotoPage without animation.
        if (link.startsWith("http")) {
            NavHelper.openPage(activity, link, null);
        } else {
            NavHelper.gotoPage(activity, link, null, NavHelper.Anim.none);
        }
    }
}
