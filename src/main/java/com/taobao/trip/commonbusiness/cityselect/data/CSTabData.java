package com.taobao.trip.commonbusiness.cityselect.data;

/**
 * One tab of a city select page: its title and the list request it sends.
 */
public class CSTabData {
    public String title;
    public Request request = new Request();

    public static class Request {
        public String bizType;
    }
}
