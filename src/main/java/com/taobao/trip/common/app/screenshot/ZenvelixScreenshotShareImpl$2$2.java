package com.taobao.trip.common.app.screenshot;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.RunningPageStack;
import mivevan.android.tracker.page.TrackUrlParams;

import java9.util.function.Consumer;

import app.bridge.ConsumerUtils;
import app.bridge.JsonObjectFactory;
import app.bridge.JsonPairFactory;

/**
 * Handles the page's share content. "false" asks for the default payload. Anything else is the
 * page's own JSON.
 */
class ZenvelixScreenshotShareImpl$2$2 implements Consumer<String> {
    
    final  ZenvelixScreenshotShareImpl$2 outer;
    
    ZenvelixScreenshotShareImpl$2$2(ZenvelixScreenshotShareImpl$2 outer) {
        this.outer = outer;
    }
    @Override
    public void accept(String jsonStr) {
        // Dropped if the 100 ms timeout already opened the default page.
        if (outer.finished) {
            return;
        }
        outer.finished = true;
        //业务自定义分享
        if (jsonStr.equals("false")) {
            String pageUrlDefault = "";
            Activity page = RunningPageStack.getTopActivity();
            if (null == page) {
                return;
            }
            if (page instanceof TrackUrlParams) {
                pageUrlDefault = ((TrackUrlParams) page).getPageUrl();
            }


            JSONArray shareMultiTypes = new JSONArray();
            JSONObject shareExt = JsonObjectFactory.jsonObjectOf(
                    "share_type",
                    "share_type_jump"
            );

            shareMultiTypes.add(shareExt);

            // Default payload, the same one the timeout runnable builds.
            JSONObject params = JsonPairFactory.pairsOf(
                    "snapshot_feedback_url",
                    pageUrlDefault,
                    "biz_image_url",
                    outer.picPath
            );

            params.put("spm_b", outer.currentSpmB);
            params.put("un_flutter", "true");
            params.put("share_multi_types", shareMultiTypes.toJSONString());
            params.put("flutter_path", "/fshare/snapshot");
            params.put("_fli_background_transparent", "true");
            outer.shareImpl.sendSnapshotToPage(params.toJSONString(), outer.currentSpmB, outer.picPath);
        } else {
            //自定义分享
            Object jsonO = JSON.parse(jsonStr);
            String json = jsonStr;
            // A quoted JSON string is unwrapped once before it is parsed as an object.
            if (jsonO instanceof String) {
                json = (String) jsonO;
            }
            JSONObject jsonObject = JSON.parseObject(json);
            boolean containsJumpType = false;
            // Looks for an entry whose share_type is "share_type_jump".
            if (jsonObject.containsKey("share_multi_types")) {
                JSONArray shareMultiTypes = jsonObject.getJSONArray("share_multi_types");
                String shareTypeJump = "share_type_jump";
                for (int i = 0; i < shareMultiTypes.size(); i++) {
                    JSONObject shareType = shareMultiTypes.getJSONObject(i);
                    if (shareType.containsKey("share_type")) {
                        String type = shareType.getString("share_type");
                        if (shareTypeJump.equals(type)) {
                            containsJumpType = true;
                            break;
                        }
                    }
                }
            }
            // Appends the jump entry when it is missing. share_multi_types is then written back as
            // a JSON string, which sendSnapshotToPage reads with getString.
            if (!containsJumpType) {
                Object jsonObj = JSON.parse(jsonStr);
                String shareJson = jsonStr;
                if (jsonObj instanceof String) {
                    shareJson = (String) jsonObj;
                }
                JSONObject jsonObject1 = JSON.parseObject(shareJson);
                JSONObject shareExt = JsonObjectFactory.jsonObjectOf(
                        "share_type",
                        "share_type_jump"
                );
                JSONArray shareMultiTypes = new JSONArray();
                if (jsonObject1.containsKey("share_multi_types")) {
                    shareMultiTypes = jsonObject1.getJSONArray("share_multi_types");
                }
                shareMultiTypes.add(shareExt);
                jsonObject1.put("share_multi_types", shareMultiTypes.toJSONString());
                jsonStr = jsonObject1.toString();
            }
            outer.shareImpl.sendSnapshotToPage(jsonStr, outer.currentSpmB, outer.picPath);
        }
    }

    @Override
    public Consumer andThen(Consumer after) {
        return ConsumerUtils.andThen(this, after);
    }
}
