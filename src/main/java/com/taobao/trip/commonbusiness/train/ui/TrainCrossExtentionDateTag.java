/*
 * Shows a date tag: a centred date plus one text label placed in one of three slots, chosen by
 * travel direction and a show flag. setData hides the whole view for a null tag. Otherwise it
 * resets every child to GONE and reveals only the ones that have text to show.
 */
package com.taobao.trip.commonbusiness.train.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taobao.trip.commonbusiness.train.bean.TrainCrossExtentionBean;

public class TrainCrossExtentionDateTag extends RelativeLayout {

    private TextView leftTag, rightTag, rightDate, centerDate;
    private Context context;

    public TrainCrossExtentionDateTag(Context context) {
        this(context, null);
    }

    public TrainCrossExtentionDateTag(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrainCrossExtentionDateTag(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor chains here, so inflation and child lookup happen exactly once per
     * instance whichever constructor is used.
     */
    public TrainCrossExtentionDateTag(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.zenvelix_buy_cross_extention_date_tag, this);

        leftTag = findViewById(R.id.tv_tag_left);
        rightTag = findViewById(R.id.tv_tag_right);
        rightDate = findViewById(R.id.tv_date_right);
        centerDate = findViewById(R.id.tv_date_center);
    }

    public void setData(TrainCrossExtentionBean.DateTag tag, boolean isDeparture) {
        if (tag == null) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        // Hiding all four first means a reused view never keeps a label left over from earlier
        // data.
        leftTag.setVisibility(GONE);
        rightTag.setVisibility(GONE);
        rightDate.setVisibility(GONE);
        centerDate.setVisibility(GONE);

        //中间日期
        if (!TextUtils.isEmpty(tag.date)) {
            centerDate.setVisibility(VISIBLE);
            centerDate.setText(tag.date);
        } else {
            centerDate.setVisibility(GONE);
        }

        // Departure with the flag shows the text in the left tag, and without it in the right date
        // slot. Arrival uses the right tag with the flag and the right date slot without it. Empty
        // text leaves every side slot hidden.
        if (isDeparture) {
            if (tag.showFlag) {
                if (!TextUtils.isEmpty(tag.text)) {
                    leftTag.setVisibility(VISIBLE);
                    leftTag.setText(tag.text);
                } else {
                    leftTag.setVisibility(GONE);
                }
            } else {
                if (!TextUtils.isEmpty(tag.text)) {
                    rightDate.setVisibility(VISIBLE);
                    rightDate.setText(tag.text);
                }
            }
        } else {
            if (!TextUtils.isEmpty(tag.text)) {
                if (tag.showFlag) {
                    rightTag.setVisibility(VISIBLE);
                    rightTag.setText(tag.text);
                } else {
                    rightDate.setVisibility(VISIBLE);
                    rightDate.setText(tag.text);
                }
            }
        }
    }
}
