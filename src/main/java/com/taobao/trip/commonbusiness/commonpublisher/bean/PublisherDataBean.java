/*
 * Serializable model of what the server sends for the publisher page. ComponentsBean nests two
 * kinds of data: TopicModel gives a topic's name and image URL, and PropertiesBean holds TagModel
 * for travel type tags. Each model is a plain getter and setter holder with no checks, so null or
 * empty values pass through as given.
 */
package com.taobao.trip.commonbusiness.commonpublisher.bean;

import java.io.Serializable;

/**
 * The publisher page as the server describes it: its components.
 */
public class PublisherDataBean implements Serializable {
    /**
     * The fixed serialVersionUID keeps serialized forms compatible; changing it makes earlier
     * serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 3376021557298214617L;

    /**
     * Static nested class, so it can be created and serialized without an outer PublisherDataBean;
     * it holds only nested types here.
     */
    public static class ComponentsBean implements Serializable {
        private static final long serialVersionUID = -8009275468150633429L;

        /**
         * A topic offered for the post.
         */
        public static class TopicModel implements Serializable {
            private static final long serialVersionUID = 2294175041230948526L;

            private String name;
            private String imgUrl;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }
        }

        /**
         * Static nested like ComponentsBean; it only groups TagModel.
         */
        public static class PropertiesBean implements Serializable {
            private static final long serialVersionUID = 4463903128357761042L;

            /**
             * A travel type tag; state 1 is chosen.
             */
            public static class TagModel implements Serializable {
                private static final long serialVersionUID = -3470189025432711873L;

                private String text;
                /**
                 * An int defaults to 0, so a new tag is not chosen until setState(1) is called.
                 */
                private int state;

                public String getText() {
                    return text;
                }

                public void setText(String text) {
                    this.text = text;
                }

                public int getState() {
                    return state;
                }

                public void setState(int state) {
                    this.state = state;
                }
            }
        }
    }
}
