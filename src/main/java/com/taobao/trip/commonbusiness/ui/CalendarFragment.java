/*
 * Hosts a date picker whose whole setup comes from the fragment's argument bundle. onCreateView
 * reads that bundle, passes it into a CalendarPickerView and wires up the optional title, tips,
 * holiday strip and bottom bar. The selection listener writes formatted dates into
 * mDateSelectedBundle as the user picks them, and goBack then delivers that bundle either as a
 * fragment result or by opening another page. In RANGE mode a tip line slides out and back,
 * switching between a start prompt and an end prompt. Subclasses can use the onCalendarCreate,
 * onDepDateSelected and onArrDateSelected hooks, and an optional child listener can take over a
 * selection before the default handling runs.
 */
package com.taobao.trip.commonbusiness.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.bean.CalendarDayInfo;
import com.taobao.trip.commonbusiness.utils.AnimUtil;
import com.taobao.trip.commonbusiness.widget.CalendarHorizontalScrollView;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.calendar.CalendarHolidays;
import com.taobao.trip.commonui.calendar.CalendarInfo;
import com.taobao.trip.commonui.calendar.CalendarMonthCellDescriptor;
import com.taobao.trip.commonui.calendar.CalendarPickerView;
import com.taobao.trip.commonui.refreshview.EmptyRefreshHeader;
import com.taobao.trip.commonui.refreshview.RefreshSectionListView;
import com.taobao.trip.commonui.refreshview.RefreshViewLayout;
import com.taobao.trip.commonui.widget.IconFontTextView;
import com.taobao.trip.commonui.widget.NavgationbarView;

import mivevan.android.uniapi.UniApi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Uses the inherited mAct, openPage, setFragmentResult, popToBack and toast. Several fields are
 * declared below the methods that use them, and every view and picker field is null until
 * onCreateView has run.
 */
public class CalendarFragment extends TripBaseFragment {

    /**
     * Argument keys read in onCreateView, so callers must store values under exactly these
     * strings. The two day-info keys expect CalendarDayInfo serializables, and their getDayInfos
     * lists go to the picker unchanged.
     */
    private static final String CALENDAR_DAY_NUMBER_INFOS = "calendar_day_number_infos";
    private static final String CALENDAR_DAY_INFOS = "calendar_day_infos";
    private static final String CALENDAR_TITLE_TEXT_OR_IMAGE = "calendar_title_text_or_image";
    /**
     * Also an output key: a single selection writes the day's special-calendar text here, or ""
     * when there is none.
     */
    private static final String CALENDAR_HOLIDAY = "calendar_holiday";

    /**
     * Each text is passed to the picker only when it is non-empty; otherwise the picker keeps its
     * own default.
     */
    private static final String SELECTED_SECOND_TEXT = "selected_second_text";
    private static final String SELECTED_TEXT = "selected_text";

