/*
 * Draws one month of a date picker as a grid of week rows. The static create method inflates the
 * view and applies colors and label texts, and init then walks the cell descriptors and styles
 * each day cell. For each cell, init runs its passes in a fixed order: base background, holiday
 * badge and festival label, day-number color, single-select and trip labels, range labels, per-day
 * tags, day-number overrides, disabled weekdays and disabled dates. A later pass overrides an
 * earlier one. Most setters only store lists, colors or texts in fields that init reads, so they
 * must be called before init for the change to show. Taps reach the listener handed to each row,
 * and taps on disabled dates can go to a separate listener.
 */
package com.taobao.trip.commonui.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.taobao.trip.commonui.OnSingleClickListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.bridge.CalendarColorSetter;

public class CalendarMonthView extends LinearLayout {
    private boolean showToday = true;
    private boolean isMultiple;
    private Context context;
    /**
     * Each map is keyed by a date formatted as yyyy-MM-dd in the default locale. init uses the
     * first map in the list that holds the cell's date, then stops looking.
     */
    private List<HashMap<String, String>> dayInfos;       //日期标签信息，值为 标签:文字颜色:背景颜色
    /**
     * Keyed the same way as dayInfos. A non-empty value replaces the day number, and because the
     * loop does not stop at a match, the last matching map in the list wins.
     */
    private List<HashMap<String, String>> dayNumberInfos; //替换日期数字的文字
    /**
     * Bound in onFinishInflate. The setters that forward to the grid, and init itself, can only
     * run after inflation has finished.
     */
    CalendarGridView grid;
    private String selectedText;
    private String selectedSecondText;
    private String sameDayText;
    /**
     * Receives the date of a tapped cell listed in singleDisableSelects, but only while
     * singleDisableFlag is false.
     */
    onDisableSelectDateListener disableSelectListener;
    /**
     * When true, listed disabled dates are drawn with the disabled background and text colors and
     * are disabled. When false, they stay enabled and a tap is reported to disableSelectListener.
     */
    private boolean singleDisableFlag = false;
    /**
     * A cell matches a map when get on the descriptor's exact Date returns non-null. Date.equals
     * compares milliseconds, so the key must equal the descriptor's date to the millisecond.
     */
    private List<HashMap<Date, String>> singleSelects;
    private List<HashMap<Date, String>> singleTripSelects;
    private List<HashMap<Date, String>> singleDisableSelects; //不可选的日期
    /**
     * Static, so each call to create overwrites it for every instance.
     */
    private static CalendarPickerView.SelectionMode selectionMode;
    private onCalendarClickListener clickListener;
    /**
     * Read only for ROUND cells, where it chooses between selectedText and sameDayText.
     */
    private Date rangeFirstSelectDate;
    /**
     * Reset to false for each cell and set to true when a departure or leave label is written.
     * While true, it keeps the today color from being applied near the end of the cell pass.
     */
    private boolean labelShown;
    /**
     * Null means the color resource 2131099814 is used for middle-of-range and single-select
     * backgrounds.
     */
    private Integer rangeSelectBgColor = null;
    /**
     * Calendar.DAY_OF_WEEK values, where 1 is Sunday and 7 is Saturday. Cells falling on these
     * weekdays are disabled.
     */
    public int[] disWeeks;

    public CalendarMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Sets the base enabled state and background from the descriptor. A cell that is not
     * selectable is disabled and gets 2131099809. A selected cell, other than a LASTSELECT_MID
     * one, gets 2131099813, and a MIDDLE range cell gets rangeSelectBgColor or 2131099814 instead.
     * Every other cell gets 2131099808. For example, a selected MIDDLE cell with
     * rangeSelectBgColor set ends up with that color.
     */
    final void applyCellStyle(CalendarMonthCellDescriptor cellDescriptor, CalendarCellView cellView) {
        if (!cellDescriptor.isSelectable()) {
            cellView.setEnabled(false);
            cellView.setSelectable(false);
            cellView.setBackgroundColor(getResources().getColor(2131099809));
        } else {
            // A selected LASTSELECT_MID cell fails this test and falls through to the plain
            // selectable background.
            if (cellDescriptor.isSelected() && cellDescriptor.getRangeState() != CalendarMonthCellDescriptor.RangeState.LASTSELECT_MID) {
                cellView.setEnabled(true);
                cellView.setSelectable(true);
                cellView.setBackgroundColor(getResources().getColor(2131099813));

                if (CalendarMonthCellDescriptor.RangeState.MIDDLE == cellDescriptor.getRangeState()) {
                    if (rangeSelectBgColor != null) {
                        cellView.setBackgroundColor(rangeSelectBgColor);
                    } else {
                        cellView.setBackgroundColor(getResources().getColor(2131099814));
                    }
                }

            } else {
                cellView.setEnabled(true);
                cellView.setSelectable(true);
                cellView.setBackgroundColor(getResources().getColor(2131099808));
            }
        }
    }

