package com.taobao.trip.commonbusiness.customizationpublisher.bean;

import java.io.Serializable;

/**
 * What the customization publisher posts.
 */
public class CustomizationPublisherPostBean implements Serializable {
    private static final long serialVersionUID = -3315520973412067810L;

    /**
     * A topic of the post.
     */
    public static class TagBean implements Serializable {
        private static final long serialVersionUID = 5630872981458022614L;

        public String tagId;
        public String tagName;
    }
}
