/*
 * Records whether the user was still on a fragment when a tracked mtop response arrived, and sends
 * a user_page_retention event with the elapsed time. A fixed table, built once in the static
 * initializer, lists which API names count for each page name. statistics consults that table
 * through isApiOfPage and reports only listed pairs. Both static methods first hand their
 * arguments to $ipChange.ipc$dispatch when that field holds an IpChange, and then skip their own
 * body.
 */
package com.taobao.trip.common.api;

import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.util.TLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import mtopsdk.mtop.domain.BaseOutDo;

public class StatisticsUserRetention {

    // page name -> mtop APIs whose retention is tracked on that page
    private static final Map pageApiMap;
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-1325839218);
        // Built from anonymous HashMap and ArrayList subclasses whose instance initializers fill
        // them. The map is raw-typed, so isApiOfPage casts each value back to ArrayList. Matching
        // is exact and case-sensitive, so names must be written exactly as listed here.
        pageApiMap = new HashMap<String, ArrayList<String>>() {

            public static transient volatile IpChange $ipChange;

            {
                put("hotel_list", new ArrayList<String>() {

                    public static transient volatile IpChange $ipChange;

                    {
                        add("mtop.trip.hotel.patternrender");
                    }
                });
                put("hotel_detail", new ArrayList<String>() {

                    public static transient volatile IpChange $ipChange;

                    {
                        add("mtop.trip.hotel.hoteldetail");
                    }
                });
                // When a page lists several APIs, a response from any one of them counts as a
                // match.
                put("hotel_order", new ArrayList<String>() {

                    public static transient volatile IpChange $ipChange;

                    {
                        add("mtop.trip.hotel.buildorder");
                        add("mtop.trip.hotel.createorder");
                    }
                });
                put("flight_home", new ArrayList<String>() {

                    public static transient volatile IpChange $ipChange;

                    {
                        add("mtop.trip.flight.patternrender");
                    }
                });
                put("flight_list", new ArrayList<String>() {

                    public static transient volatile IpChange $ipChange;

                    {
                        add("mtop.trip.flight.patternrender.search");
                    }
                });
                put("flight_ota_list", new ArrayList<String>() {

                    public static transient volatile IpChange $ipChange;

                    {
                        add("mtop.trip.flight.flightsupersearch");
                    }
                });
                put("flight_fill_order", new ArrayList<String>() {

                    public static transient volatile IpChange $ipChange;

                    {
                        add("mtop.trip.flight.superflightinfomerge");
                        add("mtop.trip.flight.createorder");
                    }
                });
                // This entry lists the same two APIs as flight_fill_order, so one API name can
                // belong to several pages. Lookup always starts from the page name.
                put("flight_round_fill_order", new ArrayList<String>() {

                    public static transient volatile IpChange $ipChange;

                    {
                        add("mtop.trip.flight.superflightinfomerge");
                        add("mtop.trip.flight.createorder");
                    }
                });
                put("flight_agent_detail", new ArrayList<String>() {

                    public static transient volatile IpChange $ipChange;

                    {
                        add("mtop.trip.flight.flightinfo");
                    }
                });
                put("train_list", new ArrayList<String>() {

                    public static transient volatile IpChange $ipChange;

                    {
                        add("mtop.trip.train.station2stationsearch");
                    }
                });
                put("train_no_detail", new ArrayList<String>() {

                    public static transient volatile IpChange $ipChange;

                    {
                        add("mtop.trip.train.trainnosearch");
                        add("mtop.trip.train.getbookableagent");
                    }
                });
                put("train_create_order", new ArrayList<String>() {

                    public static transient volatile IpChange $ipChange;

                    {
                        add("mtop.trip.common.getpassengers");
                        add("mtop.trip.train.findpromolistjson");
                        add("mtop.trip.common.getuserffainfo");
                    }
                });
                put("ticket_home", new ArrayList<String>() {

                    public static transient volatile IpChange $ipChange;

                    {
                        add("mtop.trip.travel.recommendscenic");
                    }
                });
                put("ticket_scenicspots", new ArrayList<String>() {

                    public static transient volatile IpChange $ipChange;

                    {
                        add("mtop.trip.travel.scenicsearch");
                    }
                });
                put("ticket_detail", new ArrayList<String>() {

                    public static transient volatile IpChange $ipChange;

                    {
                        add("mtop.trip.travel.itemdetail");
                    }
                });
            }
        };
    }

    /**
     * True only for a non-empty page and API where the page's entry contains the API exactly. For
     * example, ("hotel_order", "mtop.trip.hotel.createorder") is true, while ("hotel_list",
     * "mtop.trip.hotel.hoteldetail") is false because that API is listed only under hotel_detail.
     */
    private static boolean isApiOfPage(String pageName, String apiName) {
        ArrayList list;
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            // The method is static, so the dispatched array holds only the two strings and no
            // instance.
            return ((Boolean) ipChange.ipc$dispatch("a.(Ljava/lang/String;Ljava/lang/String;)Z", new Object[]{pageName, apiName})).booleanValue();
        }
        return !TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(apiName) && pageApiMap != null && (list = (ArrayList) pageApiMap.get(pageName)) != null && list.size() > 0 && list.contains(apiName);
    }

    /**
     * Checks run in order: response, message, non-empty page name, non-empty API, non-null data, a
     * callback, then a listed page and API pair. Any miss returns without a log. startTime must be on the
     * System.currentTimeMillis() clock, so a startTime 2000 ms in the past gives time_consuming "2000".
     */
    public static void statistics(BaseOutDo baseOutDo, FusionMessage fusionMessage, String pageName, long startTime) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (baseOutDo != null && fusionMessage != null && !TextUtils.isEmpty(pageName)) {
                // The API name comes from the response object. Responses whose getData() is null
                // are never reported.
                String api = baseOutDo.getApi();
                if (!TextUtils.isEmpty(api) && baseOutDo.getData() != null) {
                    FusionCallBack fusionCallBack = fusionMessage.getFusionCallBack();
                    if (fusionCallBack != null && isApiOfPage(pageName, api)) {
                        long currentTimeMillis = System.currentTimeMillis() - startTime;
                        Properties properties = new Properties();
                        properties.setProperty("page_name", pageName);
                        properties.setProperty("api_name", api);
                        properties.setProperty("time_consuming", "" + currentTimeMillis);
                        Fragment fragment = fusionCallBack.getFragment();
                        // The user counts as having left when the callback has no fragment, or the
                        // fragment is not resumed, is detached, is being removed, is hidden, or
                        // has no activity. Only a resumed, visible, attached fragment gives
                        // is_left "false".
                        if (fragment == null || !fragment.isResumed() || fragment.isDetached() || fragment.isRemoving() || fragment.isHidden() || fragment.getActivity() == null) {
                            TLog.d("StatisticsUserRetention", ">>yes hit<<The user has left this fragment:" + pageName + ",apiname:" + api);
                            properties.setProperty("is_left", "true");
                        } else {
                            TLog.d("StatisticsUserRetention", ">>yes hit<<The user stays on this fragment:" + pageName + ",apiname:" + api);
                            properties.setProperty("is_left", "false");
                        }
                        // Sent regardless of the performance flags in Constants, which this class
                        // never reads.
                        TripUserTrack.getInstance().trackCommitEvent("user_page_retention", properties);
                    }
                }
            }
        } else {
            // The method is static, so the array holds only the four arguments and no instance.
            ipChange.ipc$dispatch("statistics.(Lmtopsdk/mtop/domain/BaseOutDo;Lcom/taobao/trip/common/api/FusionMessage;Ljava/lang/String;J)V", new Object[]{baseOutDo, fusionMessage, pageName, new Long(startTime)});
        }
    }
}
