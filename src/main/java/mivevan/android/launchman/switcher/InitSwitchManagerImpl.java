/*
 * Singleton InitSwitchManager registered for ServiceLoader lookup through AutoService. Each
 * instance opens the private init_switcher_sp preferences while it is constructed, so
 * StaticContext must already hold the application. Switch data is kept in a ConcurrentHashMap by
 * string key.
 */
package mivevan.android.launchman.switcher;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.auto.service.AutoService;

import mivevan.android.context.StaticContext;
import mivevan.android.getit.annotations.Singleton;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Singleton
@AutoService(InitSwitchManager.class)
public class InitSwitchManagerImpl implements InitSwitchManager {
    private final SharedPreferences sp = StaticContext.getApplication().getSharedPreferences("init_switcher_sp", Context.MODE_PRIVATE);

    private final ConcurrentHashMap<String, CountDownSwitchData> cache = new ConcurrentHashMap<>();
    private final Map<String, Boolean> accessLog = new HashMap<>();


    public InitSwitchManagerImpl() {

    }

}
