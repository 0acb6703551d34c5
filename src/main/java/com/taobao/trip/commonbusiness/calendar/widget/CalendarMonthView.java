/*
 * Draws one month of a date picker as a grid of up to six row layouts, each holding one
 * CalendarCellView per day. Callers first load configuration through the setters: selection texts,
 * holiday, work-day and lunar maps, price beans, disabled dates and weekdays, and colours. Then
 * they call init with the weeks and a Date-to-descriptor map. init walks every row and column and,
 * for each cell, finds its price bean, applies the background from selection and range state, and
 * picks the first-line text through a priority chain. It then fills the second and third lines and
 * finally applies the disable rules, so they override what was bound before. The shared Calendar
 * field is reset to each cell's date before the holiday and weekday lookups read it.
 */
package com.taobao.trip.commonbusiness.calendar.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.taobao.trip.commonbusiness.R;
import com.taobao.trip.commonbusiness.calendar.data.CalendarMode;
import com.taobao.trip.commonbusiness.calendar.data.CalendarMonthCellDescriptor;
import com.taobao.trip.commonbusiness.calendar.data.CalendarPriceBean;
import com.taobao.trip.commonbusiness.calendar.utils.CalendarHolidaysUtils;
import com.taobao.trip.commonbusiness.utils.CalendarDateUtils;
import com.taobao.trip.commonbusiness.utils.ColorUtils;
import com.taobao.trip.commonui.OnSingleClickListener;
import com.taobao.trip.commonui.util.UIUtils;

