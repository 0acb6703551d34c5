/*
 * Empty JSON object type that carries prefetch settings.
 */
package mivevan.android.fcache.config;

import com.alibaba.fastjson.JSONObject;

public class PrefetchConfig extends JSONObject {
}