    /**
     * When true, this hides the holiday strip and also leaves out the 150-pixel blank footer under
     * the list.
     */
    public static final String CALENDAR_HIDE_HOLIDAY_CELL = "calendar_hide_holiday_cell";
    /**
     * Read only if present, so a missing key leaves cells clickable. When false, the
     * multiple-select confirm button is also never shown.
     */
    public static final String CALENDAR_CELL_CLICK = "calendar_cell_click";
    /**
     * Applied only when the key is present, so a missing key leaves the picker's own default.
     */
    public static final String CALENDAR_IS_SHOW_TODAY = "calendar_is_show_today";
    /**
     * Int array passed to setDisableWeeks only when non-null.
     */
    private static final String CALENDAR_DISABLE_WEEK = "calendar_disable_week";
    /**
     * Both range-first values are passed to the picker only when non-empty.
     */
    private static final String CALENDAR_RANGE_FIRST_SELECTED_STRING = "calendar_range_first_selected_string";
    private static final String CALENDAR_RANGE_FIRST_SELECTED_DATE = "calendar_range_first_selected_date";
    /**是否单选多选*/
    private static final String CALENDAR_IS_SINGLE_MULTIPLE = "calendar_is_single_multiple";
    /**最近可选文案*/
    private static final String CALENDAR_LAST_ENABLE_TEXT = "calendar_last_enable_text";
    /**
     * Passed to the picker only when true; false sends nothing.
     */
    private static final String CALENDAR_IS_START_END_SAME_DAY = "calendar_is_start_end_same_day";
    private static final String CALENDAR_SAME_DAY_TEXT = "calendar_same_day_text";
    private static final String CALENDAR_CAN_SAME_DAY = "calendar_can_same_day";
    /**
     * Range limits and their toast texts. Missing int keys read as 0.
     */
    private static final String CALENDAR_RANGE_MIN_COUNT_TIPS = "calendar_range_min_count_tips";
    private static final String CALENDAR_RANGE_MIN_COUNT = "calendar_range_min_count";
    private static final String CALENDAR_RANGE_COUNT_TIPS = "calendar_range_count_tips";
    private static final String CALENDAR_RANGE_COUNT = "calendar_range_count";
    /**
     * When non-empty, adds a right title item that calls goBack. It also stops a completed range
     * from closing the page by itself.
     */
    private static final String CALENDAR_TITLE_RIGHT_CONFIRM_TEXT = "calendar_title_right_confirm_text";
    /**
     * When set, goBack opens this page with the selection bundle instead of returning a result,
     * and that bundle starts as a copy of all arguments.
     */
    private static final String CALENDAR_OPEN_PAGE_NAME = "calendar_open_page_name";
    /**
     * A positive value caps the picker's multiple selection and shows the confirm button, if cells
     * are clickable.
     */
    public static final String CALENDAR_SINGLE_MULTIPLE_SELECT_NUM = "calendar_single_multiple_select_num";
    private static final String CALENDAR_SINGLE_TRIP_DATE = "calendar_single_trip_date";
    private static final String CALENDAR_SINGLE_DISABLE_DATE = "calendar_single_disable_date";
    private static final String CALENDAR_SINGLE_DATE = "calendar_single_date";
    /**
     * Bottom tip text, pushed in and then pushed out three seconds later.
     */
    private static final String CALENDAR_TIPS_BOTTOM_TEXT = "calendar_tips_bottom_text";
    /**
     * Second top-tip line, merged with the first one in onCreateView.
     */
    private static final String CALENDAR_SENCOND_TOP_TIPS = "calendar_sencond_top_tips";
    private static final String CALENDAR_TOP_TIPS_DATE = "calendar_top_tips_date";
    private static final String CALENDAR_TOP_TIPS_SHOW = "calendar_top_tips_show";
    private static final String CALENDAR_TOP_TIPS = "calendar_top_tips";
    /**
     * Preset dates for non-RANGE modes. The list takes priority over the single start date.
     */
    private static final String CALENDAR_SINGLE_SELECT_DATES = "calendar_single_select_dates";
    private static final String CALENDAR_SINGLE_START = "calendar_single_start";
    /**
     * Month the picker scrolls to right after it is set up.
     */
    public static final String CALENDAR_SCROLL_TO_SELECTED_MONTH = "calendar_scroll_to_selected_month";
    /**
     * The sliding tip line is shown at startup only when both the start and end texts are
     * non-null.
     */
    private static final String CALENDAR_TIP_END = "calendar_tip_end";
    private static final String CALENDAR_TIP_START = "calendar_tip_start";
    /**
     * Preset range dates. With two or more entries, the first two feed the dep/arr hooks and serve
     * as goBack's fallback range.
     */
    private static final String CALENDAR_RANGE_START_SELECTED = "calendar_range_srart_selected";
    /**
     * A null mode falls into the non-RANGE setup branch, which hides the tip line.
     */
    private static final String CALENDAR_MODE = "calendar_mode";
    private static final String CALENDAR_MULTIPLE_TOAST = "calendar_multiple_toast";
    private static final String CALENDAR_MULTIPLE_TOAST_TIPS = "calendar_multiple_toast_tips";
    /**
     * When non-empty, the confirm button shows this toast instead of closing if nothing is
     * selected.
     */
    private static final String CALENDAR_EMPTY_TIPS = "calendar_empty_confirm_tips";
    private static final String CALENDAR_DISABLE_DATE_DISABLEBG = "calendar_disable_date_disablebg";
    /**
     * Both dates are needed to set up the picker and the holiday strip.
     */
    private static final String CALENDAR_DATE_START = "calendar_date_start";
    private static final String CALENDAR_DATE_END = "calendar_date_end";
    private static final String CALENDAR_TITLE = "calendar_title";
    /**
     * When true, the bottom bar is shown and its button calls goBack.
     */
    public static final String SHOW_BOTTOM_BAR = "SHOW_BOTTOM_BAR";
    /**
     * When true, the picker's range background is set to a fixed ARGB colour.
     */
    private static final String CALENDAR_RANG_COLOR_SAME = "calendar_rang_color_same";

    private Date scrollToSelectedMonth;
    /**
     * Holds the disabled-weeks array only for passing to the picker.
     */
    private int[] disableWeeks;
    private List<HashMap<String, String>> dayNumberInfos;
    private List<HashMap<String, String>> dayInfos;

    private String textOrImage;
    private String titleBarRightText;

    /**
     * When true, endDate is pushed forward one day before setup, so CALENDAR_DATE_END must then be
     * present.
     */
    private boolean isSingleMultiple;
    private String lastEnableText;
    private boolean isStartEndSameDay;
    private String sameDayText;
    private boolean canSameDay;
    private String rangeMinCountTips;
    private int rangeMinCount;
    private String rangeCountTips;
    /**
     * Upper range limit checked against the day count in onDateSelected. The value 0 comes from a
     * missing key.
     */
    private int rangeCount;

    /**
     * Preset date list for non-RANGE modes, used in place of singleStartDate when present.
     */
    private ArrayList<Date> singleSelectDates;
    private Date singleStartDate;

    /**
     * Set once a range tip has been shown and never cleared in this class. After that,
     * onRangeSecondSelected plays only the slide-out.
     */
    private boolean isShowFirstTips;

    /**
     * Selection mode from the arguments. The listener reads it on every callback to choose its
     * branch.
     */
    public CalendarPickerView.SelectionMode mode;

    /**
     * Sliding RANGE tip. Its parent container is the view that gets animated.
     */
    public TextView tipText;
    public View topTip;

   public TextView topTipText;

   public LinearLayout calendarContent;

   public FrameLayout tabContentContainer;

   public LinearLayout tabTitleContainer;

   public RelativeLayout bottomLayout;

    /**
     * Raw range-first values kept only to forward to the picker.
     */
    private String rangeFirstSelectDate;
    private String rangeFirstSelectString;
    private String endTipText;
    private String startTipText;
    /**
     * Preset range selection. goBack also reads it when the bundle has no range-first entry.
     */
    private ArrayList<Date> rangeStartSelectedDate;

