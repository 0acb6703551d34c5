/*
 * Keeps messages in the shared trip_user.db through an ORMLite Dao for TripMessage, obtained once
 * in the constructor. Every operation first checks that the Dao exists, so a failed setup turns
 * writes into no-ops and reads into null. Callers add messages, mark one read by id, list unread
 * messages of one type newest first, and delete by id.
 */
package com.taobao.trip.commonservice.impl.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.taobao.trip.commonservice.db.ITripMessageManager;
import com.taobao.trip.commonservice.db.bean.TripMessage;

import mivevan.android.uniapi.UniApi;

import java.util.List;

/**
 * Local messages in trip_user.db. Failures are logged; a failed query returns null.
 */
public class TripMessageManager implements ITripMessageManager {
    private TripDatabaseHelper databaseHelper;
    private Dao<TripMessage, Integer> messageDao;

    public TripMessageManager(Context context) {
        try {
            databaseHelper = TripDatabaseHelper.getHelper(context);
            // If getHelper or getDao throws, messageDao stays null and every later call returns
            // early.
            messageDao = databaseHelper.getDao(TripMessage.class);
        } catch (Exception e) {
            UniApi.getLogger().e("TripMessageManager", e);
        }
    }

    @Override
    public void addMessage(TripMessage message) {
        if (message == null || messageDao == null) {
            return;
        }
        try {
            // A createTime of 0 counts as unset, so the current time in milliseconds is stamped; a
            // time the caller already set is kept.
            if (message.getCreateTime() == 0) {
                message.setCreateTime(System.currentTimeMillis());
            }
            // create also writes the generated id back into message.
            messageDao.create(message);
        } catch (Exception e) {
            UniApi.getLogger().e("TripMessageManager", e);
        }
    }

    @Override
    public void delMessage(int msgId) {
        if (messageDao == null) {
            return;
        }
        try {
            messageDao.deleteById(msgId);
        } catch (Exception e) {
            UniApi.getLogger().e("TripMessageManager", e);
        }
    }

    @Override
    public void readMessage(int msgId) {
        if (messageDao == null) {
            return;
        }
        try {
            UpdateBuilder<TripMessage, Integer> builder = messageDao.updateBuilder();
            // Column names, not field names, are used here: is_read and id.
            builder.updateColumnValue("is_read", true);
            builder.where().eq("id", msgId);
            builder.update();
        } catch (Exception e) {
            UniApi.getLogger().e("TripMessageManager", e);
        }
    }

    @Override
    public List<TripMessage> getNoReadMessageByType(String type) {
        if (messageDao == null) {
            return null;
        }
        try {
            // Newest first by create_time, only rows of this type whose is_read is false.
            return messageDao.queryBuilder().orderBy("create_time", false)
                    .where().eq("type", type).and().eq("is_read", false).query();
        } catch (Exception e) {
            UniApi.getLogger().e("TripMessageManager", e);
            return null;
        }
    }

    @Override
    public void release() {
        // Only drops this manager's reference; the shared helper stays open and messageDao still
        // works afterwards.
        databaseHelper = null;
    }
}
