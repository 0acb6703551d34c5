package com.taobao.trip.commonbusiness.seckill.business;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the url that asks the seckill server for the stock left of an item (and sku).
 */
public class RefreshStockBusiness {
    private final String itemId;
    private final String skuId;

    public RefreshStockBusiness(String itemId, String skuId) {
        this.itemId = itemId;
        this.skuId = skuId;
    }

    /**
     * preVersion picks the fixed-IP host instead of the public one, like DetailSeckillBusiness.
     */
    public String getUrl(boolean preVersion) throws UnsupportedEncodingException {
        StringBuilder url = new StringBuilder();
        if (preVersion) {
            url.append("http://10.125.16.172/miao/stock.htm?");
        } else {
            url.append("http://miao.mall.example/miao/stock.htm?");
        }
        url.append("itemId=").append(URLEncoder.encode(itemId == null ? "" : itemId, "utf-8"));
        if (skuId != null) {
            url.append("&skuId=").append(URLEncoder.encode(skuId, "utf-8"));
        }
        return url.toString();
    }
}
