package com.taobao.trip.commonui.calendar;

import java.util.Date;

/**
 * The state of one day cell of a month: its date and day number, whether it belongs to the month
 * shown, can be picked, is picked, and where it sits in a picked range.
 */
public class CalendarMonthCellDescriptor {

    /**
     * Where a cell sits in a range: its first or last day, a day between, a range of one day
     * (ROUND), or the same places for a range already picked before (LASTSELECT, LASTSELECT_MID).
     */
    public enum RangeState {
        NONE, FIRST, MIDDLE, LAST, ROUND, LASTSELECT, LASTSELECT_MID
    }

    private final Date date;
    private final int value;
    private final boolean isCurrentMonth;
    private boolean isSelected;
    private final boolean isToday;
    private final boolean isSelectable;
    private boolean isHighlighted;
    private RangeState rangeState;
    private final boolean isLaseEnable;
    private boolean isShine;
    private boolean isClick;
    private boolean isDefenceEanabled;

    public CalendarMonthCellDescriptor(Date date, boolean currentMonth, boolean selectable, boolean selected,
                                       boolean today, boolean highlighted, int value, RangeState rangeState,
                                       boolean laseEnable, boolean shine) {
        this.date = date;
        this.isCurrentMonth = currentMonth;
        this.isSelectable = selectable;
        this.isSelected = selected;
        this.isToday = today;
        this.isHighlighted = highlighted;
        this.value = value;
        this.rangeState = rangeState;
        this.isLaseEnable = laseEnable;
        this.isShine = shine;
    }

    public Date getDate() {
        return date;
    }

    /**
     * The day of the month.
     */
    public int getValue() {
        return value;
    }

    public boolean isCurrentMonth() {
        return isCurrentMonth;
    }

    public boolean isSelectable() {
        return isSelectable;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isToday() {
        return isToday;
    }

    public boolean isHighlighted() {
        return isHighlighted;
    }

    public void setHighlighted(boolean highlighted) {
        isHighlighted = highlighted;
    }

    public RangeState getRangeState() {
        return rangeState;
    }

    public void setRangeState(RangeState rangeState) {
        this.rangeState = rangeState;
    }

    /**
     * True for the last day that can be picked.
     */
    public boolean isLaseEnable() {
        return isLaseEnable;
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
     * Set on cells whose taps go to the disabled-date listener; picking them skips the refresh.
     */
    public boolean isDefenceEanabled() {
        return isDefenceEanabled;
    }

    public void setDefenceEanabled(boolean defenceEanabled) {
        isDefenceEanabled = defenceEanabled;
    }

    @Override
    public String toString() {
        return "CalendarMonthCellDescriptor{date=" + date + ", value=" + value + ", isCurrentMonth=" + isCurrentMonth
                + ", isSelected=" + isSelected + ", isToday=" + isToday + ", isSelectable=" + isSelectable
                + ", isHighlighted=" + isHighlighted + ", rangeState=" + rangeState + '}';
    }
}
