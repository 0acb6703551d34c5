/*
 * Checks DBManager's singleton key-value store. Setting a key a second time overwrites its value,
 * a null value reads back as the empty string, and a deleted or never-set key reads null.
 */
package com.taobao.trip.commonservice.evolved.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** DBManager's key-value rows in the app's own database (trip_user.db, ormlite on SQLite). */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    @Test
    public void aKeyValueIsStoredAndReadBack() {
        DBManager db = DBManager.getInstance();

        db.setKeyValue("takePhotoTypeGuide", "{\"shown\":1}");
        assertEquals("{\"shown\":1}", db.getValueFromKey("takePhotoTypeGuide"));

        // Setting the same key again replaces its value, so the read returns only the newer text.
        db.setKeyValue("takePhotoTypeGuide", "{\"shown\":2}");
        assertEquals("{\"shown\":2}", db.getValueFromKey("takePhotoTypeGuide"));
    }

    @Test
    public void anEmptyValueIsKeptAsEmptyAndADeletedKeyReadsNull() {
        DBManager db = DBManager.getInstance();

        // A null value is stored and read back as "", which keeps it apart from an absent key,
        // since that reads null.
        db.setKeyValue("_ai_query", null);
        assertEquals("", db.getValueFromKey("_ai_query"));

        db.delValue("_ai_query");
        assertNull(db.getValueFromKey("_ai_query"));
        assertNull(db.getValueFromKey(""));
    }
}
