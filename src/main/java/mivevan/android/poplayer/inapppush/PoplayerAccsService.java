/*
 * Receives in-app push messages from the ACCS channel and turns them into popups. onData is the
 * only callback with logic. It checks a remote switch and parses the payload as JSON. From the
 * inner "data" object it reads a blacklist of page spm values and the popup list, fills in a
 * default type and layer index, and passes a non-empty list to InAppPushPoplayerManager. The other
 * callbacks only log, except onResponse, which does nothing.
 */
package mivevan.android.poplayer.inapppush;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.accs.base.TaoBaseService;

import mivevan.android.common.utils.CollectionUtils;
import mivevan.android.poplayer.PoplayerLogger;
import mivevan.android.poplayer.netrequest.PopResourceConfigNet;
import mivevan.android.poplayer.utils.SpmUtils;
import mivevan.android.uniapi.UniApi;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PoplayerAccsService extends TaoBaseService {

    /**
     * Public ID string for this ACCS service; nothing in this class reads it.
     */
    public static final String POPLAYER_ACCS_SERVICE_ID = "zenvelix-touch-inside-push";

    @Override
    public void onBind(String s, int i, ExtraInfo extraInfo) {
        PoplayerLogger.d("PoplayerAccsService", String.format("OnBind()-> serviceId: %s; errorCode: %s; extraInfo: %s", s, i, extraInfo.toString()));
    }

    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] data, ExtraInfo extraInfo) {
        PoplayerLogger.d("PoplayerAccsService", String.format("OnData()-> serviceId: %s; userId: %s; dataId: %s; data: %s; extraInfo: %s", serviceId, userId, dataId, new String(data, StandardCharsets.UTF_8), extraInfo.toString()));

        // The switch defaults to true, so pushes are shown unless the config sets
        // in_app_push/enable to false.
        if(!UniApi.getConfigService().getBoolean("in_app_push", "enable", true)) {
            return;
        }

        Pair<List<PopResourceConfigNet.PopResource.PopResult>, List<String>> pops = null;

        JSONObject dataObj = null;
        try {
            // Any parse failure is swallowed and leaves dataObj null, which the next check turns
            // into an early return.
            dataObj = JSON.parseObject(new String(data));
        } catch (Throwable ignore) {
        }
        if(dataObj == null) {
            PoplayerLogger.d("PoplayerAccsService", "PoplayerAccsService received not json data");
            return;
        }

        if(dataObj.containsKey("data")) {
            JSONObject pushData = dataObj.getJSONObject("data");
            // Without a "result" key nothing is shown, even when a blacklist is present.
            if(pushData != null && pushData.containsKey("result")) {
                List<String> spmBlacks = new ArrayList<>();
                // Each comma-separated entry is normalized, so "a.b,c.d" gives two entries. If
                // spmBlackList is absent, getString yields null and split throws. The catch then
                // leaves the list empty, and the popups are still shown.
                try {
                    String[] array = pushData.getString("spmBlackList").split(",");
                    for (String s : array) {
                        spmBlacks.add(SpmUtils.normalizePageSpm(s));
                    }
                } catch (Throwable ignore) {
                }

                JSONArray result = pushData.getJSONArray("result");
                try {
                    List<PopResourceConfigNet.PopResource.PopResult> popResults = JSON.parseArray(result.toJSONString(), PopResourceConfigNet.PopResource.PopResult.class);
                    if (!CollectionUtils.isEmpty(popResults)) {
                        // Removal goes through the iterator so entries can be dropped during the
                        // loop without a ConcurrentModificationException.
                        for (Iterator<PopResourceConfigNet.PopResource.PopResult> iterator = popResults.listIterator(); iterator.hasNext(); ) {
                            PopResourceConfigNet.PopResource.PopResult popResult = iterator.next();
                            // An entry without popInfo cannot take defaults or be displayed, so it
                            // is dropped.
                            if(popResult.getPopInfo() == null) {
                                iterator.remove();
                                continue;
                            }
                            if (TextUtils.isEmpty(popResult.getPopInfo().getType())) {
                                popResult.getPopInfo().setType("in_app_push");
                            }
                            if(TextUtils.isEmpty(popResult.getPopInfo().getLayerIndex())) {
                                // A missing layer index becomes the string "100", because
                                // PopInfoBean stores it as text.
                                popResult.getPopInfo().setLayerIndex(String.valueOf(100));
                            }
                        }
                        // The pair carries the filtered list first and the blacklist second,
                        // matching the argument order of showInAppPush.
                        pops = new Pair<>(popResults, spmBlacks);
                    }
                } catch (Throwable ignore) {
                }
            }
        }

        // If every entry was dropped, the list is empty and nothing is shown; a failure while
        // parsing result also leaves pops null.
        if (pops != null && !CollectionUtils.isEmpty(pops.first)) {
            InAppPushPoplayerManager.getInstance().showInAppPush(pops.first, pops.second);
        }
    }

    @Override
    public void onSendData(String s, String s1, int i, ExtraInfo extraInfo) {
        PoplayerLogger.d("PoplayerAccsService", String.format("OnData()-> serviceId: %s; dataId: %s; errorCode: %s; extraInfo: %s", s, s1, i, extraInfo.toString()));
    }

    /**
     * Responses to sent data are ignored.
     */
    @Override
    public void onResponse(String s, String s1, int i, byte[] bytes, ExtraInfo extraInfo) {

    }

    @Override
    public void onUnbind(String s, int i, ExtraInfo extraInfo) {
        PoplayerLogger.d("PoplayerAccsService", String.format("OnUnBind()-> serviceId: %s; errorCode: %s; extraInfo: %s", s, i, extraInfo.toString()));

    }
}
