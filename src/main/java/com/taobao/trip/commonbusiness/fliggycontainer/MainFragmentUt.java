/*
 * Produces click and exposure tracking for bottom tab bar tabs and sends it through UniApi. Each
 * tab id maps to a fixed dot-terminated spm prefix. commitTabChangedUt keeps the previously
 * selected tab in instance state. When the selection changes, it builds the click trigger from the
 * previous tab's prefix and the new tab's position, page name and badge state. exposeTab is static
 * and builds an exposure key from the tab's own prefix plus a badge suffix, taking its args from
 * getArgs.
 */
package com.taobao.trip.commonbusiness.fliggycontainer;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.fliggycontainer.tabbar.BottomTabBarTab;

import mivevan.android.uniapi.UniApi;

import java.util.HashMap;
import java.util.Map;

public class MainFragmentUt {
    private static final String TAG = "MainFragmentUt";

    /**
     * Holds the id of the last selected tab, so each click is reported against the tab being left.
     * It stays empty until the first non-empty tabId arrives.
     */
    private String mPreTabId;

    /**
     * Returns the two-segment prefix with a trailing dot, or null for an unrecognized or null id,
     * since TextUtils.equals accepts null.
     */
    public static String getSpmAB(String tabId) {
        String result = null;
        if (TextUtils.equals(tabId, "Home"))
            result = "181.9476855.";
        else if (TextUtils.equals(tabId, "Destination"))
            result = "181.9406239.";
        else if (TextUtils.equals(tabId, "Journey"))
            result = "181.8127507.";
        else if (TextUtils.equals(tabId, "Mine"))
            result = "181.8844147.";
        else if (TextUtils.equals(tabId, "MessageCenter"))
            result = "181.8950250.";
        else if (TextUtils.equals(tabId, "Member"))
            result = "181.30136795.";

        return result;

    }

    /**
     * Returns the three-segment prefix with a trailing dot, so callers can append the last segment
     * directly. Member's third segment is the text bottom_tab rather than a number. Unrecognized
     * or null ids give null.
     */
    public static String getSpmABC(String tabId) {
        String result = null;
        if (TextUtils.equals(tabId, "Home"))
            result = "181.9476855.8228663.";
        else if (TextUtils.equals(tabId, "Destination"))
            result = "181.9406239.8247257.";
        else if (TextUtils.equals(tabId, "Journey"))
            result = "181.8127507.8247082.";
        else if (TextUtils.equals(tabId, "Mine"))
            result = "181.8844147.8245715.";
        else if (TextUtils.equals(tabId, "MessageCenter"))
            result = "181.8950250.8245716.";
        else if (TextUtils.equals(tabId, "Member"))
            result = "181.30136795.bottom_tab.";

        return result;

    }

    public MainFragmentUt() {
    }

