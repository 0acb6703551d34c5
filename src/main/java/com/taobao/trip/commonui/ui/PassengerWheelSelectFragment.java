/*
 * A fragment that shows up to three wheel pickers and hands the picked value back to its caller as
 * a fragment result. onCreate reads the mode ("type"), the initial value ("select") and the values
 * to hide from the arguments. onActivityCreated then sets up one of three modes: a single list on
 * the middle wheel, a year/month/day date picker, or a province/city/area picker whose lists load
 * through chained FusionBus "dbService"/"division" messages. Most helpers read the shared type,
 * select and excludeIndex fields. On OK, onClick packs value and description (or the three
 * division objects) into an Intent, sets it as the result and pops the page.
 */
package com.taobao.trip.commonui.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonservice.db.bean.DivisionArea;
import com.taobao.trip.commonservice.db.bean.DivisionCity;
import com.taobao.trip.commonservice.db.bean.DivisionProvince;
import com.taobao.trip.commonui.R;
import com.taobao.trip.commonui.widget.wheel.OnWheelScrollListener;
import com.taobao.trip.commonui.widget.wheel.WheelView;
import com.taobao.trip.commonui.widget.wheel.adapters.AbstractWheelTextAdapter;
import com.taobao.trip.commonui.widget.wheel.adapters.ArrayWheelAdapter;

