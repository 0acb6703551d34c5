package com.taobao.trip.commonservice.badge;

/**
 * The same class under the name this package's callers use; everything comes from mivevan.android.badge.NodeItem.
 */
public class NodeItem extends mivevan.android.badge.NodeItem {
}
