/*
 * Looks up a location either from typed longitude and latitude or from a typed address within a
 * chosen country, saves each result to a stored history, and lets any history row be set or unset
 * as the mock location. Tab clicks only change which panels are visible, and the query button
 * picks its lookup from whichever panel is visible. Results go through showLocation into
 * Adapter.addLocation, which saves the result and then reloads the whole list from LocationUtils.
 * Each row compares its coordinates with the stored mock location to show its toggle state, and a
 * toggle reloads every row so that state is worked out again.
 */
package mivevan.android.FAtomKitAndroid.plugins.AtomGPSMock;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mivevan.android.FAtomKitAndroid.R;
import mivevan.android.FAtomKitAndroid.ui.BaseActivity;
import mivevan.android.FAtomKitAndroid.utils.AtomUtil;
import mivevan.android.FAtomKitAndroid.utils.LocationUtils;
import mivevan.android.uniapi.UniApi;

import java.util.List;

/**
 * 根据经纬度或位置名称Mock定位，支持解析出指定经纬度下的位置信息
 */
public class AtomGPSMockActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab labels; setTabSelected styles exactly one of them as selected on each tab click.
     */
    public TextView tabCoordinate;
    public TextView tabAddress;
    public TextView tabCurrent;
    /**
     * The visibility of these panels is the only state the query button reads to choose between a
     * coordinate lookup and an address lookup.
     */
    public View coordinatePanel;
    public View addressPanel;
    public View hintPanel;

    public TextView countryButton;
    /**
     * Country passed to the address lookup; it starts as "CN" and changes only when the country
     * picker returns both a description and a value.
     */
    public String countryCode = "CN";

    public EditText longitudeInput;
    public EditText latitudeInput;
    public EditText addressInput;
    public TextView queryButton;
    public TextView clearButton;

    /**
     * Rows come from the stored history, so the list survives leaving and reopening the page.
     */
    public RecyclerView historyList;
    public Adapter historyAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_atom_gps_mock;
    }

    @Override
    public void initExtra() {
        setHeader("GPS Mock");

        tabCoordinate = findViewById(R.id.tab_coordinate);
        tabAddress = findViewById(R.id.tab_address);
        tabCurrent = findViewById(R.id.tab_current);
        clearButton = findViewById(R.id.btn_clear);
        coordinatePanel = findViewById(R.id.layout_coordinate);
        addressPanel = findViewById(R.id.layout_address);
        hintPanel = findViewById(R.id.layout_hint);
        countryButton = findViewById(R.id.btn_country);
        longitudeInput = findViewById(R.id.et_longitude);
        latitudeInput = findViewById(R.id.et_latitude);
        addressInput = findViewById(R.id.et_address);
        queryButton = findViewById(R.id.btn_query);
        historyList = findViewById(R.id.rv_history);

        // All six clickable views share this activity as their listener, and onClick tells them
        // apart by reference equality.
        tabCoordinate.setOnClickListener(this);
        tabAddress.setOnClickListener(this);
        tabCurrent.setOnClickListener(this);
        queryButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        countryButton.setOnClickListener(this);

        historyList.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new Adapter(this);
        historyList.setAdapter(historyAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on every resume makes the rows pick up history and mock changes made while the
        // page was in the background.
        historyAdapter.reloadLocations();
    }

    @Override
    public void onClick(View view) {
        // Each tab branch restyles all three tabs and sets all three panels, so the result does
        // not depend on which tab was selected before.
        if (view == tabCoordinate) {
            setTabSelected(tabCoordinate, true);
            setTabSelected(tabAddress, false);
            setTabSelected(tabCurrent, false);
            coordinatePanel.setVisibility(View.VISIBLE);
            addressPanel.setVisibility(View.GONE);
            hintPanel.setVisibility(View.GONE);
            // Only this tab enables the coordinate inputs.
            longitudeInput.setEnabled(true);
            latitudeInput.setEnabled(true);
        } else if (view == tabAddress) {
            setTabSelected(tabCoordinate, false);
            setTabSelected(tabAddress, true);
            setTabSelected(tabCurrent, false);
            coordinatePanel.setVisibility(View.GONE);
            addressPanel.setVisibility(View.VISIBLE);
            hintPanel.setVisibility(View.VISIBLE);
        } else if (view == tabCurrent) {
            setTabSelected(tabCoordinate, false);
            setTabSelected(tabAddress, false);
            setTabSelected(tabCurrent, true);
            coordinatePanel.setVisibility(View.VISIBLE);
            addressPanel.setVisibility(View.GONE);
            hintPanel.setVisibility(View.GONE);
        } else if (view == countryButton) {
            Bundle params = new Bundle();
            params.putString("type", "country");
            params.putString("startActivityForResult", "true");
            // The request code 1002 must match the check in onActivityResult, or the chosen
            // country is never applied.
            UniApi.getNavigator().openPageForResult(this, "passenger_list_select", params, 1002);
        } else if (view == queryButton) {
            // Hides the soft keyboard before the lookup starts.
            isMainThread();
            if (coordinatePanel.getVisibility() == View.VISIBLE) {
                // Anything thrown directly by reverseGeocode shows the invalid coordinates toast,
                // while failures reported through onError show their own message instead.
                try {
                    LocationUtils.reverseGeocode(this, longitudeInput.getText().toString(), latitudeInput.getText().toString(),
                            new LocationUtils.LocationResultListener() {
                                @Override
                                public void onResult(LocationUtils.LocationVO location) {
                                    showLocation(location);
                                }

                                @Override
                                public void onError(String msg) {
                                    showToast(msg, 0);
                                }
                            });
                } catch (Throwable e) {
                    showToast("请输入合法的经纬度信息", 0);
                }
            } else if (addressPanel.getVisibility() == View.VISIBLE) {
                // The address lookup runs only when the input exists and its text is non-empty;
                // otherwise the invalid location toast is shown.
                if ((addressInput != null) && (addressInput.getText() != null) && !TextUtils.isEmpty(addressInput.getText().toString())) {
                    LocationUtils.locateByAddress(this, countryCode, addressInput.getText().toString(), new LocationUtils.LocationResultListener() {
                        @Override
                        public void onResult(LocationUtils.LocationVO location) {
                            showLocation(location);
                        }

                        @Override
                        public void onError(String msg) {
                            showToast(msg, 0);
                        }
                    });
                } else {
                    showToast("请输入合法的位置信息", 0);
                }
            }
        } else if (view == clearButton) {
            // Clearing history goes through the adapter so the stored data and the visible rows
            // change together.
            historyAdapter.clearLocations();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1002 is handled here and everything else goes to the base class; the result
        // code is not checked.
        if (requestCode == 1002) {
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("desc")) && !TextUtils.isEmpty(data.getStringExtra("value"))) {
                countryCode = data.getStringExtra("value");
                // The label shows the description with the code in brackets, so desc "X" and value
                // "CN" give "X(CN)".
                countryButton.setText(data.getStringExtra("desc") + "(" + data.getStringExtra("value") + ")");
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void showLocation(final LocationUtils.LocationVO location) {
        StringBuffer buffer = new StringBuffer("");
        if (location != null) {
            buffer.append("==========分割线==========\n");
            buffer.append("查询结果：\n");
            buffer.append("source：" + location.source + "\n");
            buffer.append("country：" + location.country + "\n");
            buffer.append("province：" + location.province + "\n");
            buffer.append("cityName：" + location.cityName + "\n");
            buffer.append("cityCode：" + location.cityCode + "\n");
            buffer.append("iataCode：" + location.iataCode + "\n");
            buffer.append("fullCityName：" + location.fullCityName + "\n");
            buffer.append("district：" + location.district + "\n");
            buffer.append("detail：" + location.detail + "\n");
            buffer.append("longtitude：" + location.longtitude + "\n");
            buffer.append("latitude：" + location.latitude + "\n\n");
        }
        buffer.append("");

        // The addLocation call is posted with runOnUiThread so the save and the adapter refresh
        // run on the main thread, whichever thread called the listener.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                historyAdapter.addLocation(location);
            }
        });
    }

    /**
     * 隐藏软键盘
     */
    public void isMainThread() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides only when the window's soft input mode is not already SOFT_INPUT_STATE_HIDDEN and
        // some view has focus, because the focused view supplies the window token.
        if (imm != null && getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Selected tabs get bold dark grey text (#333333) and unselected tabs get normal light grey
     * text (#999999).
     */
    public void setTabSelected(TextView textView, boolean selected) {
        if (selected) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setTextColor(Color.parseColor("#333333"));
        } else {
            textView.setTypeface(Typeface.DEFAULT);
            textView.setTextColor(Color.parseColor("#999999"));
        }
    }

    /**
     * Called after a mock toggle so every row re-reads the stored mock location and updates its
     * toggle label.
     */
    public void refreshHistory() {
        historyAdapter.reloadLocations();
    }

    @Override
    public String getPageName() {
        // Returns null for both page identifiers.
        return null;
    }

    @Override
    public String getPageSpmCnt() {
        return null;
    }

    /**
     * Keeps no state of its own: each change writes through LocationUtils or the preference store,
     * then replaces the list and calls notifyDataSetChanged to redraw every row.
     */
    public class Adapter extends RecyclerView.Adapter {
        public Context context;
        /**
         * Stays null until the first reloadLocations, and getItemCount reports 0 while it is null.
         */
        public List<LocationUtils.LocationVO> locations;

        public Adapter(Context context) {
            this.context = context;
        }

        public void reloadLocations() {
            locations = LocationUtils.getSavedLocations(context);
            notifyDataSetChanged();
        }

        public void clearLocations() {
            // Overwrites the stored history under this preference key, then reloads so the rows
            // show whatever getSavedLocations now returns.
            AtomUtil.setDefaultPrefString(context, "key_preference_atom_locations", "");
            reloadLocations();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_atom_gps_mock_location, parent, false);
            return new ViewHolder(view);
        }

        public void addLocation(LocationUtils.LocationVO location) {
            // Saves first and then reloads, so the new row appears wherever the saved list puts
            // it.
            LocationUtils.saveLocation(context, location);
            reloadLocations();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.bind(locations.get(position));
        }

        @Override
        public int getItemCount() {
            return locations != null ? locations.size() : 0;
        }
    }

    /**
     * Each row shows one saved location with a toggle for using it as the mock location and a
     * button that copies its text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView addressText;
        public TextView toggleButton;
        public TextView copyButton;
        public LocationUtils.LocationVO location;
        /**
         * Set anew on each bind, so it matches the stored mock location as of the last reload, not
         * as of the last click.
         */
        public boolean opened;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            addressText = itemView.findViewById(R.id.tv_address);
            toggleButton = itemView.findViewById(R.id.btn_toggle);
            copyButton = itemView.findViewById(R.id.btn_copy);
            toggleButton.setOnClickListener(this);
            copyButton.setOnClickListener(this);
        }

        /**
         * Builds the labelled multi-line text from the location fields, then works out the toggle
         * state by comparing the row with the stored mock location.
         */
        public void bind(LocationUtils.LocationVO location) {

            StringBuffer buffer = new StringBuffer("");
            this.location = location;
            if (location != null) {
                buffer.append("【country】：" + location.country + "\n");
                buffer.append("【province】：" + location.province + "\n");
                buffer.append("【cityName】：" + location.cityName + "\n");
                buffer.append("【cityCode】：" + location.cityCode + "\n");
                buffer.append("【iataCode】：" + location.iataCode + "\n");
                buffer.append("【fullCityName】：" + location.fullCityName + "\n");
                buffer.append("【district】：" + location.district + "\n");
                buffer.append("【detail】：" + location.detail + "\n");
                buffer.append("【longtitude】：" + location.longtitude + "\n");
                buffer.append("【latitude】：" + location.latitude);
            }
            addressText.setText(buffer.toString());

            String mockLocation = LocationUtils.getMockLocation(addressText.getContext());
            // The row counts as active only if the stored mock string equals longtitude, a comma,
            // and latitude joined as strings, so values "120.1" and "30.2" must match "120.1,30.2"
            // exactly.
            opened = TextUtils.equals(mockLocation, location.longtitude + "," + location.latitude);
            if (opened) {
                toggleButton.setText("开启中");
                toggleButton.setBackgroundResource(R.drawable.bg_mock_opened);
            } else {
                toggleButton.setText("未开启");
                toggleButton.setBackgroundResource(R.drawable.bg_mock_closed);
            }
        }

        @Override
        public void onClick(View view) {
            if (view == toggleButton) {
                // An active row passes empty coordinates to setMockLocation, and an inactive row
                // passes its own coordinates turned into strings.
                if (opened) {
                    LocationUtils.setMockLocation(view.getContext(), "", "");
                } else {
                    LocationUtils.setMockLocation(view.getContext(), "" + location.longtitude, "" + location.latitude);
                }
                // A full reload rather than a rebind of this row is needed, because setting a new
                // mock location also changes the state of whichever row was active before.
                refreshHistory();
            } else if (view == copyButton) {
                ClipboardManager clipboard = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    // Copies the whole formatted row text, labels included, not only the
                    // coordinates.
                    ClipData clip = ClipData.newPlainText(null, addressText.getText());
                    clipboard.setPrimaryClip(clip);
                    showToast("已复制到剪切板", 0);
                }
            }
        }
    }

}
