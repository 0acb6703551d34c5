package com.taobao.trip.commonbusiness.customizationpublisher.biz;

import android.text.SpannableString;

import java.util.List;

/**
 * What the customization publisher page does for its components.
 */
public interface NewIPublisherBiz {
    /**
     * Finds the "#topic" parts of text, which starts at offset in content, adds them to topics and
     * marks them in content.
     */
    void checkTopic(List<String> topics, SpannableString content, String text, int offset);

    /**
     * Opens the topic picker, after the user typed "#".
     */
    void goToSelectTag();
}