    /**
     * Builds a month view from the layout resource and pushes the colors and texts into it. The
     * layout's root must be a CalendarMonthView. The click listener is kept on the view so init
     * can hand it to each week row.
     */
    public static CalendarMonthView create(CalendarPickerView.SelectionMode model,
                                           ViewGroup parent,
                                           LayoutInflater inflater,
                                           DateFormat weekdayNameFormat,
                                           onCalendarClickListener clickListener,
                                           Calendar calendar,
                                           int dividerColor,
                                           int dayBackgroundResId,
                                           int dayTextColorResId,
                                           int titleTextColor,
                                           int headerTextColor,
                                           String selectedText,
                                           String selectedSecondText) {
        // Written before inflation, so it already holds this call's mode while the new view is
        // being built.
        selectionMode = model;
        Log.d("CalendarMonthView", "create" + selectionMode + "," + weekdayNameFormat + "," + headerTextColor);
        // Inflated with attachToRoot false, so the caller adds the view to a parent.
        // onFinishInflate has already bound grid by the time the setters below run.
        CalendarMonthView view = (CalendarMonthView) inflater.inflate(
                2131559088, parent, false);
        view.setDividerColor(dividerColor);
        view.setDayTextColor(dayTextColorResId);
        view.setTitleTextColor(titleTextColor);
        view.setSelectedText(selectedText);
        view.setSelectedSecondText(selectedSecondText);
        // Zero keeps whatever day background the layout already defines.
        if (dayBackgroundResId != 0) {
            view.setDayBackground(dayBackgroundResId);
        }
        final int originalDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        final int firstDayOfWeek = calendar.getFirstDayOfWeek();
        for (int offset = 0; offset < 7; offset++) {
            calendar.set(Calendar.DAY_OF_WEEK, firstDayOfWeek + offset);
        }
        calendar.set(Calendar.DAY_OF_WEEK, originalDayOfWeek);
        view.clickListener = clickListener;
        return view;
    }

