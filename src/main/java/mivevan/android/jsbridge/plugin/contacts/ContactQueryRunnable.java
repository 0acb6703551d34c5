/*
 * Reads the contact chosen in the system contact picker on a background thread and hands the
 * result back to SelectContacts. It first queries the picked contact URI for the contact id, the
 * phone flag and the display name. It then queries the phone data table for every number of that
 * contact and strips the spaces from each one. The JSON {"name", "phone"} is posted as a string to
 * the plugin's main-thread handler with what = 10; on failure it logs the error and posts nothing.
 */
package mivevan.android.jsbridge.plugin.contacts;

import android.content.Intent;
import android.database.Cursor;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.context.RunningPageStack;
import mivevan.android.uniapi.UniApi;

class ContactQueryRunnable implements Runnable{
    final SelectContacts selectContacts;
    final Intent data;

    ContactQueryRunnable(SelectContacts selectContacts, Intent data) {
        this.selectContacts = selectContacts;
        this.data = data;
    }

    @Override
    public void run() {
        try {
            // A cancelled pick gives no intent or no data URI, so the runnable returns without
            // posting and the page receives no callback.
            if (data == null || data.getData() == null) {
                return;
            }
            Cursor cursor = null;
            // This local JSON object shadows the intent field, so the intent is reached through
            // this.data below.
            JSONObject data = new JSONObject();
            try {
                cursor = RunningPageStack.getTopActivity().getContentResolver().query(this.data.getData(), null, null, null, null);
                String id = "", hadPhone = "";
                if (cursor != null) {
                    if (!cursor.isClosed()) {
                        if (cursor.moveToFirst()) {
                            String has_phone_number = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                            id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                            // HAS_PHONE_NUMBER holds 1 or 0. The name is only put into the result
                            // when it is 1, and only if it is non-empty.
                            if ("1".equalsIgnoreCase(has_phone_number)) {
                                hadPhone = "true";
                                String phoneName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                                if (!TextUtils.isEmpty(phoneName)) {
                                    data.put("name", phoneName);
                                }
                            } else {
                                hadPhone = "false";
                            }
                        }
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                // The phone query runs even when no row was read, with id still "" in that case.
                Cursor phoneCursor = null;
                try {
                    phoneCursor = RunningPageStack.getTopActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            "contact_id = ?", new String[]{String.valueOf(id)}, null);
                    // hadPhone is "" when no row was read and "false" when the contact has no
                    // number; parseBoolean gives false for both, so nothing is sent.
                    if (Boolean.parseBoolean(hadPhone)) {
                        JSONArray phoneArray = new JSONArray();
                        while (phoneCursor != null && phoneCursor.moveToNext()) {
                            // Every space is removed and trim then drops other edge whitespace,
                            // e.g. " 138 0013 8000" becomes "13800138000".
                            String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ", "").trim();
                            phoneArray.add(phoneNumber);
                        }
                        data.put("phone", phoneArray);
                        Message msg = Message.obtain();
                        msg.obj = data.toJSONString();
                        // 10 must match the check in SelectContacts.handler, which only answers
                        // the page for this value.
                        msg.what = 10;
                        selectContacts.handler.sendMessage(msg);
                    }
                } finally {
                    if (phoneCursor != null) {
                        phoneCursor.close();
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            UniApi.getLogger().e("dealSelectContacts", e.getMessage(), e);
        }
    }
}
