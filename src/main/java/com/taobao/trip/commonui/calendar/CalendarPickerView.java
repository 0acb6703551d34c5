/*
 * Shows a scrolling calendar of whole months and keeps the user's day selection. init turns a
 * minDate..maxDate span into a list of month descriptors (months) and, at the same indexes, grids
 * of week rows of seven day cells (monthCells). MonthAdapter renders each month as a header plus
 * one CalendarMonthView. Taps come back through CellClickedListener into updateSelection, which
 * edits the parallel selectedCells and selectedCals lists according to selectionMode and the range
 * flags, then validateAndUpdate refreshes the adapter. Selecting or highlighting needs init to
 * have built the grid first, since findMonthCell searches monthCells; the FluentInitializer
 * returned by init is the intended place for those calls.
 */
package com.taobao.trip.commonui.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.trip.commonui.R;
import com.taobao.trip.commonui.adapter.BaseSectionAdapter;
import com.taobao.trip.commonui.refreshview.RefreshListView;

import mivevan.android.appcompat.UIHelper;
import mivevan.android.uniapi.UniApi;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarPickerView extends RefreshListView {
    /**
     * Stored only to be passed to each month view in MonthAdapter.getItemView; nothing in this
     * class reads it otherwise.
     */
    private List<HashMap<Date, String>> singleSelect;
    /**
     * init sets this to SINGLE; only FluentInitializer.inMode changes it afterward.
     */
    SelectionMode selectionMode;
    private OnDateSelectedListener onDateSelectedListener;
    /**
     * The default only logs the allowed range; replace it to react to taps outside the range or
     * rejected by the filter.
     */
    private OnInvalidDateSelectedListener onInvalidDateSelectedListener = new DefaultOnInvalidDateSelectedListener();
    /**
     * Index i holds the week rows for months.get(i), which is also adapter section i. Each row
     * holds seven cells, including spill-over days of neighbouring months.
     */
    private final List<List<List<CalendarMonthCellDescriptor>>> monthCells = new ArrayList<>();
    final CalendarMonthView.onCalendarClickListener listener = new CellClickedListener();
    final List<CalendarMonthDescriptor> months = new ArrayList<>();
    /**
     * Holds every selected cell, including the in-between cells of a range, so its size can exceed
     * two. selectedCals only holds the tapped endpoint days.
     */
    final List<CalendarMonthCellDescriptor> selectedCells = new ArrayList<>();
    final List<CalendarMonthCellDescriptor> highlightedCells = new ArrayList<>();
    /**
     * Calendars normalised to midnight by updateSelection; getMonthCells and getLastSelectedCal
     * sort this list in place.
     */
    final List<Calendar> selectedCals = new ArrayList<>();
    final List<Calendar> highlightedCals = new ArrayList<>();
    Calendar today;
    private MonthAdapter monthAdapter;
    private Calendar minDateCal;
    /**
     * After init this is one minute before midnight of maxDate, so the maxDate day itself falls
     * outside the selectable range.
     */
    private Calendar maxDateCal;
    /**
     * Walks month by month from minDate in init; each step produces one month descriptor.
     */
    private Calendar monthCursor;
    private DateFormat monthLabelFormat;
    private DateFormat weekdayFormat;
    private DateFormat dateFormat;
    private Locale locale;
    private boolean displayOnly;
    private DateSelectableFilter dateSelectableFilter;
    private List<HashMap<Date, String>> singleTripSelect;
    private int[] disableWeeks;
    private List<HashMap<String, String>> dayInfo;
    private List<HashMap<String, String>> dayNumberInfo;
    private List<HashMap<Date, String>> singleDisableSelect;
    private boolean disableBg = false;
    private String sameDayText;
    private boolean canSameDay;
    private boolean isStartEndSameDay = false;
    private boolean flightInitState = false;
    private String lastEnableText;
    private boolean isSingleMultiple;
    private boolean isCellClick = true;
    private boolean isShowToday = true;
    /**
     * Parsed by setRangeFirstSeclectDate. When set, applyRangeFirstSelection puts this day back as
     * the sole selection instead of clearing it.
     */
    private Date rangeFirstSelectDate;
    private String rangeFirstSelectString;
    /**
     * Null means month views keep their own range background; only non-null values are pushed to
     * new views.
     */
    private Integer rangSelectBgColor = null;
    private boolean multipleToast = false;
    private int singleMultipleSelectNum;
    private int dayTextColor;
    private int cellBackgroundRes;
    private int highlightTextColor;
    private int rangeBgColor;
    private int disabledTextColor;
    private CalendarMonthView.onDisableSelectDateListener onDisableSelectDateListener;
    private String selectedText;
    private String selectedSecondText;

    public CalendarPickerView(Context context) {
        super(context);

        // These change the process-wide default zone and locale, which affects every Calendar and
        // Date format in the app, not only this view.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        Locale.setDefault(Locale.CHINA);

        dayTextColor = getResources().getColor(R.color.gray_font_5c5d64);
        cellBackgroundRes = R.drawable.default_day_cell;
        // Unlike the neighbouring colour fields, this holds a colour resource id rather than a
        // resolved colour value.
        highlightTextColor = R.color.default_day_highlight_text;
        rangeBgColor = getResources().getColor(R.color.default_range_bg);
        disabledTextColor = getResources().getColor(R.color.calendar_date_past_disabled);
        monthAdapter = new MonthAdapter(getContext());


        // No dividers, a white background and cache hint, and a transparent selector, so list rows
        // show no press highlight or gaps between months.
        setDivider(null);
        setDividerHeight(0);
        setBackgroundColor(Color.parseColor("#FFFFFF"));
        setCacheColorHint(Color.parseColor("#FFFFFF"));
        setVerticalScrollBarEnabled(false);
        setSelector(new ColorDrawable(0));

        locale = Locale.CHINA;
        today = Calendar.getInstance(locale);
        minDateCal = Calendar.getInstance(locale);
        maxDateCal = Calendar.getInstance(locale);
        monthCursor = Calendar.getInstance(locale);
        // Placeholders until init runs; init replaces the month label pattern with "yyyy-MM".
        monthLabelFormat = new SimpleDateFormat("yyyy MMMM", locale);
        weekdayFormat = new SimpleDateFormat("EEE", locale);
        dateFormat = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM, locale);
        // In the layout editor preview, shows one year starting today with today selected.
        if (isInEditMode()) {
            Calendar nextYear = Calendar.getInstance(locale);
            nextYear.add(Calendar.YEAR, 1);
            init(new Date(), nextYear.getTime()).withSelectedDate(new Date());
        }
    }

    /**
     * Deselects and forgets every selected cell and day. Afterwards the selection is either empty
     * or, when rangeFirstSelectDate is set, that single day. SINGLE mode, a RANGE restart and the
     * MULTIPLE limit all use this.
     */
    private void applyRangeFirstSelection() {
        for (CalendarMonthCellDescriptor cell : this.selectedCells) {
            cell.setSelected(false);
        }
        this.selectedCells.clear();
        this.selectedCals.clear();
        if (this.rangeFirstSelectDate != null) {
            Calendar selectedCal = Calendar.getInstance();
            selectedCal.setTime(this.rangeFirstSelectDate);
            this.selectedCals.add(selectedCal);
            MonthCellWithMonthIndex monthCellWithIndex = this.findMonthCell(selectedCal.getTime());
            CalendarMonthCellDescriptor newlySelectedCell = monthCellWithIndex.cell;
            newlySelectedCell.setSelected(true);
            this.selectedCells.add(newlySelectedCell);
        }
    }

    /**
     * Inclusive at both ends and compares exact instants, so the time part counts. With minCal at
     * midnight of the 1st, a date at 00:00 on the 1st passes and one a millisecond earlier fails.
     */
    static boolean betweenDates(Date date, Calendar minCal, Calendar maxCal) {
        Date minDate = minCal.getTime();
        Date maxDate = maxCal.getTime();
        return (date.equals(minDate) || date.after(minDate)) && (date.before(maxCal.getTime()) || date.equals(maxDate));
    }

    /**
     * 判断列表中是否有与目标日期同一天的日期.
     */
    private static boolean containsSameDay(List<Calendar> selectedCals, Calendar targetCal) {
        // isSameDay ignores the time of day; the first matching entry ends the search.
        for (Calendar cal : selectedCals) {
            if (isSameDay(targetCal, cal)) {
                return true;
            }
        }
        return false;
    }

    private static String buildRangeMessage(Date min, Date max) {
        return "minDate: " + min + "\nmaxDate: " + max;
    }

    /**
     * doValidate is copied to setClick on every selected cell. When flightDefenceEnabld is true
     * the final adapter refresh is skipped. isLastSelect swaps the range states for their
     * LASTSELECT variants. Returns true when the tapped day ended up added. Returns false when it
     * toggled a day off, was refused by the MULTIPLE limit, or was rolled back as a range end
     * before the start.
     */
    private boolean updateSelection(Date date, CalendarMonthCellDescriptor clickedCell, boolean doValidate, boolean flightDefenceEnabld, boolean isLastSelect) {
        // Midnight normalisation lets getMonthCells compare selectedCals against grid days and
        // order them correctly.
        Calendar selectedCal = Calendar.getInstance(locale);
        selectedCal.setTime(date);
        setMidnight(selectedCal);

        // Range markings are recomputed below, so stale FIRST/MIDDLE/LAST states on the previous
        // selection are cleared first.
        for (CalendarMonthCellDescriptor selectedCell : this.selectedCells) {
            selectedCell.setRangeState(CalendarMonthCellDescriptor.RangeState.NONE);
        }

        switch (this.selectionMode) {
            case RANGE:
                // Without same-day ranges, a tap restarts the selection in two cases: when a full
                // range (two endpoints) already exists, or when the tap lies before the single
                // chosen start. Example: start on the 5th, tap the 3rd, and with no preset start
                // the 3rd becomes the new start.
                if (!this.isStartEndSameDay) {
                    if (this.selectedCals.size() > 1) {
                        applyRangeFirstSelection();
                    } else if (this.selectedCals.size() == 1 && selectedCal.before(this.selectedCals.get(0))) {
                        applyRangeFirstSelection();
                    }
                } else if (this.selectedCals.size() > 1) {
                    if (this.selectedCals.get(0).compareTo(this.selectedCals.get(1)) == 0 && this.selectedCells.size() > 1) {
                        this.selectedCals.remove(1);
                        this.selectedCells.remove(1);
                    } else {
                        applyRangeFirstSelection();
                    }
                }
                // A tap before the remaining start still restarts, in both branches above.
                if (this.selectedCals.size() == 1 && selectedCal.before(this.selectedCals.get(0))) {
                    applyRangeFirstSelection();
                    break;
                }
                break;
            case MULTIPLE:
                // Tapping an already chosen day toggles it off. date becomes null, so nothing is
                // added below and false is returned. The cell match uses the exact instant, and
                // the calendar match uses the day.
                for (CalendarMonthCellDescriptor cell : this.selectedCells) {
                    if (cell.getDate().equals(date)) {
                        cell.setSelected(false);
                        this.selectedCells.remove(cell);
                        date = null;
                        break;
                    }
                }
                for (Calendar cal : this.selectedCals) {
                    if (isSameDay(cal, selectedCal)) {
                        this.selectedCals.remove(cal);
                        break;
                    }
                }
                // This is the limit on picked days. With multipleToast the tap is refused;
                // otherwise the selection restarts. The field defaults to 0, which means no
                // limit.
                if (singleMultipleSelectNum > 0 && this.selectedCells.size() >= singleMultipleSelectNum) {
                    if (multipleToast) {
                        date = null;
                    } else {
                        applyRangeFirstSelection();
                    }
                }
                break;

            case SINGLE:
                // Each tap replaces the previous day; with a preset start, the tapped day is added
                // after it.
                applyRangeFirstSelection();
                break;
            default:
                throw new IllegalStateException("Unknown selectionMode " + this.selectionMode);
        }

        if (date != null) {
            // With same-day allowed, a cell is added only while at most one is held. Tapping the
            // 5th twice gives [c5, c5], which RANGE mode below marks as a one-day ROUND range.
            if (this.canSameDay) {
                if (this.selectedCells.size() <= 1) {
                    this.selectedCells.add(clickedCell);
                    clickedCell.setSelected(true);
                }
            } else if (this.selectedCells.size() == 0 || !this.selectedCells.get(0).equals(clickedCell)) {

                this.selectedCells.add(clickedCell);
                clickedCell.setSelected(true);
            } else if (this.selectedCells.get(0).equals(clickedCell)) {
                this.selectedCells.remove(0);
                this.selectedCells.add(0, clickedCell);
                if (this.selectedCals.size() == 1) {
                    this.selectedCals.remove(0);
                }
                clickedCell.setSelected(true);
            }

            this.selectedCals.add(selectedCal);

            //设置选中的样式
            if (this.selectedCells.size() > 0) {
                for (CalendarMonthCellDescriptor selectedCell : this.selectedCells) {
                    selectedCell.setClick(doValidate);
                }
            }

            // Shows the configured toast when the tapped cell is flagged by isLaseEnable and it is
            // the only selection.
            if (clickedCell.isLaseEnable() && !TextUtils.isEmpty(this.lastEnableText) && this.selectedCells.size() == 1) {
                UIHelper.showToast(getContext(), this.lastEnableText, Toast.LENGTH_SHORT);
            }

            //设置两个选中之间的颜色
            if (this.selectionMode == SelectionMode.RANGE && this.selectedCells.size() > 1) {
                Date firstDate = this.selectedCells.get(0).getDate();
                Date endDate = this.selectedCells.get(1).getDate();
                //检查选择的结束是否在开始之后
                if (endDate.before(firstDate) && this.rangeFirstSelectDate != null) {
                    UIHelper.showToast(getContext(), this.rangeFirstSelectString, Toast.LENGTH_SHORT);
                    clickedCell.setSelected(false);
                    this.selectedCells.remove(clickedCell);
                    this.selectedCals.remove(selectedCal);
                    if (!flightDefenceEnabld) {
                        validateAndUpdate();
                    }
                    return false;
                }
                // selectDate passes flightInitState as isLastSelect; taps always pass false.
                if (!isLastSelect) {
                    this.selectedCells.get(0).setRangeState(CalendarMonthCellDescriptor.RangeState.FIRST);
                } else {
                    this.selectedCells.get(0).setRangeState(CalendarMonthCellDescriptor.RangeState.LASTSELECT);
                }

                // Equal instants mean a one-day range, so the end cell is marked ROUND instead of
                // LAST.
                if (this.selectedCells.get(0).getDate().getTime() == this.selectedCells.get(1).getDate().getTime()) {
                    if (!isLastSelect) {
                        this.selectedCells.get(1).setRangeState(CalendarMonthCellDescriptor.RangeState.ROUND);
                    } else {
                        this.selectedCells.get(1).setRangeState(CalendarMonthCellDescriptor.RangeState.LASTSELECT);
                    }
                } else {
                    if (!isLastSelect) {
                        this.selectedCells.get(1).setRangeState(CalendarMonthCellDescriptor.RangeState.LAST);
                    } else {
                        this.selectedCells.get(1).setRangeState(CalendarMonthCellDescriptor.RangeState.LASTSELECT);
                    }
                }

                // Scans every cell of every month and marks those strictly between the endpoints
                // as selected middle cells, appending them to selectedCells. Spill-over cells of
                // neighbouring months are never selectable, so each day is added at most once.
                for (List<List<CalendarMonthCellDescriptor>> month : this.monthCells) {
                    for (List<CalendarMonthCellDescriptor> week : month) {
                        for (CalendarMonthCellDescriptor singleCell : week) {
                            if (singleCell.getDate().after(firstDate) && singleCell.getDate().before(endDate) && singleCell.isSelectable()) {
                                singleCell.setSelected(true);
                                if (!isLastSelect) {
                                    singleCell.setRangeState(CalendarMonthCellDescriptor.RangeState.MIDDLE);
                                } else {
                                    singleCell.setRangeState(CalendarMonthCellDescriptor.RangeState.LASTSELECT_MID);
                                }
                                this.selectedCells.add(singleCell);
                            }
                        }
                    }
                }
            }
        }

        // Taps pass cell.isDefenceEanabled() here, so such cells get no adapter refresh from this
        // call.
        if (!flightDefenceEnabld) {
            validateAndUpdate();
        }
        return date != null;
    }

    /**
     * Linear search through every cell of every month. Returns the first selectable cell on the
     * same day, with the index of its month in months and monthCells. Because only selectable
     * cells match, a day is found in its own month and not as a grey spill-over cell of the next.
     * Returns null when the day is outside the grid or not selectable.
     */
    private MonthCellWithMonthIndex findMonthCell(Date date) {
        Calendar searchCal = Calendar.getInstance(locale);
        searchCal.setTime(date);

        Calendar actCal = Calendar.getInstance(locale);

        int mi = 0;
        for (List<List<CalendarMonthCellDescriptor>> month : monthCells) {
            for (List<CalendarMonthCellDescriptor> week : month) {
                for (CalendarMonthCellDescriptor singleCell : week) {
                    actCal.setTime(singleCell.getDate());
                    if (isSameDay(actCal, searchCal) && singleCell.isSelectable()) {
                        return new MonthCellWithMonthIndex(singleCell, mi);
                    }
                }
            }
            mi++;
        }
        return null;
    }

    /**
     * With no filter set, every day passes.
     */
    private boolean isDateSelectable2(Date date) {
        if (dateSelectableFilter == null) {
            return true;
        } else {
            return dateSelectableFilter.isDateSelectable(date);
        }
    }

    /**
     * Sorts the list it is given in place. Passing selectedCals reorders that field, and the
     * returned element is the latest day.
     */
    private static Calendar getLastSelectedCal(List<Calendar> selectedCalendars) {
        if (selectedCalendars != null && selectedCalendars.size() != 0) {
            Collections.sort(selectedCalendars);
            return selectedCalendars.get(selectedCalendars.size() - 1);
        } else {
            return null;
        }
    }

    /**
     * Compares year, month and day fields, ignoring the time of day; both calendars should use the
     * same zone for this to mean the same day.
     */
    private static boolean isSameDay(Calendar cal1, Calendar cal2) {
        return cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DATE) == cal2.get(Calendar.DATE);
    }

    /**
     * Both sides use Calendar.MONTH numbering, starting at 0, because init builds descriptors from
     * monthCursor.get(Calendar.MONTH).
     */
    private static boolean isSameMonth(Calendar targetCal, CalendarMonthDescriptor month) {
        return targetCal.get(Calendar.MONTH) == month.getMonth() && targetCal.get(Calendar.YEAR) == month.getYear();
    }

    /**
     * List position 2*i+1 targets month i, consistent with each section contributing a header
     * followed by its single month row (getCount returns 1). Month 3 maps to position 7. The 200
     * ms delay lets pending layout finish. The first child's current top, clamped to at least 0,
     * is used as the offset. smooth is only logged.
     */
    private void scrollToMonthIndex(final int selectedIndex, final boolean smooth) {
        setAnimationSelected(false);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                int newOffset = CalendarPickerView.this.getChildAt(0) != null ? CalendarPickerView.this.getChildAt(0).getTop() : 0;
                if (newOffset <= 0) {
                    newOffset = 0;
                }
                CalendarPickerView.this.setSelectionFromTop(2 * selectedIndex + 1, newOffset);
            }
        }, 200);
        Log.d("Log",String.valueOf(smooth));
    }

    /**
     * Null or epoch-zero dates throw. A date outside minDate..maxDate is only logged, so callers
     * carry on and rely on findMonthCell returning null.
     */
    private void validateDate(Date date) {
        if (date == null) {
            throw new IllegalArgumentException("Selected date must be non-null.");
        } else if (date.getTime() == 0L) {
            throw new IllegalArgumentException("Selected date must be non-zero.  " + date);
        } else if (date.before(this.minDateCal.getTime()) || date.after(this.maxDateCal.getTime())) {
            UniApi.getLogger().w("Calendar", String.format("SelectedDate must be between minDate and maxDate.%nminDate: %s%nmaxDate: %s%nselectedDate: %s", this.minDateCal.getTime(), this.maxDateCal.getTime(), date));
            Log.e("validateDate", "validateDate is validate time is " + date.getTime());
        }
    }

    /**
     * Uses the calendar's own zone, so the result is local midnight for that zone.
     */
    static void setMidnight(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Builds one month as rows of seven days. The first row starts on the first weekday on or
     * before the 1st, and the last row runs to the end of its week even into the next month.
     */
    public List<List<CalendarMonthCellDescriptor>> getMonthCells(CalendarMonthDescriptor month, Calendar startCal) {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));

        Calendar cal = Calendar.getInstance(this.locale);
        cal.setTime(startCal.getTime());
        List<List<CalendarMonthCellDescriptor>> cells = new ArrayList<>();

        cal.set(Calendar.DAY_OF_MONTH, 1);
        int firstDayOfWeek = cal.getFirstDayOfWeek();

        // 回退到本月第一天所在周的第一天
        int weekDayOfMouthFirstDay = cal.get(Calendar.DAY_OF_WEEK);
        // Steps back to the start of the week holding the 1st. If weeks start on Sunday (1) and
        // the 1st is a Wednesday (4), offset is -3. If weeks start on Monday (2) and the 1st is a
        // Sunday (1), offset is +1, which becomes -6.
        int offset = firstDayOfWeek - weekDayOfMouthFirstDay;
        if (offset > 0) {
            offset -= 7;
        }

        cal.add(Calendar.DATE, offset);

        // Sorting here reorders the field itself, so selectedCals stays ascending after each month
        // is built.
        List<Calendar> selectedCals = this.selectedCals;
        Calendar minSelectedCal = null;
        if (selectedCals != null && selectedCals.size() != 0) {
            Collections.sort(selectedCals);
            minSelectedCal = selectedCals.get(0);
        }
        Calendar maxSelectedCal = getLastSelectedCal(selectedCals);

        // Emits a row while the cursor is in or before the target month. For December, the month
        // test always holds within the year, so the year check below ends the loop once a row
        // starts in January.
        while (cal.get(Calendar.MONTH) < month.getMonth() + 1 || cal.get(Calendar.YEAR) < month.getYear()) {
            if (cal.get(Calendar.YEAR) > month.getYear()) {
                break;
            }


            List<CalendarMonthCellDescriptor> weekCells = new ArrayList<>();
            cells.add(weekCells);



            for (int c = 0; c < 7; c++) {
                Date date = cal.getTime();
                boolean isCurrentMonth = cal.get(Calendar.MONTH) == month.getMonth();
                // Selected and selectable states are only given to days of the target month;
                // spill-over days are shown but inert.
                boolean isSelected = isCurrentMonth && containsSameDay(this.selectedCals, cal);
                boolean isSelectable = isCurrentMonth && betweenDates(cal.getTime(), this.minDateCal, this.maxDateCal) && this.isDateSelectable2(date);
                boolean isToday = isSameDay(cal, this.today);
                boolean isHighlighted = containsSameDay(this.highlightedCals, cal);
                // maxDateCal lies on the day before maxDate, so that is the cell flagged as last.
                boolean isLastCell = isSameDay(this.maxDateCal, cal);
                int value = cal.get(Calendar.DAY_OF_MONTH);
                CalendarMonthCellDescriptor.RangeState rangeState = CalendarMonthCellDescriptor.RangeState.NONE;
                // Range shading needs two endpoints. The earliest endpoint is FIRST, the latest is
                // LAST, and any day between them is MIDDLE.
                if (this.selectedCals.size() > 1) {
                    if (isSameDay(minSelectedCal, cal)) {
                        rangeState = CalendarMonthCellDescriptor.RangeState.FIRST;
                    } else if (isSameDay(getLastSelectedCal(this.selectedCals), cal)) {
                        rangeState = CalendarMonthCellDescriptor.RangeState.LAST;
                    } else if (betweenDates(cal.getTime(), minSelectedCal, maxSelectedCal)) {
                        rangeState = CalendarMonthCellDescriptor.RangeState.MIDDLE;
                    }
                }


                weekCells.add(new CalendarMonthCellDescriptor(date, isCurrentMonth, isSelectable, isSelected, isToday, isHighlighted, value, rangeState, isLastCell, false));

                cal.add(Calendar.DATE, 1);
            }

        }

        return cells;
    }

    /**
     * Returns the first entry of selectedCals in its current order, or null with no selection.
     */
    public Date getSelectedDate() {
        return this.selectedCals.size() > 0 ? this.selectedCals.get(0).getTime() : null;
    }

    /**
     * Reads cells, so a range yields every day from start to end, returned as a new ascending
     * list.
     */
    public List<Date> getSelectedDates() {
        List<Date> selectedDates = new ArrayList<>();
        for (CalendarMonthCellDescriptor cal : this.selectedCells) {
            selectedDates.add(cal.getDate());
        }
        Collections.sort(selectedDates);
        return selectedDates;
    }

    /**
     * Throws on null or epoch-zero dates; dates with no selectable cell in the grid are skipped.
     * The adapter is set again afterward, which rebinds every month view.
     */
    public void highlightDates(Collection<Date> dates) {
        for (Date date : dates) {
            this.validateDate(date);
            MonthCellWithMonthIndex monthCellWithMonthIndex = this.findMonthCell(date);
            if (monthCellWithMonthIndex != null) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                CalendarMonthCellDescriptor cell = monthCellWithMonthIndex.cell;
                this.highlightedCells.add(cell);
                this.highlightedCals.add(cal);
                cell.setHighlighted(true);
            }
        }
        this.monthAdapter.notifyDataSetChanged();
        setAdapter(monthAdapter);
    }

    /**
     * Uses Locale.CHINA when no locale is given.
     */
    public FluentInitializer init(Date minDate, Date maxDate) {
        return this.init(minDate, maxDate, Locale.CHINA);
    }

    /**
     * Resets all selection, highlight and grid state and rebuilds the months from minDate to
     * maxDate. The input checks only log, so processing continues after them. selectionMode falls
     * back to SINGLE and displayOnly to false; use the returned FluentInitializer to change them
     * and to select or highlight days.
     */
    public FluentInitializer init(Date minDate, Date maxDate, Locale locale) {
        if (minDate == null || maxDate == null) {
            UniApi.getLogger().e(this.getClass().getSimpleName(), "minDate and maxDate must be non-null." + buildRangeMessage(minDate, maxDate));
        }

        if (minDate.after(maxDate)) {
            UniApi.getLogger().e(this.getClass().getSimpleName(), "minDate must be before maxDate.  " + buildRangeMessage(minDate, maxDate));
        }

        if (minDate.getTime() == 0L || maxDate.getTime() == 0L) {
            UniApi.getLogger().e(this.getClass().getSimpleName(), "minDate and maxDate must be non-zero.  " + buildRangeMessage(minDate, maxDate));
        }

        if (locale == null) {
            UniApi.getLogger().e(this.getClass().getSimpleName(), "Locale is null.");
        }

        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        this.locale = locale;
        this.today = Calendar.getInstance(locale);
        this.minDateCal = Calendar.getInstance(locale);
        this.maxDateCal = Calendar.getInstance(locale);
        this.monthCursor = Calendar.getInstance(locale);
        this.monthLabelFormat = new SimpleDateFormat("yyyy-MM");

        for (CalendarMonthDescriptor monthDescriptor1 : this.months) {
            monthDescriptor1.setLabel(this.monthLabelFormat.format(monthDescriptor1.getDate()));
        }

        this.weekdayFormat = new SimpleDateFormat("EEE", locale);
        this.dateFormat = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM, locale);
        this.selectionMode = SelectionMode.SINGLE;
        this.selectedCals.clear();
        this.selectedCells.clear();
        this.highlightedCals.clear();
        this.highlightedCells.clear();
        this.monthCells.clear();
        this.months.clear();
        this.minDateCal.setTime(minDate);
        this.maxDateCal.setTime(maxDate);
        setMidnight(this.minDateCal);
        setMidnight(this.maxDateCal);
        this.displayOnly = false;
        // Makes maxDate exclusive. If maxDate is the 10th at any time, it becomes the 10th at
        // midnight, then the 9th at 23:59. The 9th still passes betweenDates and the 10th does
        // not.
        this.maxDateCal.add(Calendar.MINUTE, -1);
        this.monthCursor.setTime(this.minDateCal.getTime());
        int maxMonth = this.maxDateCal.get(Calendar.MONTH);
        int maxYear = this.maxDateCal.get(Calendar.YEAR);

        // Example: minDate in November of year Y and maxDate in February of Y+1 give maxMonth 1
        // and maxYear Y+1. November and December pass on the year test, and January and February
        // on the month test. March fails both, so four months are built.
        while ((this.monthCursor.get(Calendar.MONTH) <= maxMonth || this.monthCursor.get(Calendar.YEAR) < maxYear) && this.monthCursor.get(Calendar.YEAR) < maxYear + 1) {
            Date monthDate = this.monthCursor.getTime();
            CalendarMonthDescriptor monthDescriptor = new CalendarMonthDescriptor(this.monthCursor.get(Calendar.MONTH), this.monthCursor.get(Calendar.YEAR), monthDate, this.monthLabelFormat.format(monthDate));
            // The cell grid must be built before the descriptor is added, keeping monthCells and
            // months at matching indexes.
            this.monthCells.add(this.getMonthCells(monthDescriptor, this.monthCursor));
            this.months.add(monthDescriptor);
            this.monthCursor.add(Calendar.MONTH, 1);
        }

        this.validateAndUpdate();
        return new CalendarPickerView.FluentInitializer();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Unlike scrollToSelectedMonth, this throws on a null or epoch-zero date; smooth has no effect
     * beyond scrollToMonthIndex's log.
     */
    public void scrollToMonth(Date date,boolean smooth) {
        this.validateDate(date);
        MonthCellWithMonthIndex monthCellIndex = this.findMonthCell(date);
        if (monthCellIndex != null) {
            this.scrollToMonthIndex(monthCellIndex.monthIndex,smooth);
        }
    }

    /**
     * Accepts null and skips validation; days not in the grid do nothing.
     */
    public void scrollToSelectedMonth(Date date) {
        if (date != null) {
            MonthCellWithMonthIndex monthCellIndex = this.findMonthCell(date);
            if (monthCellIndex != null) {
                this.scrollToMonthIndex(monthCellIndex.monthIndex, false);
            }
        }
    }

    public boolean selectDate(Date date) {
        return this.selectDate(date, false);
    }

    public void setCanSameDay(boolean canSameDay) {
        this.canSameDay = canSameDay;
    }

    public void setDateSelectableFilter(DateSelectableFilter dateSelectableFilter) {
        this.dateSelectableFilter = dateSelectableFilter;
    }

    /**
     * Like the other stored display options here, this takes effect only when MonthAdapter next
     * binds a month view; the setter itself requests no redraw.
     */
    public void setDayInfo(List<HashMap<String, String>> dayInfo) {
        this.dayInfo = dayInfo;
    }

    public void setDayNumberInfo(List<HashMap<String, String>> dayNumberInfo) {
        this.dayNumberInfo = dayNumberInfo;
    }

    public void setDisableBg(boolean disableBg) {
        this.disableBg = disableBg;
    }

    public void setDisableWeeks(int[] disableWeeks) {
        this.disableWeeks = disableWeeks;
    }

    /**
     * Used as isLastSelect by selectDate, so programmatic selections get LASTSELECT range states.
     */
    public void setFlightInitState(boolean flightInitState) {
        this.flightInitState = flightInitState;
    }

    /**
     * Flags matching cells as shining without a selectable check, so spill-over copies of the day
     * in neighbouring months match too. Each match refreshes the adapter data and schedules a
     * scroll to the month holding the selectable copy. The break only leaves the current week.
     */
    public void setHighlightDay(Date date) {
        for (List<List<CalendarMonthCellDescriptor>> month : this.monthCells) {
            for (List<CalendarMonthCellDescriptor> week : month) {
                for (CalendarMonthCellDescriptor singleCell : week) {
                    Date cellDate = singleCell.getDate();
                    Calendar actCal = Calendar.getInstance();
                    Calendar searchCal = Calendar.getInstance();
                    actCal.setTime(cellDate);
                    searchCal.setTime(date);


                    if (isSameDay(actCal, searchCal)) {
                        singleCell.setShine(true);
                        this.monthAdapter.setDataList(this.months);
                        scrollToSelectedMonth(date);
                        break;
                    }
                }
            }
        }
    }

    /**
     * When false, CellClickedListener ignores every tap, including ones outside the range.
     */
    public void setIsCellClick(boolean isClickAble) {
        this.isCellClick = isClickAble;
    }

    public void setIsShowToday(boolean isShowToday) {
        this.isShowToday = isShowToday;
    }

    public void setIsSingleMultiple(boolean isSingleMultiple) {
        this.isSingleMultiple = isSingleMultiple;
    }

    public void setIsStartEndSameDay(boolean isStartEndSameDay) {
        this.isStartEndSameDay = isStartEndSameDay;
    }

    public void setLastEnableText(String text) {
        this.lastEnableText = text;
    }

    public void setMultipleToast(boolean isToast) {
        this.multipleToast = isToast;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.onDateSelectedListener = listener;
    }

    public void setOnDisableSelectDateListener(CalendarMonthView.onDisableSelectDateListener listener) {
        this.onDisableSelectDateListener = listener;
    }

    public void setOnInvalidDateSelectedListener(OnInvalidDateSelectedListener listener) {
        this.onInvalidDateSelectedListener = listener;
    }

    /**
     * Applied only to month views created after this call, since MonthAdapter sets it at creation
     * time.
     */
    public void setRangSelectBgColor(int colorId) {
        this.rangSelectBgColor = colorId;
    }

    /**
     * Parsed with the default zone as local midnight. An unparsable string leaves the previous
     * value in place.
     */
    public void setRangeFirstSeclectDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            this.rangeFirstSelectDate = sdf.parse(date);
        } catch (ParseException e) {
        }
    }

    public void setRangeFirstSelectString(String string) {
        this.rangeFirstSelectString = string;
    }

    public void setSameDayText(String sameDayText) {
        this.sameDayText = sameDayText;
    }

    public void setSelectedSecondText(String selectedSecondText) {
        this.selectedSecondText = selectedSecondText;
    }

    public void setSelectedText(String text) {
        this.selectedText = text;
    }

    public void setSingleDisableSelect(List<HashMap<Date, String>> singleDisableSelect) {
        this.singleDisableSelect = singleDisableSelect;
    }

    /**
     * Zero or less disables the MULTIPLE limit enforced in updateSelection.
     */
    public void setSingleMultipleSelectNum(int singleMultipleSelectNum) {
        this.singleMultipleSelectNum = singleMultipleSelectNum;
    }

    public void setSingleSelect(List<HashMap<Date, String>> singleSelect) {
        this.singleSelect = singleSelect;
    }

    public void setSingleTripSelect(List<HashMap<Date, String>> singleTripSelect) {
        this.singleTripSelect = singleTripSelect;
    }

    /**
     * The adapter gets a fresh copy of months on every call and is attached on the first call.
     */
    public void validateAndUpdate() {
        this.monthAdapter.setDataList(this.months);
        if (this.getAdapter() == null) {
            setAdapter(monthAdapter);
        }
        this.monthAdapter.notifyDataSetChanged();
    }

    /**
     * doValidate is only passed to scrollToMonthIndex as smooth; updateSelection always gets false
     * here. Returns false when the day has no selectable cell or is rejected by the filter. The
     * view scrolls only after a successful selection.
     */
    public boolean selectDate(Date date, boolean doValidate) {
        this.validateDate(date);
        MonthCellWithMonthIndex monthCellWithMonthIndex = this.findMonthCell(date);
        if (monthCellWithMonthIndex != null && this.isDateSelectable2(date)) {
            boolean wasSelected = this.updateSelection(date, monthCellWithMonthIndex.cell, false, false, this.flightInitState);
            if (wasSelected) {
                this.scrollToMonthIndex(monthCellWithMonthIndex.monthIndex, doValidate);

            }
            return wasSelected;
        } else {
            return false;
        }
    }

    public interface DateSelectableFilter {
        boolean isDateSelectable(Date date);
    }

    public interface OnInvalidDateSelectedListener {
        void onInvalidDateSelected(Date date);
    }

    /**
     * CellClickedListener calls onDateSelected or onDateUnselected after each tap. It then calls
     * one of the range callbacks, chosen from the tapped cell's range state.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(Date date, CalendarMonthCellDescriptor cell);

        void onDateUnselected(Date date);

        void onRangeFirstSelected();

        void onRangeSecondSelected();
    }

    /**
     * One section per month; each section has a text header and a single CalendarMonthView row.
     * Its months list is a private copy refreshed by setDataList, and section indexes must match
     * monthCells in the outer view.
     */
    private class MonthAdapter extends BaseSectionAdapter {
        List<CalendarMonthDescriptor> months = new ArrayList<>();
        private final LayoutInflater inflater = LayoutInflater.from(CalendarPickerView.this.getContext());

        MonthAdapter(Context context) {
            super(context);
        }

        @Override
        protected Object getItem(int section, int position) {
            return this.months.get(section);
        }

        @Override
        public int getCount(int section) {
            return 1;
        }

        @Override
        protected View getItemView(View convertView, int section, int position) {
            // Recycled views keep the settings given to create (mode, colours, texts, range
            // colour); every other option is pushed again on each bind.
            CalendarMonthView calendarMonthView = (CalendarMonthView) convertView;
            if (calendarMonthView == null) {
                calendarMonthView = CalendarMonthView.create(selectionMode, null, this.inflater, weekdayFormat, listener, today, dayTextColor, cellBackgroundRes, highlightTextColor, rangeBgColor, disabledTextColor, selectedText, selectedSecondText);
                if (rangSelectBgColor != null) {
                    calendarMonthView.setRangSelectBgColor(rangSelectBgColor);
                }
            }
            calendarMonthView.setDisableWeeks(disableWeeks);
            calendarMonthView.setDayInfo(dayInfo);
            calendarMonthView.setDayNumberInfos(dayNumberInfo);
            calendarMonthView.setSingleSelect(singleSelect);
            calendarMonthView.setSingleTripSelect(singleTripSelect);
            calendarMonthView.setSingleDisableSelect(singleDisableSelect, disableBg);
            calendarMonthView.setSameDayText(sameDayText);
            calendarMonthView.setIsMultiple(isSingleMultiple);
            calendarMonthView.setIsShowToday(isShowToday);
            calendarMonthView.setOnDisableSelectDateListener(onDisableSelectDateListener);
            calendarMonthView.setRangeFirstSeclectDate(rangeFirstSelectDate);
            // Binds month and grid by the same section index, relying on months and monthCells
            // staying aligned.
            calendarMonthView.init(this.months.get(section), monthCells.get(section), displayOnly);
            return calendarMonthView;
        }

        @Override
        public int getSectionCount() {
            return this.months.size();
        }

        /**
         * Inflates the header once and only updates its title text on reuse.
         */
        @Override
        public View getSectionView(View convertView, int section) {
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.calendar_section_header, null);
                TextView title = convertView.findViewById(R.id.title);
                title.setText(months.get(section).getLabel());
                return convertView;
            } else {
                TextView title = convertView.findViewById(R.id.title);
                title.setText(months.get(section).getLabel());
                return convertView;
            }
        }

        /**
         * Copies the given list instead of keeping it, so later changes to the outer months list
         * are seen only on the next call; also notifies the list.
         */
        public void setDataList(List<CalendarMonthDescriptor> datas) {
            if (this.months != null) {
                this.months.clear();
                this.months.addAll(datas);
            } else {
                this.months = datas;
            }
            this.notifyDataSetChanged();
        }
    }

    /**
     * Result of findMonthCell: the matching cell plus its month index for scrolling.
     */
    private static class MonthCellWithMonthIndex {
        public CalendarMonthCellDescriptor cell;
        public int monthIndex;

        public MonthCellWithMonthIndex(CalendarMonthCellDescriptor cell, int monthIndex) {
            this.cell = cell;
            this.monthIndex = monthIndex;
        }
    }

    public static enum SelectionMode {

        SINGLE, MULTIPLE, RANGE;
    }

    /**
     * Each method changes the enclosing view and returns this for chaining. Use it after init,
     * since the selection and highlight methods search the grid init builds.
     */
    public class FluentInitializer {
        public FluentInitializer() {
        }

        public CalendarPickerView.FluentInitializer displayOnly() {
            CalendarPickerView.this.displayOnly = true;
            return this;
        }

        /**
         * Changes how the next taps are handled and refreshes the views; existing selections are
         * kept.
         */
        public CalendarPickerView.FluentInitializer inMode(CalendarPickerView.SelectionMode mode) {
            CalendarPickerView.this.selectionMode = mode;
            CalendarPickerView.this.validateAndUpdate();
            return this;
        }

        /**
         * DateFormatSymbols indexes short weekdays by Calendar.SUNDAY (1) through SATURDAY (7),
         * with index 0 unused. Only month views created afterward get the new format.
         */
        public CalendarPickerView.FluentInitializer setShortWeekdays(String[] shortWeekdays) {
            DateFormatSymbols symbols = new DateFormatSymbols(CalendarPickerView.this.locale);
            symbols.setShortWeekdays(shortWeekdays);
            CalendarPickerView.this.weekdayFormat = new SimpleDateFormat("EEE", symbols);
            return this;
        }

        public CalendarPickerView.FluentInitializer withHighlightedDate(Date date) {
            return this.withHighlightedDates(Arrays.asList(date));
        }

        public CalendarPickerView.FluentInitializer withHighlightedDates(Collection<Date> dates) {
            CalendarPickerView.this.highlightDates(dates);
            return this;
        }

        public CalendarPickerView.FluentInitializer withSelectedDate(Date date) {
            return this.withSelectedDates(Arrays.asList(date));
        }

        /**
         * Selects each day in turn; each selectDate schedules its own scroll. It then scrolls to
         * the first month holding a selected day or, failing that, to the current month. That
         * scroll is posted last, so it runs last.
         */
        public CalendarPickerView.FluentInitializer withSelectedDates(Collection<Date> dates) {
            if (dates != null) {
                for (Date date : dates) {
                    CalendarPickerView.this.selectDate(date);
                }
            }
            Integer selectedIndex = null;
            Integer todayIndex = null;
            Calendar today = Calendar.getInstance(CalendarPickerView.this.locale);

            for (int c = 0; c < CalendarPickerView.this.months.size(); c++) {
                CalendarMonthDescriptor month = CalendarPickerView.this.months.get(c);
                // Once a month with a selected day is found, later months are skipped; today's
                // month only counts while no selected month has been found earlier.
                if (selectedIndex == null) {

                    for (Calendar selectedCal : CalendarPickerView.this.selectedCals) {
                        if (isSameMonth(selectedCal, month)) {
                            selectedIndex = c;
                            break;
                        }
                    }

                    if (selectedIndex == null && todayIndex == null && isSameMonth(today, month)) {
                        todayIndex = c;
                    }
                }
            }

            if (selectedIndex != null) {
                CalendarPickerView.this.scrollToMonthIndex(selectedIndex, false);
            } else if (todayIndex != null) {
                CalendarPickerView.this.scrollToMonthIndex(todayIndex, false);
            }

            CalendarPickerView.this.validateAndUpdate();
            return this;
        }
    }

    /**
     * Entry point for taps from every CalendarMonthView; routes each tapped cell through
     * updateSelection and reports the outcome to the listeners.
     */
    private class CellClickedListener implements CalendarMonthView.onCalendarClickListener {
        CellClickedListener() {
        }

        @Override
        public void handleClick(CalendarMonthCellDescriptor cell) {
            if (!isCellClick) {
                return;
            }
            Date clickedDate = cell.getDate();
            // The range test uses the cell's own date against minDateCal and the adjusted
            // maxDateCal, so the maxDate day counts as invalid.
            if (CalendarPickerView.betweenDates(clickedDate, CalendarPickerView.this.minDateCal, CalendarPickerView.this.maxDateCal) && CalendarPickerView.this.isDateSelectable2(clickedDate)) {
                // Taps never use LASTSELECT states; the cell's defence flag decides whether
                // updateSelection skips the refresh.
                boolean wasSelected = CalendarPickerView.this.updateSelection(clickedDate, cell, true, cell.isDefenceEanabled(), false);
                if (CalendarPickerView.this.onDateSelectedListener != null) {
                    if (wasSelected) {
                        CalendarPickerView.this.onDateSelectedListener.onDateSelected(clickedDate, cell);
                    } else {
                        // When the tap was refused because the MULTIPLE limit is reached, null is
                        // reported instead of the date; a toggle-off reports the date.
                        if (multipleToast && singleMultipleSelectNum > 0 && selectedCells.size() == singleMultipleSelectNum) {
                            CalendarPickerView.this.onDateSelectedListener.onDateUnselected(null);
                        } else {
                            CalendarPickerView.this.onDateSelectedListener.onDateUnselected(clickedDate);
                        }
                    }
                    // Checked after updateSelection has set the states. In SINGLE and MULTIPLE
                    // modes the cell's state stays NONE, so onRangeFirstSelected fires for every
                    // tap there.
                    if (cell.getRangeState() == CalendarMonthCellDescriptor.RangeState.LAST || cell.getRangeState() == CalendarMonthCellDescriptor.RangeState.ROUND) {
                        CalendarPickerView.this.onDateSelectedListener.onRangeSecondSelected();
                    } else if (cell.getRangeState() != CalendarMonthCellDescriptor.RangeState.MIDDLE) {
                        CalendarPickerView.this.onDateSelectedListener.onRangeFirstSelected();
                    }
                }
            } else if (CalendarPickerView.this.onInvalidDateSelectedListener != null) {
                CalendarPickerView.this.onInvalidDateSelectedListener.onInvalidDateSelected(clickedDate);
            }
        }
    }

    private class DefaultOnInvalidDateSelectedListener implements OnInvalidDateSelectedListener {

        @Override
        public void onInvalidDateSelected(Date date) {
            // The maximum shown is maxDateCal, which is one minute before midnight of maxDate, so
            // it formats as the day before maxDate.
            Log.d("onInvalidDateSelected", "日期必须在" + CalendarPickerView.this.dateFormat.format(CalendarPickerView.this.minDateCal.getTime()) + "和" + CalendarPickerView.this.dateFormat.format(CalendarPickerView.this.maxDateCal.getTime()) + "之间");
        }
    }
}
