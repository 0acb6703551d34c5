/*
 * Models the publisher page's component description as nested serializable beans, DataBean holding
 * the ComponentsBean type whose five fields each have a plain getter and setter. Fixed
 * serialVersionUID values keep Java serialization of each class compatible when fields are added
 * or reordered.
 */
package com.taobao.trip.commonbusiness.customizationpublisher.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * The customization publisher page as the server describes it.
 */
public class CustomizationPublisherDataBean implements Serializable {
    private static final long serialVersionUID = 2802236110715003659L;

    public static class DataBean implements Serializable {
        private static final long serialVersionUID = -1187020953626438925L;

        /**
         * One component: its limits and hint, and its value when editing again. min and max are
         * numbers in text form; editable "false" locks it.
         */
        public static class ComponentsBean implements Serializable {
            private static final long serialVersionUID = 6187315227061052374L;

            /**
             * Kept as text, so a caller must parse them before any numeric comparison and must
             * cope with a null or non-numeric value.
             */
            private String min;
            private String max;
            private String placeholder;
            private String editable;
            /**
             * getValue hands out this same map, so changes made through it change the component's
             * stored value.
             */
            private Map<String, Object> value;

            public String getMin() {
                return min;
            }

            public void setMin(String min) {
                this.min = min;
            }

            public String getMax() {
                return max;
            }

            public void setMax(String max) {
                this.max = max;
            }

            public String getPlaceholder() {
                return placeholder;
            }

            public void setPlaceholder(String placeholder) {
                this.placeholder = placeholder;
            }

            public String getEditable() {
                return editable;
            }

            public void setEditable(String editable) {
                this.editable = editable;
            }

            public Map<String, Object> getValue() {
                return value;
            }

            public void setValue(Map<String, Object> value) {
                this.value = value;
            }
        }
    }
}