    @SuppressLint("ResourceAsColor")
    public void init(CalendarMonthDescriptor month, List<List<CalendarMonthCellDescriptor>> cells, boolean displayOnly) {

        Log.d("TAG", "" + context);
        final int numRows = cells.size();
        // Sets the number of rows the grid uses before the rows themselves are shown or hidden
        // below.
        grid.setNumRows(numRows);
        // Always visits all six rows, so rows left over from a longer month are hidden again.
        for (int i = 0; i < 6; i++) {
            CalendarRowView weekRow = (CalendarRowView) grid.getChildAt(i);
            weekRow.setListener(clickListener);
            if (i < numRows) {
                weekRow.setVisibility(VISIBLE);
                List<CalendarMonthCellDescriptor> week = cells.get(i);
                for (int c = 0; c < week.size(); c++) {
                    // Reset here so a label written for the previous cell does not affect this
                    // one.
                    labelShown = false;
                    final CalendarMonthCellDescriptor cellDescriptor = week.get(c);
                    // A fresh Calendar in the default time zone, used for the holiday lookups and
                    // for DAY_OF_WEEK.
                    Calendar mCalendar = Calendar.getInstance();
                    mCalendar.setTime(cellDescriptor.getDate());
                    final CalendarCellView cellView = (CalendarCellView) weekRow.getChildAt(c);
                    // The day number is written first. The ROUND pass and dayNumberInfos may
                    // rewrite it further down.
                    cellView.secondText.setText(Integer.toString(cellDescriptor.getValue()));
                    // A shine cell flashes its alpha from 1 to 0 and back to 1 over 1000 ms. Only
                    // the background is deferred: it starts as resource 2131099813, and when the
                    // animation ends applyCellStyle restores the normal background, while the
                    // labels below are set at once.
                    if (cellDescriptor.isShine()) {
                        cellView.setBackgroundResource(2131099813);

                        ObjectAnimator anima = ObjectAnimator.ofFloat(cellView, "alpha", 1.0f, 0.0f, 1.0f);
                        anima.setDuration(1000);
                        anima.addListener(new Animator.AnimatorListener() {

                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Clearing the flag keeps the next init from running the flash
                                // again for the same descriptor.
                                cellDescriptor.setShine(false);
                                applyCellStyle(cellDescriptor, cellView);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }
                        });
                        anima.start();
                    } else {
                        applyCellStyle(cellDescriptor, cellView);
                    }

                    String specialFestival = CalendarHolidays.getCalendarSpecial(mCalendar); // 获取特殊节日
                    String workday = CalendarHolidays.getWorkDay(mCalendar);
                    String holiday = CalendarHolidays.getNonWorkDay(mCalendar);
                    // The workday badge takes priority over the holiday badge. The image is
                    // cleared otherwise, so a reused cell does not keep an old badge.
                    if (!TextUtils.isEmpty(workday)) {
                        cellView.firstImage.setImageResource(2131232097);
                    } else if (!TextUtils.isEmpty(holiday)) {
                        cellView.firstImage.setImageResource(2131232098);
                    } else {
                        cellView.firstImage.setImageDrawable(null);
                    }
                    // Festival label text. Its color depends on whether the cell is selectable,
                    // and a non-selectable cell always gets 2131099820.
                    if (specialFestival != null) {
                        cellView.firstText.setText(specialFestival);
                        if (cellDescriptor.isSelectable()) {
                            if (labelShown && cellDescriptor.getRangeState() != CalendarMonthCellDescriptor.RangeState.LASTSELECT
                                    && cellDescriptor.getRangeState() != CalendarMonthCellDescriptor.RangeState.LASTSELECT_MID) {
                                CalendarColorSetter.setColorFromResource(this, 2131099821, cellView.firstText);
                            } else {
                                // The listed names ("初二" to "初六", and "立春") get 2131099817, while
                                // any other festival gets 2131099822.
                                if ("初二".equals(specialFestival) || "初三".equals(specialFestival)
                                        || "初四".equals(specialFestival) || "初五".equals(specialFestival)
                                        || "初六".equals(specialFestival) || "立春".equals(specialFestival)) {
                                    CalendarColorSetter.setColorFromResource(this, 2131099817, cellView.firstText);
                                } else {
                                    CalendarColorSetter.setColorFromResource(this, 2131099822, cellView.firstText);
                                }
                            }
                        } else {
                            CalendarColorSetter.setColorFromResource(this, 2131099820, cellView.firstText);
                        }
                    } else {
                        // Cleared so a reused cell does not show the previous date's festival.
                        cellView.firstText.setText("");
                    }
                    // The "今天" label replaces any festival text, but only while showToday is true.
                    if (cellDescriptor.isToday() && showToday) {
                        CalendarColorSetter.setColorFromResource(this, 2131099822, cellView.firstText);
                        cellView.firstText.setText("今天");
                    }

                    // Colors the day number of a selectable cell. A festival in the listed set
                    // gives 2131099815 and any other festival gives 2131099822. With no festival,
                    // Sunday (1) and Saturday (7) give 2131099822 and weekdays give 2131099815. A
                    // non-selectable cell keeps its current color here.
                    if (cellDescriptor.isSelectable()) {
                        final int day = mCalendar.get(Calendar.DAY_OF_WEEK);
                        if (specialFestival != null) {
                            if ("初二".equals(specialFestival) || "初三".equals(specialFestival)
                                    || "初四".equals(specialFestival) || "初五".equals(specialFestival)
                                    || "初六".equals(specialFestival) || "立春".equals(specialFestival)) {
                                CalendarColorSetter.setColorFromResource(this, 2131099815, cellView.secondText);
                            } else {
                                CalendarColorSetter.setColorFromResource(this, 2131099822, cellView.secondText);
                            }
                        } else {
                            if (day == 1 || day == 7) {
                                CalendarColorSetter.setColorFromResource(this, 2131099822, cellView.secondText);
                            } else {
                                CalendarColorSetter.setColorFromResource(this, 2131099815, cellView.secondText);
                            }
                        }
                    }

                    // Every map that holds the date overwrites the label, so the last match wins,
                    // and a trailing space is appended. A selectable match gets the #3d3d3d color
                    // for both texts and the range background, and a non-selectable one gets
                    // 2131099820.
                    if (singleSelects != null) {
                        for (HashMap<Date, String> singleSelect : singleSelects) {
                            if (singleSelect != null && singleSelect.get(cellDescriptor.getDate()) != null) {
                                cellView.firstText.setText(singleSelect.get(cellDescriptor.getDate()) + " ");
                                if (cellDescriptor.isSelectable()) {
                                    int blackColor = Color.parseColor("#3d3d3d");
                                    cellView.secondText.setTextColor(blackColor);
                                    cellView.firstText.setTextColor(blackColor);
                                    if (rangeSelectBgColor != null) {
                                        cellView.setBackgroundColor(rangeSelectBgColor);
                                    } else {
                                        cellView.setBackgroundColor(getResources().getColor(2131099814));
                                    }

                                } else {
                                    CalendarColorSetter.setColorFromResource(this, 2131099820, cellView.secondText);
                                    CalendarColorSetter.setColorFromResource(this, 2131099820, cellView.firstText);
                                }
                            }
                        }
                    }

                    // Runs after the single-select pass, so a trip label on the same date replaces
                    // that pass's text and colors.
                    setSingleTirpCalendar(cellDescriptor, cellView);

                    // ROUND cell: selectedText is used when a first range date is stored and this
                    // cell was not clicked; otherwise sameDayText is used.
                    if (cellDescriptor.getRangeState() == CalendarMonthCellDescriptor.RangeState.ROUND) {
                        if (rangeFirstSelectDate != null && !cellDescriptor.isClick()) {
                            cellView.firstText.setText(selectedText);
                        } else {
                            cellView.firstText.setText(sameDayText);
                        }
                        CalendarColorSetter.setColorFromResource(this, 2131099821, cellView.secondText);
                        CalendarColorSetter.setColorFromResource(this, 2131099821, cellView.firstText);
                    } else if (cellDescriptor.getRangeState() == CalendarMonthCellDescriptor.RangeState.LAST) {
                        // End of a range. The label is selectedSecondText, or "离开" when that is
                        // empty. On a cell that was not clicked, a single-select label replaces
                        // it; on a clicked cell, a trip label replaces it.
                        cellView.secondText.setText(Integer.toString(cellDescriptor.getValue()));
                        CalendarColorSetter.setColorFromResource(this, 2131099821, cellView.firstText);
                        CalendarColorSetter.setColorFromResource(this, 2131099821, cellView.secondText);
                        CalendarColorSetter.setColorFromResource(this, 2131099818, cellView.thirdText);
                        labelShown = true;
                        if (!TextUtils.isEmpty(selectedSecondText)) {
                            cellView.firstText.setText(selectedSecondText);
                        } else {
                            cellView.firstText.setText("离开");
                        }
                        if (singleSelects != null) {
                            for (HashMap<Date, String> singleSelect : singleSelects) {
                                if (singleSelect != null && singleSelect.get(cellDescriptor.getDate()) != null && !cellDescriptor.isClick()) {
                                    cellView.firstText.setText(singleSelect.get(cellDescriptor.getDate()) + " ");
                                }
                            }
                        }
                        if (singleTripSelects != null) {
                            for (HashMap<Date, String> singleSelect : singleTripSelects) {
                                if (singleSelect != null && singleSelect.get(cellDescriptor.getDate()) != null && cellDescriptor.isClick()) {
                                    cellView.firstText.setText(singleSelect.get(cellDescriptor.getDate()) + " ");
                                }
                            }
                        }
                    } else if (cellDescriptor.isSelected() && cellDescriptor.getRangeState() != CalendarMonthCellDescriptor.RangeState.MIDDLE
                            && cellDescriptor.getRangeState() != CalendarMonthCellDescriptor.RangeState.LASTSELECT
                            && cellDescriptor.getRangeState() != CalendarMonthCellDescriptor.RangeState.LASTSELECT_MID) {
                        // Selected start cell, reached only when the range state is not MIDDLE,
                        // LASTSELECT or LASTSELECT_MID. The label is selectedText, or "出发" when
                        // that is empty, with the same single-select and trip overrides as the end
                        // cell.
                        cellView.secondText.setText(Integer.toString(cellDescriptor.getValue()));
                        CalendarColorSetter.setColorFromResource(this, 2131099821, cellView.firstText);
                        CalendarColorSetter.setColorFromResource(this, 2131099821, cellView.secondText);
                        CalendarColorSetter.setColorFromResource(this, 2131099818, cellView.thirdText);
                        labelShown = true;
                        if (!TextUtils.isEmpty(selectedText)) {
                            cellView.firstText.setText(selectedText);
                        } else {
                            cellView.firstText.setText("出发");
                        }
                        if (singleSelects != null) {
                            for (HashMap<Date, String> singleSelect : singleSelects) {
                                if (singleSelect != null && singleSelect.get(cellDescriptor.getDate()) != null && !cellDescriptor.isClick()) {
                                    cellView.firstText.setText(singleSelect.get(cellDescriptor.getDate()) + " ");
                                }
                            }
                        }
                        if (singleTripSelects != null) {
                            for (HashMap<Date, String> singleSelect : singleTripSelects) {
                                if (singleSelect != null && singleSelect.get(cellDescriptor.getDate()) != null && cellDescriptor.isClick()) {
                                    cellView.firstText.setText(singleSelect.get(cellDescriptor.getDate()) + " ");
                                }
                            }
                        }
                    } else if (cellDescriptor.getRangeState() == CalendarMonthCellDescriptor.RangeState.MIDDLE) {
                        // Cells inside a range only recolor the day number and keep the labels
                        // from the earlier passes.
                        CalendarColorSetter.setColorFromResource(this, 2131099821, cellView.secondText);
                    } else if (cellDescriptor.isSelectable()) {
                        // An unselected selectable cell has its tag background cleared so an old
                        // tag color does not show.
                        CalendarColorSetter.setColorFromResource(this, 2131099818, cellView.thirdText);
                        cellView.thirdText.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        CalendarColorSetter.setColorFromResource(this, 2131099820, cellView.secondText);
                        cellView.thirdText.setBackgroundColor(Color.TRANSPARENT);
                    }

                    // A ROUND cell gets its plain number again after the label passes; the
                    // dayNumberInfos pass below can still replace it.
                    if (cellDescriptor.getRangeState() == CalendarMonthCellDescriptor.RangeState.ROUND) {
                        cellView.secondText.setText(Integer.toString(cellDescriptor.getValue()));
                    }
                    // The today color is applied only when no departure or leave label was written
                    // and the cell is not ROUND.
                    if (cellDescriptor.isToday() && !labelShown && cellDescriptor.getRangeState() != CalendarMonthCellDescriptor.RangeState.ROUND) {
                        CalendarColorSetter.setColorFromResource(this, 2131099822, cellView.firstText);
                    }
                    // Enabled only inside the current month. The dayInfos, disabled-weekday and
                    // disabled-date passes below can change this again.
                    cellView.setEnabled(cellDescriptor.isCurrentMonth());

                    //日期标签显示，格式: 标签:文字颜色:背景颜色
                    SimpleDateFormat dayFormat = new SimpleDateFormat(
                            "yyyy-MM-dd", Locale.getDefault());
                    // Key used to look this cell up in dayInfos.
                    String dayValue = dayFormat.format(cellDescriptor.getDate());
                    // Maps that do not hold the date clear the tag, and in multiple mode they also
                    // disable the cell. A later matching map sets the tag, re-enables the cell and
                    // stops the loop. For example, with the list [A, B] and the date only in B,
                    // map A clears and disables the cell, then map B sets the tag and enables it.
                    if (dayInfos != null) {
                        for (int j = 0; j < dayInfos.size(); j++) {
                            HashMap<String, String> hashData = dayInfos.get(j);
                            if (hashData.get(dayValue) != null) {
                                // A value such as "Sale:#FF5000:#FFF0E0" gives the tag "Sale", a
                                // text color and a background color. Missing trailing parts simply
                                // skip those steps.
                                String[] st = hashData.get(dayValue).split(":");
                                if (st.length > 0) {
                                    final String tag = st[0];
                                    cellView.thirdText.setText(tag);
                                    cellView.thirdText.setVisibility(VISIBLE);
                                }

                                if (st.length > 1) {
                                    final String tagTextColor = st[1];
                                    // Color.parseColor throws IllegalArgumentException on an
                                    // unknown string, so a bad color falls back to resource
                                    // 2131099818.
                                    try {
                                        cellView.thirdText.setTextColor(Color.parseColor(tagTextColor));
                                    } catch (Exception e) {
                                        CalendarColorSetter.setColorFromResource(this, 2131099818, cellView.thirdText);
                                    }
                                }

                                // The tag background is drawn only on unselected cells. Selected
                                // cells, and values with no third part, get a transparent tag
                                // background.
                                if (st.length > 2 && !cellDescriptor.isSelected()) {
                                    final String bgColor = st[2];
                                    try {
                                        cellView.thirdText.setBackgroundColor(Color.parseColor(bgColor));
                                    } catch (Exception e) {
                                        cellView.thirdText.setBackgroundColor(Color.TRANSPARENT);
                                    }
                                } else {
                                    cellView.thirdText.setBackgroundColor(Color.TRANSPARENT);
                                }

                                // In multiple mode, only dates present in dayInfos stay enabled
                                // and selectable, and their day number is recolored by weekday as
                                // in the earlier pass.
                                if (isMultiple) {
                                    cellView.setEnabled(true);
                                    cellView.setSelectable(true);
                                    if (cellDescriptor.isSelectable()) {
                                        final int day = mCalendar.get(Calendar.DAY_OF_WEEK);
                                        if (day == 1 || day == 7) {
                                            CalendarColorSetter.setColorFromResource(this, 2131099822, cellView.secondText);
                                        } else {
                                            CalendarColorSetter.setColorFromResource(this, 2131099815, cellView.secondText);
                                        }
                                    }
                                }
                                break;
                            } else {
                                if (isMultiple) {
                                    cellView.setEnabled(false);
                                    cellView.setSelectable(false);
                                    CalendarColorSetter.setColorFromResource(this, 2131099820, cellView.secondText);
                                }
                                cellView.thirdText.setText("");
                                cellView.thirdText.setBackgroundColor(Color.TRANSPARENT);
                            }
                        }
                    }


                    // Formatted again with the same pattern, so the key matches dayValue.
                    String dayNumberValue = dayFormat.format(cellDescriptor.getDate());
                    if (dayNumberInfos != null) {
                        for (int j = 0; j < dayNumberInfos.size(); j++) {
                            HashMap<String, String> hashData = dayNumberInfos.get(j);
                            if(hashData != null){
                                String dayTag = hashData.get(dayNumberValue);
                                if (dayTag != null && dayTag.length() > 0) {
                                    cellView.secondText.setText(dayTag);
                                }
                            }
                        }
                    }

                    // INVISIBLE rather than GONE, so cells outside the month still take up their
                    // grid slot.
                    if (cellDescriptor.isCurrentMonth()) {
                        cellView.setVisibility(VISIBLE);
                    } else {
                        cellView.setVisibility(INVISIBLE);
                    }
                    // Pushes the descriptor's state into the cell view. The tag lets a click
                    // handler get the descriptor back from the view.
                    cellView.setClickable(!displayOnly);
                    cellView.setSelectable(cellDescriptor.isSelectable());
                    cellView.setSelected(cellDescriptor.isSelected());
                    cellView.setCurrentMonth(cellDescriptor.isCurrentMonth());
                    cellView.setToday(cellDescriptor.isToday());
                    cellView.setRangeState(cellDescriptor.getRangeState());
                    cellView.setHighlighted(cellDescriptor.isHighlighted());
                    cellView.setTag(cellDescriptor);

                    // Disabled weekdays are applied after the styling above and override it,
                    // including a selection background.
                    if (disWeeks != null) {
                        for (int disWeek : disWeeks) {
                            if (disWeek == mCalendar.get(Calendar.DAY_OF_WEEK)) {
                                cellView.setEnabled(false);
                                cellView.setSelectable(false);
                                cellView.setBackgroundColor(getResources().getColor(2131099809));
                            }
                        }
                    }
                    // A listed disabled date is made non-clickable and non-selectable. With the
                    // flag set, it gets the disabled background and 2131099820 text. Without the
                    // flag, it gets its own click listener, and because View.setOnClickListener
                    // makes a view clickable again, taps still report the date to
                    // disableSelectListener.
                    if (singleDisableSelects != null) {
                        for (HashMap<Date, String> singleSelect : singleDisableSelects) {
                            if (singleSelect != null && singleSelect.get(cellDescriptor.getDate()) != null) {
                                cellView.setClickable(false);
                                cellView.setSelectable(false);
                                if (singleDisableFlag) {
                                    cellView.setEnabled(false);
                                    cellView.setBackgroundColor(getResources().getColor(2131099809));
                                    CalendarColorSetter.setColorFromResource(this, 2131099820, cellView.firstText);
                                    CalendarColorSetter.setColorFromResource(this, 2131099820, cellView.secondText);
                                } else {
                                    final CalendarMonthCellDescriptor cell = cellDescriptor;
                                    cellView.setOnClickListener(new OnSingleClickListener() {

                                        @Override
                                        public void onSingleClick(View v) {
                                            if (disableSelectListener != null) {
                                                disableSelectListener.onDisableSelectDate(cell.getDate());
                                            }
                                        }
                                    });
                                    // Marks the descriptor, which other code can read to tell that
                                    // this date reports taps instead of being selected.
                                    cellDescriptor.setDefenceEanabled(true);
                                }
                            }
                        }
                    }

                    // Runs late, so selected cells other than LASTSELECT and LASTSELECT_MID end up
                    // with #3d3d3d text on all three labels, whatever color the earlier passes
                    // chose.
                    if (cellDescriptor.isSelected() && cellDescriptor.getRangeState() != CalendarMonthCellDescriptor.RangeState.LASTSELECT
                            && cellDescriptor.getRangeState() != CalendarMonthCellDescriptor.RangeState.LASTSELECT_MID) {
                        int blackColor = Color.parseColor("#3d3d3d");
                        cellView.firstText.setTextColor(blackColor);
                        cellView.secondText.setTextColor(blackColor);
                        cellView.thirdText.setTextColor(blackColor);
                    }

                    // Only LASTSELECT cells show the lastSelectView overlay on a #ffffff
                    // background; all other cells hide it, so a reused cell does not keep it.
                    if (cellDescriptor.getRangeState() == CalendarMonthCellDescriptor.RangeState.LASTSELECT) {
                        cellView.lastSelectView.setVisibility(View.VISIBLE);
                        cellView.setBackgroundColor(Color.parseColor("#ffffff"));
                    } else {
                        cellView.lastSelectView.setVisibility(View.GONE);
                    }
                }
            } else {
                // Rows past the number of weeks are removed from layout.
                weekRow.setVisibility(GONE);
            }
        }
    }

    /**
     * Receives the descriptor of the tapped cell; each week row is given this listener in init.
     */
    public interface onCalendarClickListener {
        void handleClick(CalendarMonthCellDescriptor date);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        grid = (CalendarGridView) findViewById(R.id.calendar_grid);
    }

    public void setDayBackground(int resId) {
        grid.setDayBackground(resId);
    }

    /**
     * Stored only; the tags appear on the next init.
     */
    public void setDayInfo(List<HashMap<String, String>> dayInfos) {
        this.dayInfos = dayInfos;
    }

    /**
     * Stored only; the replacements appear on the next init.
     */
    public void setDayNumberInfos(List<HashMap<String, String>> infos){
        this.dayNumberInfos = infos;
    }

    public void setDayTextColor(int dayTextColorResId) {
        grid.setDayTextColor(dayTextColorResId);
    }

    /**
     * Takes Calendar.DAY_OF_WEEK values; null turns the weekday check off.
     */
    public void setDisableWeeks(int[] disWeeks) {
        this.disWeeks = disWeeks;
    }

    public void setDividerColor(int dividerColor) {
        grid.setDividerColor(dividerColor);
    }

    public void setHeaderTextColor(int dayOfWeekTextColor) {
        grid.setHeaderTextColor(dayOfWeekTextColor);
    }

    /**
     * Turns on the mode where only dates present in dayInfos stay enabled.
     */
    public void setIsMultiple(boolean isSinglePeriod) {
        this.isMultiple = isSinglePeriod;
    }

    /**
     * When false, the "今天" label and the today coloring are skipped.
     */
    public void setIsShowToday(boolean show) {
        showToday = show;
    }

    public void setOnDisableSelectDateListener(onDisableSelectDateListener onDisableSelectDateListener) {
        this.disableSelectListener = onDisableSelectDateListener;
    }

    /**
     * Replaces the default color resource for middle-of-range and single-select backgrounds.
     */
    public void setRangSelectBgColor(int allColor) {
        this.rangeSelectBgColor = allColor;
    }

    /**
     * Affects only which label a ROUND cell shows.
     */
    public void setRangeFirstSeclectDate(Date rangFirstSelectDate) {
        this.rangeFirstSelectDate = rangFirstSelectDate;
    }

    /**
     * Label for a ROUND cell when no first range date is stored or the cell was clicked.
     */
    public void setSameDayText(String text) {
        this.sameDayText = text;
    }

    public void setSelectedSecondText(String text) {
        this.selectedSecondText = text;
    }

    public void setSelectedText(String selectedFirstText) {
        this.selectedText = selectedFirstText;
    }

    /**
     * Leaves singleDisableFlag at its current value, which starts as false.
     */
    public void setSingleDisableSelect(List<HashMap<Date, String>> selects) {
        this.singleDisableSelects = selects;
    }

    public void setSingleSelect(List<HashMap<Date, String>> selects) {
        this.singleSelects = selects;
    }

    /**
     * Labels a cell whose date is in singleTripSelects with the map's text followed by a space. A
     * selectable cell gets the #3d3d3d color and any other cell gets resource 2131099820, which is
     * read once before the loop. When several maps hold the date, the last one wins. This does
     * nothing while no trip list is set.
     */
    public void setSingleTirpCalendar(final CalendarMonthCellDescriptor descriptor, final CalendarCellView cellView){
        if (null != singleTripSelects) {
            int blackColor = Color.parseColor("#3d3d3d");
            int grayColor = getResources().getColor(2131099820);
            for (HashMap<Date, String> singleSelect : singleTripSelects) {
                if (singleSelect != null && singleSelect.get(descriptor.getDate()) != null) {
                    cellView.firstText.setText(singleSelect.get(descriptor.getDate()) + " ");
                    if (descriptor.isSelectable()) {
                        cellView.secondText.setTextColor(blackColor);
                        cellView.firstText.setTextColor(blackColor);
                    } else {
                        cellView.secondText.setTextColor(grayColor);
                        cellView.firstText.setTextColor(grayColor);
                    }
                }
            }
        }
    }

    /**
     * Stored only; init reads it through setSingleTirpCalendar and the range-label passes.
     */
    public void setSingleTripSelect(List<HashMap<Date, String>> selects) {
        this.singleTripSelects = selects;
    }

    /**
     * Sets both the disabled dates and whether they are drawn disabled (true) or only report taps
     * (false).
     */
    public void setSingleDisableSelect(List<HashMap<Date, String>> singleDisableSelects, boolean singleDisableFlag) {
        this.singleDisableFlag = singleDisableFlag;
        this.singleDisableSelects = singleDisableSelects;
    }

    public void setTitleTextColor(int titleTextColor) {


    }

    /**
     * Called with the exact Date of the tapped disabled cell.
     */
    public interface onDisableSelectDateListener {
        void onDisableSelectDate(Date cellDate);
    }
}
