/*
 * Shows a vertically scrolling list of month grids in which the user picks dates in SINGLE,
 * MULTIPLE or RANGE mode. creatCalendar builds the model first. For each month between the bounds
 * it stores a week-by-week grid of midnight Date keys, and one map shared by every month view
 * holds a cell descriptor for each in-month day. MonthAdapter turns each month into a header plus
 * one CalendarMonthView and pushes the current text, colour and date settings into it on every
 * bind. Taps come back through CellClickedListener to selectDate, which changes the selected cells
 * and their range states in place, refreshes the adapter and then lets the listeners know. The
 * FluentInitializer returned by creatCalendar applies preselected dates and scrolls to the first
 * one.
 */
package com.taobao.trip.commonbusiness.calendar.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.calendar.data.CalendarMode;
import com.taobao.trip.commonbusiness.calendar.data.CalendarMonthCellDescriptor;
import com.taobao.trip.commonbusiness.calendar.data.CalendarMonthDescriptor;
import com.taobao.trip.commonbusiness.calendar.data.CalendarPriceBean;
import com.taobao.trip.commonbusiness.calendar.utils.CalendarHolidaysUtils;
import com.taobao.trip.commonbusiness.calendar.utils.CalendarUtils;
import com.taobao.trip.commonui.adapter.BaseSectionAdapter;
import com.taobao.trip.commonui.refreshview.RefreshListView;

