/*
 * Shows a drawer list of browsing-history records of several business types, such as flights,
 * train, hotel, vacation and ticket_scenic. The records are loaded asynchronously from DBManager
 * into a multi-type adapter, and each record's bizType picks its row layout and fill method. The
 * drawer opens shortly after setup, and closing it through its listener pops the fragment. A row
 * click saves the record back to the database. It then sets a fragment result whose code depends
 * on the opening page's bizType and id, the clicked record and the static rootPageName, and it
 * carries either the record or its URL.
 */
package com.taobao.trip.commonbusiness.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alibaba.fastjson.JSON;
import com.taobao.statistic.CT;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonbusiness.config.BrowseHistoryUtils;
import com.taobao.trip.commonservice.db.bean.BrowseHistoryBean;
import com.taobao.trip.commonservice.evolved.db.DBManager;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.OnSingleItemClickListener;
import com.taobao.trip.commonui.adapter.BaseAdapterHelper;
import com.taobao.trip.commonui.adapter.QuickAdapter;

import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;
import mivevan.android.uniapi.UniApi;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 历史浏览Fragment
 */
public class BrowseHistoryFragment extends TripBaseFragment {
    /**
     * This field is static, so every instance shares it for the process lifetime. It holds the
     * page name that click routing treats as the root, and it is reset to the current page when it
     * is empty or when findPage returns false for it.
     */
    public static String rootPageName;
    private final static String TAG = "BrowseHistoryFragment";
    /**
     * Each instance's own, created in onCreate; onDestroy clears its pending posts.
     */
    private Handler mHandler;
    private QuickAdapter<BrowseHistoryBean> mQuickAdapter;
    /**
     * mBizType and mId describe the page that opened this list. They come from the arguments or
     * the saved state, and a cross-type click may fill them from the top list item.
     */
    private String mBizType;
    private String mId;
    private ListView listView;
    private DrawerLayout mDrawerLayout;
    private DBManager mDBManager;

    @Override
    protected String getPageSpmCnt() {
        return "181.8972932.0.0";
    }

