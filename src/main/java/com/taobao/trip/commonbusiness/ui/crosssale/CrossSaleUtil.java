/*
 * Builds cross-marketing views for order-detail and pay-success pages from a JSON object keyed by
 * slot name, and starts exposure tracking for the host Activity. getCrossSaleOrderDetailByJson
 * clears UTViewTrackSpec, starts tracking, then fills up to two slots: it uses the orderDetail
 * keys if either one is present and the paySuccess keys otherwise. Each slot object goes to
 * createTemplateView, which picks a view class from its templateId and rejects models with too few
 * items. Each built view is tagged with its slot key.
 */
package com.taobao.trip.commonbusiness.ui.crosssale;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingCard;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingCard2;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingPinterest;
import com.taobao.trip.commonbusiness.ui.crosssale.model.CrossMarketingTab;
import com.taobao.trip.commonbusiness.ui.crosssale.realtrack.UTViewTrackSpec;
import com.taobao.trip.commonbusiness.ui.crosssale.view.crossentry.CrossSaleCardView2;
import com.taobao.trip.commonbusiness.ui.crosssale.view.crosspinterest.CrossSalePinterestView;
import com.taobao.trip.commonbusiness.ui.crosssale.view.crosssalecrad.CrossSaleCardView;
import com.taobao.trip.commonbusiness.ui.crosssale.view.crosssaletab.CrossSaleTabView;
import com.ut.mini.internal.UTTeamWork;

import mivevan.android.uniapi.UniApi;

import java.util.ArrayList;
import java.util.List;

import app.bridge.JoinUtils;

public class CrossSaleUtil {
    public static String RESOURCE_TYPE_ORDER_DETAIL_HOTEL = "hotel"; // 酒店
    public static String RESOURCE_TYPE_ORDER_DETAIL_TRAIN = "train"; // 火车票
    public static String RESOURCE_TYPE_ORDER_DETAIL_FLIGHT = "domesticFlight"; // 国内机票
    public static String RESOURCE_TYPE_ORDER_DETAIL_INTERNATIONALFLIGHT = "internationFlight"; // 国际机票

    /**
     * Maps templateId to a typed model and view: crossMarketing_tab_1 needs at least 2 items,
     * crossMarketing_card_1 at least 3, and crossMarketing_card_2 and crossMarketing_item_1 at
     * least 1. A missing or empty templateId, an unknown id, a null model or item list, or too few
     * items gives null; for example, a card_1 object with two items is dropped.
     */
    private static View createTemplateView(Activity activity, JSONObject modelJsonObject) {
        if (modelJsonObject == null || !modelJsonObject.containsKey("templateId"))
            return null;
        String templateId = modelJsonObject.getString("templateId");
        if (TextUtils.isEmpty(templateId)) {
            return null;
        }
        if ("crossMarketing_tab_1".equals(templateId)) { // tab
            // The object is written back to JSON text and parsed again to bind it to the typed
            // model class.
            CrossMarketingTab model = JSON.parseObject(modelJsonObject.toJSONString(), CrossMarketingTab.class);
            if (model == null
                    || model.items == null
                    || model.items.size() < 2) {
                return null;
            }
            return new CrossSaleTabView(model, activity);

        } else if ("crossMarketing_card_1".equals(templateId)) {
            CrossMarketingCard model = JSON.parseObject(modelJsonObject.toJSONString(), CrossMarketingCard.class);
            if (model == null
                    || model.items == null
                    || model.items.size() < 3) {
                return null;
            }
            return new CrossSaleCardView(activity, model);
        } else if ("crossMarketing_card_2".equals(templateId)) {
            CrossMarketingCard2 model = JSON.parseObject(modelJsonObject.toJSONString(), CrossMarketingCard2.class);
            if (model == null
                    || model.items == null
                    || model.items.size() <= 0) {
                return null;
            }
            return new CrossSaleCardView2(activity, model);
        } else if ("crossMarketing_item_1".equals(templateId)) { // 瀑布样式
            CrossMarketingPinterest model = JSON.parseObject(modelJsonObject.toJSONString(), CrossMarketingPinterest.class);
            if (model == null
                    || model.items == null
                    || model.items.size() <= 0) {
                return null;
            }
            return new CrossSalePinterestView(activity, model);
        }
        return null;
    }

