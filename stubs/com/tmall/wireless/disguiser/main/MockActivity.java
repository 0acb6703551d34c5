// Stand-in for the disguiser's mock settings screen: lists the mock configurations saved on this device (their ids and APIs); editing them needs the disguiser's web console.
package com.tmall.wireless.disguiser.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.tmall.wireless.disguiser.util.TMDisguiserMockUtil;

import java.util.Set;

public class MockActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("EasyMock");
        SharedPreferences preferences = getSharedPreferences("com.tmall.wireless_disguiser_preference", Context.MODE_PRIVATE);
        Set<String> ids = preferences.getStringSet("key_mock_configurations_selected_id", null);
        StringBuilder text = new StringBuilder();
        if (ids == null || ids.isEmpty()) {
            text.append("No mock configuration selected");
        } else {
            for (String id : ids) {
                String api = TMDisguiserMockUtil.getJsonValue(preferences.getString(id, null), "api");
                text.append(id).append(": ").append(api == null ? "" : api).append('\n');
            }
        }
        TextView view = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(text);
        setContentView(view);
    }
}
