/*
 * Same columns as TripGlobalFlightCity, read from the trip_global_flight_suggest_city table
 * instead.
 */
package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "trip_global_flight_suggest_city")
public class TripGlobalFlightSuggestCity extends TripGlobalFlightCity {
}