    /**
     * The click is attributed to the previous tab's prefix, while the page name, args and trigger
     * suffix come from the newly selected tabId. Any exception is logged and the click is dropped.
     */
    public void commitTabChangedUt(int tabbarIndex, String tabId, View tabIconView, Map<String, Map> trackArgsMap,JSONObject bizParams) {
        try {
            if (TextUtils.isEmpty(tabId)) {
                return;
            }

            // The first selected tab is only remembered; clicks are tracked from the next change on
            if (TextUtils.isEmpty(mPreTabId)) {
                mPreTabId = tabId;
                return;
            }

            String spm = getSpmABC(mPreTabId);
            // The previous id is updated before the empty-spm check, so a change away from an
            // unrecognized tab is skipped but still advances the state.
            mPreTabId = tabId;
            if (TextUtils.isEmpty(spm)) {
                return;
            }
            String pageName = null;
            // The index is 0-based, so the appended segment is 1-based. For example, Home to Mine
            // at index 3 gives 181.9476855.8228663.4.
            spm += String.valueOf(tabbarIndex + 1);
            Map mRemindArgs = null;

            if (TextUtils.equals(tabId, "Home")) {
                pageName = "Home";
                mRemindArgs = trackArgsMap.get("Home");
            } else if (TextUtils.equals(tabId, "Destination")) {
                pageName = "Destination";
                mRemindArgs = trackArgsMap.get("Destination");
            } else if (TextUtils.equals(tabId, "MessageCenter")) {
                pageName = "MessageCenter";
                mRemindArgs = trackArgsMap.get("MessageCenter");
            } else if (TextUtils.equals(tabId, "Journey")) {
                pageName = "Journey";
                mRemindArgs = trackArgsMap.get("Journey");
            } else if (TextUtils.equals(tabId, "Mine")) {
                // Mine is reported under page name MyTrip, but its args are still looked up under
                // the key Mine.
                pageName = "MyTrip";
                mRemindArgs = trackArgsMap.get("Mine");
            } else if (TextUtils.equals(tabId, "Member")) {
                pageName = "Member";
                mRemindArgs = trackArgsMap.get("Member");
            }
            if (TextUtils.isEmpty(pageName)) {
                return;
            }
            String triggerName = spm + "_" + tabId.toLowerCase();
            String pager = "";
            // Without a BottomTabBarTab view, the trigger keeps the plain form and pager stays
            // empty. Continuing the example, that is 181.9476855.8228663.4_mine.
            if (tabIconView instanceof BottomTabBarTab) {
                BottomTabBarTab bottomTabBarView = ((BottomTabBarTab) tabIconView);

                // The badge point is checked first, so it wins when both badges are visible. This
                // gives 181.9476855.8228663.4p_mine and the event name Tab_Click_Mine_p.
                if (bottomTabBarView.getBadgePointView().getVisibility() == View.VISIBLE) {
                    triggerName = spm + "p" + "_" + tabId.toLowerCase();
                    pager = "p";
                } else if (bottomTabBarView.getMessageBadgePointView().getVisibility() == View.VISIBLE) {
                    triggerName = spm + "msg_p" + "_" + tabId.toLowerCase();
                    pager = "msg_p";
                } else {
                    triggerName = spm + "_" + tabId.toLowerCase();
                    pager = "";
                }
            }
            // A fresh map is used when no args are registered for the tab, so the calls below
            // always receive a non-null map.
            if (mRemindArgs == null) {
                mRemindArgs = new HashMap();
            }

            TrackArgsUtil.buildBizArgs(mRemindArgs,bizParams);

            UniApi.f().uploadClickProps(tabIconView, pageName, mRemindArgs, triggerName);
            UniApi.f().setTriggerName(pageName);
            UniApi.f().trackCommitEvent("Tab_Click_" + tabId + "_" + pager, null, mRemindArgs);
        } catch (Exception e) {
            UniApi.c().i("MainFragment", "" + e.getMessage());
        }
    }

    /**
     * Unlike the click, the key uses the tab's own prefix. For example, Journey with a message
     * badge gives 181.8127507.8247082.default_msg_red_spot.
     */
    public static void exposeTab(String tabId, View tabIconView, Map trackArgsMap) {
        try {
            if (TextUtils.isEmpty(tabId)) {
                return;
            }


            String spmABC = getSpmABC(tabId);
            if (TextUtils.isEmpty(spmABC)) {
                return;
            }
            String pager = "default";
            if (tabIconView instanceof BottomTabBarTab) {
                BottomTabBarTab bottomTabBarView = ((BottomTabBarTab) tabIconView);

                if (bottomTabBarView.getBadgePointView().getVisibility() == View.VISIBLE) {
                    pager = "default" + "_red_spot";
                } else if (bottomTabBarView.getMessageBadgePointView().getVisibility() == View.VISIBLE) {
                    pager = "default" + "_msg_red_spot";
                } else {
                    pager = "default";
                }
            }
            spmABC = spmABC + pager;
            // Every tab is reported under the page Page_Home. The args may be null when the map or
            // its entry is missing.
            UniApi.f().trackExposure(spmABC, "Page_Home", tabId, getArgs(tabId, trackArgsMap));
        } catch (Exception e) {
            UniApi.c().e("MainFragment", e);
        }
    }

    /**
     * Returns null for a null map, an unrecognized tabId, or any exception thrown during the
     * lookup.
     */
    public static Map<String, String> getArgs(String tabId, Map<String, Map> trackArgsMap) {
        if (trackArgsMap == null) {
            return null;
        }
        try {
            if (TextUtils.equals(tabId, "Home")) {
                return trackArgsMap.get("Home");
            } else if (TextUtils.equals(tabId, "Destination")) {
                return trackArgsMap.get("Destination");
            } else if (TextUtils.equals(tabId, "MessageCenter")) {
                return trackArgsMap.get("MessageCenter");
            } else if (TextUtils.equals(tabId, "Journey")) {
                return trackArgsMap.get("Journey");
            } else if (TextUtils.equals(tabId, "Mine")) {
                return trackArgsMap.get("Mine");
            } else if (TextUtils.equals(tabId, "Member")) {
                return trackArgsMap.get("Member");
            }

            return null;
        } catch (Exception e) {

        }
        return null;
    }


}
