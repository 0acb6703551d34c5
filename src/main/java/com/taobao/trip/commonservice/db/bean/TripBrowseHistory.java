/*
 * Maps rows of trip_browse_history through ORMLite, keyed by a caller-supplied string history_id.
 */
package com.taobao.trip.commonservice.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "trip_browse_history")
public class TripBrowseHistory implements Serializable {
    @DatabaseField(id = true, columnName = "history_id")
    private String historyId;
}
