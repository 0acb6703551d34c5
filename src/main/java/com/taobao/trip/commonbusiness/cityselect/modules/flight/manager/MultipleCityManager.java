/*
 * Keeps the cities picked in the multi-select strip of the city screen, shows them as horizontal
 * chips, and returns them as the Activity result. initUI must run first to bind the views and
 * adapter. setData then stores the proxy and may seed the list from the FlightCSProxy's stored
 * list, and addCitySelectListener hooks the proxy's city-change callback to add or remove entries
 * under three rules: at most 3, one region, and topics alone. Each change ends in refreshUI, which
 * switches between tips and chips and notifies the proxy's refresh listeners. Confirm writes the
 * list as JSON into the "city_multiple_type" extra, and adds flat single-city extras when only one
 * city is picked and getSecondCity is true.
 */
package com.taobao.trip.commonbusiness.cityselect.modules.flight.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.cityselect.base.BaseCSProxy;
import com.taobao.trip.commonbusiness.cityselect.modules.flight.FlightCSProxy;
import com.taobao.trip.commonbusiness.cityselect.util.CSUtils;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.appcompat.widget.ZenvelixToast;

import java.util.List;

public class MultipleCityManager {

    private Activity mContext;

    /**
     * The working selection, read and edited in place by the adapter, the confirm handler and the
     * change listener; setData may point it at the array returned by getMultipleCityList instead.
     */
    private JSONArray mCityList = new JSONArray();
    private JSONArray mMultipleCityList;

    private RecyclerView cityRv;
    private MultipleCityAdapter cityAdapter;
    private TextView tvConfirm;
    private TextView tvAlready;
    private TextView tvTips;

    private View layoutView;

    private BaseCSProxy mCsProxy;

    private static final String INTENT_KEY_CITY_TYPE = "city_type";
    private static final String INTENT_KEY_COUNTRY_NAME = "country_name";
    private static final String INTENT_KEY_COUNTRY_CODE = "country_code";
    private static final String INTENT_KEY_DATA_TYPE = "data_type";
    private static final String INTENT_KEY_CITY_NAME = "city_name";
    private static final String INTENT_KEY_IATA_CODE = "iata_code";
    private static final String INTENT_KEY_DIVISION_ID = "division_id";
    private static final String MULTIPLE_CITY_NAME = "mName";
    private static final int REGION_DOMESTIC = 0;
    private static final int REGION_OVERSEA = 1;
    /**
     * Compared against each entry's "city_type" in setSingleReturnCityInfo to choose country
     * extras over city extras.
     */
    private static final int REGION_COUNTRY = 2;
    /**
     * Must run before setData or refreshUI, since both dereference the views and adapter bound
     * here.
     */
    public void initUI(Activity context) {
        mContext = context;

        layoutView = mContext.findViewById(R.id.cs_layout_multiple_select);

        cityRv = mContext.findViewById(R.id.cs_rv_city_multiple_select);
        tvTips = mContext.findViewById(R.id.cs_tv_tip_multiple_select);
        tvConfirm = mContext.findViewById(R.id.cs_tv_confirm_multiple_select);
        tvAlready = mContext.findViewById(R.id.cs_tv_already_multiple_select);

        tvAlready.getPaint().setFakeBoldText(true);
        tvConfirm.getPaint().setFakeBoldText(true);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);

        manager.setOrientation(LinearLayoutManager.HORIZONTAL);

        cityRv.setLayoutManager(manager);

