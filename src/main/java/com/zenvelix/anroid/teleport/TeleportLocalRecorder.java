/*
 * Limits a request to once per calendar day using the private preference file "teleport". The
 * "today" key holds the last day that was marked, as yyyy-MM-dd, and a request is needed only
 * while that value differs from the current date.
 */
package com.zenvelix.anroid.teleport;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TeleportLocalRecorder {

    private SharedPreferences preferences;
    public TeleportLocalRecorder(Context context){
        preferences = context.getSharedPreferences("teleport", Context.MODE_PRIVATE);
    }

    public boolean needRequestTeleport(){
        //本地存储
        String recordDay = preferences.getString("today","");
        String today = (new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA)).format(new Date());
        // A missing record reads as "", which never equals a formatted date, so the first check on
        // a new install always returns true.
        return !today.equals(recordDay);
    }

    public void setNoMoreTeleportRequestToday(){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("today",(new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA)).format(new Date()));
        editor.commit();
    }
}