import mivevan.android.context.StaticContext;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CalendarMonthView extends LinearLayout {

    /**
     * Number of row children init inspects. Rows past the number of weeks supplied are hidden, not
     * removed.
     */
    private static int MAX_MONTH_ROW = 6;
    /**
     * Scratch calendar that init sets to the current cell's date. The holiday-map lookups and the
     * day-of-week check read it, so it must be set before them.
     */
    private Calendar mCalendar;
    private Context mContext;
    private int mSelectTextColor;
    private int mMiddleColor;
    private int mSecondTextColor;
    private int mFirstAndThirdTextColor;
    private int mDisableTextColor;
    private OnCalendarItemClickListener mItemListener;
    /**
     * First-line texts by Date for selected FIRST/LAST-style cells whose descriptor is not marked
     * clicked. Lookup uses Date equality, so keys must match the cell dates to the millisecond.
     */
    private HashMap<Date, String> mSelectFirstTexts;
    /**
     * Per-date first-line text shown ahead of holidays and lunar days, on both selected and
     * unselected cells.
     */
    private HashMap<Date, String> mFirstTextCustom;
    /**
     * Colour strings paired with mFirstTextCustom. They are applied only to unselected or
     * range-middle cells.
     */
    private HashMap<Date, String> mFirstTextCustomColor;
    /**
     * Per-date first-line text for selected non-LAST cells, tried before the generic
     * mSelectedText.
     */
    private HashMap<Date, String> mCustomSelectFirstTexts;
    /**
     * Per-date first-line text for selected LAST cells, tried before mSelectedmSecondText.
     */
    private HashMap<Date, String> mCustomSecondSelectFirstTexts;
    private String mSelectedText;//第一行时间下方文字
    private String mSelectedmSecondText;//第二天的第一行时间下方文字
    private String mSameDayText;//开始结束为同一天的第一行时间下方文字


    /**
     * Keyed by the date formatted as "yyyy-MM-dd", not by Date. A non-empty value replaces the
     * cell's own value on the second line.
     */
    private HashMap<String, String> mSecondTexts;
    /**
     * Same "yyyy-MM-dd" keys. Values are colon-separated "text:color:background", parsed in
     * bindThirdText.
     */
    private HashMap<String, String> mThirdTexts;
    /**
     * Integer-keyed holiday maps. Each is passed with mCalendar to
     * CalendarHolidaysUtils.getHolidayDay, and a non-empty result counts as a match. The setters
     * replace the whole map.
     */
    public HashMap<Integer, String> mSpecialDays = new HashMap<>();
    public HashMap<Integer, String> mWorkDays = new HashMap<>();
    public HashMap<Integer, String> mNonWorkDays = new HashMap<>();
    public HashMap<Integer, String> mLunarDays = new HashMap<>();
    /**
     * Calendar.DAY_OF_WEEK values (1 = Sunday through 7 = Saturday). Any cell falling on one of
     * them is disabled.
     */
    public int[] mDisWeeks;
    /**
     * Width in pixels of one of the seven day columns, fixed once in the constructor.
     * bindThirdText uses it to decide whether an icon fits.
     */
    private int mDayCellWidth;

    /**
     * 是否显示今天
     **/
    private boolean isShowToday = true;


    /**
     * 禁用的日期，不支持选择
     */
    private HashMap<Date, String> mSingleDisableSelect;

    /**
     * 当前模式
     */
    CalendarMode mSelectionMode;
    private String mSelectTextBackground;
    OnDisableSelectDateListener mOnDisableSelectDateListener;
    private boolean isSingleMultiple;
    /**
     * Dates whose cells are dimmed when selected. Only the keys are consulted.
     */
    private HashMap<Date, String> mCannotBeCancelledDate;
    /**
     * Searched linearly for each cell, matching the bean's date string against
     * CalendarDateUtils.getDateStr of the cell date.
     */
    private List<CalendarPriceBean> mCalendarPriceBeanList;

    public CalendarMonthView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        mContext = context;
        mCalendar = Calendar.getInstance(Locale.CHINA);
        mSelectTextColor = ContextCompat.getColor(mContext, R.color.orange);
        mMiddleColor = ContextCompat.getColor(mContext, R.color.gray_middle_light);
        mSecondTextColor = ContextCompat.getColor(mContext, R.color.orange);
        mFirstAndThirdTextColor = ContextCompat.getColor(mContext, R.color.gray_middle_dark);
        mDisableTextColor = ContextCompat.getColor(mContext, R.color.gray_small);

        //获取日历单元宽度
        int width = (int) UIUtils.getScreenWidth(StaticContext.getContext()) -
                getResources().getDimensionPixelOffset(R.dimen.calendar_padding) * 2;
        mDayCellWidth = (int) (width / 7.0f);
    }

    /**
     * Sets the enabled state, the selection image and three background areas (centre, left half,
     * right half) from the descriptor. init calls it directly, or when a shine animation ends. A
     * run of MIDDLE cells fills all three areas to form a continuous band. FIRST fills only its
     * right half and LAST only its left half, so the band starts and stops at the cell centres.
     * Any other selected state, such as ROUND, shows the image alone.
     */
    final void applyCellBackground(final CalendarMonthCellDescriptor cell, final CalendarCellView cellview) {

        // Unselectable cells are disabled and fully cleared, whatever their selection flag says.
        if (!cell.isSelectable()) { // 不可选
            cellview.setEnabled(false);
            cellview.setSelectImageGone();
            cellview.setCalendarBackgroundColor(0);
            cellview.setLeftSideBackgroundColor(0);
            cellview.setRightSideBackgroundColor(0);
            return;
        }

        if (cell.isSelected()) { // 选中
            cellview.setEnabled(true);
            if (cell.getRangeState() == CalendarMonthCellDescriptor.RangeState.MIDDLE) { // 范围中间
                cellview.setSelectImageGone();
                cellview.setCalendarBackgroundColor(mMiddleColor);
                cellview.setLeftSideBackgroundColor(mMiddleColor);
                cellview.setRightSideBackgroundColor(mMiddleColor);
            } else {
                cellview.setSelectImageVisiable();
                cellview.setSelectImageUrl(mSelectTextBackground);
                // All three areas are zeroed before one side is filled. This keeps a reused cell
                // view from keeping a fill from an earlier bind.
                cellview.setCalendarBackgroundColor(0);
                cellview.setLeftSideBackgroundColor(0);
                cellview.setRightSideBackgroundColor(0);
                if (cell.getRangeState() == CalendarMonthCellDescriptor.RangeState.LAST) { // 范围末尾
                    cellview.setLeftSideBackgroundColor(mMiddleColor);
                } else if (cell.getRangeState() == CalendarMonthCellDescriptor.RangeState.FIRST) { // 范围开始
                    cellview.setRightSideBackgroundColor(mMiddleColor);
                }
            }
        } else { // 不选中
            cellview.setEnabled(true);
            cellview.setSelectImageGone();
            cellview.setCalendarBackgroundColor(0);
            cellview.setLeftSideBackgroundColor(0);
            cellview.setRightSideBackgroundColor(0);
        }
    }

    /**
     * Binds the third line from two sources. The mThirdTexts entry comes first, and the price bean
     * is used only when that produced no text. When isSingleMultiple is on and mThirdTexts is
     * non-empty, having an entry enables the cell and lacking one disables it. With an empty or
     * null map, the enabled state is left alone.
     */
    private void bindThirdText(final CalendarMonthCellDescriptor cell, final CalendarCellView cellview, CalendarPriceBean calendarPriceBean) {
        String thirdText = "";
        if (mThirdTexts != null && mThirdTexts.size() > 0) {
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy-MM-dd");
            // The cell date is turned into the string key that mThirdTexts uses.
            String dateTime = format.format(cell.getDate());
            if (!TextUtils.isEmpty(mThirdTexts.get(dateTime))) {
                // The value has the form "text:color:background". "满房:#FF0000" sets the text and
                // its colour and clears the background to 0. A background part Color.parseColor
                // rejects also gives 0.
                String[] strs = mThirdTexts.get(dateTime).split(":");
                // A value made only of colons splits to an empty array, so the length checks keep
                // indexing in range.
                if (strs.length > 0) {
                    thirdText = strs[0];
                    cellview.setThirdText(thirdText);
                }
                if (strs.length > 1) {
                    cellview.setThirdTextColor(ColorUtils.parseColor(strs[1]));
                }
                if (strs.length > 2) {
                    cellview.setThirdTextBackgroundColor(ColorUtils.parseColor(strs[2]));
                } else {
                    cellview.setThirdTextBackgroundColor(0);
                }
                // Re-enables a cell even if applyCellBackground disabled it. The explicit
                // disabled-date and disabled-weekday rules in init run later and can still turn it
                // off.
                if (isSingleMultiple) {
                    //传值不为空时，可点击
                    cellview.setEnabled(true);
                }
            } else {
                if (isSingleMultiple) {
                    //未传值时，不可点击
                    setDisSelectableStatus(cellview);
                }
                cellview.setThirdText("");
                cellview.setThirdTextBackgroundColor(0);
            }

        }

        // Fallback to the price bean. The text colour defaults to "#919499" when the bean gives
        // none.
        if ((TextUtils.isEmpty(thirdText)) && calendarPriceBean != null
                && calendarPriceBean.isNeedShowThirdText()) {

            thirdText = calendarPriceBean.thirdText;
            cellview.setThirdText(thirdText);
            String thirdTextColor = TextUtils.isEmpty(calendarPriceBean.thirdTextColor) ? "#919499" : calendarPriceBean.thirdTextColor;
            cellview.setThirdTextColor(ColorUtils.parseColor(thirdTextColor));
            String thirdIcon = calendarPriceBean.thirdIcon;
            if (!TextUtils.isEmpty(thirdIcon)) {
                // The icon is dropped when text, icon and spacing would not fit in one column.
                // Example with mDayCellWidth 145, dp_3 = 9, dp_14 = 42, padding 6 and text width
                // 90: 18 + 90 + 42 + 6 = 156 ≥ 145, so no icon is shown.
                if (mDayCellWidth > 0) {
                    TextView tv_price = cellview.getThirdTextView();
                    if (tv_price != null) {
                        int textWidth = (int) tv_price.getPaint().measureText(thirdText);
                        int dp_3 = getResources().getDimensionPixelOffset(R.dimen.dp_3);
                        int dp_14 = getResources().getDimensionPixelOffset(R.dimen.dp_14);
                        int padding = UIUtils.dip2px(StaticContext.getContext(), 2);
                        if (dp_3 * 2 + textWidth + dp_14 + padding >= mDayCellWidth) {
                            thirdIcon = null;
                        }
                    }
                }
            }
            // Passing null when the icon does not fit clears any icon left from an earlier bind.
            cellview.setThirdIcon(thirdIcon);
        }
    }

    /**
     * Returns "" rather than null when the map or entry is missing, so callers can test the result
     * with TextUtils.isEmpty.
     */
    public String getCustomFirstText(CalendarMonthCellDescriptor cell) {
        String ret = null;
        if (mFirstTextCustom != null) {
            ret = mFirstTextCustom.get(cell.getDate());
        }
        return TextUtils.isEmpty(ret) ? "" : ret;
    }

    /**
     * Colour string for mFirstTextCustom on this date, or "" when there is none. It is read only
     * after a custom text was found.
     */
    public String getFirstTextCustomColor(CalendarMonthCellDescriptor cell) {
        String ret = null;
        if (mFirstTextCustomColor != null) {
            ret = mFirstTextCustomColor.get(cell.getDate());
        }
        return TextUtils.isEmpty(ret) ? "" : ret;
    }

    /**
     * Expects this view's children to be row LinearLayouts whose children are CalendarCellViews,
     * with at least as many cells as each week has dates. cellDescriptorMap must be non-null
     * whenever monthCells has rows. Each call rebinds every visible cell, so changes made through
     * the setters take effect on the next call.
     */
    public void init(List<List<Date>> monthCells,
                     Map<Date, CalendarMonthCellDescriptor> cellDescriptorMap) {
        // A null week list yields zero rows, and every row is then hidden.
        int rowCount = monthCells != null ? monthCells.size() : 0;
        for (int row = 0; row < MAX_MONTH_ROW; row++) {
            LinearLayout weekRowView = (LinearLayout) getChildAt(row);
            if (weekRowView == null) {
                continue;
            }

            if (row >= rowCount) {
                weekRowView.setVisibility(View.GONE);
                continue;
            }

            weekRowView.setVisibility(View.VISIBLE);
            final List<Date> week = monthCells.get(row);
            for (int col = 0; col < week.size(); col++) {
                final Date date = week.get(col);
                final CalendarMonthCellDescriptor cell = cellDescriptorMap.get(date);
                final CalendarCellView cellview = (CalendarCellView) weekRowView.getChildAt(col);
                // Dates without a descriptor become INVISIBLE rather than GONE, so the remaining
                // cells stay in their weekday columns.
                if (cell == null) {
                    cellview.setVisibility(View.INVISIBLE);
                    continue;
                }
                CalendarPriceBean calendarPriceBean = null;
                // The first bean whose date string matches wins. The cost per bind is rows ×
                // columns × list size.
                if (mCalendarPriceBeanList != null && !mCalendarPriceBeanList.isEmpty()) {
                    for (CalendarPriceBean priceBean : mCalendarPriceBeanList) {
                        if (priceBean != null && TextUtils.equals(priceBean.date, CalendarDateUtils.getDateStr(cell.getDate()))) {
                            calendarPriceBean = priceBean;
                            break;
                        }
                    }
                }

                cellview.setVisibility(View.VISIBLE);
                // Must come before the holiday lookups and the weekday check below, which read
                // mCalendar.
                mCalendar.setTime(cell.getDate());
                cellview.setListener(mItemListener);

                // A shining cell flashes alpha 1 → 0 → 1 over 1000 ms while showing the selection
                // image. Its real background is applied only when the animation ends. The shine
                // flag is cleared then, so the next init does not flash it again.
                if (cell.isShine()) {
                    cellview.setSelectImageVisiable();
                    cellview.setSelectImageUrl(mSelectTextBackground);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(cellview, "alpha", 1.0f, 0.0f, 1.0f);
                    animator.setDuration(1000);
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            cell.setShine(false);
                            applyCellBackground(cell, cellview);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    animator.start();

                } else {
                    applyCellBackground(cell, cellview);
                }


                // Defaults that unselectable cells keep: an empty first line and no holiday badge
                // or icon.
                int textColor = mFirstAndThirdTextColor;
                String firstTxtTemp = "";
                String holidayText = "";
                String icon = "";
                boolean isWordDay = false;
                if (cell.isSelectable()) { // 可选
                    // Covers every selected state except MIDDLE, all shown in the select colour. A
                    // ROUND cell, where start and end are the same day, takes mSameDayText.
                    if (cell.isSelected() && cell.getRangeState() != CalendarMonthCellDescriptor.RangeState.MIDDLE) { // 选中
                        textColor = mSelectTextColor;
                        //第一天第二天同一天才需要
                        if (cell.getRangeState() == CalendarMonthCellDescriptor.RangeState.ROUND) {
                            firstTxtTemp = mSameDayText;

                        } else if (cell.getRangeState() == CalendarMonthCellDescriptor.RangeState.LAST) {
                            // For LAST, mSelectFirstTexts wins while the cell is not clicked, even
                            // if it has no entry for the date. In that case the text is empty and
                            // the generic fallback below decides. Otherwise the per-date
                            // mCustomSecondSelectFirstTexts is tried, then mSelectedmSecondText.
                            if (mSelectFirstTexts != null && !cell.isClick()) {
                                firstTxtTemp = mSelectFirstTexts.get(cell.getDate());
                                firstTxtTemp = TextUtils.isEmpty(firstTxtTemp) ? "" : firstTxtTemp;
                            } else {
                                if (mCustomSecondSelectFirstTexts != null && mCustomSecondSelectFirstTexts.size() > 0) {
                                    if (cell.getDate() != null) {
                                        firstTxtTemp = mCustomSecondSelectFirstTexts.get(cell.getDate());
                                    } else {
                                        firstTxtTemp = "";
                                    }
                                    if (TextUtils.isEmpty(firstTxtTemp)) {
                                        if (!TextUtils.isEmpty(mSelectedmSecondText)) {
                                            firstTxtTemp = mSelectedmSecondText;
                                        } else {
                                            firstTxtTemp = "";
                                        }
                                    }
                                } else {
                                    if (!TextUtils.isEmpty(mSelectedmSecondText)) {
                                        firstTxtTemp = mSelectedmSecondText;
                                    } else {
                                        firstTxtTemp = "";
                                    }
                                }


                            }
                        } else {
                            // Same scheme for FIRST and any other non-MIDDLE state, using
                            // mCustomSelectFirstTexts and then mSelectedText.
                            if (mSelectFirstTexts != null && !cell.isClick()) {
                                firstTxtTemp = mSelectFirstTexts.get(cell.getDate());
                                firstTxtTemp = TextUtils.isEmpty(firstTxtTemp) ? "" : firstTxtTemp;
                            } else {
                                if (mCustomSelectFirstTexts != null && mCustomSelectFirstTexts.size() > 0) {
                                    if (cell.getDate() != null) {
                                        firstTxtTemp = mCustomSelectFirstTexts.get(cell.getDate());
                                    } else {
                                        firstTxtTemp = "";
                                    }
                                    if (TextUtils.isEmpty(firstTxtTemp)) {
                                        if (!TextUtils.isEmpty(mSelectedText)) {
                                            firstTxtTemp = mSelectedText;
                                        } else {
                                            firstTxtTemp = "";
                                        }
                                    }

                                } else {
                                    if (!TextUtils.isEmpty(mSelectedText)) {
                                        firstTxtTemp = mSelectedText;
                                    } else {
                                        firstTxtTemp = "";
                                    }

                                }
                            }

                        }

                        // Fallback order for selected cells: custom first text, special day, lunar
                        // day, then "今天" for today if allowed. The custom colour is not applied
                        // here, so the select colour stays.
                        if (TextUtils.isEmpty(firstTxtTemp)) {
                            String customFirstText = getCustomFirstText(cell);
                            if (!TextUtils.isEmpty(customFirstText)) {
                                firstTxtTemp = customFirstText;
                            }else{
                                if(!TextUtils.isEmpty(CalendarHolidaysUtils.getHolidayDay(mCalendar, mSpecialDays))){
                                    firstTxtTemp = CalendarHolidaysUtils.getHolidayDay(mCalendar, mSpecialDays);
                                }else{
                                    if(!TextUtils.isEmpty(CalendarHolidaysUtils.getHolidayDay(mCalendar, mLunarDays))){
                                        firstTxtTemp = CalendarHolidaysUtils.getHolidayDay(mCalendar, mLunarDays);
                                    }else{
                                        if (cell.isToday() && isShowToday) {
                                            firstTxtTemp = "今天";
                                        }
                                    }
                                }
                            }
                        }
                    } else {//未选中或范围中间，读取传值、节日或农历
                        // Unselected or range-middle cells take the first match among: custom text
                        // with its optional colour, the price bean's first icon, a special day in
                        // the holiday colour, a lunar day in gray, and "今天". When the bean's icon
                        // applies to today, the icon is replaced by "今天".
                        String customFirstText = getCustomFirstText(cell);
                        if (!TextUtils.isEmpty(customFirstText)) {
                            firstTxtTemp = customFirstText;
                            String customFirstTextColor = getFirstTextCustomColor(cell);
                            if (!TextUtils.isEmpty(customFirstTextColor)) {
                                textColor = ColorUtils.parseColor(customFirstTextColor);
                            }
                        }else if (calendarPriceBean!=null&&calendarPriceBean.isNeedShowFirstIcon()){
                            icon = calendarPriceBean.firstIcon;
                            if (cell.isToday() && isShowToday) {
                                icon = "";
                                firstTxtTemp = "今天";
                            }
                        }else if (!TextUtils.isEmpty(CalendarHolidaysUtils.getHolidayDay(mCalendar, mSpecialDays))) {  //节日
                            firstTxtTemp = CalendarHolidaysUtils.getHolidayDay(mCalendar, mSpecialDays);
                            textColor = ContextCompat.getColor(mContext, R.color.coffee_firstText_holiday);
                        } else if (!TextUtils.isEmpty(CalendarHolidaysUtils.getHolidayDay(mCalendar, mLunarDays))) { //显示农历
                            firstTxtTemp = CalendarHolidaysUtils.getHolidayDay(mCalendar, mLunarDays);
                            textColor = ContextCompat.getColor(mContext, R.color.gray_middle_dark);
                        } else {
                            if (cell.isToday() && isShowToday) {
                                firstTxtTemp = "今天";
                            }

                        }

                        //工作日
                        if (TextUtils.isEmpty(icon)) {
                            String work = CalendarHolidaysUtils.getHolidayDay(mCalendar, mWorkDays);
                            if (!TextUtils.isEmpty(work)) {
                                holidayText = "班";
                                isWordDay = true;
                            } else if (!TextUtils.isEmpty(CalendarHolidaysUtils.getHolidayDay(mCalendar, mNonWorkDays))) {
                                holidayText = "休";
                                isWordDay = false;
                            }
                        }

                        // MIDDLE cells take the select colour last, overriding the holiday, lunar
                        // and custom colours chosen above.
                        if (cell.getRangeState() == CalendarMonthCellDescriptor.RangeState.MIDDLE) {
                            textColor = mSelectTextColor;
                        }
                    }
                }

                // Written even when empty, so a reused view never shows a previous cell's text.
                cellview.setFirstText(firstTxtTemp);
                cellview.setFirstTextColor(textColor);
                cellview.setHolidayText(holidayText, isWordDay);
                cellview.setFirstIcon(icon);

                setSecondTextView(cell, cellview);

                // The third line is cleared before rebinding. Unselectable cells skip the block
                // below and keep it blank.
                cellview.setThirdText("");
                cellview.setThirdIcon(null);
                if (cell.isSelectable()) { // 可选
                    if (cell.isSelected()) { // 选中
                        //多选模式下第三行展示多选
                        if (mSelectionMode == CalendarMode.MULTIPLE) {
                            cellview.setThirdText("多选");
                        } else {
                            bindThirdText(cell, cellview, calendarPriceBean);
                        }

                        // Selected endpoints override the colour bindThirdText set, using the
                        // bean's select colour or else mSelectTextColor. MIDDLE cells keep the
                        // colour from bindThirdText.
                        if (cell.getRangeState() != CalendarMonthCellDescriptor.RangeState.MIDDLE) {
                            if (calendarPriceBean!=null&&!TextUtils.isEmpty(calendarPriceBean.thirdTextSelectColor)){
                                cellview.setThirdTextColor(ColorUtils.parseColor(calendarPriceBean.thirdTextSelectColor));
                            }else{
                                cellview.setThirdTextColor(mSelectTextColor);
                            }

                        }


                    } else {// 不选中
                        bindThirdText(cell, cellview, calendarPriceBean);
                    }
                }

                /**数据与UI绑定**/
                cellview.setTag(cell);

                /**星期禁用**/
                if (mDisWeeks != null) {
                    // mCalendar still holds this cell's date here, so its DAY_OF_WEEK is compared
                    // against every entry in mDisWeeks.
                    for (int disWeek : mDisWeeks) {
                        if (disWeek == mCalendar.get(Calendar.DAY_OF_WEEK)) {
                            setDisSelectableStatus(cellview);
                        }
                    }
                }

                /**某天某月禁用**/
                if (mSingleDisableSelect != null
                        && ((mSingleDisableSelect.get(cell.getDate()) != null))) {
                    // An explicitly disabled date is disabled and also gets its own click
                    // listener, which only reports the date to mOnDisableSelectDateListener when
                    // one is set.
                    setDisSelectableStatus(cellview);
                    /**强制点击**/
                    cellview.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            if (mOnDisableSelectDateListener != null) {
                                mOnDisableSelectDateListener.onDisableSelectDate(cell
                                        .getDate());
                            }
                        }
                    });

                    cell.setDefenceEanabled(true);
                }
                // Only cells that are both selected and listed are dimmed. Unselected listed dates
                // look normal.
                if (mCannotBeCancelledDate != null && mCannotBeCancelledDate.containsKey(cell.getDate())) {
                    if (cell.isSelected()) {
                        setCannotBeCancelledStatus(cellview);
                    }
                }
            }
        }
    }

    /**
     * Turns on the rule in bindThirdText where an mThirdTexts entry decides whether a date can be
     * tapped.
     */
    public void isSingleMultiple(boolean isSingleMultiple) {
        this.isSingleMultiple = isSingleMultiple;
    }

    public void setCalendarMode(CalendarMode mode) {
        mSelectionMode = mode;
    }

    public void setCalendarPriceBeanList(List<CalendarPriceBean> calendarPriceBeanList) {
        this.mCalendarPriceBeanList = calendarPriceBeanList;
    }

    public void setCannotBeCancelledDates(HashMap<Date, String> cannotBeCancelledDates) {
        this.mCannotBeCancelledDate = cannotBeCancelledDates;
    }

    /**
     * Dims the cell to 40 % opacity without changing its enabled state.
     */
    public void setCannotBeCancelledStatus(CalendarCellView textView) {
        textView.setAlpha(0.40f);
    }

    public void setCustomSecondSelectFirstTexts(HashMap<Date, String> texts) {
        this.mCustomSecondSelectFirstTexts = texts;
    }

    public void setCustomSelectFirstTexts(HashMap<Date, String> texts) {
        this.mCustomSelectFirstTexts = texts;
    }

    /**
     * Disables the view, paints a white background and greys the second line. In init it runs
     * after setSecondTextView, so this grey wins over the state colour.
     */
    public void setDisSelectableStatus(CalendarCellView view) {
        view.setEnabled(false);
        view.setBackgroundColor(Color.WHITE);
        view.setSecondTextColor(mDisableTextColor);
    }

    public void setDisableSelectDates(HashMap<Date, String> texts) {
        this.mSingleDisableSelect = texts;
    }

    public void setDisableWeeks(int[] mDisWeeks) {
        this.mDisWeeks = mDisWeeks;
    }

    public void setFirstTextColors(HashMap<Date, String> texts) {
        this.mFirstTextCustomColor = texts;
    }

    public void setFirstTexts(HashMap<Date, String> texts) {
        this.mFirstTextCustom = texts;
    }

    public void setIsShowToday(boolean isShowToday) {
        this.isShowToday = isShowToday;
    }

    public void setItemListener(OnCalendarItemClickListener itemListener) {
        this.mItemListener = itemListener;
    }

    public void setLunarDays(HashMap<Integer, String> lunarDays) {
        mLunarDays = lunarDays;
    }

    public void setNonWorkDays(HashMap<Integer, String> nonWorkDays) {
        mNonWorkDays = nonWorkDays;
    }

    public void setOnDisableSelectDateListener(OnDisableSelectDateListener listener) {
        mOnDisableSelectDateListener = listener;
    }

    public void setSameDayFirstText(String sameDayFirstText) {
        this.mSameDayText = sameDayFirstText;
    }

    /**
     * The second line starts as the descriptor's value, coloured grey, select colour or normal
     * colour by state. Then a non-empty mSecondTexts entry for the "yyyy-MM-dd" date replaces the
     * text but keeps that colour.
     */
    public void setSecondTextView(CalendarMonthCellDescriptor cell, CalendarCellView cellview) {
        cellview.setSecondText(cell.getValue());
        if (!cell.isSelectable()) { // 不可选
            cellview.setSecondTextColor(mDisableTextColor);
        } else {
            if (cell.isSelected()) { // 选中
                cellview.setSecondTextColor(mSelectTextColor);
            } else {
                cellview.setSecondTextColor(mSecondTextColor);
            }
        }

        if (mSecondTexts != null && mSecondTexts.size() > 0) {
            if (mSecondTexts != null && mSecondTexts.size() > 0) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String curDate = format.format(cell.getDate());
                String datetext = mSecondTexts.get(curDate);
                if (datetext != null && datetext.length() > 0) {
                    cellview.setSecondText(datetext);
                }
            }
        }
    }

    public void setSecondTexts(HashMap<String, String> texts) {
        this.mSecondTexts = texts;
    }

    public void setSelectFirstTexts(HashMap<Date, String> selectFirstTexts) {
        mSelectFirstTexts = selectFirstTexts;
    }

    public void setSelectTextBackground(String mSelectTextBackground) {
        this.mSelectTextBackground = mSelectTextBackground;
    }

    /**
     * An empty string keeps the previous colour. The new colour reaches cells only on the next
     * init.
     */
    public void setSelectTextColor(String color) {
        if (!TextUtils.isEmpty(color)) {
            mSelectTextColor = ColorUtils.parseColor(color);
        }
    }

    public void setSelectedSecondText(String selectedSecondText) {
        this.mSelectedmSecondText = selectedSecondText;
    }

    public void setSelectedText(String selectedText) {
        this.mSelectedText = selectedText;
    }

    public void setSpecialDays(HashMap<Integer, String> specialDays) {
        mSpecialDays = specialDays;
    }

    public void setThirdTexts(HashMap<String, String> texts) {
        this.mThirdTexts = texts;
    }

    public void setWorkDays(HashMap<Integer, String> workDays) {
        mWorkDays = workDays;
    }

    /**
     * Receives the descriptor of the tapped cell, forwarded through each CalendarCellView via
     * setListener.
     */
    public interface OnCalendarItemClickListener {
        public void handleClick(CalendarMonthCellDescriptor cell);
    }

    /**
     * Called with the date of a cell listed through setDisableSelectDates when it is tapped.
     */
    public interface OnDisableSelectDateListener {
        public void onDisableSelectDate(Date date);
    }

}
