/*
 * Connects web pages to two badge managers, chosen per call by the boolean "common" flag, which
 * defaults to false. register_badge adds one listener per node id to the chosen manager and keeps
 * it in the matching map. Later badge changes are then pushed to the page as WV.BADGE or
 * WV.BADGE_COMMON events. query_badge asks the manager to query or refresh the nodes, and
 * mark_badge asks it to mark or clear them. onDestroy removes every stored listener from its
 * manager and empties both maps. Any exception, including one from a missing node_ids array, is
 * reported as error "-1" with its message.
 */
package mivevan.android.jsbridge.plugin;

import com.alibaba.fastjson.JSONObject;
import com.google.auto.service.AutoService;
import com.taobao.trip.commonservice.badge.BadgeManager;

import mivevan.android.badge.BadgeListener;
import mivevan.android.badge.NodeItem;
import mivevan.android.jsbridge.JsApiPlugin;
import mivevan.android.jsbridge.JsCallBackContext;
import mivevan.android.jsbridge.annotations.JsApiMetaData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsApiMetaData(method = {"register_badge", "query_badge", "mark_badge"}, securityLevel = 2)
@AutoService(JsApiPlugin.class)
public class BadgePlugin extends JsApiPlugin {
    // Maps each node id to the listener registered with the non-common manager, kept so onDestroy
    // can remove exactly the instances this plugin added.
    Map<String, BadgeListener> listenerMap = new HashMap<>();
    // Same role as listenerMap, but for the common manager.
    Map<String, com.taobao.trip.commonservice.badge.BadgeListener> commonListenerMap = new HashMap<>();

    @Override
    protected boolean execute(String action, JSONObject params, JsCallBackContext callbackContext) {
        try {
            // getBoolean returns null when the key is absent, which is why false is used as the
            // default.
            Boolean common = params.getBoolean("common");
            if (common == null) {
                common = false;
            }
            // node_ids must be an array; when it is absent this line throws, and the catch reports
            // the error.
            List<String> nodes = params.getJSONArray("node_ids").toJavaList(String.class);
            if ("register_badge".equals(action)) {
                for (String node : nodes) {
                    if (common) {
                        // Checking the map first turns a repeat registration of a node into a
                        // no-op, so the page never gets duplicate events for one node from this
                        // instance.
                        if (!commonListenerMap.containsKey(node)) {
                            //common
                            com.taobao.trip.commonservice.badge.BadgeListener l = new com.taobao.trip.commonservice.badge.BadgeListener() {
                                @Override
                                public void badgeChanged(String nodeId, com.taobao.trip.commonservice.badge.NodeItem nodeItem) {
                                    // Null node items are skipped here, and only for the common
                                    // manager.
                                    if (nodeItem == null) {
                                        return;
                                    }
                                    JSONObject data = new JSONObject();
                                    data.put("common", true);
                                    data.put("nodeId", nodeItem.getNodeId());
                                    data.put("count", nodeItem.getCount());
                                    // Style mapping: 1 becomes POINT, 0 becomes BUBBLE, and any
                                    // other value becomes TEXT.
                                    data.put("style", nodeItem.getStyle() == 1 ? "POINT" : nodeItem.getStyle() == 0 ? "BUBBLE" : "TEXT");
                                    data.put("ext", nodeItem.getExt());
                                    mWebView.fireEvent("WV.BADGE_COMMON", data.toJSONString());
                                }
                            };
                            commonListenerMap.put(node, l);
                            BadgeManager.getInstance().registerListener(node, l);
                        }
                    } else {
                        if (!listenerMap.containsKey(node)) {
                            //node
                            BadgeListener l = new BadgeListener() {
                                @Override
                                public void badgeChanged(String nodeId, NodeItem node) {
                                    JSONObject data = new JSONObject();
                                    data.put("nodeId", node.getNodeId());
                                    data.put("count", node.getCount());
                                    // Here only 1 maps to POINT; every other style value is
                                    // reported as BUBBLE.
                                    data.put("style", node.getStyle() == 1 ? "POINT" : "BUBBLE");
                                    data.put("ext", node.getExt());
                                    mWebView.fireEvent("WV.BADGE", data.toJSONString());
                                }
                            };
                            listenerMap.put(node, l);
                            mivevan.android.badge.BadgeManager.getInstance().addListener(node, l);

                        }
                    }
                }
                callbackContext.success("register_badge success: " + nodes);
            } else if ("query_badge".equals(action)) {
                if (common) {
                    // Query and mark only trigger the manager. Any resulting badge changes reach
                    // the page through registered listeners, not through this callback.
                    BadgeManager.getInstance().queryNode(nodes.toArray(new String[]{}));
                } else {
                    mivevan.android.badge.BadgeManager.getInstance().refreshBadges(nodes.toArray(new String[]{}));
                }
                callbackContext.success("query_badge success: " + nodes);
            } else if ("mark_badge".equals(action)) {
                if (common) {
                    BadgeManager.getInstance().markNode(nodes.toArray(new String[]{}));
                } else {
                    mivevan.android.badge.BadgeManager.getInstance().clearBadges(nodes.toArray(new String[]{}));
                }
                callbackContext.success("mark_badge success: " + nodes);
            }
        } catch (Exception e) {
            callbackContext.error("-1", e.getMessage());
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // Listeners are removed before the maps are cleared, because the maps hold the only
        // references used for removal.
        for (String nodeId : listenerMap.keySet()) {
            mivevan.android.badge.BadgeManager.getInstance().removeListener(nodeId, listenerMap.get(nodeId));
        }
        listenerMap.clear();
        for (String nodeId : commonListenerMap.keySet()) {
            BadgeManager.getInstance().unRegisterListener(nodeId, commonListenerMap.get(nodeId));
        }
        commonListenerMap.clear();
    }
}