    /**
     * light is compiled as a regular expression, not as literal text, and every match gets its own
     * colour span. For example, total "￥ 123 起" with light "￥ 123" colours characters 0 to 5.
     */
    private SpannableStringBuilder getHighLightText(String total,String light,int color){
        SpannableStringBuilder builder = new SpannableStringBuilder(total);
        Matcher matcher = Pattern.compile(light).matcher(total);
        while (matcher.find()){
            int sIndex = matcher.start();
            int eIndex = matcher.end();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            builder.setSpan(colorSpan,sIndex,eIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * The round-trip row uses the outbound (_go) fields and hides both time views. It shows the
     * round-trip icon and takes its price from the return (_back) price fields instead of calling
     * fillDataToBottomView.
     */
    public void fillDataToFlightRound(BaseAdapterHelper helper, com.taobao.trip.commonservice.db.bean.BrowseHistoryBean item) {
        helper.setBackground(R.id.history_list_item, getResources().getDrawable(R.drawable.list_item_bg));
        helper.setText(R.id.trip_train_title, item.airline_go + item.No_go);
        helper.setText(R.id.trip_train_date, BrowseHistoryUtils.getMMddWeek(item.start_time_go));
        helper.setText(R.id.trip_train_from, item.start_city_go);
        helper.setVisible(R.id.trip_train_arriveTime, false);
        helper.setImageResource(R.id.trip_way, R.drawable.trip_round);
        helper.setText(R.id.trip_train_to, item.end_city_go);
        helper.setVisible(R.id.trip_train_startTime, false);
        helper.setText(R.id.trip_train_hotel_title, item.title);
        helper.setVisible(R.id.trip_train_hotel_title, !TextUtils.isEmpty(item.title));
        helper.setText(R.id.trip_train_price_flight, convertPriceText(item.low_price_back,item.high_price_back));
    }

    /**
     * Prices are stored in hundredths and shown truncated to whole units. For example, yuanZhi
     * "12345" becomes 123.45 and is shown as "￥ 123". Only that part is highlighted in orange.
     * When yuanZhi is empty, the text and the highlight pattern are both empty.
     */
    private SpannableStringBuilder convertPriceText(String yuanZhi,String guoneiJiage){
        StringBuilder price = new StringBuilder();
        String onColor = "";
        if(!TextUtils.isEmpty(yuanZhi)){
            price.append("￥ ");
            int priceInt = (int) (parseStringToFloat(yuanZhi) / 100);
            price.append(priceInt);
            onColor = price.toString();
            // The suffix is added only when the second price is non-empty, is not "0", and is
            // still non-zero after dividing by 100 and truncating. For example, "50" gives 0 and
            // so adds no suffix.
            if(!TextUtils.isEmpty(guoneiJiage) && !"0".equals(guoneiJiage) && (int)(parseStringToFloat(guoneiJiage) / 100) != 0){
                price.append(" ");
                price.append("起");
            }
        }
        int orange = Color.parseColor("#ff5b45");
        return getHighLightText(price.toString(),onColor,orange);
    }

    public void fillDataToTicketScenic(BaseAdapterHelper helper, BrowseHistoryBean item) {

    }

    public void fillDataToVacation(BaseAdapterHelper helper, BrowseHistoryBean item) {
        fillDataToTicketScenic(helper,item);
    }

    /**
     * The hotel row replaces the price text with the score/star line and makes both the
     * lowest-price and price views visible.
     */
    public void fillDataToHotel(BaseAdapterHelper helper, BrowseHistoryBean item) {
        fillDataToTicketScenic(helper,item);
        helper.setText(R.id.trip_train_hotel_price,convertHotelInfo(item));
        helper.setVisible(R.id.trip_train_hotel_lowest,true);
        helper.setVisible(R.id.trip_train_hotel_price , true);
    }

    /**
     * 例如:4.5分/豪华
     */
    private String convertHotelInfo(com.taobao.trip.commonservice.db.bean.BrowseHistoryBean item){
        // A score alone gives the score plus its suffix with no slash, a star alone gives just the
        // star, and both empty give an empty string.
        StringBuilder ins = new StringBuilder();

        if(!TextUtils.isEmpty(item.score)){
            ins.append(item.score);
            ins.append("分");
            if(!TextUtils.isEmpty(item.star)){
                ins.append("/");
            }
        }
        if(!TextUtils.isEmpty(item.star)){
            ins.append(item.star);
        }

        return ins.toString();
    }

    /**
     * The departure HH:MM goes into trip_train_arriveTime and the arrival HH:MM goes into
     * trip_train_startTime. Both views are made visible because the round-trip fill hides them.
     */
    public void fillDataToFlightSingle(BaseAdapterHelper helper, BrowseHistoryBean item) {
        helper.setBackground(R.id.history_list_item, getResources().getDrawable(R.drawable.list_item_bg));
        helper.setText(R.id.trip_train_title, item.airline + item.No);
        helper.setText(R.id.trip_train_date, BrowseHistoryUtils.getMMddWeek(item.start_time));
        helper.setText(R.id.trip_train_from, item.start_city);
        helper.setText(R.id.trip_train_arriveTime, BrowseHistoryUtils.getHHMM(item.start_time));
        helper.setVisible(R.id.trip_train_arriveTime, true);
        helper.setImageResource(R.id.trip_way, R.drawable.arrow_bg);
        helper.setText(R.id.trip_train_to, item.end_city);
        helper.setText(R.id.trip_train_startTime, BrowseHistoryUtils.getHHMM(item.end_time));
        helper.setVisible(R.id.trip_train_startTime, true);
        fillDataToBottomView(helper,item);
    }

    /**
     * The title line is hidden when the record has no title. The price comes from the one-way
     * low_price and high_price fields.
     */
    private void fillDataToBottomView(BaseAdapterHelper helper, BrowseHistoryBean item) {
        helper.setText(R.id.trip_train_hotel_title, item.title);
        helper.setVisible(R.id.trip_train_hotel_title, !TextUtils.isEmpty(item.title));
        helper.setText(R.id.trip_train_price_flight, convertPriceText(item.low_price,item.high_price));
    }


    /**
     * The train row uses station names instead of cities, the train number alone as its title and
     * its own background drawable. It does not change the visibility of the time views.
     */
    public void fillDataToTrain(BaseAdapterHelper helper, BrowseHistoryBean item) {
        helper.setBackground(R.id.history_list_item, getResources().getDrawable(R.drawable.list_item_train_bg));
        helper.setText(R.id.trip_train_title, item.No);
        helper.setText(R.id.trip_train_date, BrowseHistoryUtils.getMMddWeek(item.start_time));
        helper.setText(R.id.trip_train_from, item.start_station);
        helper.setText(R.id.trip_train_arriveTime, BrowseHistoryUtils.getHHMM(item.start_time));
        helper.setImageResource(R.id.trip_way, R.drawable.arrow_bg);
        helper.setText(R.id.trip_train_to, item.end_station);
        helper.setText(R.id.trip_train_startTime, BrowseHistoryUtils.getHHMM(item.end_time));
        fillDataToBottomView(helper,item);
    }


    /**
     * An empty or unparseable string gives 0 and logs a warning instead of throwing, so a bad
     * price displays as "￥ 0".
     */
    private float parseStringToFloat(String price) {
        float priceFl = 0;
        if (!TextUtils.isEmpty(price)) {
            try {
                priceFl = Float.parseFloat(price);
            } catch (NumberFormatException e) {
                Log.w("StackTrace", e);
            }

        }
        return priceFl;

    }


    /**
     * The query runs through DBManager with a callback. When it finishes, the whole adapter list
     * is replaced. A null response leaves the current rows unchanged, and the response is cast to
     * a list without a type check.
     */
    private void queryBrowseHistoryBeanData() {

        FusionMessage fusionMessage = new FusionMessage();

        fusionMessage.setFusionCallBack(new FusionCallBack() {
            @Override
            public void onFinish(final FusionMessage message) {
                super.onFinish(message);
                Object responseData = message.getResponseData();
                if (responseData != null) {
                    List<BrowseHistoryBean> rst = (List<BrowseHistoryBean>) responseData;
                    mQuickAdapter.replaceAll(rst);
                }
            }
        });

        mDBManager.getAllBrowseHistoryBean(fusionMessage);

    }

    /**
     * getItemViewType and convert must agree: each type number 0 to 5 selects one fill method and
     * one position in the layout array set in onActivityCreated.
     */
    private QuickAdapter<BrowseHistoryBean> createQuickAdapter(Context context, int layoutResId) {
        return new QuickAdapter<BrowseHistoryBean>(context, layoutResId) {
            @Override
            public int getItemViewType(int position) {
                // A null item or an unrecognised bizType falls through to type 0, so such a row is
                // rendered as a one-way flight.
                BrowseHistoryBean item = getItem(position);
                if (item != null) {
                    if ("flight_single".equals(item.bizType)) {
                        return 0;
                    } else if ("flight_round".equals(item.bizType)) {
                        return 1;
                    } else if ("train".equals(item.bizType)) {
                        return 2;
                    } else if ("hotel".equals(item.bizType)) {
                        return 3;
                    } else if("vacation".equals(item.bizType)){
                        return 4;
                    } else if ("ticket_scenic".equals(item.bizType)){
                        return 5;
                    }
                }
                return 0;
            }

            @Override
            protected void convert(BaseAdapterHelper helper, BrowseHistoryBean item, int type) {
                switch (type) {
                    case 0:
                        fillDataToFlightSingle(helper, item);
                        break;
                    case 1:
                        fillDataToFlightRound(helper, item);
                        break;
                    case 2:
                        fillDataToTrain(helper, item);
                        break;
                    case 3:
                        fillDataToHotel(helper,item);
                        break;
                    case 4:
                        fillDataToVacation(helper,item);
                        break;
                    case 5:
                        fillDataToTicketScenic(helper,item);
                        break;
                }
            }
        };
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View contentView = getView();
        mDrawerLayout = contentView.findViewById(R.id.browes_history_drawer_layout);
        listView = contentView.findViewById(R.id.history_list_layout);

        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Closing the drawer by any route, such as a swipe, the back key or an item click,
                // ends the fragment here.
                popToBack();

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // The layout array is listed in the same order as the view-type numbers: one-way flight,
        // round-trip flight, train, hotel, vacation and then ticket_scenic.
        mQuickAdapter = createQuickAdapter(getActivity(), R.layout.trip_train_item_split_line_history);
        mQuickAdapter.setLayoutList(new int[]{
                R.layout.trip_train_count_item,
                R.layout.trip_train_train_item,
                2131558860,
                R.layout.trip_vacation_hotel_list_item,
                R.layout.trip_vacation_route_list_item,
                R.layout.trip_ticket_scenic_list_item});
        listView.setAdapter(mQuickAdapter);
        listView.setOnItemClickListener(new OnSingleItemClickListener() {
            @Override
            public void onSingleClick(AdapterView<?> parent, View view, int position, long id) {
                handleItemClickEvent(parent, position);
            }
        });
        // The rows are filled asynchronously, so the list may briefly be empty after setup.
        queryBrowseHistoryBeanData();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // mHandler already exists here because onCreate runs before onActivityCreated. onDestroy
        // removes this post if the fragment goes away within 200 ms.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        }, 200);
        contentView.findViewById(R.id.history_title_back).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The listener is detached first so that closing the drawer does not also run the
                // listener's popToBack. popToBack is then called once, directly.
                if(mDrawerLayout != null){
                    mDrawerLayout.setDrawerListener(null);
                    mDrawerLayout.closeDrawers();
                }
                popToBack();
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments take priority. Saved state is read only when the arguments gave no bizType,
        // and in that case it overwrites mId as well.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mId = bundle.getString("id");
            mBizType = bundle.getString("bizType");
        }
        boolean isEmpty = TextUtils.isEmpty(mBizType);
        if (isEmpty && savedInstanceState != null) {
            mId = savedInstanceState.getString("id");
            mBizType = savedInstanceState.getString("bizType");
        }
        mDBManager = DBManager.getInstance();
        mHandler = new Handler();
    }

    @Override
    protected String getPageName() {
        return "Browse_History";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.trip_browse_history_fragment, container, false);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // When the drawer is open, back closes it and consumes the event, and the drawer listener
        // then pops the fragment. Otherwise the key goes to the superclass.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            if (mDrawerLayout != null) {
                if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    mDrawerLayout.closeDrawers();
                    return true;
                }
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones onCreate reads back when the arguments carry no bizType.
        outState.putString("id", mId);
        outState.putString("bizType", mBizType);
    }

