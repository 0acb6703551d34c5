/*
 * Shows one topic suggestion in the publisher as an optional icon plus its name, and reports taps
 * to an OnTopicSelectListener. getInstance inflates the cell and stores the listener. bindData
 * fills the views and installs a click handler tied to that topic and the caller's type.
 */
package com.taobao.trip.commonbusiness.commonpublisher.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvelix.commonui.widget.ZenvelixImageView;
import com.taobao.trip.commonbusiness.commonpublisher.bean.PublisherDataBean;
import com.taobao.trip.commonbusiness.commonpublisher.interfaces.OnTopicSelectListener;
import com.taobao.trip.commonui.OnSingleClickListener;

public class TopicViewHolder extends RecyclerView.ViewHolder {
    private ZenvelixImageView mFivTopicIcon;
    private TextView mTvTopic;
    private OnTopicSelectListener mTopicSelectListener;
    public View mView;

    private TopicViewHolder(View itemView, OnTopicSelectListener listener) {
        super(itemView);
        mView = itemView;
        mTopicSelectListener = listener;
        mFivTopicIcon = itemView.findViewById(R.id.fiv_topic_icon);
        mTvTopic = itemView.findViewById(R.id.tv_topic);
    }

    public static TopicViewHolder getInstance(ViewGroup parent, OnTopicSelectListener listener) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.component_feas_topic_item_container, parent, false);
        return new TopicViewHolder(itemView, listener);
    }

    /**
     * data must be non-null. The icon is hidden when its URL is null or empty, because
     * TextUtils.isEmpty treats both as empty.
     */
    public void bindData(PublisherDataBean.ComponentsBean.TopicModel data, int type) {
        if (!TextUtils.isEmpty(data.getImgUrl())) {
            mFivTopicIcon.setVisibility(View.VISIBLE);
            mFivTopicIcon.setImageUrl(data.getImgUrl());
        } else {
            mFivTopicIcon.setVisibility(View.GONE);
        }
        mTvTopic.setText(data.getName());
        // Each bind installs a new handler in place of the previous one, capturing data and type,
        // so a recycled cell reports the topic it currently shows.
        mView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The type is reduced to a flag: 1 is passed on as 1 and any other value as 0, so
                // bindData(topic, 2) leads to onTopicSelect(name, 0).
                if (type == 1) {
                    if (mTopicSelectListener != null) {
                        mTopicSelectListener.onTopicSelect(data.getName(), 1);
                    }
                } else {
                    if (mTopicSelectListener != null) {
                        mTopicSelectListener.onTopicSelect(data.getName(), 0);
                    }
                }
            }
        });
    }

}