    private String mMultipleToastTips;

    private String mEmptyTips;

    private TextView tipsBottomText;

    private String tipsBottomString;

    /**
     * Delivers the selection. With openPageName set, it opens that page with the bundle and
     * returns no result. Otherwise it makes sure the range keys exist, sets RESULT_OK and pops the
     * fragment. It needs mDateSelectedBundle and format, which onCreateView creates, so it must
     * not run before that.
     */
    public void goBack(){
        if (!TextUtils.isEmpty(openPageName)) {
            openPage(openPageName, mDateSelectedBundle ,null);
        } else {
            Intent data = new Intent();
            // This fallback runs in every mode, so a single or multiple result also carries range
            // keys when none were recorded.
            if (TextUtils.isEmpty(mDateSelectedBundle.getString("calendar_range_first"))) {
                // The preset range is used only when it has at least two dates; a single-entry
                // preset drops to the today/tomorrow default.
                if (rangeStartSelectedDate != null && rangeStartSelectedDate.size() > 1) {
                    mDateSelectedBundle.putString("calendar_range_first", format.format(rangeStartSelectedDate.get(0)));
                    mDateSelectedBundle.putString("calendar_range_second", format.format(rangeStartSelectedDate.get(1)));
                } else {
                    // selectedDate is built in onCreateView as an ArrayList of exactly today and
                    // tomorrow, so the cast holds and index 1 exists. The result is two
                    // consecutive yyyy-MM-dd strings.
                    mDateSelectedBundle.putString("calendar_range_first", format.format(((ArrayList<Date>) selectedDate).get(0)));
                    mDateSelectedBundle.putString("calendar_range_second", format.format(((ArrayList<Date>) selectedDate).get(1)));
                }
            }
            data.putExtras(mDateSelectedBundle);
            // The same bundle object is returned, so keys written earlier by the listener or the
            // confirm button are included.
            setFragmentResult(Activity.RESULT_OK, data);
            popToBack();
        }
    }

    private Bundle mDateSelectedBundle;

    private Button confirmButton;

    public TextView bottomBarDep;

    public TextView bottomBarArr;

   public Button confirm;

   public TextView bottomBarPrice;

   public TextView bottomTaxView;

   /**
    * Subclass hook for the departure date. It gets the first preset range date, and the first date
    * picked in RANGE mode when the bottom bar exists.
    */
   public void onDepDateSelected(Date date){}

   /**
    * Subclass hook for the arrival date. It gets the second preset range date, and the range end
    * once a range completes with the bottom bar shown.
    */
   public void onArrDateSelected(Date date){}


    /**
     * Fills the horizontal holiday strip with the holidays between startDate and endDate. A tab
     * click highlights that day in the picker. It is called only when both dates are set.
     */
    public void initBottomDateCell() {
        try {
            List<CalendarInfo> list = CalendarHolidays.getRangeHolidays(startDate, endDate);
            // Holiday dates are yyyyMMdd strings, so comparing them as integers gives
            // chronological order. The difference of two eight-digit values cannot overflow an
            // int.
            Collections.sort(list, new Comparator<CalendarInfo>() {
                @Override
                public int compare(CalendarInfo o1, CalendarInfo o2) {
                    return Integer.parseInt(o1.date) - Integer.parseInt(o2.date);
                }
            });
            // If this block throws a ParseException, it is caught below and the strip is left
            // unchanged.
            calendarHorizontalScrollView.setCalendarInfoList(list);
            // The tab callback parses info.date with its own yyyyMMdd format, unlike the
            // yyyy-MM-dd fields. Any exception is caught so a bad date cannot break the click.
            calendarHorizontalScrollView.setTabClickListener(new CalendarHorizontalScrollView.OnTabClickListener() {
                @Override
                public void onTabClick(CalendarInfo info, int position) {
                    try {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                        calendar.setHighlightDay(dateFormat.parse(info.date));
                        // Called after the highlight, so the tab is marked current only when the
                        // date parsed.
                        calendarHorizontalScrollView.setCurrentTab(position);
                    } catch (Exception e) {
                        UniApi.c().e(CalendarFragment.this.getClass().getSimpleName(), e.toString());
                    }
                }
            });
        } catch (ParseException e) {
            UniApi.c().e(getClass().getSimpleName(), e.toString());
        }
    }

    /**
     * Public and set from the arguments. When true, a completed range enables the bottom button
     * instead of closing the page.
     */
    public boolean showBottomBar = false;

    /**
     * Defaults to true, so the confirm button appears unless the arguments turn cell clicks off.
     */
    private boolean isCellClick = true;

    private boolean mRangColorSame = false;

    private boolean mMultipleToast = false;

