/*
 * Declares two record kinds, NOT_USER and BASE_TYPE, with no fields or methods.
 */
package com.taobao.trip.scancode.common;

public enum ScanRecordType {

    NOT_USER,
    BASE_TYPE,


    ;
}
