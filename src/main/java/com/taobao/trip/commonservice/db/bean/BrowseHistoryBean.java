package com.taobao.trip.commonservice.db.bean;

import java.io.Serializable;

/**
 * One browsed item as the business pages save it: bizType (flight_single, flight_round, train,
 * hotel, vacation, ticket_scenic) and id identify it, url reopens it, expire_date ends it; the
 * other fields are what the history list shows.
 */
public class BrowseHistoryBean implements Serializable {
    public String id;
    public String bizType;
    public String url;
    public String expire_date;
    public String title;
    public String score;
    public String star;
    public String airline;
    public String No;
    public String start_time;
    public String start_city;
    public String end_city;
    public String end_time;
    public String low_price;
    public String high_price;
    public String start_station;
    public String end_station;
    public String airline_go;
    public String No_go;
    public String start_time_go;
    public String start_city_go;
    public String end_city_go;
    public String low_price_back;
    public String high_price_back;
}