    /**
     * The steps must run in this order. The picker is created before any of its setters. mode,
     * startDate and endDate are read before init. The selection bundle exists before the listeners
     * that write to it can fire. The holiday strip is filled last, once both dates are known.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_calendar,
                container, false);
        navBar = rootView.findViewById(R.id.calendar_activity_navgationbar);
        navBar.setBackgroundType(NavgationbarView.BackgroundType.WHITE);
        textOrImage = getArguments().getString(CALENDAR_TITLE_TEXT_OR_IMAGE);
        // A missing value or "image" keeps the back icon. Any other value shows a text cancel
        // item.
        if (textOrImage==null||textOrImage.equals("image")) {
            navBar.resetLeftBackIcon();
        } else {
            navBar.setLeftItem("取消");
        }
        titleBarRightText = getArguments().getString(CALENDAR_TITLE_RIGHT_CONFIRM_TEXT);
        if (!TextUtils.isEmpty(titleBarRightText)) {
            navBar.setRightItem(titleBarRightText);
            navBar.setRightItemClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    goBack();
                }
            });
        }
            // The left item always pops without a result, so the caller sees a cancel rather than
            // a selection.
            navBar.setLeftItemClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    popToBack();
                }
            });
            calendarContent = rootView.findViewById(R.id.calendar_content);
            tabContentContainer = rootView.findViewById(R.id.calendar_tabContent_container);
            tabTitleContainer = rootView.findViewById(R.id.calendar_tabtitle_container);
            bottomLayout = rootView.findViewById(R.id.calendar_bottom);
            layout = rootView.findViewById(R.id.calendar_layout);
            tipText = rootView.findViewById(R.id.calendar_activity_btn_tipsText);
            topTipText = rootView.findViewById(R.id.calendar_activity_btn_topTipsText);
            topTip = rootView.findViewById(R.id.calendar_activity_rl_calenda_tips);
            // The picker is built here, and every later calendar call in this method depends on
            // it.
            calendar = new CalendarPickerView(mAct);
            mRangColorSame = getArguments().getBoolean(CALENDAR_RANG_COLOR_SAME,mRangColorSame);
            if (mRangColorSame) {
                calendar.setRangSelectBgColor(0xffffc900);
            }
            // The picker is told only when the flag is true; false leaves its default untouched.
            mMultipleToast = getArguments().getBoolean(CALENDAR_MULTIPLE_TOAST,mMultipleToast);
            if (mMultipleToast) {
                calendar.setMultipleToast(mMultipleToast);
            }
            // Defaults to "" so later checks need only isEmpty.
            mMultipleToastTips = getArguments().getString(CALENDAR_MULTIPLE_TOAST_TIPS,"");
            mEmptyTips = getArguments().getString(CALENDAR_EMPTY_TIPS);
            confirmButton = rootView.findViewById(R.id.calendar_activity_btn_confirm);
            calendarHorizontalScrollView = rootView.findViewById(R.id.calendar_horizontal_scollview);
            calendarHorizontalLayout = rootView.findViewById(R.id.calendar_activity_ll_calendar_holiday);
            // A missing key reads false, so the holiday strip is visible by default.
            if(getArguments().getBoolean(CALENDAR_HIDE_HOLIDAY_CELL)){
                calendarHorizontalLayout.setVisibility(View.GONE);
            }else {
                calendarHorizontalLayout.setVisibility(View.VISIBLE);
            }
            // The hook runs after the picker and the main views exist but before mode, dates and
            // the bottom bar are read, so confirm is still null here.
            onCalendarCreate();
            showBottomBar = getArguments().getBoolean(SHOW_BOTTOM_BAR, false);
            // The bottom-bar views are looked up only here. Otherwise confirm stays null, which
            // the range callbacks check before using it.
            if (showBottomBar) {
                bottomLayout.setVisibility(View.VISIBLE);
                confirm = rootView.findViewById(R.id.bottombar_comit);
                bottomBarDep = rootView.findViewById(R.id.bottombar_dep);
                bottomBarArr = rootView.findViewById(R.id.bottombar_arr);
                bottomBarPrice = rootView.findViewById(R.id.bottombar_price);
                bottomTaxView = rootView.findViewById(R.id.bottombar_tax);
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goBack();
                    }
                });
            }
            // Wraps the picker in a refresh list. Both refresh listeners are empty and use
            // EmptyRefreshHeader, so pulling triggers nothing.
            RefreshSectionListView sectionListView = new RefreshSectionListView(mAct, calendar);
            layout.setPullDownRefreshListener(new RefreshViewLayout.OnPullDownRefreshListener() {
                @Override
                public void onPullDownRefresh() {

                }
            }, new EmptyRefreshHeader(mAct));

            layout.setPullUpRefreshListener(new RefreshViewLayout.OnPullUpRefreshListener() {
                @Override
                public void onPullUpRefresh() {
                }
            }, new EmptyRefreshHeader(mAct));
            this.sectionListView = sectionListView;
            layout.setContentView(this.sectionListView);
            calendarTitle = getArguments().getString(CALENDAR_TITLE);
            if (calendarTitle != null) {
                navBar.setTitle(calendarTitle);
            }
            // Every date written to the result bundle uses yyyy-MM-dd, and the top-tip date is
            // parsed with this same pattern.
            format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            disableWeeks = getArguments().getIntArray(CALENDAR_DISABLE_WEEK);
            if (disableWeeks != null) {
                calendar.setDisableWeeks(disableWeeks);
            }

            // The holder's list is taken only when the serializable is present, so a missing key
            // leaves dayInfos null and the setter unused.
            CalendarDayInfo infos1 = (CalendarDayInfo) getArguments().getSerializable(CALENDAR_DAY_INFOS);
            if (infos1 != null) {
                dayInfos = infos1.getDayInfos();
            }
            if (dayInfos != null) {
                calendar.setDayInfo(dayInfos);
            }
            CalendarDayInfo infos2 = (CalendarDayInfo) getArguments().getSerializable(CALENDAR_DAY_NUMBER_INFOS);
            if (infos2 != null) {
                dayNumberInfos = infos2.getDayInfos();
            }

            if (dayNumberInfos != null) {
                calendar.setDayNumberInfo(dayNumberInfos);
            }

            if (!TextUtils.isEmpty(getArguments().getString(SELECTED_TEXT))) {
                calendar.setSelectedText(getArguments().getString(SELECTED_TEXT));
            }
            if (!TextUtils.isEmpty(getArguments().getString(SELECTED_SECOND_TEXT))) {
                calendar.setSelectedSecondText(getArguments().getString(SELECTED_SECOND_TEXT));
            }
            singleStartDate = (Date) getArguments().getSerializable(CALENDAR_SINGLE_START);
            singleSelectDates = (ArrayList<Date>) getArguments().getSerializable(CALENDAR_SINGLE_SELECT_DATES);
            mode = (CalendarPickerView.SelectionMode) getArguments().getSerializable(CALENDAR_MODE);
            startTipText = getArguments().getString(CALENDAR_TIP_START);
            endTipText = getArguments().getString(CALENDAR_TIP_END);
            // Both texts must be present, and the line starts with the start prompt. In RANGE mode
            // the start text alone is enough to make it visible.
            if (startTipText != null && endTipText != null) {
                tipText.setVisibility(View.VISIBLE);
                tipText.setText(startTipText + "");
            }
            // getInt returns 0 for a missing key, so an absent limit reaches the checks as 0.
            rangeCount = getArguments().getInt(CALENDAR_RANGE_COUNT);
            rangeCountTips = getArguments().getString(CALENDAR_RANGE_COUNT_TIPS);
            rangeMinCount = getArguments().getInt(CALENDAR_RANGE_MIN_COUNT);
            rangeMinCountTips = getArguments().getString(CALENDAR_RANGE_MIN_COUNT_TIPS);
            canSameDay = getArguments().getBoolean(CALENDAR_CAN_SAME_DAY);
            calendar.setCanSameDay(canSameDay);
            sameDayText = getArguments().getString(CALENDAR_SAME_DAY_TEXT);
            if (sameDayText != null && !TextUtils.isEmpty(sameDayText)) {
                calendar.setSameDayText(sameDayText);
            }
            // Each list maps dates to labels and is passed to the picker as is, including null
            // when the key is missing.
            singleSelect = (List<HashMap<Date, String>>) getArguments().getSerializable(CALENDAR_SINGLE_DATE);
            singleTripSelect = (List<HashMap<Date, String>>) getArguments().getSerializable(CALENDAR_SINGLE_TRIP_DATE);
            mDisableBg = getArguments().getBoolean(CALENDAR_DISABLE_DATE_DISABLEBG);
            calendar.setDisableBg(mDisableBg);
            singleDisableSelect = (List<HashMap<Date, String>>) getArguments().getSerializable(CALENDAR_SINGLE_DISABLE_DATE);
            calendar.setSingleSelect(singleSelect);
            calendar.setSingleTripSelect(singleTripSelect);
            calendar.setSingleDisableSelect(singleDisableSelect);
            lastEnableText = getArguments().getString(CALENDAR_LAST_ENABLE_TEXT);
            isSingleMultiple = getArguments().getBoolean(CALENDAR_IS_SINGLE_MULTIPLE);
            calendar.setIsSingleMultiple(isSingleMultiple);
            if (!TextUtils.isEmpty(lastEnableText)) {
                calendar.setLastEnableText(lastEnableText);
            }
            isStartEndSameDay = getArguments().getBoolean(CALENDAR_IS_START_END_SAME_DAY);
            if (isStartEndSameDay) {
                calendar.setIsStartEndSameDay(isStartEndSameDay);
            }
            rangeFirstSelectDate = getArguments().getString(CALENDAR_RANGE_FIRST_SELECTED_DATE);
            if (!TextUtils.isEmpty(rangeFirstSelectDate)) {
                calendar.setRangeFirstSeclectDate(rangeFirstSelectDate);
            }
            rangeFirstSelectString = getArguments().getString(CALENDAR_RANGE_FIRST_SELECTED_STRING);
            if (!TextUtils.isEmpty(rangeFirstSelectString)) {
                calendar.setRangeFirstSelectString(rangeFirstSelectString);
            }
            openPageName = getArguments().getString(CALENDAR_OPEN_PAGE_NAME);
            // containsKey keeps the default true when the key is missing, instead of reading it as
            // false.
            if (getArguments().containsKey(CALENDAR_CELL_CLICK)) {
                isCellClick = getArguments().getBoolean(CALENDAR_CELL_CLICK);
                calendar.setIsCellClick(isCellClick);
            }
            if (getArguments().containsKey(CALENDAR_IS_SHOW_TODAY)) {
                boolean isShowToday = getArguments().getBoolean(CALENDAR_IS_SHOW_TODAY);
                calendar.setIsShowToday(isShowToday);
            }
            singleMultipleSelectNum = getArguments().getInt(CALENDAR_SINGLE_MULTIPLE_SELECT_NUM);
            // The confirm button is shown only with a positive limit and clickable cells.
            // Otherwise selections in this mode are never returned by a button.
            if (singleMultipleSelectNum > 0) {
                calendar.setSingleMultipleSelectNum(singleMultipleSelectNum);
                if (isCellClick) {
                    confirmButton.setVisibility(View.VISIBLE);
                    confirmButton.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // Proceeds when something is selected, or when no empty tip is set, so
                            // an empty selection is allowed then. The selection is copied into a
                            // new ArrayList under calendar_single_list before goBack.
                            if ((calendar.getSelectedDates() != null && calendar.getSelectedDates().size() != 0) || TextUtils.isEmpty(mEmptyTips)) {
                                if (calendar.getSelectedDates() != null) {
                                    ArrayList<Date> list = new ArrayList<Date>(calendar.getSelectedDates());
                                    mDateSelectedBundle.putSerializable("calendar_single_list", list);
                                }
                                goBack();
                            } else {
                                toast(mEmptyTips, Toast.LENGTH_SHORT);
                            }
                        }
                    });
                }
            }
            scrollToSelectedMonth = (Date) getArguments().getSerializable(CALENDAR_SCROLL_TO_SELECTED_MONTH);
            // A 150-pixel blank footer is added to the list only while the holiday strip is shown.
            if (!getArguments().getBoolean(CALENDAR_HIDE_HOLIDAY_CELL)) {
                LinearLayout emptyLayout = new LinearLayout(mAct);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 150);
                emptyLayout.setLayoutParams(params);
                sectionListView.addFooterRefreshView(emptyLayout);
            }
            // Default range of today and tomorrow. It is used to set up RANGE mode when no preset
            // is given, and as goBack's fallback.
            selectedDate = new ArrayList<>();
            Date date = new Date();
            Calendar tomorrowCalendar = Calendar.getInstance();
            tomorrowCalendar.setTime(date);
            tomorrowCalendar.add(Calendar.DAY_OF_MONTH, 1);
            selectedDate.add(new Date());
            selectedDate.add(tomorrowCalendar.getTime());

            startDate = (Date) getArguments().getSerializable(CALENDAR_DATE_START);
            endDate = (Date) getArguments().getSerializable(CALENDAR_DATE_END);
            // For example, an end on the last day of a month moves to the first day of the next
            // month. The Calendar arithmetic handles the month rollover.
            if (isSingleMultiple) {
                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTime(endDate);
                endCalendar.add(Calendar.DAY_OF_MONTH, 1);
                endDate = endCalendar.getTime();
            }
            rangeStartSelectedDate = (ArrayList<Date>) getArguments().getSerializable(CALENDAR_RANGE_START_SELECTED);
            // If either date is missing, the picker is never set up and the holiday strip is
            // skipped later.
            if (startDate != null && endDate != null) {
                if (mode == CalendarPickerView.SelectionMode.RANGE) {
                    if (startTipText != null) {
                        tipText.setVisibility(View.VISIBLE);
                    }
                    if (rangeStartSelectedDate != null) {
                        // Setup is skipped when start is after end, but the dep/arr hooks below
                        // still receive the preset dates.
                        if (!startDate.after(endDate)) {
                            calendar.init(startDate, endDate).inMode(mode).withSelectedDates(rangeStartSelectedDate);
                        }
                        if (rangeStartSelectedDate.size()>1)
                        {
                            onDepDateSelected(rangeStartSelectedDate.get(0));
                            onArrDateSelected(rangeStartSelectedDate.get(1));
                        }
                    } else {
                        if (!startDate.after(endDate)) {
                            calendar.init(startDate, endDate).inMode(mode).withSelectedDates(selectedDate);
                        }
                    }
                } else {
                    // Non-RANGE modes, including a null mode, hide the tip line. The preselection
                    // is the date list first, then the single start date, then today.
                    tipText.setVisibility(View.GONE);
                    if (singleStartDate != null) {
                        if (singleSelectDates != null)
                            calendar.init(startDate, endDate).inMode(mode).withSelectedDates(singleSelectDates);
                        else
                            calendar.init(startDate, endDate).inMode(mode).withSelectedDate(singleStartDate);
                    } else {
                        if (singleSelectDates != null) {
                            calendar.init(startDate, endDate).inMode(mode).withSelectedDates(singleSelectDates);
                        } else {
                            calendar.init(startDate, endDate).inMode(mode).withSelectedDate(new Date());
                        }
                    }
                }
            }
            // parentView is set only when the tip's parent is a FrameLayout. The range animations
            // read its position and size.
            if (tipText.getParent() instanceof FrameLayout) {
                parentView = (FrameLayout) tipText.getParent();
            }
            // A fresh bundle per view creation. With a page name, it begins as a copy of all
            // arguments so the next page gets the original settings plus the choices.
            mDateSelectedBundle = new Bundle();
            if (!TextUtils.isEmpty(openPageName)) {
                mDateSelectedBundle.putAll(getArguments());
            }

            calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
                @Override
                public void onDateSelected(Date date, CalendarMonthCellDescriptor monthCellDescriptor) {
                    // A child listener that returns true takes over the selection entirely, and
                    // none of the handling below runs.
                    if (mOnChildSelectedDateListener != null) {
                        if (mOnChildSelectedDateListener.selectedDate(date, monthCellDescriptor)) {
                            return;
                        }
                    }
                    // A SINGLE pick closes right away. It stores the holiday text (or "") and the
                    // date under calendar_single.
                    if (mode == CalendarPickerView.SelectionMode.SINGLE) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        String temp = CalendarHolidays.getCalendarSpecial(calendar);
                        if (temp != null) {
                            mDateSelectedBundle.putString(CALENDAR_HOLIDAY, temp);
                        } else {
                            mDateSelectedBundle.putString(CALENDAR_HOLIDAY, "");
                        }
                        mDateSelectedBundle.putString("calendar_single", format.format(date));
                        goBack();
                    } else if (mode == CalendarPickerView.SelectionMode.MULTIPLE) {
                        int j = singleMultipleSelectNum;
                    }
                    // Range handling needs at least two selected dates. The first and last give
                    // the span, whatever lies between.
                    if (calendar.getSelectedDates().size() > 1) {
                        if (mode == CalendarPickerView.SelectionMode.RANGE) {
                            Date startDate = calendar.getSelectedDates().get(0);
                            Date endDate = calendar.getSelectedDates().get(calendar.getSelectedDates().size() - 1);
                            // The dates are stored before the limit checks, so the bundle holds
                            // them even when a toast returns early.
                            mDateSelectedBundle.putString("calendar_range_first", format.format(startDate));
                            mDateSelectedBundle.putString("calendar_range_second", format.format(endDate));
                            // Whole days between the two dates, with the remainder dropped.
                            // Example: three days apart gives 3. With rangeCount 2, 3-1=2 is at
                            // least 2, so the max tip shows. With rangeMinCount 5, 3+1=4 is below
                            // 5, so the min tip shows.
                            long dayCount = (endDate.getTime() - startDate.getTime()) / (24 * 3600 * 1000);
                            // Each limit is enforced only when its tips string is non-empty.
                            if (!TextUtils.isEmpty(rangeCount + "") && !TextUtils.isEmpty(rangeCountTips) && ((int) dayCount - 1) >= rangeCount) {
                                toast(rangeCountTips, Toast.LENGTH_SHORT);
                                return;
                            } else if (!TextUtils.isEmpty(rangeMinCount + "") && !TextUtils.isEmpty(rangeMinCountTips) && ((int) dayCount + 1) < rangeMinCount && (int) dayCount >= 0) {
                                toast(rangeMinCountTips, Toast.LENGTH_SHORT);
                                return;
                            }
                            // Closes automatically only when there is no title confirm item and no
                            // bottom bar. Otherwise the user confirms with a button.
                            if (TextUtils.isEmpty(titleBarRightText) && !showBottomBar) {
                                goBack();
                            }
                            if (showBottomBar) {
                                if (confirm != null) {
                                    confirm.setEnabled(true);
                                    onArrDateSelected(endDate);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onDateUnselected(Date date) {
                    // The tip appears only in MULTIPLE mode with a positive limit, the toast flag
                    // on, a non-empty text, and a null date from the picker.
                    if (mode == CalendarPickerView.SelectionMode.MULTIPLE && singleMultipleSelectNum > 0) {
                        if (mMultipleToast && !TextUtils.isEmpty(mMultipleToastTips) && date == null) {
                            toast(mMultipleToastTips, Toast.LENGTH_SHORT);
                        }
                    }
                }

                @Override
                public void onRangeFirstSelected() {
                    // First range pick. It shows the tip, disables the bottom button until the
                    // range completes and reports the departure date. It then slides the tip
                    // container out to the right and back in from the left.
                    if (mode == CalendarPickerView.SelectionMode.RANGE) {
                        if (!TextUtils.isEmpty(endTipText) && endTipText != null) {
                            isShowFirstTips = true;
                            tipText.setVisibility(View.VISIBLE);
                        }
                        if (confirm!=null){
                            confirm.setEnabled(false);
                            if (calendar.getSelectedDates()!=null)
                            {
                                onDepDateSelected(calendar.getSelectedDates().get(0));
                            }
                        }
                        // The distance is the parent's left plus its width, so the view clears its
                        // own extent. Example: left 0 and width 1080 slide from 0 to 1080, then
                        // from -1080 back to 0.
                        ObjectAnimator animator1 = ObjectAnimator.ofFloat(parentView, "translationX", 0.0f,
                                parentView.getLeft() + parentView.getWidth());
                        animator1.setDuration(300);

                        ObjectAnimator animator2 = ObjectAnimator.ofFloat(tipText.getParent(), "translationX",
                                -parentView.getLeft() - parentView.getWidth(),
                                0.0f);
                        animator1.setDuration(300);
                        AnimatorSet animatorSet = new AnimatorSet();
                        // Sequences the two slides: the return starts only after the slide-out
                        // ends.
                        animatorSet.play(animator2).after(animator1);
                        animatorSet.start();
                        // Added after start but while animator1 is still running, so its end
                        // callback fires and swaps in the end prompt while the line is off screen.
                        animator1.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                tipText.setText(endTipText);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }
                }

                @Override
                public void onRangeSecondSelected() {
                    // Second range pick. The text goes back to the start prompt when the slide-out
                    // ends. Once a tip has been shown, only the slide-out plays.
                    if (mode == CalendarPickerView.SelectionMode.RANGE) {
                        if (!TextUtils.isEmpty(startTipText) && startTipText != null) {
                            isShowFirstTips = true;
                            tipText.setVisibility(View.VISIBLE);
                        }
                        ObjectAnimator animator1 = ObjectAnimator.ofFloat(tipText.getParent(), "translationX", 0.0f,
                                parentView.getLeft() + parentView.getWidth());
                        animator1.setDuration(300);

                        ObjectAnimator animator2 = ObjectAnimator.ofFloat(tipText.getParent(), "translationX",
                                -parentView.getLeft() - parentView.getWidth(),
                                0.0f);
                        animator2.setDuration(300);
                        AnimatorSet animatorSet = new AnimatorSet();
                        // The full out-and-back plays only while no range tip has been shown yet.
                        if (!isShowFirstTips) {
                            animatorSet.play(animator2).after(animator1);
                            animatorSet.start();
                        } else {
                            animator1.start();
                        }

                        animator1.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                tipText.setText(startTipText);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }
                }
            });
        // Runs after init so the picker has months to scroll through.
        if (scrollToSelectedMonth != null) {
            calendar.scrollToSelectedMonth(scrollToSelectedMonth);
        }
        mTopTipsLayout = rootView.findViewById(R.id.calendar_tips_button_cell);
        mTopTipsText = rootView.findViewById(R.id.calendar_activity_topTipsText);
        mTopTipsButton = rootView.findViewById(R.id.calendar_activity_topTipsButton);
        // Two top-tip strings. Only the second: it is used alone. Both: they are joined as "•
        // first", a newline, then "• second", and the arrow icon is shown.
        String topTips = getArguments().getString(CALENDAR_TOP_TIPS);
        final boolean isShowtips = getArguments().getBoolean(CALENDAR_TOP_TIPS_SHOW);
        mIftTopTipsArrow = (IconFontTextView)rootView.findViewById(R.id.calendar_iv_top_tips_arrow);
        mSencondTopTips =
            getArguments().getString(CALENDAR_SENCOND_TOP_TIPS,"");
        if (TextUtils.isEmpty(topTips) && !TextUtils.isEmpty(mSencondTopTips)){
            topTips = mSencondTopTips;
        }
        else if (!TextUtils.isEmpty(topTips) && !TextUtils.isEmpty(mSencondTopTips)){
            topTips = "\u2022 " + topTips+"\n"+"\u2022 "+mSencondTopTips;
            mIftTopTipsArrow.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(topTips)) {
            mTopTipsText.setText(topTips);
            mTopTipsLayout.setVisibility(View.VISIBLE);
            // Clicking scrolls to CALENDAR_TOP_TIPS_DATE, parsed as yyyy-MM-dd. The finally block
            // hides the banner unless CALENDAR_TOP_TIPS_SHOW is true, even when parsing fails.
            mTopTipsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String scrollMonth = getArguments().getString(CALENDAR_TOP_TIPS_DATE);
                        if (!TextUtils.isEmpty(scrollMonth)) {
                            Date date = format.parse(scrollMonth);
                            calendar.scrollToSelectedMonth(date);
                        }
                    } catch (Exception e) {
                        UniApi.c().e(CalendarFragment.this.getClass().getSimpleName(), e);
                    } finally {
                        if (!isShowtips) {
                            mTopTipsLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } else {
            mTopTipsLayout.setVisibility(View.GONE);
        }
        tipsBottomString = getArguments().getString(CALENDAR_TIPS_BOTTOM_TEXT);
        tipsBottomText = rootView.findViewById(R.id.calendar_activity_tipsText);
        if (!TextUtils.isEmpty(tipsBottomString)) {
            tipsBottomText.setText(tipsBottomString);
            tipsBottomText.setVisibility(View.VISIBLE);
            AnimUtil.setPushInAnim(tipsBottomText, mAct);
            // The Handler is bound to the current thread's looper, and the push-out runs 3000 ms
            // after the push-in.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    AnimUtil.setPushOutAnim(tipsBottomText, mAct);
                }
            }, 3000);
        }
        // The holiday strip needs both dates, matching the picker setup condition.
        if (startDate != null && endDate != null) {
            initBottomDateCell();
        }
        return rootView;
    }

    /**
     * Empty subclass hook, called partway through onCreateView.
     */
    public void onCalendarCreate() {
    }