        // Spacing between chips: the first chip gets a 2dp left inset and every later chip gets
        // 8dp.
        cityRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);

                if (position == 0) {
                    outRect.left = UIUtils.dip2px(mContext, 2);
                } else {
                    outRect.left = UIUtils.dip2px(mContext, 8);
                }

            }
        });

        cityAdapter = new MultipleCityAdapter();

        cityRv.setAdapter(cityAdapter);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty selection makes confirm a no-op; refreshUI also marks the button
                // unclickable in that case.
                if (mCityList != null && mCityList.size() > 0) {
                    CSUtils.uploadClickProps(tvConfirm, "city_page", "dm_c_sure", mCsProxy);
                    Intent intent = new Intent();
                    // The flat extras are added only for a single pick when the proxy's
                    // second-city flag is set; the JSON list is put into the intent in every case.
                    if (mCityList.size() == 1 && mCsProxy.getSecondCity()) {
                        setSingleReturnCityInfo(intent);
                    }
                    intent.putExtra("city_multiple_type", mCityList.toJSONString());
                    mContext.setResult(Activity.RESULT_OK, intent);
                    // 结束
                    mContext.finish();
                }
            }
        });

    }

    /**
     * Only emptiness of the argument is checked; the adapter always reads mCityList. For example,
     * an empty list shows the tips, hides the strip and greys out and disables confirm, while a
     * non-empty one does the reverse and rebinds all chips.
     */
    public void refreshUI(JSONArray array) {
        if (array == null || array.size() < 1) {
            tvTips.setVisibility(View.VISIBLE);
            cityRv.setVisibility(View.GONE);

            tvConfirm.setBackgroundResource(R.drawable.cs_multiple_button_frame);

            tvConfirm.setClickable(false);
            tvConfirm.setTextColor(Color.parseColor("#AAAAAA"));
        } else {
            tvTips.setVisibility(View.GONE);
            cityRv.setVisibility(View.VISIBLE);

            tvConfirm.setBackgroundResource(R.drawable.cs_multiple_button_frame_click);
            tvConfirm.setClickable(true);
            tvConfirm.setTextColor(Color.parseColor("#333333"));

            if (cityAdapter != null) {
                cityAdapter.notifyData();
            }
        }

        // Listeners run after both branches, so mCsProxy must already be set; setData assigns it
        // before its own call here.
        List<BaseCSProxy.OnRefreshUIListener> listeners = mCsProxy.onRefreshUIListeners;
        if (listeners != null) {
            for (BaseCSProxy.OnRefreshUIListener listener : listeners) {
                listener.onRefreshChange();
            }
        }

    }

    /**
     * Binds mCityList by index, one chip per entry, showing the entry's MULTIPLE_CITY_NAME value.
     */
    private class MultipleCityAdapter extends RecyclerView.Adapter<MultipleCityHolder> {

        private Context mContext;

        private LayoutInflater mInflater;

        @NonNull
        @Override
        public MultipleCityHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            mContext = parent.getContext();

            if (mInflater == null) {
                mInflater = LayoutInflater.from(mContext);
            }

            return new MultipleCityHolder(mInflater.inflate(R.layout.cs_item_single_city,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull MultipleCityHolder holder, int position) {
            // Each element is cast to JSONObject, so the list must hold only JSON objects.
            JSONObject cityData = (JSONObject) mCityList.get(position);
            holder.tvCitySelectTitle.setText(cityData.getString(MULTIPLE_CITY_NAME));
            // Tapping a chip removes the entry at the bound position, makes the same
            // addSelectedCitys call used when adding, and redraws.
            holder.llCitySelectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCityList.remove(position);
                    mCsProxy.addSelectedCitys(cityData.getString(MULTIPLE_CITY_NAME));
                    //强行刷新UI
                    refreshUI(mCityList);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mCityList.size();
        }

        public JSONArray getAdapterList(){
            return mCityList;
        }

        public void notifyData() {
            notifyDataSetChanged();
        }

    }

    private static class MultipleCityHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView tvCitySelectTitle;
        private final LinearLayout llCitySelectLayout;

        public MultipleCityHolder(@NonNull View itemView) {
            super(itemView);
            tvCitySelectTitle = itemView.findViewById(R.id.cs_tv_single_city_item);
            llCitySelectLayout = itemView.findViewById(R.id.cs_ll_single_city_item);
        }
    }
    /**
     * Casts the proxy to FlightCSProxy, so a proxy of any other type throws here. The strip is
     * visible only for the "flight" biz type in multi mode. A stored list replaces mCityList only
     * when it is non-empty and the mode is multi; otherwise the current list is kept and redrawn.
     */
    public void setData(BaseCSProxy proxy) {
        this.mCsProxy = proxy;

        if(mCsProxy.getBizType().equals("flight") && !mCsProxy.isSingleSeclectCity()){
            layoutView.setVisibility(View.VISIBLE);
        }else{
            layoutView.setVisibility(View.GONE);
        }

        mMultipleCityList = ((FlightCSProxy) mCsProxy).getMultipleCityList();
        if (mMultipleCityList != null && mMultipleCityList.size() != 0 && !mCsProxy.isSingleSeclectCity()) {
            mCityList = mMultipleCityList;
        }
        refreshUI(mCityList);
    }



    /**
     * @param intent 对单个城市信息进行数据处理返回
     */
    public void setSingleReturnCityInfo(Intent intent) {
        // Reads only the first entry. When city_type equals REGION_COUNTRY it copies the country
        // name, country code and data type; otherwise it copies the city name, IATA code and data
        // type. division_id and exta_data_to are added only when present. If city_type is missing,
        // the unboxed comparison throws, and the catch leaves the intent with whatever extras were
        // already put.
        try {
            // 处理单个城市数据的特殊情况
            JSONObject cityInfo = (JSONObject) mCityList.get(0);
            if(cityInfo.getInteger(INTENT_KEY_CITY_TYPE) == REGION_COUNTRY){
                intent.putExtra(INTENT_KEY_COUNTRY_NAME, cityInfo.getString(INTENT_KEY_COUNTRY_NAME));
                intent.putExtra(INTENT_KEY_COUNTRY_CODE, cityInfo.getString(INTENT_KEY_COUNTRY_CODE));
                intent.putExtra(INTENT_KEY_DATA_TYPE, cityInfo.getString(INTENT_KEY_DATA_TYPE));
            } else {
                intent.putExtra(INTENT_KEY_CITY_NAME, cityInfo.getString(INTENT_KEY_CITY_NAME));
                intent.putExtra(INTENT_KEY_IATA_CODE, cityInfo.getString(INTENT_KEY_IATA_CODE));
                intent.putExtra(INTENT_KEY_DATA_TYPE, cityInfo.getString(INTENT_KEY_DATA_TYPE));
            }
            if(cityInfo.getString(INTENT_KEY_DIVISION_ID) != null){
                intent.putExtra(INTENT_KEY_DIVISION_ID, cityInfo.getString(INTENT_KEY_DIVISION_ID));
            }
            if(cityInfo.getString("exta_data_to") != null){
                intent.putExtra("exta_data_to", cityInfo.getString("exta_data_to"));
            }

        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Needs setData to have run, because it casts mCsProxy to FlightCSProxy and registers a
     * callback that decides per tapped city whether to add, remove or reject it.
     */
    public void addCitySelectListener() {
        ((FlightCSProxy) mCsProxy).changeCityListener(new FlightCSProxy.OnChangeCityListener() {
            @Override
            public void onSelectCityChange(JSONObject object) {
                //增加判空处理
                if (object != null) {
                    String key = object.getString(MULTIPLE_CITY_NAME);
                    // A name the proxy already counts as selected goes to the removal branch
                    // below; any other name is checked against the topic, count and region rules.
                    boolean ret = mCsProxy.isSelectedCitys(key);
                    if (!ret) {
                        //增加逻辑判断（遍历已经选择的城市）
                        if (checkTopicSelection(object)) return;
                        // Caps the selection at three: with 3 entries, a fourth pick shows the
                        // limit toast instead.
                        if (mCityList != null && mCityList.size() < 3) {
                            // An empty list never counts as mixing regions. Otherwise the new
                            // city's "region" is compared with the first entry's; for example, a
                            // first entry with region 0 and a new city with region 1 gives true,
                            // and the pick is refused with a toast.
                            boolean otherRegionCity = mCityList.size() == 0 ? false : (((JSONObject) mCityList.get(0)).getInteger("region") == object.getInteger("region") ? false : true);
                            if (!otherRegionCity) {
                                mCityList.add(object);
                                mCsProxy.addSelectedCitys(key);
                                refreshUI(mCityList);
                            } else {
                                showToast("国内和国际城市不可同时选择");
                            }

                        } else {
                            showToast("最多选择3个城市或国家");
                        }
                    } else {
                        // Drops entries whose name equals the tapped key, then makes the same
                        // proxy call used when adding and redraws.
                        for (int i = 0; i < mCityList.size(); i++) {
                            JSONObject obj = (JSONObject) mCityList.get(i);
                            if (obj.getString(MULTIPLE_CITY_NAME).equals(key)) {
                                mCityList.remove(i);
                            }
                        }
                        mCsProxy.addSelectedCitys(key);
                        refreshUI(mCityList);
                    }
                }
            }
        });
    }

    /**
     * Posts to the UI thread so callers on any thread can use it. It does nothing until initUI has
     * set mContext, and it inflates a custom toast layout with the message as its title.
     */
    public void showToast(final String message) {
        if (mContext!=null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ZenvelixToast toast = new ZenvelixToast(mContext);
                    toast.setGravity(android.view.Gravity.CENTER, 0, 0);
                    View toastView = LayoutInflater.from(mContext).inflate(R.layout.cs_inter_city_toast, null);
                    TextView tv = toastView.findViewById(R.id.cs_title);
                    tv.setText(message);
                    toast.setView(toastView);
                    toast.show();
                }
            });

        }
    }
    /**
     * Returns true to veto a pick. If a topic is picked while the list holds exactly one topic,
     * the old topic is removed and reported to the proxy and false is returned, so the caller adds
     * the new one. For example, [topic A] plus topic B leaves an empty list. A topic picked beside
     * any city, or a city picked while any topic is listed, shows a toast and returns true.
     */
    private boolean checkTopicSelection(JSONObject object) {
        // 如果当前选择的城市是专题
        if (object != null && object.getString(INTENT_KEY_DATA_TYPE) != null && TextUtils.equals(object.getString(INTENT_KEY_DATA_TYPE), "topic") && mCityList.size() == 1) {
            // 如果之前选择的是专题，可以进行后选操作
            JSONObject oldObj = mCityList.getJSONObject(0);
            if(oldObj != null && oldObj.getString(INTENT_KEY_DATA_TYPE) != null && TextUtils.equals(oldObj.getString(INTENT_KEY_DATA_TYPE), "topic")){
                mCityList.remove(0);
                mCsProxy.addSelectedCitys(oldObj.getString(MULTIPLE_CITY_NAME));
                return false;
            }
        }
        // After a topic swap above, the list is empty, so this check and the loop below both pass
        // and the method returns false.
        if (object != null && object.getString(INTENT_KEY_DATA_TYPE) != null && TextUtils.equals(object.getString(INTENT_KEY_DATA_TYPE), "topic") && mCityList.size() > 0){
            showToast("推荐主题不可与城市或国家同时选择");
            return true;
        }else {
            for (int i = 0; i < mCityList.size(); i++) {
                JSONObject obj = mCityList.getJSONObject(i);
                if(obj != null && obj.getString(INTENT_KEY_DATA_TYPE) != null && TextUtils.equals(obj.getString(INTENT_KEY_DATA_TYPE), "topic")){
                    showToast("推荐主题不可与城市或国家同时选择");
                    return true;
                }
            }

        }
        return false;
    }
}
