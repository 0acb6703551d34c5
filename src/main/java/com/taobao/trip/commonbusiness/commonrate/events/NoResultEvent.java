package com.taobao.trip.commonbusiness.commonrate.events;

/**
 * Posted when a page of rates has nothing to show.
 */
public class NoResultEvent {
}