    private String mSencondTopTips;
    private IconFontTextView mIftTopTipsArrow;
    private TextView mTopTipsText;

    private TextView mTopTipsButton;

    /**
     * When set, goBack opens this page and also seeds the bundle with all arguments.
     */
    private  String openPageName;

    private CalendarHorizontalScrollView calendarHorizontalScrollView;

    /**
     * Remains null unless the tip line's parent is a FrameLayout. The range animations read it.
     */
    private FrameLayout parentView = null;

    private boolean mDisableBg = false;

    /**
     * Always the two-entry today/tomorrow list once onCreateView has run.
     */
    private Collection<Date> selectedDate;

    /**
     * Public so subclasses and the hooks can reach the picker after onCreateView.
     */
    public CalendarPickerView calendar;

    private String calendarTitle;

    private NavgationbarView navBar;

    /**
     * Public yyyy-MM-dd formatter, shared by goBack, the listener and the top-tip click.
     */
    public SimpleDateFormat format;

    private RefreshSectionListView sectionListView;

    private RefreshViewLayout layout;

    /**
     * Date-to-label lists passed to the picker unchanged.
     */
    private List<HashMap<Date,String>> singleSelect,singleTripSelect,singleDisableSelect;

    @Override
    protected String getPageName() {
        return "Calendar";
    }

    @Override
    protected String getPageSpmCnt() {
        return "181.8972894.0.0";
    }

    private View calendarHorizontalLayout;
    private RelativeLayout mTopTipsLayout;
    /**
     * Range bounds from the arguments. endDate may have been moved forward one day when
     * isSingleMultiple is true.
     */
    private Date startDate;
    private Date endDate;

    /**
     * Limit for MULTIPLE mode. Missing reads as 0, which disables the confirm button and the limit
     * toast.
     */
    private int singleMultipleSelectNum;
    /**
     * Public; set it before the user picks a date so that it takes part.
     */
    public onChildSelectedDateListener mOnChildSelectedDateListener;

    /**
     * Return true from selectedDate to take over a selection, or false to let the default handling
     * run.
     */
    public interface onChildSelectedDateListener{
        public boolean selectedDate(Date date, CalendarMonthCellDescriptor monthCellDescriptor);
    }
}
