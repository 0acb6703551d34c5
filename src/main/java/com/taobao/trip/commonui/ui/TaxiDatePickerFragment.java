/*
 * Lets the user pick a taxi time between a start and an end on three wheels (day, hour, minute)
 * and returns the choice as a fragment result. onCreateView parses the start, end and selected
 * "date hour:minute" arguments and builds one WheelTime per day in wheelTimeList. It puts a
 * use-now item at index 0 of the day wheel and preselects the passed selection. Changing the day
 * reloads hours and minutes through updateDate, and changing the hour reloads minutes through
 * updateMinutes. onClick maps the three wheel indexes back through the same day lists and sends
 * dateTime plus useNow as JSON.
 */
package com.taobao.trip.commonui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.taobao.trip.common.app.TripBaseFragment;
import com.taobao.trip.commonui.R;
import com.taobao.trip.commonui.widget.wheel.OnWheelChangedListener;
import com.taobao.trip.commonui.widget.wheel.WheelView;
import com.taobao.trip.commonui.widget.wheel.adapters.ArrayWheelAdapter;

import mivevan.android.common.utils.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TaxiDatePickerFragment extends TripBaseFragment implements View.OnClickListener {

    /**
     * Keys of the argument Bundle read in onCreateView; useNow is also a key of the result JSON,
     * together with dateTime below.
     */
    private static final String COMMONBIZ_TAXT_DATE_PICKER_USENOW = "useNow";
    private static final String COMMONBIZ_TAXT_DATE_PICKER_STARTDATETIME = "startDateTime";
    private static final String COMMONBIZ_TAXT_DATE_PICKER_ENDDATETIME = "endDateTime";
    private static final String COMMONBIZ_TAXT_DATE_PICKER_SELECTEDDATETIME =
            "selectedDateTime";
    private static final String COMMONBIZ_TAXT_DATE_PICKER_DATETIME = "dateTime";
    /**
     * Day, hour and minute wheels at indexes 0, 1 and 2; stays null when the arguments fail to
     * parse.
     */
    private WheelView[] mWheelViews;
    /**
     * Scratch list of minute labels for a boundary hour, rebuilt in onCreateView, onClick and
     * updateMinutes.
     */
    private String[] endMinutess;
    private View rootLayout;
    private Button cancelButton;
    private Button confirmButton;
    private String startDate;
    private String endDate;
    private String selectDate;
    /**
     * Parsed hours and minutes of start and end, each -1 after a parse failure; endHour holds 23
     * for a while when the first day of a multi-day range is built.
     */
    private int startHour;
    private int startMinutes;
    private int endHour;
    private int endMinutes;
    /**
     * Day offset of the selection from the start day, incremented in onCreateView to become its
     * day wheel index; -1 after a parse failure.
     */
    private int currentDate;
    private int currentHour;
    private int currentMinutes;
    /**
     * True when the selection is on the start day and in startHour, so the minute wheel is
     * preselected relative to startMinutes.
     */
    private boolean isSameToStartHour;
    /**
     * Whole days from the start date to the end date; 0 means the range lies within one day.
     */
    private int betweenDays;
    private boolean isSameDay;
    private boolean isUseNow;
    private boolean isSameToStartDay;
    /**
     * Day string, padded hour and minute, and seconds fixed at 00; empty when the use-now item is
     * confirmed.
     */
    private String dateTime;
    private ArrayWheelAdapter<String> mDayAdapter;
    private ArrayWheelAdapter<String> mHourAdapter;
    private ArrayWheelAdapter<String> mMinutesAdapter;
    /**
     * One entry per day wheel item after the use-now item, so day wheel index n reads entry n - 1.
     */
    private List<WheelTime> wheelTimeList;
    private WheelTime normalDateWheel;

    /**
     * Pads each label in place to two digits, e.g. "5" becomes "05"; two-digit labels stay as they
     * are. Because it writes into the given array, the WheelTime arrays it is called on keep the
     * padded labels afterwards. A non-numeric label makes Integer.parseInt throw.
     */
    public void formatTime(String[] times) {
        for (int i = 0; i < times.length; i++) {
            if (Integer.parseInt(times[i]) < 10 && !times[i].startsWith("0")) {
                times[i] = "0" + times[i];
            }
            // "0" already starts with "0", so the padding above skips it and this branch turns it
            // into "00".
            if (times[i].equals("0")) {
                times[i] = times[i] + "0";
            }
        }
    }

    /**
     * Returns a fresh, unpadded list of the twelve five-minute marks "0" to "55", used for every
     * hour that is not a boundary hour.
     */
    public String[] getNormalMinutes() {
        String[] normalMinues = new String[12];
        for (int i = 0; i < 12; i++) {
            normalMinues[i] = "" + (i * 5);
        }
        return normalMinues;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.taxi_date_picker_btn_cancel) {
            popToBack();
        } else if (view.getId() == R.id.taxi_date_picker_btn_confirm) {
            // All -1 means the arguments failed to parse and no wheels were built, so confirm
            // closes without setting a result.
            if (currentDate != -1 && currentHour != -1 && currentMinutes != -1 && startHour != -1 && endHour != -1
                    && startMinutes != -1 && endMinutes != -1 && betweenDays != -1) {
                // Index 0 is the use-now item, which sends an empty dateTime.
                if (mWheelViews[0].getCurrentItem() == 0) {
                    isUseNow = true;
                    dateTime = "";
                } else {
                    isUseNow = false;
                    String minutes;
                    String hour;
                    WheelTime wheelTime = wheelTimeList.get(mWheelViews[0].getCurrentItem() - 1);
                    // updateHour padded these labels in place, so the hour reads like "09".
                    hour = wheelTime.getHours()[mWheelViews[1].getCurrentItem()];
                    // Boundary cells are the first hour of the first day and the last hour of the
                    // last day; only these show a minute list other than the twelve normal marks,
                    // so the label must come from the same list the wheel shows.
                    if ((mWheelViews[0].getCurrentItem() == 1 && mWheelViews[1].getCurrentItem() == 0) || (mWheelViews[0].getCurrentItem() == mWheelViews[0].getViewAdapter().getItemsCount() - 1
                            && mWheelViews[1].getCurrentItem() == mWheelViews[1].getViewAdapter().getItemsCount() - 1)) {  //止于分钟不同
                        // Last hour of a single-day range: rebuilds the "00" to end-minute list
                        // that updateMinutes shows there, e.g. end minute 30 gives seven labels 00
                        // to 30.
                        if (isSameToStartDay && isSameDay && mWheelViews[1].getCurrentItem() != 0) {
                            endMinutess = new String[Integer.parseInt(endDate.split(" ")[1].split(":")[1]) / 5 + 1];
                            for (int i = 0; i < endMinutess.length; i++) {
                                endMinutess[i] = "" + (i * 5);
                            }
                            formatTime(endMinutess);
                            minutes = endMinutess[mWheelViews[2].getCurrentItem()];
                        } else {
                            // First hour of the start day, or last hour of a multi-day range,
                            // where the wheel shows the day's own list padded by updateMinutes.
                            minutes = wheelTime.getMinutes()[mWheelViews[2].getCurrentItem()];
                        }
                    } else {
                        String[] normalMinutes = getNormalMinutes();
                        formatTime(normalMinutes);
                        minutes = normalMinutes[mWheelViews[2].getCurrentItem()];
                    }
                    dateTime = wheelTime.getDate() + " " + hour + ":" + minutes + ":00";
                }

                Intent intent = new Intent();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(COMMONBIZ_TAXT_DATE_PICKER_DATETIME, dateTime);
                jsonObject.put(COMMONBIZ_TAXT_DATE_PICKER_USENOW, isUseNow);
                // The result travels as a JSON string under the extra "value" with RESULT_OK.
                intent.putExtra("value", jsonObject.toString());
                setFragmentResult(Activity.RESULT_OK, intent);
            }
            // Closes the picker whether or not a result was set.
            this.popToBack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.taxi_date_picker_fragment_layout, container, false);

        rootLayout = view.findViewById(R.id.taxi_date_picker_root);
        // Tapping the backdrop closes the picker without a result.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaxiDatePickerFragment.this.popToBack();
            }
        });
        // getArguments must not be null; the three date strings are split on a space, then on a
        // colon.
        Bundle bun = getArguments();
        isUseNow = bun.getBoolean(COMMONBIZ_TAXT_DATE_PICKER_USENOW);
        startDate = bun.getString(COMMONBIZ_TAXT_DATE_PICKER_STARTDATETIME);
        endDate = bun.getString(COMMONBIZ_TAXT_DATE_PICKER_ENDDATETIME);
        selectDate = bun.getString(COMMONBIZ_TAXT_DATE_PICKER_SELECTEDDATETIME);

        cancelButton = view.findViewById(R.id.taxi_date_picker_btn_cancel);
        confirmButton = view.findViewById(R.id.taxi_date_picker_btn_confirm);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        wheelTimeList = new ArrayList<>();
        WheelTime firstTime = new WheelTime();
        WheelTime lastTime = new WheelTime();

        try {
            // A missing argument or a badly formatted string lands in the catch and marks every
            // value -1.
            currentDate = DateUtil.daysBetween(startDate.split(" ")[0], selectDate.split(" ")[0]);
            currentHour = Integer.parseInt(selectDate.split(" ")[1].split(":")[0]);
            currentMinutes = Integer.parseInt(selectDate.split(" ")[1].split(":")[1]);
            startHour = Integer.parseInt(startDate.split(" ")[1].split(":")[0]);
            endHour = Integer.parseInt(endDate.split(" ")[1].split(":")[0]);
            startMinutes = Integer.parseInt(startDate.split(" ")[1].split(":")[1]);
            endMinutes = Integer.parseInt(endDate.split(" ")[1].split(":")[1]);
            betweenDays = DateUtil.daysBetween(startDate.split(" ")[0], endDate.split(" ")[0]);

        } catch (Exception e) {
            currentDate = -1;
            currentHour = -1;
            currentMinutes = -1;
            startHour = -1;
            endHour = -1;
            startMinutes = -1;
            endMinutes = -1;
            betweenDays = -1;
        }
        if (currentDate != -1 && currentHour != -1 && currentMinutes != -1 && startHour != -1 && endHour != -1
                && startMinutes != -1 && endMinutes != -1 && betweenDays != -1) {
            if (betweenDays == 0) {
                isSameDay = true;
            }
            if (currentDate == 0) {
                isSameToStartDay = true;
            }

            if ((isSameToStartDay) && (currentHour == startHour)) {
                isSameToStartHour = true;
            }

            String[] hours;
            firstTime.setDate(startDate.split(" ")[0]);
            lastTime.setDate(endDate.split(" ")[0]);
            // Across days the first day runs to hour 23, e.g. start hour 21 gives hours 21, 22 and
            // 23; within one day it stops at endHour.
            if (!isSameDay) {
                endHour = 23;
            }
            //列表中第一天的小时刻度
            hours = new String[endHour + 1 - startHour];
            for (int i = 0; i < hours.length; i++) {
                hours[i] = "" + (startHour + i);
            }
            firstTime.setHours(hours);
            //如果第一天的分钟刻度不是整点需要以分钟刻度列表更新
            String[] minites = new String[(60 - startMinutes + 4) / 5];
            // For example, startMinutes 20 gives (60 - 20 + 4) / 5 = 8 entries: 20..55.
            for (int i = 0; i < minites.length; i++) {
                minites[i] = "" + (startMinutes + i * 5);
            }
            firstTime.setMinutes(minites);
            //列表中最后一天的小时刻度
            endHour = Integer.parseInt(endDate.split(" ")[1].split(":")[0]);
            // For a multi-day range the last day's hours run from 0 to endHour, e.g. end hour 8
            // gives nine labels 0 to 8.
            if (!isSameDay) {
                hours = new String[endHour + 1];
            } else {
                hours = new String[endHour - startHour + 1];
            }
            for (int i = 0; i < hours.length; i++) {
                hours[i] = i + "";
            }
            lastTime.setHours(hours);
            //如果最后一天的分钟刻度不是整点需要以分钟刻度列表更新
            if (!isSameDay) {
                // For a multi-day range, e.g. end minute 30 gives seven marks 0 to 30.
                endMinutess = new String[endMinutes / 5 + 1];
            } else {
                endMinutess = new String[Math.abs(endMinutes - startMinutes) / 5 + 1];
            }
            for (int i = 0; i < endMinutess.length; i++) {
                endMinutess[i] = "" + (i * 5);
            }
            lastTime.setMinutes(endMinutess);

            wheelTimeList.add(firstTime);
            //添加中间日期
            for (int i = 0; i < betweenDays - 1; i++) {
                normalDateWheel = new WheelTime();
                String data = startDate.split(" ")[0];
                int day = i + 1;
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    calendar.setTime(simpleDateFormat.parse(data));
                    calendar.add(Calendar.DATE, day);
                    data = simpleDateFormat.format(calendar.getTime());

                } catch (ParseException e) {
                    data = "";//返回为空
                    Log.w("StackTrace", e);
                } catch (Exception e) {
                    Log.w("StackTrace", e);
                    data = "";//返回为空
                }
                normalDateWheel.setDate(data);
                String[] normalHours = new String[24];
                for (int j = 0; j < normalHours.length; j++) {
                    normalHours[j] = j + "";
                }
                String[] normalMinutes = getNormalMinutes();

                normalDateWheel.setHours(normalHours);
                normalDateWheel.setMinutes(normalMinutes);
                wheelTimeList.add(normalDateWheel);
            }
            //考虑最后一天是不是和第一天同一天
            if (betweenDays != 0) {
                wheelTimeList.add(lastTime);
            }
            String[] dates = new String[wheelTimeList.size() + 1];//增加了一个立即用车(0)
            dates[0] = "立即用车";

            // Today's date shows as "今天", any other as month-day taken from the "yyyy-MM-dd"
            // string, with a trailing space.
            for (int i = 1; i < dates.length; i++) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String toDay = simpleDateFormat.format(Calendar.getInstance().getTime());
                if (toDay.equals(wheelTimeList.get(i - 1).getDate())) {
                    dates[i] = "今天";
                } else {
                    dates[i] = wheelTimeList.get(i - 1).getDate().split("-")[1] + "-" + wheelTimeList.get(i - 1).getDate().split("-")[2] + " ";
                }
            }
            mWheelViews = new WheelView[3];
            mWheelViews[0] = (WheelView) view.findViewById(R.id.taxi_date_picker_wheel_view_date);
            mWheelViews[1] = (WheelView) view.findViewById(R.id.taxi_date_picker_wheel_view_hours);
            mWheelViews[2] = (WheelView) view.findViewById(R.id.taxi_date_picker_wheel_view_mintes);
            if (mAct != null) {
                mDayAdapter = new ArrayWheelAdapter<String>(mAct, dates);
            }
            mDayAdapter.setItemResource(R.layout.wheel_text_item);
            mDayAdapter.setItemTextResource(R.id.text);
            mDayAdapter.setEmptyItemResource(R.layout.wheel_text_item);
            mWheelViews[0].setViewAdapter(mDayAdapter);
            //当前日期处理一下
            currentDate++;

            // currentDate is now the day wheel index, one past the day offset because of the
            // use-now item; updateDate(true) then preselects the selected hour and minute.
            mWheelViews[0].setCurrentItem(currentDate);
            updateDate(true);
            // Any day change reloads hours and minutes and resets both wheels to their first item.
            mWheelViews[0].addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheelView, int i, int i1) {
                    updateDate(false);
                }

            });

            // An hour change only reloads minutes, since only the boundary hours change the minute
            // list.
            mWheelViews[1].addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheelView, int i, int i1) {
                    if (mWheelViews[0].getCurrentItem() - 1 >= 0) {
                        WheelTime wheelTime = wheelTimeList.get(mWheelViews[0].getCurrentItem() - 1);
                        updateMinutes(wheelTime.getMinutes(), false);
                    }
                }
            });
        }
        // useNow overrides the parsed selection and moves the day wheel to the use-now item; the
        // null check covers a parse failure.
        if (isUseNow) {
            if (mWheelViews != null) {
                mWheelViews[0].setCurrentItem(0);
            }
        }

        return view;
    }

    public void updateDate(boolean isRefresh) {
        // Hides the hour and minute wheels for the use-now item and shows them for a real day,
        // after 200 ms on a Handler bound to the calling thread's Looper.
        if (mWheelViews[0].getCurrentItem() == 0) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWheelViews[1].setVisibility(View.GONE);
                    mWheelViews[2].setVisibility(View.GONE);
                }
            }, 200);

        } else {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWheelViews[1].setVisibility(View.VISIBLE);
                    mWheelViews[2].setVisibility(View.VISIBLE);
                }
            }, 200);

        }
        // Index 0 has no WheelTime, so the hour and minute lists stay as they are.
        if (mWheelViews[0].getCurrentItem() - 1 >= 0) {
            WheelTime wheelTime = wheelTimeList.get(mWheelViews[0].getCurrentItem() - 1);
            updateHour(wheelTime.getHours(), isRefresh);
            updateMinutes(wheelTime.getMinutes(), isRefresh);
        }
    }

    public void updateHour(String[] hours, boolean isRefresh) {
        formatTime(hours);
        if (mAct != null && hours != null) {
            mHourAdapter = new ArrayWheelAdapter<String>(mAct, hours);
            mHourAdapter.setItemResource(R.layout.wheel_text_item);
            mHourAdapter.setItemTextResource(R.id.text);
            mHourAdapter.setEmptyItemResource(R.layout.wheel_text_item);
            mWheelViews[1].setViewAdapter(mHourAdapter);
            // true preselects the passed selection; false resets to the first hour.
            if (isRefresh) {
                // The start day's hours begin at startHour, so e.g. start 14 with selected 16
                // gives index 2; other days begin at 0, so the hour itself is the index. An
                // out-of-range index leaves the current item.
                if (isSameToStartDay) {
                    if (mWheelViews[1].getViewAdapter().getItemsCount() > Math.abs(currentHour - startHour)) {
                        mWheelViews[1].setCurrentItem(currentHour - startHour);
                    }
                } else {
                    if (mWheelViews[1].getViewAdapter().getItemsCount() > currentHour) {
                        mWheelViews[1].setCurrentItem(currentHour);
                    }
                }
            } else {
                mWheelViews[1].setCurrentItem(0);
            }


        }

    }

    /**
     * Picks the minute list for the current day and hour: boundary cells get the day's own list or
     * a trimmed one, every other hour the twelve padded normal marks. It reads the hour wheel's
     * current item, so hours must be loaded first, as updateDate does.
     */
    public void updateMinutes(String[] minutes, boolean isRefresh) {
        formatTime(minutes);
        String[] normalMinutes = getNormalMinutes();
        formatTime(normalMinutes);
        if (minutes != null && mAct != null) {
            if ((mWheelViews[0].getCurrentItem() == 1 && mWheelViews[1].getCurrentItem() == 0) || (mWheelViews[0].getCurrentItem() == mWheelViews[0].getViewAdapter().getItemsCount() - 1
                    && mWheelViews[1].getCurrentItem() == mWheelViews[1].getViewAdapter().getItemsCount() - 1)) {  //止于分钟不同

                mMinutesAdapter = new ArrayWheelAdapter<String>(mAct, minutes);
                // Last hour of a single-day range: across several hours it runs from 00 to the end
                // minute; within one hour it runs from startMinutes to endMinutes, e.g. 10:20 to
                // 10:45 gives six labels 20 to 45.
                if (isSameDay && mWheelViews[1].getCurrentItem() == mWheelViews[1].getViewAdapter().getItemsCount() - 1) {
                    if (startHour != endHour) {
                        endMinutess = new String[Integer.parseInt(endDate.split(" ")[1].split(":")[1]) / 5 + 1];
                        for (int i = 0; i < endMinutess.length; i++) {
                            endMinutess[i] = "" + (i * 5);
                        }
                        formatTime(endMinutess);
                        if (endMinutess != null) {
                            mMinutesAdapter = new ArrayWheelAdapter<String>(mAct, endMinutess);
                        }
                    } else {
                        endMinutess = new String[Math.abs(endMinutes - startMinutes) / 5 + 1];
                        for (int i = 0; i < endMinutess.length; i++) {
                            endMinutess[i] = "" + (i * 5 + startMinutes);
                        }
                        formatTime(endMinutess);
                        if (endMinutess != null) {
                            mMinutesAdapter = new ArrayWheelAdapter<String>(mAct, endMinutess);
                        }
                    }
                }

            } else {
                if (normalMinutes != null) {
                    mMinutesAdapter = new ArrayWheelAdapter<String>(mAct, normalMinutes);
                }
            }
            mMinutesAdapter.setItemResource(R.layout.wheel_text_item);
            mMinutesAdapter.setItemTextResource(R.id.text);
            mMinutesAdapter.setEmptyItemResource(R.layout.wheel_text_item);
            mWheelViews[2].setViewAdapter(mMinutesAdapter);
            if (isRefresh) {
                // In the start hour the list begins at startMinutes, e.g. start 20 with selected
                // 35 gives index 3; otherwise the index assumes a list from 00 and falls back to
                // the first item when out of range.
                if (isSameToStartHour) {
                    if (mWheelViews[2].getViewAdapter().getItemsCount() > Math.abs((currentMinutes - startMinutes) / 5)) {
                        mWheelViews[2].setCurrentItem((currentMinutes - startMinutes) / 5);
                    }
                } else {
                    if (mWheelViews[2].getViewAdapter().getItemsCount() > currentMinutes / 5) {
                        mWheelViews[2].setCurrentItem(currentMinutes / 5);
                    } else {
                        mWheelViews[2].setCurrentItem(0);
                    }
                }
            } else {
                mWheelViews[2].setCurrentItem(0);
            }
        }
    }

    /**
     * One day of the day wheel: its date string and the hour and minute labels shown for it. The
     * arrays are kept as given, so formatTime pads them in place.
     */
    public class WheelTime {
        public String date;
        public String[] hours;
        public String[] minutes;

        public WheelTime() {

        }

        public String getDate() {
            return date;
        }

        public String[] getHours() {
            return hours;
        }

        public String[] getMinutes() {
            return minutes;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setHours(String[] hours) {
            this.hours = hours;
        }

        public void setMinutes(String[] minutes) {
            this.minutes = minutes;
        }

    }


}
