/*
 * Finds known detail-page URLs inside arbitrary data and collects their ID query parameters into
 * BizVO records held by ItemDataCenter. The constructor registers fixed paths and ID keys per biz
 * code in ItemDataCenter's map, then links one sub-code to its parent. parse looks up the
 * identifier's URL parser in ConfigCenter and turns the data into text. It then appends one
 * parameter object per matching quoted URL to that identifier's BizVO.
 */
package com.zenvelix.android.performance.data.parse;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvelix.android.performance.config.ConfigCenter;
import com.zenvelix.android.performance.data.ItemDataCenter;
import com.zenvelix.android.performance.data.vo.BizVO;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DataParseManager {

    private final ConfigCenter configCenter;

    private final ItemDataCenter itemDataCenter;

    public DataParseManager(ItemDataCenter itemDataCenter, ConfigCenter configCenter) {
        this.configCenter = configCenter;
        this.itemDataCenter = itemDataCenter;

        // Entries with the same biz code merge into one BizVO, so vacation ends up with both id
        // and itemId as keys across all its paths; repeated paths are absorbed by the sets.
        this.addBizEntry("hotel", "shid", "https://h5.m.taobao.com/trip/hotel/detail3/index.html");
        this.addBizEntry("hotel", "shid", "https://h5.m.taobao.com/trip/hotel/detail2/index.html");
        this.addBizEntry("hotel", "shid", "https://h5.m.taobao.com/trip/hotel/detail/detail.html");
        this.addBizEntry("hotel", "shid", "https://h5.wapa.taobao.com/trip/hotel/detail3/index.html");
        this.addBizEntry("hotel", "shid", "https://h5.wapa.taobao.com/trip/hotel/detail2/index.html");
        this.addBizEntry("hotel", "shid", "https://h5.wapa.taobao.com/trip/hotel/detail/detail.html");
        this.addBizEntry("hotel", "shid", "https://market.m.taobao.com/app/trip/h5-hotel/pages/detail3/index.html");

        this.addBizEntry("vacation", "id",
                "https://h5.m.taobao.com/trip/travel-detail/index/index.html");
        this.addBizEntry("vacation", "itemId",
                "https://h5.m.taobao.com/trip/travel-detail/index/index.html");
        this.addBizEntry("vacation", "id",
                "https://h5.m.taobao.com/trip/traveldx-detail/index/index.html");
        this.addBizEntry("vacation", "itemId",
                "https://h5.m.taobao.com/trip/traveldx-detail/index/index.html");
        this.addBizEntry("vacation", "id",
                "https://market.m.taobao.com/app/trip/h5-travel-detail/pages/index/index.html");
        this.addBizEntry("vacation", "itemId",
                "https://market.m.taobao.com/app/trip/h5-travel-detail/pages/index/index.html");
        this.addBizEntry("vacation", "id",
                "https://market.m.taobao.com/app/trip/h5-traveldx-detail/pages/index/index.html");
        this.addBizEntry("vacation", "itemId",
                "https://market.m.taobao.com/app/trip/h5-traveldx-detail/pages/index/index.html");
        this.addBizEntry("vacation", "id", "https://outfliggys.m.taobao.com/app/trip/rx-travel-detail/pages/index");
        this.addBizEntry("vacation", "itemId",
                "https://outfliggys.m.taobao.com/app/trip/rx-travel-detail/pages/index");

        this.addBizEntry("vacation", "id", "https://market.m.taobao.com/app/trip/rx-travel-detail/pages/index");
        this.addBizEntry("vacation", "itemId", "https://market.m.taobao.com/app/trip/rx-travel-detail/pages/index");

        // These come after the hotel entries because addSubBizEntry links only a parent already in
        // the map; run earlier, hotel would get no subBizCode.
        this.addSubBizEntry("hotel_v5", "hotel", "shid",
                "https://market.m.taobao.com/app/trip/h5-hotel-detail/pages/detail/index.html");
        this.addSubBizEntry("hotel_v5", "hotel", "shid",
                "https://market.wapa.taobao.com/app/trip/h5-hotel-detail/pages/detail/index.html");

    }

    /**
     * Reuses the stored BizVO or creates one; the put stores a new record and rewrites the same
     * object otherwise.
     */
    private void addBizEntry(String bizCode, String key, String bizPath) {
        BizVO vo = itemDataCenter.getBizVOMap().get(bizCode);
        if (vo == null) {
            vo = BizVO.create(bizCode);
        }
        vo.addKey(key);
        vo.addPath(bizPath);
        itemDataCenter.getBizVOMap().put(bizCode, vo);
    }

    /**
     * If the parent is absent, the sub-code record is still stored but no link is made.
     */
    private void addSubBizEntry(String subBizCode, String parentBissCode, String key, String bizPath) {
        BizVO vo = itemDataCenter.getBizVOMap().get(subBizCode);
        if (vo == null) {
            vo = BizVO.create(subBizCode);
        }
        BizVO parentBissVo = itemDataCenter.getBizVOMap().get(parentBissCode);
        if (parentBissVo != null) {
            parentBissVo.subBizCode = subBizCode;
        }
        vo.addKey(key);
        vo.addPath(bizPath);
        itemDataCenter.getBizVOMap().put(subBizCode, vo);
    }

    /**
     * Results accumulate in the BizVO's params and are never cleared here, so parsing the same
     * data twice appends the same objects again. Any exception is printed and swallowed, and
     * objects appended before it stay.
     */
    public void parse(String identifier, Object data, boolean fillUrl) {
        try {
            IUrlParser urlParser = configCenter.getUrlParse(identifier);
            if (urlParser == null || urlParser.registerUrlParse() == null) {
                return;
            }
            HashMap<String, String[]> urlMap = urlParser.registerUrlParse();
            if (urlMap == null) {
                return;
            }
            String rawData;
            // Strings are scanned as given; any other object is serialized to JSON text first so
            // the search always runs on a string.
            if (data instanceof String) {
                rawData = (String) data;
            } else {
                rawData = JSON.toJSONString(data);
            }

            Map<String, BizVO> map = itemDataCenter.getBizVOMap(identifier, urlMap);
            BizVO bizVO = map.get(identifier);
            if (bizVO == null) {
                return;
            }
            Set<String> paths = bizVO.bizPath;
            if (paths == null || paths.size() <= 0) {
                return;
            }

            // Extract the quoted URLs around each known path and collect their query parameters
            for (String path : bizVO.bizPath) {
                int index = rawData.indexOf(path);
                while (index != -1) {
                    // The URL is the text between the nearest quote at or before the match and the
                    // nearest quote after it. For rawData x"p?k=1" and path p, index is 2, start 1
                    // and end 7, giving p?k=1.
                    int start = rawData.lastIndexOf('\"', index);
                    int end = rawData.indexOf('\"', index);

                    // A match with no quote on either side yields -1 and is skipped, so only
                    // quoted URLs are read.
                    if (start >= 0 && end > 0 && start < end && end < rawData.length()) {
                        String urlContent = rawData.substring(start + 1, end);
                        try {
                            Uri uri = Uri.parse(urlContent);
                            JSONObject queryParamMap = new JSONObject();
                            // Only the biz's registered keys are read: with key k the example
                            // gives {k: 1}. Keys that are missing or empty are left out.
                            for (String bizKey : bizVO.bizKey) {
                                String value = uri.getQueryParameter(bizKey);
                                if (!TextUtils.isEmpty(value)) {
                                    queryParamMap.put(bizKey, value);
                                }
                            }
                            // A URL holding none of the keys adds nothing, so url is attached only
                            // to objects that already hold an ID value.
                            if (!queryParamMap.isEmpty()) {
                                if (fillUrl) {
                                    queryParamMap.put("url", urlContent);
                                }
                                bizVO.addParams(queryParamMap);
                            }
                        } catch (Exception e) {
                            // A URL that fails to parse is skipped without stopping the scan.
                            e.printStackTrace();
                        }
                    }
                    // Searching again from index + 1 visits every occurrence, so a URL that
                    // appears twice adds two equal objects.
                    index = rawData.indexOf(path, index + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