    /**
     * Returns null for a null or empty source; otherwise it returns a list of zero to two views in
     * slot order, 1 then 2. Tracking is reset and started before the source is checked, so this
     * happens even when null is returned. JSON.parseObject is not guarded, so text that fastjson
     * cannot parse throws to the caller.
     */
    public static List<View> getCrossSaleOrderDetailByJson(String sourcestring, String pagename, Activity activity) {
        // Clears whatever UTViewTrackSpec holds before any new views are created.
        UTViewTrackSpec.removeAll();
        if (activity != null) {
            UTTeamWork.getInstance().startExpoTrack(activity);
        } else {
            UniApi.getLogger().w("CrossSaleUtil", "error, startExpoTrack failed!");
        }
        if (!TextUtils.isEmpty(sourcestring)) {
            List<View> myViews = new ArrayList<>();
            JSONObject jsonObject = JSON.parseObject(sourcestring);
            // Slot keys are joined from the crossMarketingV2_ prefix, the page name and a slot
            // suffix, and the same keys become the view tags.
            String orderDetailId_1 = JoinUtils.join("crossMarketingV2_", pagename, "_orderDetail_1");
            String orderDetailId_2 = JoinUtils.join("crossMarketingV2_", pagename, "_orderDetail_2");
            // The orderDetail branch is chosen by looking up its slot keys. If those keys are
            // present, only the orderDetail slots are built.
            if (jsonObject.containsKey(orderDetailId_1) || jsonObject.containsKey(orderDetailId_2)) {
                // orderDetail_1
                if (jsonObject.containsKey(orderDetailId_1)) {
                    JSONObject jsonObject_1 = jsonObject.getJSONObject(orderDetailId_1);
                    if (jsonObject_1 != null) {
                        View templateView_1 = createTemplateView(activity, jsonObject_1);
                        if (templateView_1 != null) {
                            // Tagging with the slot key lets callers tell the two slots apart in
                            // the returned list.
                            templateView_1.setTag(orderDetailId_1);
                            myViews.add(templateView_1);
                        }
                    }
                }

                // orderDetail_2
                if (jsonObject.containsKey(orderDetailId_2)) {
                    JSONObject jsonObject_2 = jsonObject.getJSONObject(orderDetailId_2);
                    if (jsonObject_2 != null) {
                        View templateView_2 = createTemplateView(activity, jsonObject_2);
                        if (templateView_2 != null) {
                            templateView_2.setTag(orderDetailId_2);
                            myViews.add(templateView_2);
                        }
                    }
                }
            } else if (sourcestring.contains("paySuccess")) {
                // paySuccess_1
                String orderPaySuccess_1 = JoinUtils.join("crossMarketingV2_", pagename, "_paySuccess_1");
                // This branch runs when "paySuccess" appears anywhere in the raw text, even inside
                // a value, but a view is still built only when the exact slot key exists.
                if (jsonObject.containsKey(orderPaySuccess_1)) {
                    JSONObject jsonObject_1 = jsonObject.getJSONObject(orderPaySuccess_1);
                    if (jsonObject_1 != null) {
                        View templateView_1 = createTemplateView(activity, jsonObject_1);
                        if (templateView_1 != null) {
                            templateView_1.setTag(orderPaySuccess_1);
                            myViews.add(templateView_1);
                        }
                    }
                }

                // paySuccess_2
                String orderPaySuccess_2 = JoinUtils.join("crossMarketingV2_", pagename, "_paySuccess_2");
                if (jsonObject.containsKey(orderPaySuccess_2)) {
                    JSONObject jsonObject_2 = jsonObject.getJSONObject(orderPaySuccess_2);
                    if (jsonObject_2 != null) {
                        View templateView_2 = createTemplateView(activity, jsonObject_2);
                        if (templateView_2 != null) {
                            templateView_2.setTag(orderPaySuccess_2);
                            myViews.add(templateView_2);
                        }
                    }
                }
            }

            // The list may be empty when no slot key exists or every slot gets null from
            // createTemplateView.
            return myViews;
        }

        return null;
    }

    /**
     * With enable true and a non-null activity, exposure tracking starts. With enable true and a
     * null activity, nothing happens. With enable false, no tracking call is made and only the
     * warning log is written.
     */
    public static void setExpoTrackEnable(Activity activity, boolean enable) {
        if (enable) {
            if (activity != null) {
                UTTeamWork.getInstance().startExpoTrack(activity);
            }
        } else {
            UniApi.getLogger().w("CrossSaleUtil", "error, startExpoTrack failed!");
        }

    }


}