import mivevan.android.appcompat.UIHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class CalendarPickerView extends RefreshListView {

    private static final String TAG = "CalendarPickerView";

    /**
     * Created in the constructor but attached to the list only by the first validateAndUpdate
     * call.
     */
    private MonthAdapter mAdapter;
    /**
     * Set by init. selectDate switches on it, so creatCalendar must run before any selection or
     * tap, because a switch on a null enum throws.
     */
    private CalendarMode mCalendarMode;
    private OnDateSelectedListener mCellOnClickListener;
    private OnDateSelectedTrainListener mDateSelectedTrainListener;
    private String mSelectedText;
    private String mSelectTextColor;
    private String mSelectTextBackground;
    /**
     * Cap on MULTIPLE selections; 0 or less means no cap, as selectDate shows.
     */
    private int mMultipleSelectNum;
    private String mMultipleToastTips;
    private String mLastEnableText;
    private int[] mDisableWeeks;
    /**
     * Filled in the constructor from CalendarHolidaysUtils; these four maps are handed to a month
     * view only when that view is first inflated.
     */
    public HashMap<Integer, String> mSpecialDays;
    public HashMap<Integer, String> mWorkDays;
    public HashMap<Integer, String> mNonWorkDays;
    public HashMap<Integer, String> mLunarDays;
    /**
     * This map and the other merged maps below stay null until their setter receives a non-empty
     * list.
     */
    private HashMap<Date, String> mDisableSelectDate;
    private String mSelectedSecondText;
    private HashMap<String, String> mSecondTexts;
    private HashMap<Date, String> mFirstTexts;
    private HashMap<Date, String> mFirstTextsSelect;
    private HashMap<Date, String> mFirstTextsColors;
    private HashMap<Date, String> mCustomSelectFirstTexts;
    private HashMap<Date, String> mCustomSecondSelectFirstTexts;
    /**
     * Looked up with the tapped cell's own Date, so keys must equal the midnight Date stored in
     * the cell; the value is the toast text shown when such a selected cell is tapped.
     */
    private HashMap<Date, String> mCannotBeCancelledDate;
    private HashMap<String, String> mThirdTexts;
    private String mSameDayText;
    private Calendar minCal;// 最小日期
    /**
     * After init, when needChangeEndDate is true, this is one minute before maxDate's midnight, so
     * it falls on the day before maxDate.
     */
    private Calendar maxCal;// 最大日期
    private List<CalendarPriceBean> mCalendarPriceBeanList;
    private CalendarMonthView.OnDisableSelectDateListener mOnDisableSelectDateListener;
    /**
     * 进行中的month counter
     */
    private Calendar monthCounter;
    private boolean isSingleMultiple;
    private DateFormat monthNameFormat;
    /**
     * One entry per month in list order, each a list of weeks of seven Dates, with null for days
     * outside that month; the index matches mCalendarMonths and the adapter section.
     */
    private List<List<List<Date>>> mCalendarCellsKey = new ArrayList<>();
    /**
     * Keys are the in-month days' midnight Dates, so a lookup with any other time of day misses;
     * that is why callers normalise with setMidnight first.
     */
    private Map<Date, CalendarMonthCellDescriptor> mCalendarCellsMap = new HashMap<>();
    private CalendarMonthView.OnCalendarItemClickListener mCalendarItemlistener = new CellClickedListener();
    private List<CalendarMonthDescriptor> mCalendarMonths = new ArrayList<>();
    /**
     * In RANGE mode this holds the start, the end and then every MIDDLE cell, while selectedCals
     * holds only the picked endpoints; clearSelectedCells empties both together.
     */
    private List<CalendarMonthCellDescriptor> selectedCells = new ArrayList<>();
    private List<Calendar> selectedCals = new ArrayList<>();

    private boolean isShowToday = true;
    private boolean mMultipleToast = false;
    private boolean mCanSameDay = false;
    /**
     * Default true, which makes init pull maxCal back one minute from maxDate's midnight.
     */
    private boolean needChangeEndDate = true;
    private Context mContext;

    public CalendarPickerView(@NonNull Context context) {
        this(context, null);
    }

    public CalendarPickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Changes the process-wide default time zone and locale, so from here on every Calendar
        // and date format in the app uses GMT+8 and the Chinese locale, including the midnight
        // keys built by init.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        Locale.setDefault(Locale.CHINA);

        mSpecialDays = new HashMap<>();
        mWorkDays = new HashMap<>();
        mNonWorkDays = new HashMap<>();
        mLunarDays = new HashMap<>();

        mAdapter = new MonthAdapter(getContext());
        setDivider(null);
        setDividerHeight(0);
        setBackgroundColor(Color.parseColor("#FFFFFF"));
        setCacheColorHint(Color.parseColor("#FFFFFF"));
        setVerticalScrollBarEnabled(false);
        setSelector(new ColorDrawable(0));

        // putAll copies the table entries into this instance's own maps.
        mSpecialDays.putAll(CalendarHolidaysUtils.getMapDays(CalendarHolidaysUtils.mSpecialDays));
        mWorkDays.putAll(CalendarHolidaysUtils.getMapDays(CalendarHolidaysUtils.mWorkDays));
        mNonWorkDays.putAll(CalendarHolidaysUtils.getMapDays(CalendarHolidaysUtils.mNonWorkDays));
        mLunarDays.putAll(CalendarHolidaysUtils.getMapDays(CalendarHolidaysUtils.mLunarDays));
    }

    /**
     * Turns a month view's cell tap into a selectDate call and then the listener callbacks.
     */
    private class CellClickedListener implements CalendarMonthView.OnCalendarItemClickListener {
        CellClickedListener() {
        }

        @Override
        public void handleClick(CalendarMonthCellDescriptor cell) {
            Date clickedDate = cell.getDate();
            // A selected cell listed in mCannotBeCancelledDate ignores the tap entirely and shows
            // its message only when it is non-empty; unselected cells in that map select normally.
            if (cell.isSelected() && mCannotBeCancelledDate != null && mCannotBeCancelledDate.containsKey(clickedDate)) {
                String date = mCannotBeCancelledDate.get(clickedDate);
                if (!TextUtils.isEmpty(date)) {
                    UIHelper.showToast(mContext, date, Toast.LENGTH_SHORT);
                }
                return;
            }
            // Taps on dates outside minCal..maxCal do nothing.
            if (CalendarUtils.betweenDates(clickedDate, minCal, maxCal)) {
                // When the cell's isDefenceEanabled flag is true, selectDate skips
                // validateAndUpdate, so this tap does not refresh the list.
                boolean wasSelected = selectDate(clickedDate, cell, true, cell.isDefenceEanabled());
                // Both callbacks fire only when the OnDateSelectedListener is set. onDateClicked
                // fires even when the tap deselected or was refused, while onDateSelected needs a
                // real selection.
                if (mCellOnClickListener != null) {
                    if (mDateSelectedTrainListener != null) {
                        mDateSelectedTrainListener.onDateClicked(clickedDate, cell);
                    }
                    if (wasSelected) {
                        mCellOnClickListener.onDateSelected(clickedDate, cell);
                    }
                    // The range state is read after selectDate has rebuilt it: LAST or ROUND means
                    // this tap closed a range, NONE or FIRST means it opened one, and MIDDLE
                    // triggers neither callback.
                    if (mCalendarMode == CalendarMode.RANGE) {
                        if (cell.getRangeState() == CalendarMonthCellDescriptor.RangeState.LAST
                                || cell.getRangeState() == CalendarMonthCellDescriptor.RangeState.ROUND) {
                            mCellOnClickListener.onRangeSecondSelected();
                        } else if (cell.getRangeState() != CalendarMonthCellDescriptor.RangeState.MIDDLE) {
                            mCellOnClickListener.onRangeFirstSelected();
                        }
                    }
                }
            }
        }
    }

    /**
     * Each month is one section with a single row; the section header is the month label and the
     * row is the whole month grid.
     */
    private class MonthAdapter extends BaseSectionAdapter {
        private final LayoutInflater inflater;

        MonthAdapter(Context context) {
            super(context);
            this.inflater = LayoutInflater.from(CalendarPickerView.this.getContext());
        }

        @Override
        public int getCount(int sectionIndex) {
            // With one row per section, each month takes a header position and a grid position;
            // scrollToSelectedMonth relies on this when it scrolls to index * 2.
            return 1;
        }

        @Override
        public int getSectionCount() {
            return CalendarPickerView.this.mCalendarMonths.size();
        }

        @Override
        public View getSectionView(View convertView, int sectionIndex) {
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.trip_commonui_picker_month_header, null);
            }
            TextView titleTextView = convertView.findViewById(R.id.title_textview);
            if (sectionIndex < CalendarPickerView.this.mCalendarMonths.size()) {
                titleTextView.setText(CalendarPickerView.this.mCalendarMonths.get(sectionIndex).getLabel());
            }
            return convertView;
        }

        @Override
        protected Object getItem(int section, int row) {
            return CalendarPickerView.this.mCalendarMonths.get(section);
        }

        @Override
        protected View getItemView(View convertView, int section, int row) {
            CalendarMonthView view = (CalendarMonthView) convertView;
            // Mode, item listener and holiday maps are set only when a view is inflated;
            // everything below is reapplied on each bind, so setter changes appear after the next
            // notifyDataSetChanged.
            if (view == null) {
                view = (CalendarMonthView) this.inflater.inflate(R.layout.trip_commonui_picker_month, null, false);
                view.setCalendarMode(CalendarPickerView.this.mCalendarMode);
                view.setItemListener(CalendarPickerView.this.mCalendarItemlistener);
                view.setSpecialDays(CalendarPickerView.this.mSpecialDays);
                view.setWorkDays(CalendarPickerView.this.mWorkDays);
                view.setNonWorkDays(CalendarPickerView.this.mNonWorkDays);
                view.setLunarDays(CalendarPickerView.this.mLunarDays);
            }
            view.setSelectedText(mSelectedText);
            view.setSelectedSecondText(mSelectedSecondText);
            view.setSelectTextColor(mSelectTextColor);
            view.setSelectTextBackground(mSelectTextBackground);
            view.setDisableWeeks(mDisableWeeks);
            view.setThirdTexts(mThirdTexts);
            view.setSelectFirstTexts(mFirstTextsSelect);
            view.setFirstTexts(mFirstTexts);
            view.setFirstTextColors(mFirstTextsColors);
            view.setSecondTexts(mSecondTexts);
            view.setCustomSelectFirstTexts(mCustomSelectFirstTexts);
            view.setCustomSecondSelectFirstTexts(mCustomSecondSelectFirstTexts);
            view.setDisableSelectDates(mDisableSelectDate);
            view.setCannotBeCancelledDates(mCannotBeCancelledDate);
            view.setSameDayFirstText(mSameDayText);
            view.isSingleMultiple(isSingleMultiple);
            view.setIsShowToday(isShowToday);
            view.setCalendarPriceBeanList(mCalendarPriceBeanList);
            view.setOnDisableSelectDateListener(mOnDisableSelectDateListener);
            // A section without a built grid gets only its settings updated.
            if (section < mCalendarCellsKey.size()) {
                view.init(mCalendarCellsKey.get(section), mCalendarCellsMap);
            }
            return view;
        }
    }

    /**
     * Uses an exact Date lookup, so highlightDate must be a midnight date inside the built months
     * or nothing happens; otherwise the cell is marked to shine, its month is scrolled to and
     * visible views are redrawn.
     */
    public void setHighlightDay(Date highlightDate) {
        CalendarMonthCellDescriptor cellDescriptor = mCalendarCellsMap.get(highlightDate);
        if (cellDescriptor != null) {
            cellDescriptor.setShine(true);
            scrollToSelectedMonth(highlightDate);
            invalidateViews();
        }
    }

    /**
     * Also resets the MIDDLE cells of a range, because they sit in selectedCells too.
     */
    private void clearSelectedCells() {
        Iterator cellIterator = this.selectedCells.iterator();

        while (cellIterator.hasNext()) {
            CalendarMonthCellDescriptor cal = (CalendarMonthCellDescriptor) cellIterator.next();
            cal.setSelected(false);
            cal.setRangeState(CalendarMonthCellDescriptor.RangeState.NONE);
        }

        this.selectedCells.clear();
        this.selectedCals.clear();
    }

    /**
     * Applies the mode's rules for one picked date, updates selectedCells, selectedCals and the
     * range states, and returns whether the date ended up newly selected. click is stored on every
     * selected cell; isDefence true skips the adapter refresh.
     */
    private boolean selectDate(Date date, CalendarMonthCellDescriptor cell, boolean click, boolean isDefence) {
        Date newDate = date;
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // The midnight copy is what goes into selectedCals and is compared by sameDate.
        CalendarUtils.setMidnight(cal);
        Iterator cellIterator = this.selectedCells.iterator();

        // Range states are rebuilt from scratch at the end for RANGE mode, so all are reset here
        // first.
        while (cellIterator.hasNext()) {
            CalendarMonthCellDescriptor descriptor = (CalendarMonthCellDescriptor) cellIterator.next();
            descriptor.setRangeState(CalendarMonthCellDescriptor.RangeState.NONE);
        }

        Iterator iterator;
        Calendar selectedCal;
        CalendarMonthCellDescriptor descriptor;
        switch (this.mCalendarMode) {
            case RANGE:
                // Starting a new range: with two endpoints already chosen, or with a start later
                // than the new date, the old selection is dropped. Example: start on the 10th, tap
                // the 8th, and the 8th becomes the new start.
                if (this.selectedCals.size() > 1 || this.selectedCals.size() == 1 && cal.before(this.selectedCals.get(0))) {
                    this.clearSelectedCells();
                }
                break;
            case MULTIPLE:
                // Tapping a date already chosen in MULTIPLE mode deselects it, and newDate = null
                // stops it being added back below.
                iterator = this.selectedCells.iterator();

                while (iterator.hasNext()) {
                    descriptor = (CalendarMonthCellDescriptor) iterator.next();
                    if (descriptor.getDate().equals(date)) {
                        descriptor.setSelected(false);
                        this.selectedCells.remove(descriptor);
                        newDate = null;
                        break;
                    }
                }

                iterator = this.selectedCals.iterator();

                while (iterator.hasNext()) {
                    selectedCal = (Calendar) iterator.next();
                    if (CalendarUtils.sameDate(selectedCal, cal)) {
                        this.selectedCals.remove(selectedCal);
                        break;
                    }
                }
                // Below the limit the date is simply added. At the limit the click is either
                // rejected with a toast or wipes the whole selection and starts over. With
                // mMultipleSelectNum left at 0 there is no limit.
                if (this.mMultipleSelectNum <= 0 || this.selectedCals.size() < this.mMultipleSelectNum) {
                    break;
                }
                // Example with a cap of 3 and three dates chosen: if the toast is enabled and tips
                // are set, a fourth date is refused and the three stay; otherwise the three are
                // cleared and the fourth becomes the only selection.
                if (this.mMultipleToast && !TextUtils.isEmpty(this.mMultipleToastTips)) {
                    UIHelper.showToast(this.getContext(), this.mMultipleToastTips, Toast.LENGTH_SHORT);
                    newDate = null;
                    break;
                }

                this.clearSelectedCells();
                break;
            case SINGLE:
                // SINGLE mode always clears first, so the new date is the only one.
                this.clearSelectedCells();
                break;
            default:
                throw new IllegalStateException("Unknown mCalendarMode " + this.mCalendarMode);
        }

        if (newDate != null) {
            // With mCanSameDay the cell is added while at most one cell is selected, even when it
            // is the start itself, so tapping the start again makes it both ends and yields ROUND
            // below.
            if(mCanSameDay){
                if(this.selectedCells.size() <= 1){
                    this.selectedCells.add(cell);
                    cell.setSelected(true);
                }
            }else if(this.selectedCells.size() != 0 && this.selectedCells.get(0).equals(cell)){
                if (this.selectedCells.get(0).equals(cell)){
                    this.selectedCells.remove(0);
                    this.selectedCells.add(0,cell);

                    if (selectedCals.size() == 1){
                        selectedCals.remove(0);
                    }
                    cell.setSelected(true);
                }
            }else{
                this.selectedCells.add(cell);
                cell.setSelected(true);
            }
            this.selectedCals.add(cal);
            if (selectedCells.size() > 0){
                // Every selected cell gets the same flag: true from a tap, false from
                // FluentInitializer.
                for (CalendarMonthCellDescriptor monthCellDescriptor : this.selectedCells){
                    monthCellDescriptor.setClick(click);
                }
            }
            // The toast appears only when the first date picked is a cell flagged isLaseEnable.
            if (cell.isLaseEnable() && !TextUtils.isEmpty(mLastEnableText) && selectedCals.size() == 1) {
                UIHelper.showToast(this.getContext(), mLastEnableText, Toast.LENGTH_SHORT);
            }
            // The RANGE case above makes sure cell 1 is never earlier than cell 0, since an
            // earlier second date clears the selection first.
            if (this.mCalendarMode == CalendarMode.RANGE && this.selectedCells.size() > 1) {
                Date firstSelDate = this.selectedCells.get(0).getDate();
                Date lastSelDate = this.selectedCells.get(1).getDate();
                this.selectedCells.get(0).setRangeState(CalendarMonthCellDescriptor.RangeState.FIRST);
                if (this.selectedCells.get(0).getDate().getTime() == this.selectedCells.get(1).getDate().getTime()) {
                    this.selectedCells.get(1).setRangeState(CalendarMonthCellDescriptor.RangeState.ROUND);
                } else {
                    this.selectedCells.get(1).setRangeState(CalendarMonthCellDescriptor.RangeState.LAST);
                }
                // Walks every day of every month, so a range can span months, and null
                // placeholders find no descriptor. Example: start 5th, end 8th, both selectable
                // days between: the 6th and 7th become MIDDLE and selectedCells ends as 5, 8, 6,
                // 7; unselectable days between stay out.
                Iterator monthIterator = this.mCalendarCellsKey.iterator();

                while (monthIterator.hasNext()) {
                    List<List<Date>> weeks = (List<List<Date>>) monthIterator.next();
                    Iterator weekIterator = weeks.iterator();

                    while (weekIterator.hasNext()) {
                        List<Date> week = (List<Date>) weekIterator.next();
                        Iterator dayIterator = week.iterator();

                        while (dayIterator.hasNext()) {
                            Date d = (Date) dayIterator.next();
                            descriptor = (CalendarMonthCellDescriptor) this.mCalendarCellsMap.get(d);
                            if (descriptor != null && descriptor.getDate().after(firstSelDate) && descriptor.getDate().before(lastSelDate) && descriptor.isSelectable()) {
                                descriptor.setSelected(true);
                                descriptor.setRangeState(CalendarMonthCellDescriptor.RangeState.MIDDLE);
                                this.selectedCells.add(descriptor);
                            }
                        }
                    }
                }
            }
        }

        if (!isDefence) {
            this.validateAndUpdate();
        }

        // False when MULTIPLE mode toggled off an already chosen date or refused one at the cap;
        // CellClickedListener then skips onDateSelected.
        return newDate != null;
    }

    /**
     * The list gets its adapter only on the first validateAndUpdate. withSelectedDates triggers it
     * through selectDate when it finds a date; otherwise the caller must call validateAndUpdate.
     */
    public CalendarPickerView.FluentInitializer creatCalendar(Date minDate, Date maxDate, CalendarMode selectionMode) {
        this.init(minDate, maxDate, selectionMode);
        return new CalendarPickerView.FluentInitializer();
    }

    /**
     * Rebuilds the month grids, month labels and cell map from scratch for the new bounds and
     * mode.
     */
    private void init(Date minDate, Date maxDate, CalendarMode selectionMode) {
        this.mCalendarCellsKey.clear();
        this.mCalendarMonths.clear();
        this.mCalendarCellsMap.clear();
        this.mCalendarMode = selectionMode;
        this.minCal = Calendar.getInstance();
        this.maxCal = Calendar.getInstance();
        this.monthCounter = Calendar.getInstance();
        this.monthNameFormat = new SimpleDateFormat("yyyy年MM月");
        this.minCal.setTime(minDate);
        this.maxCal.setTime(maxDate);
        CalendarUtils.setMidnight(this.minCal);
        CalendarUtils.setMidnight(this.maxCal);
        // Example: a maxDate on the first of a month leaves maxCal at 23:59 on the last day of the
        // previous month, so that month is the last one built.
        if (needChangeEndDate) {
            this.maxCal.add(Calendar.MINUTE, -1);
        }

        // Starts from the min date's midnight, not day 1; getMonthCellsKey moves its own copy to
        // day 1.
        this.monthCounter.setTime(this.minCal.getTime());
        int maxMonth = this.maxCal.get(Calendar.MONTH);
        int maxYear = this.maxCal.get(Calendar.YEAR);

        // Emits months until past maxCal's month and year. Example: min in November of year Y, max
        // in February of Y+1: November and December pass because their year is below maxYear,
        // January and February pass because their month is at most 1, and March stops the loop.
        for (int monthIndex = 0; (this.monthCounter.get(Calendar.MONTH) <= maxMonth || this.monthCounter.get(Calendar.YEAR) < maxYear) && this.monthCounter.get(Calendar.YEAR) < maxYear + 1; ++monthIndex) {
            Date date = this.monthCounter.getTime();
            CalendarMonthDescriptor monthDescriptor = new CalendarMonthDescriptor(this.monthCounter.get(Calendar.MONTH),
                    this.monthCounter.get(Calendar.YEAR), date, this.monthNameFormat.format(date));

            List<List<Date>> weekCells = getMonthCellsKey(this.monthCounter, monthDescriptor, monthIndex);
            mCalendarCellsKey.add(weekCells);
            this.mCalendarMonths.add(monthDescriptor);
            this.monthCounter.add(Calendar.MONTH, 1);
        }
    }

    /**
     * 获取月的日历
     *
     * @param monthCounter      month counter
     * @param monthDescriptor   month descriptor
     * @param monthIndex        index of the month in the list
     * @return 获取月的日历
     */
    private List<List<Date>> getMonthCellsKey(Calendar monthCounter, CalendarMonthDescriptor monthDescriptor, int monthIndex) {
        Calendar today = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        cal.setTime(monthCounter.getTime());
        List<List<Date>> dateList = new ArrayList<>();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // Weekday of the 1st, in Calendar's 1 (Sunday) to 7 (Saturday) numbering.
        int firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        // On API 34 and later the grid always starts weeks on Sunday; earlier versions keep the
        // default locale's first day.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            cal.setFirstDayOfWeek(Calendar.SUNDAY);
        }
        // Offset ends in -6..0 and moves back to the start of the first week. Example: week
        // starting Sunday (1) and a month whose 1st is a Wednesday (4): offset -3. Week starting
        // Monday (2) and a 1st on Sunday (1): offset 1 becomes -6.
        int offset = cal.getFirstDayOfWeek() - firstDayOfWeek;
        if (offset > 0) {
            offset -= 7;
        }
        // 对齐到日历的第一天
        cal.add(Calendar.DATE, offset);
        // Adds seven-day rows until a row begins after the month. The year test keeps a January
        // grid whose first row starts in the previous December going. The second clause stops a
        // December grid from running into January, whose month 0 would otherwise pass.
        while ((cal.get(Calendar.MONTH) <= monthDescriptor.getMonth() || cal.get(Calendar.YEAR) < monthDescriptor.getYear()) &&
                (cal.get(Calendar.YEAR) <= monthDescriptor.getYear())) {
            List<Date> weekCells = new ArrayList<>();
            dateList.add(weekCells);
            for (int c = 0; c < 7; c++) {
                Date date = cal.getTime();
                boolean isCurrentMonth = cal.get(Calendar.MONTH) == monthDescriptor.getMonth();
                boolean isSelectable = isCurrentMonth && CalendarUtils.betweenDates(cal, minCal, maxCal);
                // This flag marks today, not the user's selection.
                boolean isSelected = CalendarUtils.sameDate(cal, today);
                // Marks the day that maxCal falls on.
                boolean isNumerical = CalendarUtils.sameDate(maxCal, cal);
                String value = cal.get(Calendar.DAY_OF_MONTH) + "";
                CalendarMonthCellDescriptor holder =
                        new CalendarMonthCellDescriptor(date, monthIndex, isSelectable, isSelected, value, isNumerical);
                // Only in-month days get a map entry and a key in the week; days of neighbouring
                // months become null placeholders and their descriptors are dropped.
                if (isCurrentMonth) {
                    mCalendarCellsMap.put(cal.getTime(), holder);
                    weekCells.add(cal.getTime());
                } else {
                    weekCells.add(null);
                }
                cal.add(Calendar.DATE, 1);
            }
        }
        return dateList;
    }

    /**
     * 重新计算
     */
    public void validateAndUpdate() {
        // Attaches the adapter lazily on first use, then rebinds all visible months.
        if (getAdapter() == null) {
            setAdapter(this.mAdapter);
        }
        this.mAdapter.notifyDataSetChanged();
    }

    /**
     * 滚动到选择的日期
     *
     * @param selectDate select date
     */
    public void scrollToSelectedMonth(final Date selectDate) {
        if (selectDate != null) {
            // Same exact midnight-key lookup as setHighlightDay; unknown dates are ignored.
            CalendarMonthCellDescriptor descriptor = mCalendarCellsMap.get(selectDate);
            if(descriptor == null){
                return;
            }
            // This is the monthIndex passed to the cell in getMonthCellsKey, so month 3 scrolls to
            // position 6.
            final int index = descriptor.getIndex();
            setAnimationSelected(false);
            // The scroll runs 200 ms later on the view's handler rather than immediately.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToPostion(false, index * 2);
                }
            }, 200);
        }
    }

    /**
     * Like the other list setters, a null or empty list keeps the previous map. Otherwise a new
     * map is merged in list order, and later maps win on duplicate keys.
     */
    public void setSelectFirstTexts(List<HashMap<Date, String>> texts) {
        if (texts == null || texts.size() <= 0) {
            return;
        }
        this.mFirstTextsSelect = new HashMap<>();
        for (HashMap<Date, String> map : texts) {
            this.mFirstTextsSelect.putAll(map);
        }
    }

    public void setFirstTextColors(List<HashMap<Date, String>> firstTextColors) {
        if (firstTextColors == null || firstTextColors.size() <= 0) {
            return;
        }
        this.mFirstTextsColors = new HashMap<>();
        for (HashMap<Date, String> map : firstTextColors) {
            this.mFirstTextsColors.putAll(map);
        }
    }

    public void setFirstTexts(List<HashMap<Date, String>> firstTexts) {
        if (firstTexts == null || firstTexts.size() <= 0) {
            return;
        }
        this.mFirstTexts = new HashMap<>();
        for (HashMap<Date, String> map : firstTexts) {
            this.mFirstTexts.putAll(map);
        }
    }

    public void setSecondTexts(List<HashMap<String, String>> secondTexts) {
        if (secondTexts == null || secondTexts.size() <= 0) {
            return;
        }
        this.mSecondTexts = new HashMap<>();
        for (HashMap<String, String> map : secondTexts) {
            this.mSecondTexts.putAll(map);
        }
    }

    public void setDisableSelectDates(List<HashMap<Date, String>> disableDates) {
        if (disableDates == null || disableDates.size() <= 0) {
            return;
        }
        this.mDisableSelectDate = new HashMap<>();
        for (HashMap<Date, String> map : disableDates) {
            this.mDisableSelectDate.putAll(map);
        }
    }

    public void setCannotBeCancelledDates(List<HashMap<Date, String>> cannotBecancelledDates) {
        if (cannotBecancelledDates == null || cannotBecancelledDates.size() <= 0) {
            return;
        }
        this.mCannotBeCancelledDate = new HashMap<>();
        for (HashMap<Date, String> map : cannotBecancelledDates) {
            this.mCannotBeCancelledDate.putAll(map);
        }
    }

    public void setDisableWeeks(int[] disableWeeks) {
        // Used by month views only from their next bind onward, as are the other plain setters.
        this.mDisableWeeks = disableWeeks;
    }

    public void setThirdTexts(List<HashMap<String, String>> thirdTexts) {
        if (thirdTexts == null || thirdTexts.size() <= 0) {
            return;
        }
        this.mThirdTexts = new HashMap<>();
        for (HashMap<String, String> map : thirdTexts) {
            this.mThirdTexts.putAll(map);
        }
    }

    public void setSelectTextColor(String selectTextColor) {
        this.mSelectTextColor = selectTextColor;
    }

    public void setSelectTextBackground(String selectTextBackground) {
        this.mSelectTextBackground = selectTextBackground;
    }

    public void setMultipleSelectNum(int multipleSelectNum) {
        this.mMultipleSelectNum = multipleSelectNum;
    }

    public void setMultipleToast(boolean isShowMultipleToast) {
        this.mMultipleToast = isShowMultipleToast;
    }

    public void setMultipleToastTips(String multipleToastTips) {
        this.mMultipleToastTips = multipleToastTips;
    }

    public void setLastEnableText(String lastEnableText) {
        this.mLastEnableText = lastEnableText;
    }

    public void setSelectedText(String selectedText) {
        this.mSelectedText = selectedText;
    }

    public void setSelectedSecondText(String selectedSecondText) {
        this.mSelectedSecondText = selectedSecondText;
    }

    public void setCalendarPriceBeanList(List<CalendarPriceBean> mCalendarPriceBeanList) {
        this.mCalendarPriceBeanList = mCalendarPriceBeanList;
    }

    public void setOnDisableSelectDateListener(CalendarMonthView.OnDisableSelectDateListener mOnDisableSelectDateListener) {
        this.mOnDisableSelectDateListener = mOnDisableSelectDateListener;
    }

    public void isSingleMultiple(boolean isSingleMultiple) {
        this.isSingleMultiple = isSingleMultiple;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.mCellOnClickListener = listener;
    }

    public void setDateSelectedTrainListener(OnDateSelectedTrainListener listener) {
        this.mDateSelectedTrainListener = listener;
    }

    public void setIsShowToday(boolean isShowToday) {
        this.isShowToday = isShowToday;
    }

    public void setSameDayFirstText(String sameDayText) {
        this.mSameDayText = sameDayText;
    }

    /**
     * Unlike the setters above, null or empty maps in the list are skipped.
     */
    public void setCustomSelectFirstTexts(List<HashMap<Date, String>> customSelectFirstText) {
        if (customSelectFirstText == null || customSelectFirstText.size() <= 0) {
            return;
        }
        this.mCustomSelectFirstTexts = new HashMap<>();
        for (HashMap<Date, String> map : customSelectFirstText) {
            if (map != null && map.size() > 0) {
                this.mCustomSelectFirstTexts.putAll(map);
            }
        }
    }

    public void setCustomSecondSelectFirstTexts(List<HashMap<Date, String>> customSecondSelectFirstText) {
        if (customSecondSelectFirstText == null || customSecondSelectFirstText.size() <= 0) {
            return;
        }
        this.mCustomSecondSelectFirstTexts = new HashMap<>();
        for (HashMap<Date, String> map : customSecondSelectFirstText) {
            if (map != null && map.size() > 0) {
                this.mCustomSecondSelectFirstTexts.putAll(map);
            }
        }
    }

    public void setCanSameDay(boolean mCanSameDay) {
        this.mCanSameDay = mCanSameDay;
    }

    public void setNeedChangeEndDate(boolean changeEndDate) {
        this.needChangeEndDate = changeEndDate;
    }

    /**
     * 获取选择的日期
     *
     * @return list selected dates
     */
    public ArrayList<Date> getSelectedDates() {
        // In RANGE mode this includes the MIDDLE cells, so every day of the span is returned;
        // sorting is needed because selectedCells lists the endpoints before the middle days.
        ArrayList<Date> selectedDates = new ArrayList<>();
        Iterator cellIterator = this.selectedCells.iterator();
        while (cellIterator.hasNext()) {
            CalendarMonthCellDescriptor cal = (CalendarMonthCellDescriptor) cellIterator.next();
            selectedDates.add(cal.getDate());
        }
        Collections.sort(selectedDates);
        return selectedDates;
    }

    public OnDateSelectedTrainListener getDateSelectedTrainListener() {
        return mDateSelectedTrainListener;
    }

    /**
     * 日历点击监听事件
     */
    public interface OnDateSelectedListener {
        /**
         * 选择监听
         *
         * @param date date
         * @param cell cell
         */
        void onDateSelected(Date date, CalendarMonthCellDescriptor cell);

        /**
         * 范围选第一个回调
         */
        void onRangeFirstSelected();

        /**
         * 范围选第二个回调
         */
        void onRangeSecondSelected();
    }

    /**
     * 日历点击监听事件
     */
    public interface OnDateSelectedTrainListener {
        /**
         * 选择监听
         *
         * @param date date
         * @param cell cell
         */
        void onDateClicked(Date date, CalendarMonthCellDescriptor cell);

    }

    /**
     * Applies preselected dates to the model that creatCalendar has just built.
     */
    public class FluentInitializer {
        public CalendarPickerView.FluentInitializer withSelectedDate(Date selectedDate) {
            // A null date becomes a one-element list holding null, which clears the selection and
            // selects nothing.
            return withSelectedDates(Arrays.asList(new Date[]{selectedDate}));
        }

        public CalendarPickerView.FluentInitializer withSelectedDates(Collection<Date> selectedDates) {
            // A null collection leaves the current selection untouched; otherwise the selection is
            // replaced.
            if (selectedDates != null) {
                CalendarPickerView.this.clearSelectedCells();
                for (Date date : selectedDates) {
                    if (date != null) {
                        Calendar selectedCal = Calendar.getInstance();
                        selectedCal.setTime(date);
                        // Normalised to midnight for the map lookup; dates outside the built
                        // months find no cell and are skipped.
                        CalendarUtils.setMidnight(selectedCal);
                        CalendarMonthCellDescriptor cell = CalendarPickerView.this.mCalendarCellsMap.get(selectedCal.getTime());
                        if (cell != null) {
                            // Each date goes through the same mode rules as a tap, in collection
                            // order. In RANGE mode a second date earlier than the first restarts
                            // the range, in MULTIPLE mode a duplicate toggles off, and in SINGLE
                            // mode the last date wins; each call also refreshes the adapter.
                            CalendarPickerView.this.selectDate(date, cell, false, false);
                        }
                    }
                }
                // Scrolls to the first picked endpoint, which in RANGE mode is the start.
                if (selectedCals != null && selectedCals.size() > 0) {
                    Calendar selectedFirstCal = CalendarPickerView.this.selectedCals.get(0);
                    if (selectedFirstCal != null) {
                        CalendarPickerView.this.scrollToSelectedMonth(selectedFirstCal.getTime());
                    }
                }
            }
            return this;
        }
    }

}
