/*
 * Builds a sectioned city picker on top of BaseSectionAdapter, where each title in mSectionList
 * keys a city list in mCityListMap. The first gridSectionCount sections each collapse into a
 * single row holding a FixedGridView. That grid is fed by one of three inner adapters, which
 * getItemViewType picks from bizName, mCityType and the domestic-like flag. Later sections render
 * one row per city. A tap on a normal city goes to mOnDataLoadedListener with its section index; a
 * failed-location cell instead asks for fine-location permission and re-queries LocationManager
 * before redrawing its grid. The setters are read on every view pass, so their values take effect
 * on the next redraw.
 */
package com.taobao.trip.commonbusiness.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import com.taobao.trip.commonservice.evolved.db.DBManager;
import com.taobao.trip.commonui.adapter.BaseSectionAdapter;
import com.taobao.trip.commonui.widget.FixedGridView;

import mivevan.android.location.LocationChangeListener;
import mivevan.android.location.LocationErrorHandler;
import mivevan.android.location.LocationManager;
import mivevan.android.location.LocationVO;
import mivevan.android.permission.PermissionsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseCitySectionAdapter extends BaseSectionAdapter {
    /**
     * Compared with "flight" and BIZ_HOTEL to pick view types, the view-type count, subtitle text
     * and section titles; it stays null until setBizName is called.
     */
    private String bizName;
    /**
     * City name that location-section cells compare against, case-insensitively, to draw the
     * selected color and background; an empty value turns the highlight off.
     */
    private String currentSelectedCity;
    /**
     * Country inserted into the hotel "相关" section title; when empty, the title falls back to the
     * plain text.
     */
    private String currentHotelCountry;
    private final String BIZ_HOTEL = "hotel";
    private Context mContext;
    /**
     * With mCityType 0 and a "flight" bizName, makes getItemViewType give one grid section the
     * LikeCityAdapter (type 2).
     */
    private boolean isHasDomesticFlightLike = false;
    private boolean hasDomesticHistory = false;
    /**
     * Count of leading sections drawn as one grid row each. It is also the index of the first
     * per-city section, the only one whose header shows the top area.
     */
    private int gridSectionCount;
    protected DBManager mDBManager;
    private TripBaseFragment mFragment;
    /**
     * Order defines section indices. The constructor replaces both of these collections with the
     * caller's own references, so later changes the caller makes to them show up here on the next
     * redraw.
     */
    protected List<String> mSectionList = new ArrayList<String>();
    protected Map<String, List<TripSelectionCity>> mCityListMap = new HashMap<String, List<TripSelectionCity>>();
    /**
     * Receives every ordinary city tap from rows and grids alike; retry taps on failed-location
     * cells never reach it.
     */
    protected OnDataLoadedListener mOnDataLoadedListener;
    /**
     * getItemViewType, getViewTypeCount and the row layout test for the values 0 and 1. The value
     * 1 together with the hotel bizName selects the hotel layout; 0 with "flight" allows the like
     * grid.
     */
    private int mCityType;

    /**
     * Caches a like-grid cell's two text views so a recycled cell skips findViewById.
     */
    public class LikeViewHolder {
        TextView city;
        TextView cityDesc;
    }

    /**
     * Grid adapter for the like section (type 2). Unlike the other two grid adapters, it reuses
     * convertView through LikeViewHolder.
     */
    class LikeCityAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<TripSelectionCity> cityList;
        private String key;
        private int selectionIndex;

        public LikeCityAdapter(Context context, List<TripSelectionCity> list, int index, String key) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.cityList = list;
            this.selectionIndex = index;
            this.key = key;
        }

        @Override
        public int getCount() {
            return cityList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            LikeViewHolder holder;
            if (convertView == null) {
                holder = new LikeViewHolder();
                view = inflater.inflate(R.layout.trip_more_city_item_like, parent, false);
                holder.city = view.findViewById(R.id.txt_city);
                holder.cityDesc = view.findViewById(R.id.tx_airport);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (LikeViewHolder) view.getTag();
            }
            holder.city.setText(cityList.get(position).getName());
            holder.cityDesc.setText(cityList.get(position).getDisplayName());
            // The listener is re-set on every bind, so a recycled cell reports the city at its
            // current position together with selectionIndex, the owning section.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnDataLoadedListener.onDataLoaded(selectionIndex, cityList.get(position));
                }
            });
            return view;
        }
    }

    public static class TopViewHolder {
        FixedGridView gridCityLayout;
        public Object mItemObject;
    }

    public static class ViewHold {
        public TextView mTextView;
        public TextView mTxFlightTag;
        public Object mItemObject;
        public TextView mCountryName;
        public TextView mTxFlightAirportDesc;
        public ImageView selectImage;
        public TextView mCityTag;
    }

    /**
     * Grid adapter for ordinary grid sections (type 0). In location sections it turns the
     * failed-location cell into a retry button instead of a pick.
     */
    class HotCityAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<TripSelectionCity> cityList;
        private String key;
        private int selectionIndex;

        public HotCityAdapter(Context context, List<TripSelectionCity> list, int index, String key) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.cityList = list;
            this.selectionIndex = index;
            this.key = key;
        }

        @Override
        public int getCount() {
            return cityList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a fresh cell on every call. This is why the closures below can safely
            // capture this cell's widgets directly.
            View view = inflater.inflate(R.layout.trip_more_city_item_hot, parent, false);

            TextView city = view.findViewById(R.id.txt_city);
            final ImageView refreshImage = view.findViewById(R.id.img_refresh);
            ImageView currentPosImage = view.findViewById(R.id.img_currentpos);
            // The refresh icon shows only in section 0, on a cell whose name is the failed label
            // "定位失败".
            if (selectionIndex == 0 && "定位失败".equalsIgnoreCase(cityList.get(position).getName())) {
                refreshImage.setVisibility(View.VISIBLE);
            } else {
                refreshImage.setVisibility(View.GONE);
            }
            // The current-position marker appears only in the section keyed "定位", only on position
            // 0, and only while the refresh icon is hidden; a failed first cell therefore gets the
            // icon instead of the marker.
            if (key.equalsIgnoreCase("定位") && refreshImage.getVisibility() != View.VISIBLE) {
                if (position == 0) {
                    currentPosImage.setVisibility(View.VISIBLE);
                } else {
                    currentPosImage.setVisibility(View.GONE);
                }
            } else {
                currentPosImage.setVisibility(View.GONE);
            }
            city.setText(cityList.get(position).getName());
            // Every non-matching cell gets the default color and background set explicitly, so a
            // stale highlight never carries over.
            if (key.equalsIgnoreCase("定位") && !TextUtils.isEmpty(currentSelectedCity)
                    && cityList.get(position).getName().equalsIgnoreCase(currentSelectedCity)) {
                city.setTextColor(Color.parseColor("#ee9900"));
                view.setBackgroundResource(R.drawable.trip_city_hot_select_bg);
            } else {
                city.setTextColor(Color.parseColor("#3d3d3d"));
                view.setBackgroundResource(R.drawable.trip_city_hot_bg);
            }

            // In "定位" or "我的位置" sections, a cell named "定位失败" retries location; every other cell
            // falls to the ordinary pick listener below.
            if ((key.equalsIgnoreCase("定位") || key.equalsIgnoreCase("我的位置"))
                    && cityList.get(position).getName().equalsIgnoreCase("定位失败")) {
                final TextView finalCity = city;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Gives immediate feedback while the permission request and the location
                        // lookup run asynchronously.
                        refreshImage.setVisibility(View.VISIBLE);
                        finalCity.setText("正在定位");
                        // Spins the icon from 0 to 360 degrees in 500 ms. A repeat count of 2
                        // means three passes, about 1.5 s in total, unless a callback cancels it
                        // earlier.
                        final ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(refreshImage, "rotation", 0f, 360f);
                        rotationAnimator.setDuration(500);
                        rotationAnimator.setRepeatCount(2);
                        rotationAnimator.setRepeatMode(-1);
                        rotationAnimator.setInterpolator(new LinearInterpolator());
                        rotationAnimator.start();
                        final LocationManager lbsService = LocationManager.getInstance();

                        // Location is requested only after ACCESS_FINE_LOCATION is granted. On
                        // denial the only action is a toast, and the three-pass spin ends on its
                        // own.
                        PermissionsHelper.requestPermissions2(mFragment, "需要定位权限,请授权", new PermissionsHelper.PermissionCallbacks() {
                            @Override
                            public void onPermissionsGranted(int requestCode, List<String> perms) {
                                lbsService.requestLocation(new LocationChangeListener() {
                                    @Override
                                    public void onLocationChange(LocationVO o) {
                                        // On success the located city name is written into the
                                        // shared cityList, and the grid is redrawn. The rebuilt
                                        // cell then carries the new name, so it gets the ordinary
                                        // pick listener.
                                        if (o != null) {
                                            cityList.get(position).setName(o.getCity());
                                            notifyDataSetChanged();
                                        } else {
                                            // A null result restores the failed look. The cell
                                            // keeps its retry listener, because the view is not
                                            // rebuilt, so the user can tap again.
                                            refreshImage.setVisibility(View.VISIBLE);
                                            rotationAnimator.cancel();
                                            finalCity.setText("定位失败");
                                            mFragment.toast("请在手机的“设置>应用>飞猪>权限>定位”,设置为“允许”后再试试", 0);
                                        }
                                    }

                                    @Override
                                    public void onLocationFailed(int ret, String location) {
                                        refreshImage.setVisibility(View.VISIBLE);
                                        rotationAnimator.cancel();
                                        finalCity.setText("定位失败");
                                        // A GPS-off error opens the system dialog against the
                                        // fragment's activity; any other failure shows the
                                        // permission-settings toast.
                                        if (LocationErrorHandler.isGpsClosedError(ret, location)) {
                                            LocationErrorHandler.showGpsDisabledDialog(mFragment.getActivity());
                                        } else {
                                            mFragment.toast("请在手机的“设置>应用>飞猪>权限>定位”,设置为“允许”后再试试", 0);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onPermissionsDenied(int requestCode, List<String> perms) {
                                mFragment.toast("请在手机的“设置>应用>飞猪>权限>定位”,设置为“允许”后再试试", 0);
                            }
                        }, Manifest.permission.ACCESS_FINE_LOCATION);
                    }
                });
            } else {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ordinary cells pass the section index and the tapped city straight to
                        // the listener.
                        mOnDataLoadedListener.onDataLoaded(selectionIndex, cityList.get(position));
                    }
                });
            }
            return view;
        }
    }

    /**
     * Hotel grid adapter (type 3). Unlike HotCityAdapter, it adds a country label, treats "重新定位"
     * like "定位失败" as a retry cell, and keeps the spinner running until a callback ends it.
     */
    class HotCityWithCountryAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<TripSelectionCity> cityList;
        private String key;
        private int selectionIndex;

        public HotCityWithCountryAdapter(Context context, List<TripSelectionCity> list, int index, String key) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.cityList = list;
            this.selectionIndex = index;
            this.key = key;
        }

        @Override
        public int getCount() {
            return cityList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.trip_more_city_item_hot_with_country, parent, false);

            final TextView city = view.findViewById(R.id.txt_city);
            TextView countryView = view.findViewById(R.id.tx_country);
            final ImageView refreshImage = view.findViewById(R.id.img_refresh);
            ImageView currentPosImage = view.findViewById(R.id.img_currentpos);
            // Cells in section 0, "历史" and "定位" shrink to 36 dp. The inflate call above passes the
            // parent, so the view already carries layout params to edit.
            if (selectionIndex == 0 || "历史".equals(key) || "定位".equals(key)) {
                ViewGroup.LayoutParams viewlp = view.getLayoutParams();
                viewlp.height = Utils.dip2px(view.getContext(), 36);
                view.setLayoutParams(viewlp);
            }
            // Either failure label in section 0 shows the refresh icon.
            if (selectionIndex == 0 && (cityList.get(position).getName().equalsIgnoreCase("定位失败")
                    || cityList.get(position).getName().equalsIgnoreCase("重新定位"))) {
                refreshImage.setVisibility(View.VISIBLE);
            } else {
                refreshImage.setVisibility(View.GONE);
            }
            if (key.equalsIgnoreCase("定位") && refreshImage.getVisibility() != View.VISIBLE) {
                if (position == 0) {
                    currentPosImage.setVisibility(View.VISIBLE);
                } else {
                    currentPosImage.setVisibility(View.GONE);
                }
            } else {
                currentPosImage.setVisibility(View.GONE);
            }
            city.setText(cityList.get(position).getName());
            String countryName = cityList.get(position).getCountryName();
            // The country label appears only when the city has one, and never in the "历史" or "定位"
            // sections, where cells are compact.
            if (!TextUtils.isEmpty(countryName) && !"历史".equals(key) && !"定位".equals(key)) {
                countryView.setVisibility(View.VISIBLE);
                countryView.setText(cityList.get(position).getCountryName());
            } else {
                countryView.setVisibility(View.GONE);
            }
            if (key.equalsIgnoreCase("定位") && !TextUtils.isEmpty(currentSelectedCity)
                    && cityList.get(position).getName().equalsIgnoreCase(currentSelectedCity)) {
                city.setTextColor(Color.parseColor("#ee9900"));
                view.setBackgroundResource(R.drawable.trip_city_hot_select_bg);
            }

            else {
                city.setTextColor(Color.parseColor("#3d3d3d"));
                view.setBackgroundResource(R.drawable.trip_city_hot_bg);
            }
            // Both failure labels in the "定位" or "我的位置" sections get the retry behavior; all other
            // cells report a pick.
            if ((key.equalsIgnoreCase("定位") || key.equalsIgnoreCase("我的位置"))
                    && (cityList.get(position).getName().equalsIgnoreCase("定位失败")
                    || cityList.get(position).getName().equalsIgnoreCase("重新定位"))) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshImage.setVisibility(View.VISIBLE);
                        city.setText("正在定位");
                        final ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(refreshImage, "rotation", 0f, 360f);
                        rotationAnimator.setDuration(500);
                        // The infinite repeat means the spin never stops on its own. Every
                        // callback path below (result, failure and denial) cancels it.
                        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
                        rotationAnimator.setRepeatMode(-1);
                        rotationAnimator.setInterpolator(new LinearInterpolator());
                        rotationAnimator.start();
                        final LocationManager lbsService = LocationManager.getInstance();

                        PermissionsHelper.requestPermissions2(mFragment, "需要定位权限,请授权", new PermissionsHelper.PermissionCallbacks() {
                            @Override
                            public void onPermissionsGranted(int requestCode, List<String> perms) {
                                lbsService.requestLocation(new LocationChangeListener() {
                                    @Override
                                    public void onLocationChange(LocationVO o) {
                                        if (rotationAnimator != null) {
                                            rotationAnimator.cancel();
                                        }
                                        // On success the icon is hidden, the cell is renamed in
                                        // the shared list, and the grid redraws with the new city.
                                        if (o != null) {
                                            refreshImage.setVisibility(View.GONE);
                                            cityList.get(position).setName(o.getCity());
                                            notifyDataSetChanged();
                                        } else {
                                            refreshImage.setVisibility(View.VISIBLE);
                                            rotationAnimator.cancel();
                                            city.setText("定位失败");
                                            // Hotel mode with mCityType 1 asks the user to pick a
                                            // city by hand; every other mode points to the
                                            // location permission setting.
                                            if (mCityType == 1 && "hotel".equals(bizName)) {
                                                mFragment.toast("获取定位失败\n请手动输入或选择城市", 0);
                                            } else {
                                                mFragment.toast("请在手机的“设置>应用>飞猪>权限>定位”,设置为“允许”后再试试", 0);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onLocationFailed(int ret, String location) {
                                        if (rotationAnimator != null) {
                                            rotationAnimator.cancel();
                                        }
                                        refreshImage.setVisibility(View.VISIBLE);
                                        rotationAnimator.cancel();
                                        city.setText("定位失败");
                                        // A GPS-off error opens the system dialog; other failures
                                        // use the same mode-dependent toast as a null result.
                                        if (LocationErrorHandler.isGpsClosedError(ret, location)) {
                                            LocationErrorHandler.showGpsDisabledDialog(mFragment.getActivity());
                                        } else {
                                            if (mCityType == 1 && "hotel".equals(bizName)) {
                                                mFragment.toast("获取定位失败\n请手动输入或选择城市", 0);
                                            } else {
                                                mFragment.toast("请在手机的“设置>应用>飞猪>权限>定位”,设置为“允许”后再试试", 0);
                                            }
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onPermissionsDenied(int requestCode, List<String> perms) {
                                // Denial must cancel here, because this animator repeats forever.
                                if (rotationAnimator != null) {
                                    rotationAnimator.cancel();
                                }
                                mFragment.toast("请在手机的“设置>应用>飞猪>权限>定位”,设置为“允许”后再试试", 0);
                            }
                        }, Manifest.permission.ACCESS_FINE_LOCATION);
                    }
                });
            } else {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnDataLoadedListener.onDataLoaded(selectionIndex, cityList.get(position));
                    }
                });
            }

            return view;
        }
    }

    /**
     * Callback for a chosen city; selectIndex is the section index of the row or grid the city
     * came from.
     */
    public interface OnDataLoadedListener {
        void onDataLoaded(int selectIndex, TripSelectionCity tripSelectionCity);
    }

    /**
     * The fragment hosts the permission requests, toasts and GPS dialog raised by the grid
     * adapters. The DBManager singleton is cached in the protected mDBManager.
     */
    public BaseCitySectionAdapter(Context context, List<String> list, Map<String, List<TripSelectionCity>> tempCity,
            int gridSecCount, TripBaseFragment fragment) {
        super(context);
        this.mContext = context;
        this.mSectionList = list;
        this.mCityListMap = tempCity;
        this.gridSectionCount = gridSecCount;
        mDBManager = DBManager.getInstance();
        this.mFragment = fragment;
    }

    @Override
    protected Object getItem(int section, int position) {
        return "";
    }

    @SuppressLint("InflateParams")
    @Override
    protected View getComposeItemView(View convertView, final int section, int type, int position) {
        View view = null;
        TopViewHolder hViewHolder = null;
        ViewHold holder = null;
        String key = mSectionList.get(section);
        List<TripSelectionCity> tempCity = mCityListMap.get(key);
        // The city is looked up before the type switch. For a grid section getCount returns 1, so
        // position is 0, and the section's list must hold at least one entry.
        TripSelectionCity info = tempCity.get(position);
        String citySectionName = info.getName();
        if (convertView == null) {
            if (type == 0) {
                // Grid types 0, 2 and 3 share this layout and holder; only the adapter set further
                // down differs.
                view = LayoutInflater.from(getActivity()).inflate(R.layout.trip_more_city_grid_layout, null);
                hViewHolder = new TopViewHolder();
                hViewHolder.gridCityLayout = view.findViewById(R.id.grid_section_city);
                view.setTag(hViewHolder);
            } else if (type == 2) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.trip_more_city_grid_layout, null);
                hViewHolder = new TopViewHolder();
                hViewHolder.gridCityLayout = view.findViewById(R.id.grid_section_city);
                view.setTag(hViewHolder);
            } else if (type == 3) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.trip_more_city_grid_layout, null);
                hViewHolder = new TopViewHolder();
                hViewHolder.gridCityLayout = view.findViewById(R.id.grid_section_city);
                view.setTag(hViewHolder);
            } else if (type == 1) {
                holder = new ViewHold();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.trip_more_city_item_layout, null);
                holder.mTextView = view.findViewById(R.id.txt_citys);
                holder.mCountryName = view.findViewById(R.id.tx_citys);
                // In hotel mode the subtitle may wrap onto two lines, because it carries both the
                // country and the English city name.
                if (mCityType == 1 && BIZ_HOTEL.equalsIgnoreCase(bizName)) {
                    holder.mCountryName.setSingleLine(false);
                    holder.mCountryName.setMaxLines(2);
                }
                holder.selectImage = view.findViewById(R.id.flightmore_city_sel);
                holder.mCityTag = view.findViewById(R.id.txt_city_tag);
                view.setTag(holder);
            }
        } else {
            // On reuse, the holder stored at inflation time for this type is read back from the
            // tag.
            if (type == 0) {
                hViewHolder = (TopViewHolder) convertView.getTag();
                view = convertView;
            } else if (type == 2) {
                hViewHolder = (TopViewHolder) convertView.getTag();
                view = convertView;
            } else if (type == 3) {
                hViewHolder = (TopViewHolder) convertView.getTag();
                view = convertView;
            } else if (type == 1) {
                holder = (ViewHold) convertView.getTag();
                view = convertView;
            } else {
                view = convertView;
            }
        }
        if (type == 0) {
            // A new adapter on every bind reads the current section list, so a renamed location
            // cell or changed map data shows after a redraw.
            hViewHolder.gridCityLayout.setAdapter(new HotCityAdapter(mContext, tempCity, section, key));
            hViewHolder.mItemObject = info;
        } else if (type == 2) {
            hViewHolder.gridCityLayout.setAdapter(new LikeCityAdapter(mContext, tempCity, section, key));
            hViewHolder.mItemObject = info;
        } else if (type == 3) {
            hViewHolder.gridCityLayout.setAdapter(new HotCityWithCountryAdapter(mContext, tempCity, section, key));
            hViewHolder.mItemObject = info;
        } else if (type == 1) {
            holder.mItemObject = info;
            holder.mTextView.setText(citySectionName);
            try {
                StringBuilder citysb = new StringBuilder();
                // Outside hotel mode the subtitle is the IATA code, then three spaces and the
                // country. For example, code "ABC" and country "X" give "ABC   X", while no code
                // gives "   X".
                if (!TextUtils.isEmpty(info.getIataCode())
                        && !TextUtils.equals(bizName, BIZ_HOTEL)) {
                    citysb.append(info.getIataCode());
                }
                // The empty branch means that the hotel business, or a missing country, adds
                // nothing at this step.
                if ((!TextUtils.isEmpty(bizName) && TextUtils.equals(bizName, BIZ_HOTEL))
                        || TextUtils.isEmpty(info.getCountryName())) {
                } else {
                    citysb.append("   ");
                    citysb.append(info.getCountryName());
                }
                // Hotel mode with mCityType 1 appends the country, two spaces and the English
                // name, trimmed. For example, no country and "Tokyo" gives "  Tokyo", which trims
                // to "Tokyo".
                if (mCityType == 1 && BIZ_HOTEL.equalsIgnoreCase(bizName)) {// 酒店：国家名称 + 城市英文名
                    String hotelSub = (TextUtils.isEmpty(info.getCountryName()) ? "" : info.getCountryName()) + "  "
                            + (TextUtils.isEmpty(info.getFullCityEnglishName()) ? "" : info.getFullCityEnglishName());
                    citysb.append(hotelSub.trim());
                    holder.mCountryName.setPadding(Utils.dip2px(mContext, 9), 0, 0, 0);
                }
                // An empty subtitle hides the view so the row collapses to just the name. This
                // covers hotel bizName with mCityType 0, which adds neither code nor country.
                if (!TextUtils.isEmpty(citysb.toString())) {
                    holder.mCountryName.setVisibility(View.VISIBLE);
                    holder.mCountryName.setText(citysb.toString());
                } else {
                    holder.mCountryName.setVisibility(View.GONE);
                }
                // Visa tag: "1" shows "免签" and "2" shows "落地签". Any other non-empty value clears
                // and hides the tag, and so does an empty value.
                if (!TextUtils.isEmpty(info.getVisaType())) {
                    holder.mCityTag.setVisibility(View.VISIBLE);
                    if ("1".equalsIgnoreCase(info.getVisaType())) {
                        holder.mCityTag.setVisibility(View.VISIBLE);
                        holder.mCityTag.setText("免签");
                    } else if ("2".equalsIgnoreCase(info.getVisaType())) {
                        holder.mCityTag.setVisibility(View.VISIBLE);
                        holder.mCityTag.setText("落地签");
                    } else {
                        holder.mCityTag.setText("");
                        holder.mCityTag.setVisibility(View.GONE);
                    }
                } else {
                    holder.mCityTag.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Any exception while building the subtitle hides it; the city name has already
                // been set above.
                holder.mCountryName.setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    public int getCount(int section) {
        if (section < gridSectionCount) {
            return 1;
        }
        if (section >= mSectionList.size() || section <= -1) {
            return 1;
        }
        String key = mSectionList.get(section);
        List<TripSelectionCity> tempCity = mCityListMap.get(key);
        if (tempCity != null) {
            return tempCity.size();
        } else {
            return 1;
        }
    }

    @Override
    protected int getItemViewType(int section, int position) {
        int topGirdCount = gridSectionCount;
        if (hasDomesticHistory) {
            topGirdCount += 1;
        }
        if (section < gridSectionCount) {
            if (isHasDomesticFlightLike && mCityType == 0 && bizName.equalsIgnoreCase("flight")
                    && section == (topGirdCount - 1)) {
                return 2;
            } else if (BIZ_HOTEL.equals(bizName) && mCityType == 1) {
                return 3;
            } else {
                return 0;
            }
        }
        return 1;
    }

    /**
     * Computes the flat list index of a section's header. Each earlier section adds one header row
     * plus its rows: 1 for a grid section, or its city count otherwise. For example,
     * gridSectionCount 1 and sections [G, A with 3 cities, B] give getPosition(2) = (1+1) + (1+3)
     * = 6. Section 0 and out-of-range sections return 0, and every earlier list section needs a
     * map entry.
     */
    public int getPosition(int section) {
        if (section <= 0 || section >= mSectionList.size()) {
            return 0;
        }
        int pos = 0;
        for (int i = 0; i < section; i++) {
            pos = pos + 1;
            String key = mSectionList.get(i);
            if (i < gridSectionCount) {
                pos = pos + 1;
            } else {
                pos = pos + mCityListMap.get(key).size();
            }
        }
        return pos;
    }

    @Override
    public int getSectionCount() {
        return mSectionList.size();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getSectionView(View convertView, int section) {
        String key = mSectionList.get(section);
        TextView view;
        View bottomLine;
        View topArea;
        if (convertView == null) {
            convertView = LayoutInflater.from(getActivity()).inflate(R.layout.trip_more_city_section_layout, null);
            view = (TextView) convertView.findViewById(R.id.txt_tile);
            topArea = convertView.findViewById(R.id.layout_top_area);
            bottomLine = convertView.findViewById(R.id.view_bottom_line);
            if (section < gridSectionCount) {
                bottomLine.setVisibility(View.GONE);
            } else {
                bottomLine.setVisibility(View.VISIBLE);
            }
            if (section == gridSectionCount) {
                topArea.setVisibility(View.VISIBLE);
            } else {
                topArea.setVisibility(View.GONE);
            }
            // Fake bold is set on the TextView's own paint, so it must be switched back off for
            // every title other than "猜你想去".
            TextPaint tp = view.getPaint();
            if (key.equalsIgnoreCase("猜你想去")) {
                tp.setFakeBoldText(true);
            } else {
                tp.setFakeBoldText(false);
            }
            if (mCityType == 1 && BIZ_HOTEL.equals(bizName) && key.equals("相关")) {
                if (TextUtils.isEmpty(currentHotelCountry)) {
                    view.setText("猜你想搜");
                } else {
                    // The country is wrapped in a font tag, so Html.fromHtml renders it in the
                    // highlight color inside the title.
                    view.setText(Html.fromHtml("猜你想搜 <font color='#EDA42F'> " + currentHotelCountry + "</font> 的热门城市"));
                }
            } else {
                view.setText(key);
            }
            // Only the title view goes in the tag; the line and top-area views are found again on
            // reuse.
            convertView.setTag(view);
        } else {
            view = (TextView) convertView.getTag();
            bottomLine = convertView.findViewById(R.id.view_bottom_line);
            topArea = convertView.findViewById(R.id.layout_top_area);
            if (section < gridSectionCount) {
                bottomLine.setVisibility(View.GONE);
            } else {
                bottomLine.setVisibility(View.VISIBLE);
            }
            if (section == gridSectionCount) {
                topArea.setVisibility(View.VISIBLE);
            } else {
                topArea.setVisibility(View.GONE);
            }
            TextPaint tp = view.getPaint();
            if (key.equalsIgnoreCase("猜你想去")) {
                tp.setFakeBoldText(true);
            } else {
                tp.setFakeBoldText(false);
            }
            if (mCityType == 1 && BIZ_HOTEL.equals(bizName) && key.equals("相关")) {
                if (TextUtils.isEmpty(currentHotelCountry)) {
                    view.setText("猜你想搜");
                } else {
                    view.setText(Html.fromHtml("猜你想搜 <font color='#EDA42F'> " + currentHotelCountry + "</font> 的热门城市"));
                }
            } else {
                view.setText(key);
            }
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount(int section) {
        if (mCityType == 0 && !TextUtils.isEmpty(bizName) && bizName.equalsIgnoreCase("flight")) {
            return 3;
        } else if (mCityType == 1 && BIZ_HOTEL.equalsIgnoreCase(bizName)) {
            return 4;
        } else {
            return 2;
        }
    }

    @Override
    protected View getItemView(View convertView, int section, int position) {
        return null;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }

    public void setCityType(int cityType) {
        this.mCityType = cityType;
    }

    public void setOnDataLoadedListener(OnDataLoadedListener mOnDataLoadedListener) {
        this.mOnDataLoadedListener = mOnDataLoadedListener;
    }

    /**
     * Moves the like-grid target in getItemViewType one section later.
     */
    public void setHasDomesticHistory(boolean hasDomesticHistory) {
        this.hasDomesticHistory = hasDomesticHistory;
    }

    public void setIsHasDomesticFlightLike(boolean isFlightLike) {
        this.isHasDomesticFlightLike = isFlightLike;
    }

    /**
     * Compared only by cells in the "定位" section to pick the highlighted one.
     */
    public void setCurrentCity(String cityName) {
        this.currentSelectedCity = cityName;
    }

    /**
     * Read only by the hotel "相关" section title in getSectionView.
     */
    public void setCurrentHotelCountry(String currentHotelCountry) {
        this.currentHotelCountry = currentHotelCountry;
    }
}
