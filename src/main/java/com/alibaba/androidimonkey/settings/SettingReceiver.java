/*
 * Copies the optional monkeyMode, mapId and taskId extras of a received broadcast into the
 * "smart_monkey" preferences, under the same keys that SettingsActivity reads.
 */
package com.alibaba.androidimonkey.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alibaba.androidimonkey.AndroidiMonkey;

public class SettingReceiver extends BroadcastReceiver{
    private String monkeyMode;
    private String mapId;
    private String taskId;

    private SharedPreferences sharedPreferences;

    @Override
    public void onReceive(Context arg0, Intent intent) {
        //设置所需的参数
        sharedPreferences = AndroidiMonkey.getInstance().getApplication().getSharedPreferences("smart_monkey", Context.MODE_PRIVATE);

        monkeyMode = intent.getStringExtra("monkeyMode");
        mapId = intent.getStringExtra("mapId");
        taskId = intent.getStringExtra("taskId");

        final SharedPreferences.Editor editor = sharedPreferences.edit();
        // Any mode other than "execute" selects record. A missing mode extra leaves both flags as
        // they were, and a missing id leaves its stored value untouched.
        if(monkeyMode != null){
            if(monkeyMode.equals("execute")){
                editor.putBoolean("smart_monkey_is_replay", true);
                editor.putBoolean("smart_monkey_is_record", false);
            }else{
                editor.putBoolean("smart_monkey_is_replay", false);
                editor.putBoolean("smart_monkey_is_record", true);
            }
        }
        if(mapId != null){
            editor.putString("smart_monkey_map_name", mapId);
        }
        if(taskId != null){
            editor.putString("task_id", taskId);
        }
        // commit writes synchronously, so the values are stored before onReceive returns.
        editor.commit();
    }
}