import mivevan.android.fusion.FusionBus;
import mivevan.android.fusion.FusionCallBack;
import mivevan.android.fusion.FusionMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PassengerWheelSelectFragment extends TripBaseFragment implements View.OnClickListener{


    /**
     * Default birthday year when select holds no date: its index in the birthday list is
     * START_YEAR - (current year - MAX_YEAR).
     */
    private static final int START_YEAR = 1980;
    /**
     * The birthday year list runs from the current year minus this up to the current year, which
     * gives 101 entries.
     */
    private static final int MAX_YEAR = 100;
    /**
     * Half-span of the buyDay year list. Current year ±120 gives 241 entries, and index 120, the
     * current year, is the default.
     */
    private static final int BUY_PERIOD_YEAR = 120;
    /**
     * Half-span of the validUntil year list. Current year ±50 gives 101 entries, and index 50 is
     * the default current year.
     */
    private static final int PERIOD_YEAR = 50;


    /**
     * Argument and result keys: "type" picks the mode, "select" carries the initial value, and the
     * result Intent carries "value" and "desc".
     */
    public static final String KEY_REQUEST_TYPE = "type";
    public static final String KEY_REQUEST_SELECT = "select";
    public static final String KEY_RESULT_VALUE= "value";
    public static final String KEY_RESULT_DESC = "desc";
    /**
     * The list under this key holds values, not descriptions. setExcludeIndex turns them into
     * positions in the value array for the current type.
     */
    public static final String KEY_REQUEST_EXCLUDE_ITEMS = "exclude_items";
    public static final String SELECT_TYPE_USERCENTER_CERTIFICATE = "usercenter_certificate";
    public static final String SELECT_TYPE_TRAIN_CERTIFICATE = "train_certificate";
    public static final String SELECT_TYPE_USERCENTER_PASSENGER = "usercenter_passenger";
    public static final String SELECT_TYPE_TRAIN_PASSENGER = "train_passenger";
    public static final String SELECT_TYPE_PHONE_COUNTRY_CODE = "phone_country_code_type";
    public static final String SELECT_TYPE_SEX_TYPE = "sex";
    public static final String SELECT_TYPE_INVOICE_TYPE = "invoice_type";
    public static final String SELECT_TYPE_PROVICEN_CITY_AREA = "provicen_city_area";
    public static final String SELECT_TYPE_YEAR = "year";
    public static final String SELECT_TYPE_TRAIN_STUDENT_CERTIFICATE = "train_student_certificate";
    public static final String SELECT_TYPE_DRIVE_TYPE = "drive_type";
    public static final String SELECT_TYPE_BIRTHDAY = "birthday";
    public static final String SELECT_TYPE_VALIDUNTIL = "validUntil";
    public static final String SELECT_TYPE_BUY = "buyDay";
    public static final String SELECT_TYPE_SCHOOL_YEAR_LIMIT = "school_year_limit";

    /**
     * Both are set once from the arguments in onCreate and read later by the index helpers and the
     * OK handler.
     */
    private String type;
    private String select;

    private WheelView singleWheelView;
    /**
     * The filtered description list shown on the single wheel. OK reads it at the wheel's current
     * index, so it must stay parallel to the filtered value array.
     */
    private String mSingleItems[];
    private ArrayWheelAdapter<String> mSingleAdapter;

    /**
     * Adapters for region mode. They start empty and are filled from the division message
     * callbacks.
     */
    private AbstractListWheelAdapter<DivisionProvince> mProvinceAdapter;
    private AbstractListWheelAdapter<DivisionCity> mCityAdapter;
    private AbstractListWheelAdapter<DivisionArea> mAreaAdapter;

    /**
     * Year, month and day adapters for date mode, in wheel order 0, 1, 2.
     */
    private ArrayWheelAdapter<String> mFirstAdapter;
    private ArrayWheelAdapter<String> mSecondAdapter;
    private ArrayWheelAdapter<String> mThirdAdapter;


    /**
     * Argument keys that carry the description and value arrays for the zenvelix_buy_certificate
     * mode, instead of string resources.
     */
    public static final String SELECT_TYPE_CERTIFICATE_DESC = "select_type_certificate_desc";
    public static final String SELECT_TYPE_CERTIFICATE_VALUE = "select_type_certificate_value";
    public static final String SELECT_TYPE_ZENVELIX_BUY_CERTIFICATE = "zenvelix_buy_certificate";
    private ArrayList<String> excludeItems;
    /**
     * Positions in the unfiltered value array that must be hidden. It stays null when nothing is
     * excluded, and then filterWithExcludeItems returns arrays unchanged.
     */
    private ArrayList<Integer> excludeIndex;


    /**
     * The three wheels in layout order. Single mode uses only index 1, and the other modes use all
     * three.
     */
    private WheelView[] mWheelViews;

    @Override
    protected String getPageSpmCnt() {
        return "181.9305116.0.0";
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_passenger_wheel_select_activity, container , false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type stays null, no branch in onActivityCreated matches, and OK
        // returns an Intent with no extras.
        Bundle extras = this.getArguments();
        if(extras != null){
            type = extras.getString(PassengerWheelSelectFragment.KEY_REQUEST_TYPE);
            select = extras.getString(PassengerWheelSelectFragment.KEY_REQUEST_SELECT);
            excludeItems = extras.getStringArrayList(KEY_REQUEST_EXCLUDE_ITEMS);
            // This has to run after type is read, because it looks up the value array for that
            // type.
            setExcludeIndex(excludeItems);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = this.getView();
        FragmentActivity activity = getActivity();
        // The cancel view and the view found by the raw id both pop the page without a result.
        // Only the OK view sets a result.
        v.findViewById(R.id.passenger_wheel_select_cancenl).setOnClickListener(this);
        v.findViewById(2131363890).setOnClickListener(this);
        v.findViewById(R.id.passenger_wheel_select_ok).setOnClickListener(this);
        mWheelViews = new WheelView[]{(WheelView) v.findViewById(R.id.passenger_wheel_select_wv1), (WheelView) v.findViewById(R.id.passenger_wheel_select_wv2), (WheelView) v.findViewById(R.id.passenger_wheel_select_wv3)};

        // Single-list modes: one wheel of descriptions backed by a parallel array of values.
        if(SELECT_TYPE_YEAR.equals(type) || SELECT_TYPE_USERCENTER_CERTIFICATE.equals(type)
                || SELECT_TYPE_TRAIN_CERTIFICATE.equals(type)
                || SELECT_TYPE_USERCENTER_PASSENGER.equals(type)
                || SELECT_TYPE_TRAIN_PASSENGER.equals(type)
                || SELECT_TYPE_SEX_TYPE.equals(type)
                || SELECT_TYPE_SCHOOL_YEAR_LIMIT.equals(type)
                || SELECT_TYPE_INVOICE_TYPE.equals(type)
                || SELECT_TYPE_TRAIN_STUDENT_CERTIFICATE.equals(type)
                || SELECT_TYPE_DRIVE_TYPE.equals(type)
                || SELECT_TYPE_PHONE_COUNTRY_CODE.equals(type)
                || SELECT_TYPE_ZENVELIX_BUY_CERTIFICATE.equals(type)){

            // Only the middle wheel is visible in this mode, so later reads go through
            // singleWheelView.
            mWheelViews[0].setVisibility(View.GONE);
            mWheelViews[1].setVisibility(View.VISIBLE);
            mWheelViews[2].setVisibility(View.GONE);
            singleWheelView = mWheelViews[1];
            // The descriptions and the initial index both come from arrays filtered with the same
            // excludeIndex, so a wheel position means the same entry in both.
            mSingleItems = getCertificateDescsFromType(type);
            // When select is empty or matches no value, the wheel starts at index 0.
            int currentItem = getCurrentItemFromValue(select, type);

            mSingleAdapter = new ArrayWheelAdapter<String>(activity, mSingleItems);
            mSingleAdapter.setItemResource(R.layout.wheel_item_text);
            mSingleAdapter.setItemTextResource(R.id.wheel_item_text_item);
            mSingleAdapter.setEmptyItemResource(R.layout.wheel_item_text);
            singleWheelView.setViewAdapter(mSingleAdapter);
            singleWheelView.setCurrentItem(currentItem);

        }else if(SELECT_TYPE_BIRTHDAY.equals(type) || SELECT_TYPE_VALIDUNTIL.equals(type) || SELECT_TYPE_BUY.equals(type)){
            // Date mode: year, month and day wheels with a transparent background and a selection
            // foreground.
            for(int i=0;i<mWheelViews.length;i++){
                mWheelViews[i].setWheelBackground(R.drawable.wheel_bg_transparent);
                mWheelViews[i].setWheelForeground(R.drawable.wheel_val);
            }

            // The year range depends on type (see getYearsByType), so wheel 0 indices mean
            // different years in each mode.
            String[] years = getYearsByType(type);
            mFirstAdapter = new ArrayWheelAdapter<String>(activity, years);
            mFirstAdapter.setItemResource(R.layout.wheel_item_text);
            mFirstAdapter.setItemTextResource(R.id.wheel_item_text_item);
            mFirstAdapter.setEmptyItemResource(R.layout.wheel_item_text);

            mWheelViews[0].setViewAdapter(mFirstAdapter);
            int currentItemFromYearMonthDay = getCurrentItemFromYearMonthDay(select, 0, type);
            mWheelViews[0].setCurrentItem(currentItemFromYearMonthDay);

            String[] monthList = getBirthdayMonth();
            mSecondAdapter = new ArrayWheelAdapter<String>(activity, monthList);
            mSecondAdapter.setItemResource(R.layout.wheel_item_text);
            mSecondAdapter.setItemTextResource(R.id.wheel_item_text_item);
            mSecondAdapter.setEmptyItemResource(R.layout.wheel_item_text);
            mWheelViews[1].setViewAdapter(mSecondAdapter);
            int currentItemFromYearMonthDay1 = getCurrentItemFromYearMonthDay(select, 1, type);
            mWheelViews[1].setCurrentItem(getCurrentItemFromYearMonthDay(select ,1 ,type));

            // The day list is built for the initially selected year and month. For example, a
            // select of "…-02-29" in a non-leap year gives a 28-entry list, so the day lookup
            // finds no "29" and starts at index 0.
            String []dayList = getBirthdayDay(Integer.parseInt(years[currentItemFromYearMonthDay]), Integer.parseInt(monthList[currentItemFromYearMonthDay1]));
            mThirdAdapter = new ArrayWheelAdapter<String>(activity, dayList);
            mThirdAdapter.setItemResource(R.layout.wheel_item_text);
            mThirdAdapter.setItemTextResource(R.id.wheel_item_text_item);
            mThirdAdapter.setEmptyItemResource(R.layout.wheel_item_text);
            mWheelViews[2].setViewAdapter(mThirdAdapter);
            mWheelViews[2].setCurrentItem(getCurrentItemFromYearMonthDay(select, 2, type));

            // 年或月变化后重新生成日列表，尽量保留原来选中的日
            OnWheelScrollListener wheelListener = new OnWheelScrollListener() {
                @Override
                public void onScrollingStarted(WheelView wheel) {

                }
                @Override
                public void onScrollingFinished(WheelView wheel) {

                    // Names aside, these are the year and month wheel indices. Their texts are
                    // parsed back to numbers to size the day list.
                    int prov = PassengerWheelSelectFragment.this.mWheelViews[0].getCurrentItem();
                    int city = PassengerWheelSelectFragment.this.mWheelViews[1].getCurrentItem();
                    String year = mFirstAdapter.getItemText(prov).toString();
                    String month = mSecondAdapter.getItemText(city).toString();
                    int y = Integer.parseInt(year);
                    int m = Integer.parseInt(month);
                    String []tmp = getBirthdayDay(y,m);
                    // The day adapter is replaced in place, so the day wheel keeps its adapter and
                    // only its contents change.
                    mThirdAdapter.setItemSource(tmp);
                    try {
                        int dayIndex = PassengerWheelSelectFragment.this.mWheelViews[2].getCurrentItem();
                        // Example: day index 30 ("31") followed by a switch to April gives a
                        // 30-entry list, so 30 is out of range and the wheel resets to index 0
                        // ("01"). Day 15 would be kept.
                        if (dayIndex >= 0 && dayIndex < tmp.length) {
                            mThirdAdapter.setSelectItemIndex(dayIndex);
                            PassengerWheelSelectFragment.this.mWheelViews[2].setCurrentItem(dayIndex);
                        } else {
                            mThirdAdapter.setSelectItemIndex(0);
                            PassengerWheelSelectFragment.this.mWheelViews[2].setCurrentItem(0);
                        }
                    }catch(Exception e){
                        Log.w("StackTrace", e);
                    }
                }
            };

            // Only year and month changes can change the number of days, so the day wheel gets no
            // listener.
            mWheelViews[0].addScrollingListener(wheelListener);
            mWheelViews[1].addScrollingListener(wheelListener);
        }else if(SELECT_TYPE_PROVICEN_CITY_AREA.equals(type)){

            for(int i=0;i<mWheelViews.length;i++){
                mWheelViews[i].setWheelBackground(R.drawable.wheel_bg_transparent);
                mWheelViews[i].setWheelForeground(R.drawable.wheel_val);
            }

            // Passing null gives an empty list (see the adapter constructor). getAllProvince fills
            // it later.
            mProvinceAdapter = new AbstractListWheelAdapter<DivisionProvince>(activity, null) {
                @Override
                protected String getDescription(DivisionProvince division) {
                    return division.getmProvinceName();
                }
            };

            mProvinceAdapter.setItemResource(R.layout.wheel_item_text);
            mProvinceAdapter.setItemTextResource(R.id.wheel_item_text_item);
            mProvinceAdapter.setEmptyItemResource(R.layout.wheel_item_text);
            mWheelViews[0].setViewAdapter(mProvinceAdapter);
            // A user scroll on the province wheel reloads cities with isFirst false, so the city
            // and area wheels fall back to their first entries instead of the select value.
            mWheelViews[0].addScrollingListener(new OnWheelScrollListener() {

                @Override
                public void onScrollingStarted(WheelView wheel) {
                }

                @Override
                public void onScrollingFinished(WheelView wheel) {

                    int currentItem = wheel.getCurrentItem();
                    DivisionProvince dp = mProvinceAdapter.getItem(currentItem);
                    // getItem returns null for an index outside the list, for example while the
                    // list is still empty, and then nothing is reloaded.
                    if(dp != null){
                        String pcode = dp.getmProvinceCode();
                        updateCityByProviceCode(pcode, false);
                    }
                }
            });

            mCityAdapter = new AbstractListWheelAdapter<DivisionCity>(activity, null) {
                @Override
                protected String getDescription(DivisionCity division) {
                    return division.getmCityName();
                }
            };

            mCityAdapter.setItemResource(R.layout.wheel_item_text);
            mCityAdapter.setItemTextResource(R.id.wheel_item_text_item);
            mCityAdapter.setEmptyItemResource(R.layout.wheel_item_text);
            mWheelViews[1].setViewAdapter(mCityAdapter);
            // A user scroll on the city wheel reloads only the areas of that city, starting at
            // index 0.
            mWheelViews[1].addScrollingListener(new OnWheelScrollListener() {

                @Override
                public void onScrollingStarted(WheelView wheel) {
                }

                @Override
                public void onScrollingFinished(WheelView wheel) {

                    int currentItem = wheel.getCurrentItem();
                    DivisionCity dc = mCityAdapter.getItem(currentItem);
                    if(dc != null){
                        String ccode = dc.getmCityCode();
                        updateAreaByCityCode(ccode, false);
                    }
                }
            });

            mAreaAdapter = new AbstractListWheelAdapter<DivisionArea>(activity, null) {
                @Override
                protected String getDescription(DivisionArea division) {
                    return division.getmAreaName();
                }
            };
            mAreaAdapter.setItemResource(R.layout.wheel_item_text);
            mAreaAdapter.setItemTextResource(R.id.wheel_item_text_item);
            mAreaAdapter.setEmptyItemResource(R.layout.wheel_item_text);
            mWheelViews[2].setViewAdapter(mAreaAdapter);

            // Starts the async chain province → city → area. Each step is dispatched from the
            // previous callback, because it needs the code of the item chosen there.
            getAllProvince();
        }
    }

    /**
     * Drops the entries at the positions in excludeIndex. Example: values ["A","B","C"] with
     * excluded item "B" give excludeIndex [1], and both the description and value arrays lose
     * position 1, so wheel index 1 then means "C" in both. A null array or a null excludeIndex
     * returns the input as is.
     */
    private String[] filterWithExcludeItems(String []value){
        if(value != null && excludeIndex != null){
            ArrayList<String> tmp = new ArrayList<String>();
            for(int i=0;i<value.length;i++){
                if(!excludeIndex.contains(i))
                    tmp.add(value[i]);
            }
            value = tmp.toArray(new String[tmp.size()]);
        }

        return value;
    }



    /**
     * Ten descending years starting at the current one, each with a "年" suffix. They stay parallel
     * to getTenYearsValueFromCurrentYear, which has the same years without the suffix.
     */
    private String[] getTenYearsDescFromCurrentYear(){
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        String []value = new String[10];
        for(int i=0;i<value.length;i++){
            value[i] = String.valueOf(year)+"年";
            year -- ;
        }
        return value;
    }

    /**
     * Values for the year mode: the same ten descending years as the descriptions, as bare
     * numbers, so index i matches in both.
     */
    private String[] getTenYearsValueFromCurrentYear(){
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        String []value = new String[10];
        for(int i=0;i<value.length;i++){
            value[i] = String.valueOf(year);
            year -- ;
        }
        return value;
    }

    /**
     * Requests the cities of a province (type 1). isFirst is true only inside the chain started by
     * getAllProvince, and only then does the select value pick the initial city and area.
     */
    private void updateCityByProviceCode(String pcode, final boolean isFirst) {
        FusionMessage message = new FusionMessage("dbService", "division");
        message.setParam("type",1);
        message.setParam("provinceCode",pcode);
        message.setFusionCallBack(new FusionCallBack(this){
            @Override
            public void onFinish(FusionMessage msg) {
                super.onFinish(msg);
                // The response is cast to a city list, and setItemSource replaces the adapter
                // contents with it.
                List<DivisionCity> list = (List<DivisionCity>) msg.getResponseData();
                mCityAdapter.setItemSource(list);
                int currentItem = 0;
                if(isFirst)
                    currentItem = getCurrentItemFromProvinceCitAreaFromSelect(select, 1);
                mWheelViews[1].setCurrentItem(currentItem);
                // When the index falls outside the loaded list, dc is null and the area wheel
                // keeps its previous contents.
                DivisionCity dc = mCityAdapter.getItem(currentItem);
                if(dc != null){
                    String ccode = dc.getmCityCode();
                    updateAreaByCityCode(ccode, isFirst);
                }
            }
        });
        FusionBus.getInstance().dispatch(message);

    }

    /**
     * Requests all provinces (type 0). The callback selects the province given by part 0 of
     * select, then continues the chain with isFirst true.
     */
    private void getAllProvince() {
        FusionMessage message = new FusionMessage("dbService", "division");
        message.setParam("type",0);
        message.setFusionCallBack(new FusionCallBack(this) {
            @Override
            public void onFinish(FusionMessage msg) {
                super.onFinish(msg);
                Object d = msg.getResponseData();
                // A null response leaves the province wheel empty and stops the chain.
                if(d != null){
                    List<DivisionProvince> list = (List<DivisionProvince>) d;
                    mProvinceAdapter.setItemSource(list);
                    int currentItem = getCurrentItemFromProvinceCitAreaFromSelect(select, 0);
                    mWheelViews[0].setCurrentItem(currentItem);
                    DivisionProvince dp = mProvinceAdapter.getItem(currentItem);
                    if(dp != null){
                        String pcode = dp.getmProvinceCode();
                        updateCityByProviceCode(pcode, true);
                    }
                }
            }
        });
        FusionBus.getInstance().dispatch(message);
    }

    /**
     * Requests the areas of a city (type 2). With isFirst, part 2 of select picks the area,
     * otherwise the first area.
     */
    private void updateAreaByCityCode(String ccode, final boolean isFirst) {
        FusionMessage message = new FusionMessage("dbService", "division");
        message.setParam("type",2);
        message.setParam("cityCode",ccode);
        message.setFusionCallBack(new FusionCallBack(this) {
            @Override
            public void onFinish(FusionMessage msg) {
                super.onFinish(msg);
                List<DivisionArea> list = (List<DivisionArea>) msg.getResponseData();
                mAreaAdapter.setItemSource(list);
                int currentItem = 0;
                if(isFirst)
                    currentItem = getCurrentItemFromProvinceCitAreaFromSelect(select, 2);
                mWheelViews[2].setCurrentItem(currentItem);
            }
        });
        FusionBus.getInstance().dispatch(message);
    }

    /**
     * Maps a value to its position in the filtered value array for the type. An empty v, a null
     * array or no match gives 0.
     */
    private int getCurrentItemFromValue(String v, String type){
        String []values = getCertificateValuesFromType(type);
        int currentItem = 0;
        if(!TextUtils.isEmpty(v) && values != null){
            for(int i=0,len=values.length; i<len;i++){
                if(v.equals(values[i])){
                    currentItem = i;
                    break;
                }
            }
        }
        return currentItem;
    }


    /**
     * excludeIndex is assigned an empty list before the values are read, so filterWithExcludeItems
     * returns the full array here. The stored indices therefore refer to unfiltered positions.
     * Items with no matching value add nothing.
     */
    private void setExcludeIndex(ArrayList<String> excludeItems2) {
        if(excludeItems2 != null && excludeItems2.size() != 0){
            excludeIndex = new ArrayList<Integer>();
            String []values = getCertificateValuesFromType(type);

            for(String item : excludeItems2){
                for(int i=0;i<values.length;i++){
                    if(values[i].equals(item)){
                        excludeIndex.add(i);
                        break;
                    }
                }
            }
        }
    }


    /**
     * A wheel adapter over a list of objects, where each subclass supplies the text shown for an
     * item.
     */
    public static abstract class AbstractListWheelAdapter<T> extends AbstractWheelTextAdapter{

        private List<T> items;

        public AbstractListWheelAdapter(Context context, List<T> items) {
            super(context);
            // The adapter keeps its own copy of the list, so later changes to the caller's list do
            // not reach the wheel. null gives an empty list.
            this.items = items == null ? new ArrayList<T>() : new ArrayList<T>(items);
        }

        /**
         * Returns null instead of throwing for an index outside the list. The region callbacks and
         * the OK handler rely on this.
         */
        public T getItem(int index){
            if(index >= 0 && index < items.size())
                return items.get(index);

            return null;
        }

        @Override
        public CharSequence getItemText(int index) {
            if(index >= 0 && index < items.size()){
                return getDescription(items.get(index));
            }
            return null;
        }

        protected abstract String getDescription(T data);

        @Override
        public int getItemsCount() {
            return items.size();
        }

        /**
         * Replaces the contents in place and notifies listeners, so a wheel already bound to this
         * adapter redraws with the new items.
         */
        public void setItemSource(List<T> items){
            this.items.clear();
            this.items.addAll(items);
            notifyDataChangedEvent();
        }
    }


    /**
     * Descriptions for each single-list type. Each array must be parallel to the one
     * getCertificateValuesFromType picks for the same type. An unknown type gives null, which the
     * filter passes through.
     */
    private String[] getCertificateDescsFromType(String type) {
        String[] values = null;
        Resources r = getResources();
        if(SELECT_TYPE_USERCENTER_CERTIFICATE.equals(type)){
            values = r.getStringArray(R.array.certificate_type_desc_usercenter);
        }else if(SELECT_TYPE_TRAIN_CERTIFICATE.equals(type)){
            values = r.getStringArray(R.array.certificate_type_desc_train);
        }else if(SELECT_TYPE_USERCENTER_PASSENGER.equals(type)){
            values = r.getStringArray(R.array.purchaser_means_usercenter);
        }else if(SELECT_TYPE_TRAIN_PASSENGER.equals(type)){
            values = r.getStringArray(R.array.purchaser_means_train);
        }else if(SELECT_TYPE_SEX_TYPE.equals(type)){
            values = r.getStringArray(R.array.purchaser_sex);
        }else if(SELECT_TYPE_SCHOOL_YEAR_LIMIT.equals(type)){
            values = r.getStringArray(R.array.purchaser_means_school_year_limit);
        }else if(SELECT_TYPE_INVOICE_TYPE.equals(type)){
            values = r.getStringArray(R.array.purchaser_invoice_type);
        }else if(SELECT_TYPE_YEAR.equals(type)){
            values = getTenYearsDescFromCurrentYear();
        }else if(SELECT_TYPE_TRAIN_STUDENT_CERTIFICATE.equals(type)){
            values = r.getStringArray(R.array.certificate_type_desc_train_with_student);
        }else if(SELECT_TYPE_DRIVE_TYPE.equals(type)){
            // The same array serves as both description and value for drive_type, so the value
            // returned equals the text shown.
            values = r.getStringArray(R.array.certificate_tpye_vehicle);
        }else if(SELECT_TYPE_PHONE_COUNTRY_CODE.equals(type)){
            values = r.getStringArray(R.array.phone_countrt_area_code_desc);
        } else if (SELECT_TYPE_ZENVELIX_BUY_CERTIFICATE.equals(type)) {
            // This mode takes its descriptions from the fragment arguments instead of resources.
            Bundle arguments = getArguments();
            values = arguments.getStringArray(SELECT_TYPE_CERTIFICATE_DESC);
        }
        return filterWithExcludeItems(values);
    }

    private String[] getCertificateValuesFromType(String type) {
        String[] values = null;
        Resources r = getResources();
        if(SELECT_TYPE_USERCENTER_CERTIFICATE.equals(type)){
            values = r.getStringArray(R.array.certificate_type_value_usercenter);
        }else if(SELECT_TYPE_TRAIN_CERTIFICATE.equals(type)){
            values = r.getStringArray(R.array.certificate_type_value_train);
        }else if(SELECT_TYPE_USERCENTER_PASSENGER.equals(type)){
            values = r.getStringArray(R.array.purchaser_means_usercenter_value);
        }else if(SELECT_TYPE_TRAIN_PASSENGER.equals(type)){
            values = r.getStringArray(R.array.purchaser_means_train_value);
        }else if(SELECT_TYPE_SEX_TYPE.equals(type)){
            values = r.getStringArray(R.array.purchaser_sex_value);
        }else if(SELECT_TYPE_SCHOOL_YEAR_LIMIT.equals(type)){
            values = r.getStringArray(R.array.purchaser_means_school_year_limit_value);
        }else if(SELECT_TYPE_INVOICE_TYPE.equals(type)){
            values = r.getStringArray(R.array.purchaser_invoice_type_value);
        }else if(SELECT_TYPE_YEAR.equals(type)){
            values = getTenYearsValueFromCurrentYear();
        }else if(SELECT_TYPE_TRAIN_STUDENT_CERTIFICATE.equals(type)){
            values = r.getStringArray(R.array.certificate_type_value_train_with_student);
        }else if(SELECT_TYPE_DRIVE_TYPE.equals(type)){
            values = r.getStringArray(R.array.certificate_tpye_vehicle);
        }else if(SELECT_TYPE_PHONE_COUNTRY_CODE.equals(type)){
            values = r.getStringArray(R.array.phone_countrt_area_code_value);
        }
        else if (SELECT_TYPE_ZENVELIX_BUY_CERTIFICATE.equals(type)) {
            Bundle arguments = getArguments();
            values = arguments.getStringArray(SELECT_TYPE_CERTIFICATE_VALUE);
        }
        return filterWithExcludeItems(values);
    }

    @Override
    public void onClick(View v) {

        // Cancel views pop without a result. OK builds the result for the current mode, sets it
        // with RESULT_OK, and then pops.
        int id = v.getId();
        if(id == R.id.passenger_wheel_select_cancenl || id == 2131363890){
            popToBack();
        }else if(id == R.id.passenger_wheel_select_ok){
            Intent intent = new Intent();
            if(SELECT_TYPE_YEAR.equals(type) || SELECT_TYPE_USERCENTER_CERTIFICATE.equals(type)
                    || SELECT_TYPE_TRAIN_CERTIFICATE.equals(type)
                    || SELECT_TYPE_USERCENTER_PASSENGER.equals(type)
                    || SELECT_TYPE_TRAIN_PASSENGER.equals(type)
                    || SELECT_TYPE_SCHOOL_YEAR_LIMIT.equals(type)
                    || SELECT_TYPE_SEX_TYPE.equals(type)
                    || SELECT_TYPE_INVOICE_TYPE.equals(type)
                    || SELECT_TYPE_TRAIN_STUDENT_CERTIFICATE.equals(type)
                    || SELECT_TYPE_DRIVE_TYPE.equals(type)
                    || SELECT_TYPE_PHONE_COUNTRY_CODE.equals(type)
                    || SELECT_TYPE_ZENVELIX_BUY_CERTIFICATE.equals(type) ){
                // The description comes from the displayed array, and the value is taken from a
                // fresh, identically filtered value array at the same index.
                int currentItem = singleWheelView.getCurrentItem();
                String desc = mSingleItems[currentItem];
                String []certificateValueArray = getCertificateValuesFromType(type);
                // When the value array is missing or shorter than the description array, the value
                // is an empty string.
                String certificateValue= certificateValueArray != null? (currentItem < certificateValueArray.length ? certificateValueArray[currentItem] :  "") : "";
                intent.putExtra(KEY_RESULT_VALUE, certificateValue);
                intent.putExtra(KEY_RESULT_DESC, desc);
            } else if(SELECT_TYPE_BIRTHDAY.equals(type) || SELECT_TYPE_VALIDUNTIL.equals(type) || SELECT_TYPE_BUY.equals(type)){
                final int year = mWheelViews[0].getCurrentItem();
                final int month = mWheelViews[1].getCurrentItem();
                final int day = mWheelViews[2].getCurrentItem();

                String y = mFirstAdapter.getItemText(year).toString();
                String m = mSecondAdapter.getItemText(month).toString();
                String d = mThirdAdapter.getItemText(day).toString();
                // Value and description have the same "year-MM-DD" form with zero-padded month and
                // day. For example, month index 2 gives "03". getYearMonthDay can split this
                // string back when it is passed in as select.
                CharSequence value = y + "-" + m +"-" + d;
                CharSequence desc = y + "-" + m + "-" + d;
                intent.putExtra(KEY_RESULT_VALUE, value.toString());
                intent.putExtra(KEY_RESULT_DESC, desc.toString());
            }
            else if(SELECT_TYPE_PROVICEN_CITY_AREA.equals(type)){

                final int province = mWheelViews[0].getCurrentItem();
                final int city = mWheelViews[1].getCurrentItem();
                final int area = mWheelViews[2].getCurrentItem();

                // The value is the index triple such as "3-0-5", which
                // getCurrentItemFromProvinceCitAreaFromSelect parses back when it comes in as
                // select.
                Object value = province +"-"+city +"-"+area;
                DivisionProvince p = mProvinceAdapter.getItem(province);
                DivisionCity c = mCityAdapter.getItem(city);
                // Any of the three objects is null when its list is empty or the index is out of
                // range.
                DivisionArea a = mAreaAdapter.getItem(area);
                intent.putExtra(KEY_RESULT_VALUE, value.toString());
                intent.putExtra("province", p);
                intent.putExtra("city", c);
                intent.putExtra("area", a);
            }
            setFragmentResult(Activity.RESULT_OK, intent);
            popToBack();
        }
    }

    /**
     * Day strings for a month. A month outside 1–12 falls through the switch and keeps the default
     * of 30 days.
     */
    private String[] getBirthdayDay(int year,int month)
    {

        int dayNumber=30;
        switch (month)
        {
            case 2:
                if (leapYear(year)==true)
                {
                    dayNumber=29;
                }else
                {
                    dayNumber=28;

                }
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                dayNumber = 30;
                break;
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                dayNumber = 31;
                break;
        }

        String[] daystr=new String[dayNumber];

        // Days are zero-padded ("01"–"31") so they match the day part of a select value such as
        // "07".
        for(int i=0;i<dayNumber;++i)
        {
            if(i+1<10)
            {
                daystr[i]= "0"+String.valueOf(i+1);
            }else
            {
                daystr[i]=String.valueOf(i+1);
            }
        }
        return daystr;
    }


    /**
     * Gregorian rule. 1900 has remainder 0 and is not divisible by 400, so it is not a leap year.
     * 2000 is divisible by 400, so it is. 1996 has remainder 96 and is divisible by 4, so it is.
     */
    private boolean leapYear(int year)
    {
        int remainder=year%100;
        return (remainder==0&&year%400==0)||(remainder!=0&&year%4==0);
    }

    /**
     * Months "01" to "12", so list index = month - 1.
     */
    private String[] getBirthdayMonth()
    {
        String[] strMonth = new String[12];
        for(int i = 0;i<strMonth.length;++i)
        {
            if(i+1<10)
            {
                strMonth[i] = "0"+String.valueOf(i+1);
            }else
            {
                strMonth[i] = String.valueOf(i+1);
            }
        }
        return strMonth;
    }

    /**
     * Finds the initial index for wheel pos (0 year, 1 month, 2 day) from a "year-month-day"
     * select. Without a parsable select, it falls back to defaults that depend on type.
     */
    private int getCurrentItemFromYearMonthDay(String date , int pos , String type)
    {
        int index = 0;
        Pair<String , Pair<String ,String >> pair = getYearMonthDay(date);
        // The year list serves as the search array for pos 0. Positions 1 and 2 replace it with
        // the month or day list.
        String [] years = getYearsByType(type);
        if(pair != null)
        {
            String year = pair.first, month = pair.second.first;
            String target = year;
            if(pos==1)
            {
                years=getBirthdayMonth();
                target=month;
            }else if(pos ==2)
            {
                years=getBirthdayDay(Integer.parseInt(year), Integer.parseInt(month));
                target=pair.second.second;
            }
            Object value = target;
            int len = years.length;
            int i;
            // The year list holds distinct consecutive years, so searching from the end finds the
            // same index as a forward search.
            if(pos==0)
            {
                for(i = len-1; i >= 0; --i) {
                    if (((String)value).equals(years[i])) {
                        index = i;
                        break;
                    }
                }
            }else
            {
                // A match needs exact string equality. "7" will not match "07", and no match
                // leaves the index at 0.
                for(i = 0; i < len; ++i) {
                    if (((String)value).equals(years[i])) {
                        index = i;
                        break;
                    }
                }

            }


        }else
        {
            // No usable select, so defaults depend on type and position.
            Calendar c = Calendar.getInstance();
            if(pos==0) {
                if (SELECT_TYPE_BUY.equals(type))
                    index = BUY_PERIOD_YEAR;
                else if (SELECT_TYPE_VALIDUNTIL.equals(type))
                    index = PERIOD_YEAR;
                else
                {
                    // The list starts at current year - 100, so START_YEAR sits at START_YEAR -
                    // (current year - 100). If that start is later than START_YEAR, the negative
                    // result falls back to the last index, the current year.
                    int tmp = START_YEAR - (c.get(Calendar.YEAR) - MAX_YEAR);
                    if(tmp < 0)
                        tmp = years.length -1;
                    index = tmp;
                }
            }else if(pos!=2 || !SELECT_TYPE_VALIDUNTIL.equals(type) && !SELECT_TYPE_BUY.equals(type))
            {
                if (pos==1){
                    if(SELECT_TYPE_VALIDUNTIL.equals(type)||SELECT_TYPE_BUY.equals(type))
                        index=c.get(Calendar.MONTH);
                }
            }else
            {
                // Reached only for pos 2 in validUntil or buyDay: today's day of the month minus
                // one, the index of that day in the list.
                index=c.get(Calendar.DATE)-1;
            }
        }

        return index;
    }
    /**
     * 把 yyyy-MM-dd 拆成 年、(月、日)，格式不对时返回 null
     */
    private Pair<String , Pair<String ,String >> getYearMonthDay(String date)
    {
        Pair<String , Pair<String ,String >> ymd = null;
        if(!TextUtils.isEmpty(date) && date.contains("-")){
            // Only the number of parts is checked. "2020-05" has two parts and gives null. The
            // parts are not checked to be numbers and are not padded.
            String [] ymdarray = date.split("-");
            if(ymdarray != null && ymdarray.length == 3)
            {
                ymd = new Pair<String, Pair<String, String>>(ymdarray[0], new Pair<String, String>(ymdarray[1], ymdarray[2]));
            }
        }

        return ymd;
    }



    /**
     * Reads part pos of an "i-j-k" select as a plain wheel index. With a wrong part count the
     * result is 0. A non-numeric part is logged and also gives 0. Example: "3-0-5" with pos 2
     * gives 5.
     */
    private int getCurrentItemFromProvinceCitAreaFromSelect(String select, int pos)
    {
        int index = 0;
        if(!TextUtils.isEmpty(select) && select.contains("-")) {
            String[] value = select.split("-");
            if (value != null && value.length == 3) {
                switch (pos) {
                    case 0:
                        try {
                            index = Integer.parseInt(value[0]);
                        }catch(NumberFormatException e){
                            Log.w("StackTrace", e);
                        }
                        break;
                    case 1:
                        try {
                            index = Integer.parseInt(value[1]);
                        }catch(NumberFormatException e){
                            Log.w("StackTrace", e);
                        }
                        break;
                    case 2:
                        try {
                            index = Integer.parseInt(value[2]);
                        }catch(NumberFormatException e){
                            Log.w("StackTrace", e);
                        }
                        break;
                }
            }
        }
        return index;
    }

    /**
     * Year strings in ascending order. buyDay spans ±BUY_PERIOD_YEAR, validUntil spans
     * ±PERIOD_YEAR, and every other type spans the last MAX_YEAR years up to now.
     */
    private String[] getYearsByType(String type)
    {
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int startDate =0;
        int endData = 0;
        if(SELECT_TYPE_BUY.equals(type)) {
            int middle = c.get(Calendar.YEAR);
            int scope = BUY_PERIOD_YEAR;
            startDate = middle - scope;
            endData = middle + scope;
        }else if(SELECT_TYPE_VALIDUNTIL.equals(type))
        {
            int middle = c.get(Calendar.YEAR);
            int scope = PERIOD_YEAR;
            startDate = middle - scope;
            endData = middle + scope;
        }
        else
        {
            startDate = mYear - MAX_YEAR;
            endData = mYear;
        }

        // The size is the inclusive count: 241 for buyDay, and 101 for validUntil and birthday.
        String[] years = new String[endData - startDate + 1];
        for(int i = startDate; i <= endData; ++i) {
            years[i-startDate] = String.valueOf(i);
        }
        return years;
    }

}
