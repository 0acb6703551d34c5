/*
 * Base for the per-business side of a city select page: subclasses supply names, tracking values
 * and tabs, while this class keeps the page's shared state. parseIntent stores the intent, and
 * until then getSuggestRegion gives 0 and isNearBy gives false. The UI helper and history manager
 * are created lazily on first use. A set of selected keys supports multi-select: addSelectedCitys
 * toggles it, and it is read back to mark list and suggestion views.
 */
package com.taobao.trip.commonbusiness.cityselect.base;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.UIHelper;
import com.taobao.trip.commonbusiness.cityselect.data.CSTabData;
import com.taobao.trip.commonbusiness.cityselect.data.net.CityEntryData;
import com.taobao.trip.commonbusiness.cityselect.manager.CSHistoryManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What a city select page needs from its business: titles, tracking names, tabs, history and what
 * happens when a city is chosen. One proxy serves one page.
 */
public abstract class BaseCSProxy {

    public enum CitySelectType {
        SINGLE,
        DOUBLE
    }

    public interface OnRefreshUIListener {
        void onRefreshChange();
    }

    /**
     * Multi-select key of a chosen entry, shared with the flight selection bar.
     */
    protected static final String MULTIPLE_CITY_NAME = "mName";

    private final Activity mActivity;
    private UIHelper mUIHelper;
    protected Intent intent;
    /**
     * Filled on the first call to getHistoryManager using getBizType, so the biz type must be
     * available by then.
     */
    protected CSHistoryManager historyManager;
    private CitySelectType mCitySelectType = CitySelectType.SINGLE;
    private boolean mSecondCitySelect;
    /**
     * Keys are entry titles from list rows and the MULTIPLE_CITY_NAME value from suggestion extra
     * data; the two must match for a city to show as selected in both.
     */
    private final Set<String> mSelectedCitys = new HashSet<>();
    /**
     * Public and never read in this class; subclasses or the page decide when onRefreshChange
     * fires.
     */
    public List<OnRefreshUIListener> onRefreshUIListeners = new ArrayList<>();

    public BaseCSProxy(Activity activity) {
        mActivity = activity;
    }

    public abstract String getBizType();

    public abstract String getPageName();

    public abstract String getPageSpmCnt();

    public abstract String getPageTitleName();

    public abstract String getBizListSpmC(boolean domestic);

    public abstract String getBizSuggestSpmC();

    public abstract List<CSTabData> getTabList();

    public Activity getActivity() {
        return mActivity;
    }

    public Intent getIntent() {
        return intent;
    }

    public UIHelper getUiHelper() {
        if (mUIHelper == null) {
            mUIHelper = new UIHelper(mActivity);
        }
        return mUIHelper;
    }

    public void parseIntent(Intent intent) {
        this.intent = intent;
    }

    public CSHistoryManager getHistoryManager() {
        if (historyManager == null) {
            // The manager is requested for this proxy's biz type and cached for later calls.
            historyManager = CSHistoryManager.getInstance(getBizType());
        }
        return historyManager;
    }

    /**
     * null keeps the API name of the list request itself.
     */
    public String getListRequestApiName() {
        return null;
    }

    /**
     * null keeps the API name of the suggest request itself.
     */
    public String getSuggestRequestApiName() {
        return null;
    }

    public Map<String, Object> getListRequestExtParam() {
        return null;
    }

    public String getSearchBarText() {
        return "搜索城市";
    }

    public int getSuggestRegion() {
        return intent == null ? 0 : intent.getIntExtra("region", 0);
    }

    public boolean isNearBy() {
        return intent != null && intent.getBooleanExtra("isNearBy", false);
    }

    /**
     * Every chosen city goes into this business's history first; subclasses then return it.
     */
    public void onCityClick(CityEntryData data) {
        // A null entry is ignored and nothing is recorded.
        if (data != null) {
            getHistoryManager().addHistory(data);
        }
    }

    public void setCitySelectType(CitySelectType type) {
        mCitySelectType = type;
    }

    public boolean isSingleSeclectCity() {
        return mCitySelectType == CitySelectType.SINGLE;
    }

    public void setSecondCitySelect(boolean secondCitySelect) {
        mSecondCitySelect = secondCitySelect;
    }

    public boolean getSecondCity() {
        return mSecondCitySelect;
    }

    /**
     * Toggles the key: an unselected key is added, a selected one removed.
     */
    public void addSelectedCitys(String key) {
        if (key == null) {
            return;
        }
        // Set.remove returns true only if the key was present, so one call either removes the key
        // or adds it; calling twice with the same key restores the previous state.
        if (!mSelectedCitys.remove(key)) {
            mSelectedCitys.add(key);
        }
    }

    public boolean isSelectedCitys(String key) {
        return key != null && mSelectedCitys.contains(key);
    }

    public void setSelectState(View view, CityEntryData data) {
        if (view != null) {
            // A null entry or an unselected title clears the selected state, so a recycled view is
            // reset on every bind.
            view.setSelected(data != null && isSelectedCitys(data.getTitle()));
        }
    }

    public void setSuggestSelectState(CheckBox checkBox, JSONObject extraData) {
        if (checkBox != null) {
            // Reads the key stored under MULTIPLE_CITY_NAME; missing extra data or a missing key
            // leaves the box unchecked.
            checkBox.setChecked(extraData != null && isSelectedCitys(extraData.getString(MULTIPLE_CITY_NAME)));
        }
    }
}
