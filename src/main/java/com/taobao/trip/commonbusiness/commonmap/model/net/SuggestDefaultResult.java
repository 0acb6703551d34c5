/*
 * Carries the default suggestions of the map search page as a list of beans. Each bean holds the
 * name shown, the destination and POI it leads to, an abroad flag kept as text and whether to
 * highlight it. Every field is private behind plain getters and setters, with no logic of its own.
 */
package com.taobao.trip.commonbusiness.commonmap.model.net;

import java.io.Serializable;
import java.util.List;

/**
 * The suggestions shown before anything is typed on the map search page.
 */
public class SuggestDefaultResult implements Serializable {
    /**
     * Null until set. The getter returns this same list, not a copy.
     */
    private List<DefaultData> destMapSearchDefaultDatas;

    public List<DefaultData> getDestMapSearchDefaultDatas() {
        return destMapSearchDefaultDatas;
    }

    public void setDestMapSearchDefaultDatas(List<DefaultData> destMapSearchDefaultDatas) {
        this.destMapSearchDefaultDatas = destMapSearchDefaultDatas;
    }

    public static class DefaultData implements Serializable {
        private String name;
        private String destId;
        private String poiId;
        /**
         * Kept as a String, unlike the boolean highLight, so callers compare its text rather than
         * test a flag.
         */
        private String isAbroad;
        private boolean highLight;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDestId() {
            return destId;
        }

        public void setDestId(String destId) {
            this.destId = destId;
        }

        public String getPoiId() {
            return poiId;
        }

        public void setPoiId(String poiId) {
            this.poiId = poiId;
        }

        public String getIsAbroad() {
            return isAbroad;
        }

        public void setIsAbroad(String isAbroad) {
            this.isAbroad = isAbroad;
        }

        /**
         * The getter is named isHighLight, so bean tools see the property as highLight.
         */
        public boolean isHighLight() {
            return highLight;
        }

        public void setHighLight(boolean highLight) {
            this.highLight = highLight;
        }
    }
}
