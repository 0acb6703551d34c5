/*
 * Keeps an in-memory map from key to A/B bucket name and answers whether a key falls in bucket B.
 * The constructor seeds the map from the JSON cached under "info". requestBuckets then dispatches
 * an Mtop call whose converter turns the response's bucketMap into a new map. The finish callback
 * swaps that map into buckets, tags it with "dataType"="net" and writes the converted map back to
 * the cache on a background thread. isBucketB reads whatever the map holds at that moment, so it
 * returns cached values until a response arrives.
 */
package mivevan.android.configcenter.ab;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.executor.GlobalExecutorService;
import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.bridge.ConcatDebugLogger;
import app.bridge.StringJoinUtil;

/**
 * 通过Mtop接口，向实验中台请求指定参数对应的实验分组名称
 *
 */
public class ZenvelixABSupport {

    // 实验ID—— 实验分桶 的映射表「存储当前接口返回了哪些参数对应的分桶」
    private ConcurrentHashMap<String, String> buckets = new ConcurrentHashMap<>();

    public ZenvelixABSupport() {
        // 获取本地缓存的实验接口的响应内容【内容格式都是“参数——分桶”】
        try {
            // 获取本地缓存的响应字符串
            String strFromCache = MendelCacheSharedPreferences.getString("info", "");
            // 如果缓存不为空，则把缓存转成Map，并将Map的元素加入到正在使用的buckets中
            if (!TextUtils.isEmpty(strFromCache)) {
                // 转成JSONObject对象
                JSONObject jsonObject = JSON.parseObject(strFromCache);
                // Each cached JSON key is copied with its value as a string; a malformed cache
                // string makes parseObject throw, which the catch below logs, leaving buckets
                // empty.
                if (jsonObject != null && !jsonObject.isEmpty() && buckets != null && !"net".equals(this.buckets.get("dataType"))) {
                    for (String key : jsonObject.keySet()) {
                        this.buckets.put(key, jsonObject.getString(key));
                    }
                    UniApi.getLogger().d("ZenvelixConfigCenter", "当前缓存的实验分桶：" + strFromCache);
                }
            }
        } catch (Throwable e) {
            UniApi.getLogger().e("ZenvelixConfigCenter", e);
        }
    }

    /**
     * 当前传递的parameter实验分桶里，是不是B分桶
     */
    public boolean isBucketB(String parameter) {
        // 1.变量校验
        if (TextUtils.isEmpty(parameter)) {
            ConcatDebugLogger.logMessage("获取分桶信息，入参=", parameter, UniApi.getLogger(), "ZenvelixConfigCenter");
            return false;
        }
        // 2.读取当前缓存的实验分桶
        String bucket = this.buckets.get(parameter);
        UniApi.getLogger().d("ZenvelixConfigCenter",
                StringJoinUtil.concatFour("获取分桶信息，入参=", parameter, "，分桶=", bucket));
        // Only an exact "B" counts; a missing key, "A", "C" or the "dataType" entry all give
        // false.
        return "B".equals(bucket);
    }

    /**
     * 请求实验中台，获取实验参数名称 和 实验分桶的对应关系
     */
    public void requestBuckets() {
        // 构造Mtop请求
        MendelABRequest.Request request = new MendelABRequest.Request();
        // 请求和转换Model 都放在MTopNetTaskMessage里面
        MTopNetTaskMessage<MendelABRequest.Request> message = new MTopNetTaskMessage<MendelABRequest.Request>(request, MendelABRequest.Response.class) {
            @Override
            public Object convertToNeedObject(Object o) {
                if (o instanceof MendelABRequest.Response) {
                    JSONObject data = ((MendelABRequest.Response) o).getData();
                    if (data == null) {
                        return null;
                    }
                    JSONObject bucketMap = data.getJSONObject("bucketMap");
                    if (bucketMap == null) {
                        return null;
                    }
                    // Builds a map from percentPoint text to bucket name; empty objects and bucket
                    // names other than A, B or C are dropped, and when two entries produce the
                    // same key only the last one is kept.
                    Map<String, String> mapResult = new HashMap<>();
                    for (String key : bucketMap.keySet()) {
                        JSONObject object = bucketMap.getJSONObject(key);
                        if (object != null && !object.isEmpty()) {
                            String bucketName = object.getString("bucketName");
                            int anInt = -1;
                            String map = null;
                            if ("C".equals(bucketName)) {
                                try {
                                    anInt = object.getIntValue("percentPoint");
                                } catch (Exception e) {
                                    UniApi.getLogger().e("ZenvelixConfigCenter", e);
                                }
                                // For C, the key is half of what remains after percentPoint, using
                                // integer division: percentPoint 40 gives (100-40)/2 = 30, so "30"
                                // maps to "C", and 41 gives 59/2 = 29. If getIntValue throws,
                                // anInt stays -1 and no C entry is added.
                                if (anInt != -1) {
                                    map = String.valueOf((100 - anInt) / 2);
                                }
                            } else if ("B".equals(bucketName)) {
                                map = object.getString("percentPoint");
                            } else if ("A".equals(bucketName)) {
                                map = object.getString("percentPoint");
                            }
                            if (!TextUtils.isEmpty(map)) {
                                mapResult.put(map, bucketName);
                            }
                        }
                    }

                    return mapResult;
                }
                return null;
            }
        };
        // 结果回调
        message.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFailed(FusionMessage fusionMessage) {
                // A failed call leaves buckets as the constructor filled it.
                super.onFailed(fusionMessage);
            }

            @Override
            public void onFinish(FusionMessage fusionMessage) {
                super.onFinish(fusionMessage);
                Object responseData = fusionMessage.getResponseData();
                if (responseData == null) {
                    // A null result replaces the map outright, so values loaded from the cache are
                    // gone from memory while the stored "info" string is left unchanged.
                    buckets = new ConcurrentHashMap<>();
                    buckets.put("dataType", "net");
                    return;
                }
                buckets.clear();
                buckets.putAll((Map<String, String>)responseData);
                buckets.put("dataType", "net");
                // 存入本地缓存
                final Map<String, String> bucketsTemp = (Map<String, String>) responseData;
                // Runs the cache write off the callback thread; it serializes the converted
                // response, not buckets, so the "dataType" marker added above is not part of the
                // stored string.
                GlobalExecutorService.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        String infoJsonStr = JSON.toJSONString(bucketsTemp);
                        ConcatDebugLogger.logMessage("当前下发的实验分桶：", infoJsonStr, UniApi.getLogger(), "ZenvelixConfigCenter");
                        MendelCacheSharedPreferences.putString("info", infoJsonStr);
                    }
                });
            }
        });
        // 分发Mtop网络任务
        FusionBus.getInstance().dispatch(message);
    }

}
