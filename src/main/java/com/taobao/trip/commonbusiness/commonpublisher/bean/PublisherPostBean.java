/*
 * Serializable holder for what is posted; its nested TagBean carries a chosen tag's id and name as
 * unchecked public fields.
 */
package com.taobao.trip.commonbusiness.commonpublisher.bean;

import java.io.Serializable;

/**
 * What the publisher posts.
 */
public class PublisherPostBean implements Serializable {
    private static final long serialVersionUID = 1540393761085226974L;

    /**
     * A chosen tag.
     */
    public static class TagBean implements Serializable {
        private static final long serialVersionUID = 7724150396282139403L;

        public String tagId;
        public String tagName;
    }
}
