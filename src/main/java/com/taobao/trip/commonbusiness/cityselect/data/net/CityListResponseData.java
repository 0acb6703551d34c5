package com.taobao.trip.commonbusiness.cityselect.data.net;

import java.io.Serializable;
import java.util.List;

/**
 * The sections of a city list.
 */
public class CityListResponseData implements Serializable {
    private static final long serialVersionUID = -5503426780214962331L;

    public List<CitySectionData> sectionList;

    /**
     * One section, or one line of a section split into lines. realPosition is the index of the
     * section the line came from and realLine its line number; lines at or past maxLine stay
     * folded until the "more" cell is tapped (maxLine -1 means no fold).
     */
    public static class CitySectionData implements Serializable {
        private static final long serialVersionUID = 8650311938474522195L;

        public String businessType;
        public String title;
        public String showStickTitle;
        public List<CityEntryData> data;
        public int maxLine = -1;
        public int realLine;
        public int realPosition;
        public boolean isLastLine;
        public boolean deleteDomesticWordZg;
        /**
         * Data prepared on the client for the component, such as the alphabet index entries.
         */
        public transient Object localTag;
    }
}
