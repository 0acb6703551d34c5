/*
 * Declares the local message store: add, delete or mark read by id, list unread by type, release.
 */
package com.taobao.trip.commonservice.db;

import com.taobao.trip.commonservice.db.bean.TripMessage;

import java.util.List;

public interface ITripMessageManager {

    void addMessage(TripMessage message);

    void delMessage(int msgId);

    void readMessage(int msgId);

    List<TripMessage> getNoReadMessageByType(String type);

    void release();
}
