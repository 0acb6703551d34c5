/*
 * Builds the fixed set of five tabs (home, member, message, journey, mine) as TabbarItemBean
 * entries, in order, plus an alias map from string keys to those entries' positions 0 to 4. Each
 * tab gets an id, the shared host, an unchecked title, a fragment class name and two drawables
 * loaded through the passed Context. Some tabs also get a unique page URL and a Flutter route with
 * a Flutter fragment class. The static exchangeId turns short ids f0 to f4 into tab ids, and for
 * f1 and f2 the result depends on whether MemberTabABMgr reports a member tab. The list and map
 * are only filled in the constructor, and the getters return the fields themselves.
 */
package com.taobao.trip.commonbusiness.fliggycontainer;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.trip.commonbusiness.fliggycontainer.ab.MemberTabABMgr;
import com.taobao.trip.commonbusiness.fliggycontainer.bean.TabbarItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZenvelixTabBarDataHelper {

    //----------------导航icon LOTTIE-----------
    private static final String TAB_HOME_NORMAL_LOTTIE = getLottieString("ic_element_tabbar_home_normal");
    private static final String TAB_HOME_SELECTED_LOTTIE = getLottieString("ic_element_tabbar_home_pressed");
    private static final String TAB_DESTINATION_NORMAL_LOTTIE = getLottieString("ic_element_tabbar_destination_normal");
    private static final String TAB_DESTINATION_SELECTED_LOTTIE = getLottieString("ic_element_tabbar_destination_pressed");
    private static final String TAB_MESSAGE_NORMAL_LOTTIE = getLottieString("ic_element_tabbar_message_normal");
    private static final String TAB_MESSAGE_SELECTED_LOTTIE = getLottieString("ic_element_tabbar_message_pressed");
    private static final String TAB_JOURNEY_NORMAL_LOTTIE = getLottieString("ic_element_tabbar_schedule_normal");
    private static final String TAB_JOURNEY_SELECTED_LOTTIE = getLottieString("ic_element_tabbar_schedule_pressed");
    private static final String TAB_MINE_NORMAL_LOTTIE = getLottieString("ic_element_tabbar_user_normal");
    private static final String TAB_MINE_SELECTED_LOTTIE = getLottieString("ic_element_tabbar_user_pressed");

    /**
     * Fully qualified fragment class names, passed to setClassName on each tab.
     */
    private static final String TAB_HOME_PAGE = "com.taobao.trip.home.dinamicx.jim.JimHomePageFragment";

    /**
     * Several keys can alias one tab. Each KEY constant is used as an indexMap key, while the ID
     * constants go to setId and are returned by exchangeId.
     */
    public static final String TAB_HOME_KEY_1 = "home_main";
    public static final String TAB_HOME_KEY_2 = "Home";
    public static final String TAB_HOME_ID = "Home";
    private static final String TAB_HOME_NORMAL_TITLE = "首页";

    private static final String TAG = "ZenvelixTabBarDataHelper";
    /**
     * Every tab built in the constructor uses this same host.
     */
    private static final String TAB_MAIN_HOST = "home_main";

    private static final String TAB_DESTINATION_PAGE = "com.taobao.trip.destination.ui.TravelGuideHomeFragment";
    public static final String TAB_DESTINATION_KEY_2 = "Destination";
    public static final String TAB_DESTINATION_KEY_1 = "destination_tab_home";
    public static final String TAB_DESTINATION_KEY_3 = "guidebook_home";
    public static final String TAB_DESTINATION_ID = "Destination";
    private static final String TAB_DESTINATION_NORMAL_TITLE = "社区";

    private static final String TAB_JOURNEY_PAGE = "com.taobao.trip.journey.ui.fragment.JourneyHomeWeexPageFragment";
    private static final String TAB_JOURNEY_NORMAL_TITLE = "行程";
    public static final String TAB_JOURNEY_KEY_1 = "journey_home";
    public static final String TAB_JOURNEY_KEY_2 = "Journey";
    public static final String TAB_JOURNEY_ID = "Journey";

    private static final String TAB_MESSAGE_PAGE = "com.taobao.trip.messagecenter.home.fragment.MessageCenterHomeFragment";
    public static final String TAB_MESSAGE_KEY_1 = "Message";
    public static final String TAB_MESSAGE_KEY_2 = "message_home";
    public static final String TAB_MESSAGE_KEY_3 = "message_center_tab";
    public static final String TAB_MESSAGE_KEY_4 = "MessageCenter";
    public static final String TAB_MESSAGE_ID = "MessageCenter";
    private static final String TAB_MESSAGE_NORMAL_TITLE = "消息";

    private static final String TAB_MEMBER_PAGE = "com.taobao.trip.home.tab.member.MemberFragment";
    public static final String TAB_MEMBER_KEY_1 = "Member";
    public static final String TAB_MEMBER_KEY_2 = "member_home";
    public static final String TAB_MEMBER_ID = "Member";
    private static final String TAB_MEMBER_NORMAL_TITLE = "会员";

    private static final String TAB_MINE_PAGE = "com.taobao.trip.usercenter.ui.UsercenterHomeFragment";
    public static final String TAB_MINE_KEY_1 = "usercenter_home";
    public static final String TAB_MINE_KEY_2 = "Mine";
    public static final String TAB_MINE_ID = "Mine";
    private static final String TAB_MINE_NORMAL_TITLE = "我的";

    /**
     * indexMap values must match positions in tabList. Adding, removing or reordering a tab in the
     * constructor means renumbering every key of that tab and of the tabs after it.
     */
    private HashMap<String, Integer> indexMap = new HashMap<>();
    private List<TabbarItemBean> tabList = new ArrayList<>();
    private Context mContext;

    public ZenvelixTabBarDataHelper(Context context) {
        mContext = context;
        tabList.clear();
        // -------------------------------tab构建------------------------------------
        tabList.add(new TabbarItemBean().setId(TAB_HOME_ID).setHost(TAB_MAIN_HOST).setUncheckedTitle(TAB_HOME_NORMAL_TITLE)
                .setClassName(TAB_HOME_PAGE).setCheckedTitle(" ").setCheckedIcon(Utils.getDrawbleById(context, R.drawable.home_tab_sel))
                .setUncheckedIcon(Utils.getDrawbleById(context, R.drawable.home_tab_normal)));

        // Home is position 0 under both of its keys. Its checked title is a single space, while
        // the other tabs set no checked title.
        indexMap.put(TAB_HOME_KEY_1, 0);
        indexMap.put(TAB_HOME_KEY_2, 0);

        // The member tab is position 1. Its unique page URL is set here, as with message and mine.
        tabList.add(new TabbarItemBean().setId(TAB_MEMBER_ID).setHost(TAB_MAIN_HOST).
                setUncheckedTitle(TAB_MEMBER_NORMAL_TITLE).setUniqueCurrentPageUrl("page://member_tab_unique").
                setClassName(TAB_MEMBER_PAGE).setCheckedIcon(Utils.getDrawbleById(context, R.drawable.home_tab_member_sel)).setUncheckedIcon(Utils.getDrawbleById(context, R.drawable.home_tab_member_normal)));
        indexMap.put(TAB_MEMBER_KEY_1, 1);
        indexMap.put(TAB_MEMBER_KEY_2, 1);

        // Besides the native fragment class, the message tab carries a Flutter route and a Flutter
        // fragment class.
        tabList.add(new TabbarItemBean().setId(TAB_MESSAGE_ID).setHost(TAB_MAIN_HOST).setUncheckedTitle(TAB_MESSAGE_NORMAL_TITLE)
                .setUniqueCurrentPageUrl("page://message_center_tab_unique")
                .setFlutterPath("/f_home")
                .setFlutterFragmentClass("com.taobao.trip.messagecenter.home.fragment.MessageCenterFlutterFragment")
                .setClassName(TAB_MESSAGE_PAGE).setCheckedIcon(Utils.getDrawbleById(context, R.drawable.home_tab_message_sel))
                .setUncheckedIcon(Utils.getDrawbleById(context, R.drawable.home_tab_message_normal)));

        // Four aliases all point to position 2.
        indexMap.put(TAB_MESSAGE_KEY_1, 2);
        indexMap.put(TAB_MESSAGE_KEY_2, 2);
        indexMap.put(TAB_MESSAGE_KEY_3, 2);
        indexMap.put(TAB_MESSAGE_KEY_4, 2);

        // The journey tab is position 3 and has no unique page URL or Flutter route.
        tabList.add(new TabbarItemBean().setId(TAB_JOURNEY_ID).setHost(TAB_MAIN_HOST).setUncheckedTitle(TAB_JOURNEY_NORMAL_TITLE)
                .setClassName(TAB_JOURNEY_PAGE).setCheckedIcon(Utils.getDrawbleById(context, R.drawable.home_tab_journey_sel))
                .setUncheckedIcon(Utils.getDrawbleById(context, R.drawable.home_tab_journey_normal)));

        indexMap.put(TAB_JOURNEY_KEY_1, 3);
        indexMap.put(TAB_JOURNEY_KEY_2, 3);

        // The mine tab is position 4. It uses the same Flutter route "/f_home" as the message tab
        // but a different Flutter fragment class.
        tabList.add(new TabbarItemBean().setId(TAB_MINE_ID).setHost(TAB_MAIN_HOST).setUncheckedTitle(TAB_MINE_NORMAL_TITLE)
                .setUniqueCurrentPageUrl("page://user_center_unique").setFlutterPath("/f_home")
                .setFlutterFragmentClass("com.taobao.trip.usercenter.ui.UserCenterFlutterFragment")
                .setClassName(TAB_MINE_PAGE).setCheckedIcon(Utils.getDrawbleById(context, R.drawable.home_tab_mine_sel))
                .setUncheckedIcon(Utils.getDrawbleById(context, R.drawable.home_tab_mine_normal)));

        indexMap.put(TAB_MINE_KEY_1, 4);
        indexMap.put(TAB_MINE_KEY_2, 4);

    }

    /**
     * Null or empty names give null rather than a malformed URI.
     */
    public static String getLottieString(String assetName) {
        return TextUtils.isEmpty(assetName) ? null : "asset://lottie/" + assetName + ".json";
    }

    /**
     * Ids outside f0 to f4 return null, and a null id throws NullPointerException from the string
     * switch. Only f1 and f2 read MemberTabABMgr, once per call.
     */
    public static String exchangeId(String id) {
        switch (id) {
            case "f0":
                return TAB_HOME_ID;
            case "f1":
                // 存在会员tab时使用消息，否则使用目的地
                return MemberTabABMgr.getInstance().isExistMemberTab() ? TAB_MESSAGE_ID : TAB_DESTINATION_ID;
            case "f2":
                // 存在会员tab时使用会员，否则使用消息
                return MemberTabABMgr.getInstance().isExistMemberTab() ? TAB_MEMBER_ID : TAB_MESSAGE_ID;
            case "f3":
                return TAB_JOURNEY_ID;
            case "f4":
                return TAB_MINE_ID;
            default:
                return null;
        }
    }

    /**
     * Returns the live map, so changes by callers are seen by this helper too.
     */
    public HashMap<String, Integer> getIndexMap() {
        return indexMap;
    }

    public List<TabbarItemBean> getTabList() {
        return tabList;
    }
}
