/*
 * Adapts the coupon widget to the container engine's component-render contract. The engine asks
 * for a view type, creates a NinetyNineCouponView through createView, and then calls renderView to
 * push the component's "items" JSON array into it. Failures in type lookup and in rendering are
 * logged instead of thrown.
 */
package com.taobao.trip.commonbusiness.ninetyninecoupon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.container.ContainerEngine;
import com.taobao.android.container.model.DXCModel;
import com.taobao.android.container.render.IDXCComponentRender;

import mivevan.android.uniapi.UniApi;

public class MarketingCouponDxView extends IDXCComponentRender {
    private NinetyNineCouponView mView;
    private Context mContext;

    public MarketingCouponDxView(ContainerEngine engine, Context context) {
        super(engine);
        this.mContext = context;
    }

    @Override
    public View createView(ViewGroup parent, String viewType, Object eventHandler) {
        // A fresh view is built on every call, so mView only keeps the most recently created one.
        mView = new NinetyNineCouponView(mContext);
        return mView;
    }

    @Override
    public String getViewTypeId(DXCModel model) {
        try {
            return model.getTemplateItem().name;
        } catch (Throwable t) {
            UniApi.getLogger().w("MarketingCouponDxView", t);
            // Any failure while reading the template name yields an empty type id.
            return "";
        }
    }

    @Override
    public void renderView(DXCModel model, View view, int position) {
        // Views of any other type are left untouched.
        if (view instanceof NinetyNineCouponView) {
            try {
                NinetyNineCouponView couponView = (NinetyNineCouponView)view;
                JSONObject fieldsJson = model.getDMComponent().getFields();
                // Without fields nothing is set, so the view keeps whatever it showed before.
                if (fieldsJson != null) {
                    JSONArray itemsJsonArray = fieldsJson.getJSONArray("items");
                    couponView.setData(itemsJsonArray);
                }
            } catch (Exception e) {
                UniApi.getLogger().e("MarketingCouponDxView", e);
            }
        }
    }
}
