package com.taobao.trip.commonbusiness.commonpublisher.interfaces;

/**
 * A topic was picked; type 1 is a topic of the activity kind, 0 any other.
 */
public interface OnTopicSelectListener {
    void onTopicSelect(String topicName, int type);
}
