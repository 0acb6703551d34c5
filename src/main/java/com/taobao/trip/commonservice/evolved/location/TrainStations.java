package com.taobao.trip.commonservice.evolved.location;

/**
 * The same class under the name this package's callers use; everything comes from mivevan.android.location.internal.TrainStations.
 */
public class TrainStations extends mivevan.android.location.internal.TrainStations {
}
