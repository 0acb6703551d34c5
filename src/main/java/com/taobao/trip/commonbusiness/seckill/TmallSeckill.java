/*
 * Builds the seckill flow's request URLs for the mall's seckill server. The adapter decides the
 * host: isDaily selects the test host. The adapter also supplies sid and uid for every URL built
 * through base. The question and order URLs always come from base. The stock URL comes from
 * RefreshStockBusiness and falls back to base only if that throws.
 */
package com.taobao.trip.commonbusiness.seckill;

import android.net.Uri;

import com.taobao.trip.commonbusiness.seckill.bean.SeckillQstBean;
import com.taobao.trip.commonbusiness.seckill.business.RefreshStockBusiness;

import mivevan.android.uniapi.UniApi;

/**
 * The seckill flow against the mall's seckill server; the daily environment of the host uses the
 * fixed-IP test host.
 */
public class TmallSeckill extends Seckill {
    private static final String HOST = "http://miao.mall.example";
    private static final String DAILY_HOST = "http://10.125.16.172";

    TmallSeckill() {
    }

    /**
     * With no adapter registered the production host is used.
     */
    private String host() {
        return mAdapter != null && mAdapter.isDaily() ? DAILY_HOST : HOST;
    }

    /**
     * A null itemId becomes an empty value, while a null skuId leaves the parameter out entirely.
     * For example, itemId "123" with skuId null and an adapter gives path?itemId=123&sid=…&uid=….
     */
    private Uri.Builder base(String path, String itemId, String skuId) {
        Uri.Builder builder = Uri.parse(host() + path).buildUpon();
        builder.appendQueryParameter("itemId", itemId == null ? "" : itemId);
        if (skuId != null) {
            builder.appendQueryParameter("skuId", skuId);
        }
        if (mAdapter != null) {
            builder.appendQueryParameter("sid", mAdapter.getSid());
            builder.appendQueryParameter("uid", mAdapter.getUid());
        }
        return builder;
    }

    @Override
    protected String getQstUrl(String itemId, String skuId, int quantity) {
        // quantity is appended after the base parameters, giving for example …&quantity=2.
        return base("/miao/qst.htm", itemId, skuId).appendQueryParameter("quantity", String.valueOf(quantity)).build().toString();
    }

    @Override
    protected String getStockUrl(String itemId, String skuId) {
        // Any exception from RefreshStockBusiness is logged and replaced by the local stock.htm
        // URL, so refreshStock always receives a URL.
        try {
            return new RefreshStockBusiness(itemId, skuId).getUrl(mAdapter != null && mAdapter.isDaily());
        } catch (Exception e) {
            UniApi.getLogger().e("seckill", e);
            return base("/miao/stock.htm", itemId, skuId).build().toString();
        }
    }

    @Override
    protected String getOrderUrl(String itemId, String skuId, int quantity, String answer, SeckillQstBean qst) {
        // A null answer is sent as an empty answer parameter rather than being left out.
        Uri.Builder builder = base("/miao/order.htm", itemId, skuId)
                .appendQueryParameter("quantity", String.valueOf(quantity))
                .appendQueryParameter("answer", answer == null ? "" : answer);
        // sign, timk and timkn come from the fetched question; when qst is null, as before
        // refreshQst succeeds, all three are omitted.
        if (qst != null) {
            builder.appendQueryParameter("sign", qst.getSign() == null ? "" : qst.getSign());
            builder.appendQueryParameter("timk", qst.getTimk() == null ? "" : qst.getTimk());
            builder.appendQueryParameter("timkn", qst.getTimkn() == null ? "" : qst.getTimkn());
        }
        return builder.build().toString();
    }
}