    /**
     * The result code starts at 0 with an empty Intent and is changed only by the branches below.
     * Every non-null click ends by setting the result and then either closing the drawer or
     * popping directly.
     */
    private void handleItemClickEvent(AdapterView<?> adapterView, int position) {
        BrowseHistoryBean bean = (BrowseHistoryBean) adapterView.getAdapter().getItem(position);
        Intent data = new Intent();
        if (bean != null) {
            int resultCode = 0;
            // A list opened from a one-way flight page is handled entirely by
            // handleItemClickFromFlight. The comparison ignores case, unlike the other bizType
            // checks.
            if ("flight_single".equalsIgnoreCase(mBizType)) {
                handleItemClickFromFlight(bean);
                return;
            } else if (TextUtils.equals(mBizType, bean.bizType)) {
                if (!TextUtils.equals(mId, bean.id)) {
                    UniApi.f().trackClick(getPageName(), null, CT.Button.toString() + "-" + bean.bizType, null);
                    data.putExtra("data", bean);
                    resultCode = -1;
                    handleSaveHistoryItem(bean);
                }
            } else if (TextUtils.isEmpty(mBizType) && position == 0) {
                // first item while opened without a bizType: nothing to open
            } else {
                UniApi.f().trackClick(getPageName(), null, CT.Button.toString() + "-" + bean.bizType, null);
                UniApi.f().setSubTriggerName("History_" + bean.bizType);
                handleSaveHistoryItem(bean);
                // For a cross-type click when the page gave no id, the first row (position 0) is
                // taken as the current page, and mId and mBizType are updated for the rest of this
                // instance.
                BrowseHistoryBean topBean = (BrowseHistoryBean) adapterView.getAdapter().getItem(0);
                if (TextUtils.isEmpty(mId)) {
                    mId = topBean.id;
                    mBizType = topBean.bizType;
                }

                String thisPageName = getPageNameFromBizType(mBizType);
                String clickedPageName = getPageNameFromBizType(bean.bizType);

                // The code is chosen by checks applied in order. An empty root, or a root for
                // which findPage returns false, becomes this page with code 3. Otherwise, a
                // clicked page equal to the root gives 5, a current page different from the root
                // gives 4, and anything else gives 3. For example, with root hotel_detail and
                // current train: clicking a hotel gives 5 and clicking a vacation gives 4. An
                // unknown bizType maps to "", so it never equals a set root.
                if(TextUtils.isEmpty(rootPageName)){
                    rootPageName = thisPageName;
                    resultCode = 3;
                }else if(!findPage(rootPageName)){
                    rootPageName = thisPageName;
                    resultCode = 3;
                }else if(clickedPageName.equals(rootPageName)){
                    resultCode = 5;
                }else if(!thisPageName.equals(rootPageName)){
                    resultCode = 4;
                }else{
                    resultCode = 3;
                }
                data.putExtra("key_item_url", bean.url);

            }
            setFragmentResult(resultCode, data);
            // When the drawer is open, closing it triggers the listener's popToBack. When it is
            // already closed, the fragment is popped directly so it is not left on screen.
            if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)){
                mDrawerLayout.closeDrawer(Gravity.RIGHT);
            } else {
                popToBack();
            }
        }
    }

    /**
     * The result code is 3 when the clicked record has the page's bizType and 6 otherwise. The id
     * is not compared, so clicking the shown record still saves it and returns its URL with code
     * 3.
     */
    private void handleItemClickFromFlight(BrowseHistoryBean bean) {
        UniApi.f().trackClick(getPageName(), null, CT.Button.toString() + "-" + bean.bizType, null);
        int resultCode =  3;
        if (!TextUtils.equals(mBizType, bean.bizType)) {
            resultCode = 6;
            UniApi.f().setSubTriggerName("History_" + bean.bizType);
        }
        handleSaveHistoryItem(bean);
        Intent data = new Intent();
        data.putExtra("key_item_url", bean.url);
        setFragmentResult(resultCode, data);

        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)){
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            popToBack();
        }
    }

    /**
     * The returned names are compared with rootPageName. Any bizType not listed gives "".
     */
    private String getPageNameFromBizType(String bizType) {
        if("flight_single".equals(bizType)){
            return "flight_ota_list";
        }else if ("flight_round".equals(bizType)){
            return "flight_round_list";
        }else if ("train".equals(bizType)){
            return "train_no_detail";
        }else if ("hotel".equals(bizType)){
            return "hotel_detail";
        }else if ("vacation".equals(bizType)){
            return "vacation_detail";
        }else if ("ticket_scenic".equals(bizType)){
             return "ticket_detail";
        }

        return "";
    }

    /**
     * 点击某一项后，保存到本地
     */
    private void handleSaveHistoryItem(BrowseHistoryBean browseHistoryBean) {
        // The record is sent to the database as JSON for insert or update. No callback is set, so
        // the outcome is not observed here.
        FusionMessage fusionMessage = new FusionMessage();
        fusionMessage.setParams(JSON.toJSONString(browseHistoryBean));
        mDBManager.addOrUpdateBrowseHistoryBean(fusionMessage);
    }

}
