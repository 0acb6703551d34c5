package com.taobao.trip.commonbusiness.calendar.data;

import java.util.Date;

/**
 * The state of one day cell: its date and day text, the index of its month in the list, whether it
 * can be picked, is today, is picked, and where it sits in a picked range.
 */
public class CalendarMonthCellDescriptor {

    /**
     * Where a cell sits in a range: its first or last day, a day between, or a range of one day.
     */
    public enum RangeState {
        NONE, FIRST, MIDDLE, LAST, ROUND
    }

    private final Date date;
    private final int index;
    private final boolean isSelectable;
    private final boolean isToday;
    private final String value;
    private final boolean isLaseEnable;
    private boolean isSelected;
    private RangeState rangeState = RangeState.NONE;
    private boolean isShine;
    private boolean isClick;
    private boolean isDefenceEanabled;

    /**
     * laseEnable marks the last day that can be picked.
     */
    public CalendarMonthCellDescriptor(Date date, int index, boolean selectable, boolean today, String value, boolean laseEnable) {
        this.date = date;
        this.index = index;
        this.isSelectable = selectable;
        this.isToday = today;
        this.value = value;
        this.isLaseEnable = laseEnable;
    }

    public Date getDate() {
        return date;
    }

    /**
     * The index of the cell's month in the calendar's list of months.
     */
    public int getIndex() {
        return index;
    }

    /**
     * The day of the month as text.
     */
    public String getValue() {
        return value;
    }

    public boolean isSelectable() {
        return isSelectable;
    }

    public boolean isToday() {
        return isToday;
    }

    public boolean isLaseEnable() {
        return isLaseEnable;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public RangeState getRangeState() {
        return rangeState;
    }

    public void setRangeState(RangeState rangeState) {
        this.rangeState = rangeState;
    }

    /**
     * A shining cell flashes once when it is next bound.
     */
    public boolean isShine() {
        return isShine;
    }

    public void setShine(boolean shine) {
        isShine = shine;
    }

    /**
     * Whether the cell was picked by a tap rather than preset.
     */
    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    /**
     * Set on cells whose taps go to the disabled-date listener.
     */
    public boolean isDefenceEanabled() {
        return isDefenceEanabled;
    }

    public void setDefenceEanabled(boolean defenceEanabled) {
        isDefenceEanabled = defenceEanabled;
    }
}
