/*
 * Settings screen that loads the record flag, replay flag and map name from the "smart_monkey"
 * preferences and shows them in two switches and a text field. Each switch change is written back
 * at once. The two listeners keep the stored record and replay flags from both being true. The
 * start button only saves the map name currently typed in the field.
 */
package com.alibaba.androidimonkey.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import com.alibaba.androidimonkey.R;
import com.alibaba.androidimonkey.utils.Util;

/**
 * Activity to choose record or replay mode and the map name
 */

public class SettingsActivity extends Activity {

    // Reference to the record and replay switches in the activity layout
    public Switch recordSwitch, replaySwitch;
    public EditText mapNameEdit;
    public Button startButton;

    // boolean values to record or replay mode
    public Boolean isRecord = false;
    public Boolean isReplay = false;
    public String  mapName = "";

    // SharedPreferences used to store the settings
    public SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Same file and keys that SettingReceiver writes, so values set by broadcast show up the
        // next time this screen is created.
        sharedPreferences = this.getSharedPreferences("smart_monkey", Context.MODE_PRIVATE);
        // Set record or replay mode based on settings

        isRecord = sharedPreferences.getBoolean("smart_monkey_is_record", false);
        isReplay = sharedPreferences.getBoolean("smart_monkey_is_replay", false);
        // When no map name is stored yet, the value from Util.getMapName() is shown as the
        // default.
        mapName = sharedPreferences.getString("smart_monkey_map_name", Util.getMapName());

        recordSwitch = findViewById(R.id.record_switch);
        // The saved state is restored before the listeners below are attached, so this setChecked
        // call does not write the preferences back.
        recordSwitch.setChecked(isRecord);

        replaySwitch = findViewById(R.id.replay_switch);
        replaySwitch.setChecked(isReplay);

        mapNameEdit = (EditText)findViewById(R.id.map_name_edit);
        mapNameEdit.setText(mapName);

        startButton = (Button)findViewById(R.id.start_button);

        recordSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Turning record on also clears isReplay, so at most one flag is saved as true.
                // Turning it off leaves isReplay as it was, for example still false.
                if (isChecked) {
                    isRecord = true;
                    isReplay = false;
                }else{
                    isRecord = false;
                }
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("smart_monkey_is_record", isRecord);
                editor.putBoolean("smart_monkey_is_replay", isReplay);
                // Both flags are committed together so the stored pair always matches the fields.
                editor.commit();
            }
        });

        replaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirror of the record listener: enabling replay clears isRecord before both flags
                // are committed.
                if (isChecked) {
                    isReplay = true;
                    isRecord = false;
                }else{
                    isReplay = false;
                }
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("smart_monkey_is_replay", isReplay);
                editor.putBoolean("smart_monkey_is_record", isRecord);
                editor.commit();
            }
        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is saved as it is. An empty field stores an empty map name instead of
                // falling back to the Util.getMapName() default.
                String map = mapNameEdit.getText().toString();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("smart_monkey_map_name", map);
                editor.commit();
            }
        });

    }


}
