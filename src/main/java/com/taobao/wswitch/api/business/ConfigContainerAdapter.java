/*
 * Wraps an IConfigCenterService behind a singleton that finds the service lazily and lets callers
 * read config values, group contents, and lists or maps parsed from JSON. While the service is
 * missing or failing, these reads fall back to defaults, null or empty collections. init(Context)
 * must run first: it stores the shared context and looks up the service on an AsyncTask, and later
 * calls that still find no service start that lookup again. init with group names queues the names
 * until the service exists, then hands the queued and new names to the service together. A
 * broadcast receiver keyed by appKey tells this Observable's Observers when config updates arrive.
 */
package com.taobao.wswitch.api.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.taobao.android.service.Services;
import com.taobao.wswitch.model.Config;
import com.taobao.wswitch.api.service.IConfigCenterService;
import com.taobao.wswitch.util.LogUtil;
import com.taobao.wswitch.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 子bundle使用adapter，获取配置，接收通知<br>
 * 
 */
public class ConfigContainerAdapter extends Observable{
	private static ConfigContainerAdapter instance = new ConfigContainerAdapter();
	/**
	 * Set by background AsyncTask work once a lookup succeeds; while it is null, the read methods
	 * return their fallback and start a lookup.
	 */
	private static IConfigCenterService configCenterService;
	/**
	 * Reacts only to the action name it was built with and forwards matching broadcasts to the
	 * adapter's Observers.
	 */
	private class ConfigContainertDefaultReceiver extends BroadcastReceiver{
		public ConfigContainertDefaultReceiver(String iActionName) {
			this.iActionName=iActionName;
		}
		
		private String iActionName = null;
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.Logw("ConfigContainer", "remotebusiness ConfigContainerReceiver onReceive");
			// A null intent or a blank action is ignored without notifying anyone.
			if(intent==null){
				return;
			}
			String action= intent.getAction();
			LogUtil.Logw("ConfigContainer", "action : "+action);
			if(StringUtils.isBlank(action)){
				return;
			}
			// Case-insensitive match against the action this receiver was created for.
			if(action.equalsIgnoreCase(iActionName)){
				/**
				 * 通知observable eventhandler 做具体处理
				 */
				ConfigContainerAdapter.getInstance().notifyRegisteredObservers();
			}
		}
		
	}

	/**
	 * Static, so it is shared by every instance and set only by init(Context); while it is null,
	 * the service lookup and receiver registration do nothing.
	 */
	private static Context context = null;
	
	/**
	 * A blank appKey yields the base action name without caching it. Otherwise the first non-blank
	 * appKey's name is cached and returned on later calls even for a different appKey; for
	 * example, appKey "a" and then "b" both return the name ending in "_a".
	 */
	private String getDefaultIActionName(String appKey){
		if(StringUtils.isBlank(appKey)){
			return getIActionNameByAppKey(appKey);
		}else if(StringUtils.isBlank(defaultIActionName)){
			defaultIActionName=getIActionNameByAppKey(appKey);
		}
		return defaultIActionName;
	}
	
	/**
	 * A blank appKey gives the base action; otherwise the appKey is appended after an underscore,
	 * so "12345" gives the base name plus "_12345".
	 */
	private static String getIActionNameByAppKey(String appKey){
		if(StringUtils.isBlank(appKey)){
			return "com.taobao.taobao.config.update.notify";
		}
		return "com.taobao.taobao.config.update.notify_" + appKey;
	}
	
	/**
	 * Registers nothing unless init(Context) ran first. A receiver is registered once per action
	 * name, so repeated calls do not add duplicate registrations.
	 */
	private void registerDefaultBoradcastReceiver(String appKey){
		
		if (context==null) {
			return;
		}
		String defaultIActionName=getDefaultIActionName(appKey);
		// Only the latest receiver is remembered, so a different action name registers another
		// receiver without unregistering the previous one.
		if (defaultReceiver!=null && defaultIActionName.equals(defaultReceiver.iActionName)) {
			return;
		}
		IntentFilter intentFilter = new IntentFilter();
		ConfigContainertDefaultReceiver configContainertReceiver = new ConfigContainertDefaultReceiver(defaultIActionName);
		intentFilter.addAction(defaultIActionName);
		context.registerReceiver(configContainertReceiver,intentFilter);
		defaultReceiver=configContainertReceiver;
	}
	
	/**
	 * Holds group names passed to init before the service was found; offer drops further names
	 * once 1000 are queued.
	 */
	private static final BlockingQueue<String> WAITE_INIT_GROUP_NAMES = new LinkedBlockingQueue<String>(1000);
	/**
	 * Matches the queue's capacity and caps how many queued names a single init call polls.
	 */
	private static final int WAITE_INIT_GROUP_NAMES_CAPACITY=1000;
	private String defaultIActionName=null;
	private ConfigContainertDefaultReceiver defaultReceiver=null;

	
	public static synchronized ConfigContainerAdapter getInstance() {
		if (instance == null) {
			instance = new ConfigContainerAdapter();
		}
		return instance;
	}
	
	/**
	 * Observable.notifyObservers does nothing unless setChanged has set the changed flag, and it
	 * clears the flag after notifying.
	 */
	private void notifyRegisteredObservers(){
		setChanged();
		notifyObservers();
	}
	
	/**
	 * Restarts the service lookup from the read paths; it needs a context from init(Context) and
	 * does nothing once the service exists.
	 */
	private void init() {
		if (context==null) {
			return;
		}
		if(configCenterService!=null){
			return;
		}
		// The lookup runs in the background, so the caller returns its fallback at once and a
		// later call sees the service.
		new AsyncTask<Object, Object, Boolean>() {
			@Override
			protected Boolean doInBackground(Object... params) {
				// Checked again because another lookup may have finished since the caller's check.
				if (configCenterService == null) {
					configCenterService = Services.get(context, IConfigCenterService.class);
				}
				return Boolean.TRUE;
			}
		}.execute(new Object());
	}
	
	/**
	 * Stores the context and starts the service lookup; a null context or an already found service
	 * makes this call do nothing.
	 */
	public void init(Context context) {
		if (context==null) {
			return;
		}
		if(configCenterService!=null){
			return;
		}
		// Even though it is written through this, context is the static field, so the assignment
		// sets the value shared by all instances.
		this.context=context;
		new AsyncTask<Object, Object, Boolean>() {
			@Override
			protected Boolean doInBackground(Object... params) {
				if (configCenterService == null) {
					configCenterService = Services.get(ConfigContainerAdapter.context, IConfigCenterService.class);
				}
				return Boolean.TRUE;
			}
		}.execute(new Object());
	}

	/**
	 * 获取配置内容
	 * 
	 * @param groupName
	 *            组名
	 * @return 配置内容，异常时返回默认值
	 */
	@Deprecated
	public String getConfig(String groupName, String key, String defaultValue) {
		// Without a service, this starts a lookup and returns defaultValue at once rather than
		// waiting.
		if (configCenterService == null) {
			init();
			return defaultValue;
		}
		String res=defaultValue;
		try {
			// Any exception from the service is logged, and defaultValue is kept.
			res=configCenterService.getConfig(groupName, key, defaultValue);
		} catch (Exception e) {
			LogUtil.Loge("ConfigContainer", "configCenterService getConfig exception,groupName:" + groupName + ",key:" + key + ",detail:" + e.getMessage());
		}
		return res;
	}

	/**
	 * 获取配置内容
	 * 
	 * @param appKey
	 *            线上业务group前缀
	 * @param groupName
	 *            组名
	 * @return 配置内容，异常时返回默认值
	 */
	public String getConfig(String appKey, String groupName, String key, String defalutValue) {
		if (configCenterService == null) {
			init();
			return defalutValue;
		}
		String config=defalutValue;
		try {
			// Uses the appKey-aware lookup; an exception leaves defalutValue as the result.
			config=configCenterService.getConfigRecommend(appKey,groupName, key, defalutValue);
		} catch (Exception e) {
			LogUtil.Loge("ConfigContainer", "configCenterService getConfig exception,appKey:" + appKey + ",groupName"+groupName+",key:" + key + ",detail:" + e.getMessage());
		}
		return config;
	}

	/**
	 * 获取配置内容
	 * 
	 * @param appKey
	 *            线上业务group前缀
	 * @param groupName
	 *            组名
	 * @return 组配置内容，非法json返回null
	 */
	public Config getConfigContent(String appKey, String groupName) {
		// Returns null, not an empty Config, while the service is still being looked up.
		if (configCenterService == null) {
			init();
			return null;
		}
		String contents=null;
		try {
			contents=configCenterService.getConfigContentRecommand(appKey,groupName);
		} catch (Exception e) {
			LogUtil.Loge("ConfigContainer", "configCenterService getConfig exception,appKey:" + appKey +",groupName:"+groupName+ ",detail:" + e.getMessage());
		}
		// A blank value covers both a failed service call, which leaves contents null, and empty
		// content.
		if (StringUtils.isBlank(contents)) {
			return null;
		}
		Config config=null;
		try {
			// Malformed JSON is logged and turned into null, so callers see the same result as for
			// missing content.
			config = JSON.parseObject(contents, Config.class);
		} catch (Exception e) {
			LogUtil.Loge("ConfigContainer", "JSON.parseObject exception,contents:" + contents + ",detail:"
					+ e.getMessage());
			config=null;
		}
		return config;
	}
	
	/**
	 * Same flow as the appKey variant, but reads the group through getConfigContent without an
	 * appKey prefix.
	 */
	public Config getConfigContent(String groupName) {
		if (configCenterService == null) {
			init();
			return null;
		}
		String contents=null;
		try {
			contents=configCenterService.getConfigContent(groupName);
		} catch (Exception e) {
			LogUtil.Loge("ConfigContainer", "configCenterService getConfig exception,groupName:"+groupName+ ",detail:" + e.getMessage());
		}
		if (StringUtils.isBlank(contents)) {
			return null;
		}
		Config config=null;
		try {
			config = JSON.parseObject(contents, Config.class);
		} catch (Exception e) {
			LogUtil.Loge("ConfigContainer", "JSON.parseObject exception,contents:" + contents + ",detail:"
					+ e.getMessage());
			config=null;
		}
		return config;
	}

	/**
	 * 获取配置内容
	 * 
	 * @param groupName
	 *            组名
	 * @return 配置列表，内容为空或非法json返回空列表
	 */
	public List<String> getConfigListByKey(String appKey, String groupName, String key, String defalutValue) {
		// Goes through the four-argument getConfig, so a missing or failing service yields
		// defalutValue, which is then parsed as well.
		final String content = getConfig(appKey, groupName, key, defalutValue);
		if (StringUtils.isBlank(content)) {
			return new ArrayList<String>();
		}
		try {
			// The anonymous TypeReference keeps the generic type so fastjson builds a
			// List<String>; for example, content ["a","b"] gives a two-element list.
			List<String> list = JSON.parseObject(content, new TypeReference<List<String>>() {});
			return list;
		} catch (Exception e) {
			LogUtil.Loge("ConfigContainer", "string value to list action fail! content:" + content + ",detail:"
					+ e.getMessage());
		}
		// Reached only when parsing throws; each call returns a new list.
		return new ArrayList<String>();
	}
	
	/**
	 * 获取配置内容
	 * 
	 * @param groupName
	 *            组名
	 * @return 配置映射，内容为空或非法json返回空映射
	 */
	public  Map<String,String> getConfigMapByKey(String appKey, String groupName,String key, String defalutValue) {
		// Works like the list variant: content {"k":"v"} yields a one-entry map, and blank or
		// invalid JSON yields an empty map.
		final String content = getConfig(appKey, groupName, key, defalutValue);
		if (StringUtils.isBlank(content)) {
			return new HashMap<String,String>();
		}
		try {
			Map<String,String> map = JSON.parseObject(content, new TypeReference<Map<String,String>>() {});
			return map;
		} catch (Exception e) {
			LogUtil.Loge("ConfigContainer", "string value to map action fail! content:" + content + ",detail:"
					+ e.getMessage());
		}
		return new HashMap<String,String>();
	}

	/**
	 * 初始化配置服务
	 * 
	 * @param appKey
	 *            appKey
	 * @param deviceId
	 *            App device id
	 * @param appVersion
	 *            App Version
	 * @param isPrd
	 *            是否是线上环境
	 * @param groupNames
	 *            配置服务关心的组名
	 */
	public void init(final String appKey, final String deviceId, final String appVersion, final boolean isPrd,
			final String[] groupNames) {
		// Any Throwable, including errors from the service's own init, is logged so that setup
		// never throws to the caller.
		try {
			// With no group names, nothing is queued or initialized and the broadcast receiver is
			// not registered.
			if (groupNames == null || groupNames.length == 0) {
				return;
			}
			LogUtil.Loge("ConfigContainer", "ConfigContainerAdapter init entry");
			// The receiver is registered before the service check, so update broadcasts can reach
			// Observers while the service is still being looked up.
			registerDefaultBoradcastReceiver(appKey);
			// The names are queued and this call ends without initializing the service. The lookup
			// started here passes them on once it has found the service.
			if (configCenterService == null) {
				for (String string : groupNames) {
					if (string!=null) {
						// Null entries are skipped, and offer discards names without error once
						// the queue holds 1000.
						WAITE_INIT_GROUP_NAMES.offer(string);
					}
					
				}
				// Without a context no lookup starts, so the names stay queued until a later init
				// call finds the service.
				if (context != null) {
					new AsyncTask<Object, Object, Boolean>() {
						@Override
						protected Boolean doInBackground(Object... params) {
							if (configCenterService == null) {
								configCenterService = Services.get(context, IConfigCenterService.class);
							}
							return Boolean.TRUE;
						}

						@Override
						protected void onPostExecute(Boolean result) {
							List<String> names = new ArrayList<String>();
							if (configCenterService != null) {
								// drainTo moves every queued name, including names queued by other
								// init calls, so each name is handed to the service once.
								WAITE_INIT_GROUP_NAMES.drainTo(names);
							}
							init(appKey, deviceId, appVersion, isPrd, names.toArray(new String[names.size()]));
						}
					}.execute(new Object());
				}
				// Logged on every call that queues names, even when a lookup was just started.
				LogUtil.Logw("ConfigContainer", "ConfigContainerAdapter init fail!" + " service is null!");
				return;
			}
			LogUtil.Logw("ConfigContainer", "ConfigContainerAdapter init start:" + System.currentTimeMillis());
			// Copied into an ArrayList because Arrays.asList is fixed-size and queued names are
			// appended below.
			List<String> temp = new ArrayList<String>(Arrays.asList(groupNames));
			if (!WAITE_INIT_GROUP_NAMES.isEmpty()) {
				/**
				 * 先放表名，再初始化
				 */
				int max=WAITE_INIT_GROUP_NAMES_CAPACITY;
				// At most 1000 names are polled, and poll returns null once the queue is empty,
				// which ends the loop early. For example, groupNames {"a"} with "b" and "c" queued
				// sends {"a","b","c"}.
				for (int i = 0; i < max; i++) {
					String groupName = WAITE_INIT_GROUP_NAMES.poll();
					if (groupName == null) {
						break;
					}
					temp.add(groupName);
				}
			}
			configCenterService.init(appKey, deviceId, appVersion, isPrd, temp.toArray(new String[temp.size()]));
		} catch (Throwable e) {
			LogUtil.Loge("ConfigContainer","configCenterService init exception,appKey:" + appKey + ",deviceId:" + deviceId + ",appVersion:" + appVersion
					+ ",groupNames:" + groupNames + ",isPrd" + isPrd + ",detail:" + e.getMessage());
		}
		// Runs after both success and a logged failure, but not after the early returns above.
		LogUtil.Logw("ConfigContainer", "ConfigContainerAdapter init stop:" + System.currentTimeMillis());
	}

	/**
	 * 初始化,动态新增组名
	 * @param groupNames 需要增加的配置表名
	 * 
	 */
	public void addIntentActionGroupNames(final String[] groupNames) {
		// Null or empty input is ignored. Without a service, the names are not kept; the call only
		// starts a lookup.
		if (groupNames == null || groupNames.length == 0) {
			return;
		}
		if (configCenterService == null) {
			init();
			return;
		}
		try {
			configCenterService.addIntentActionGroupNames(groupNames);
		} catch (Exception e) {
			LogUtil.Loge("ConfigContainer","configCenterService addIntentActionGroupNames exception,groupNames:" + groupNames + ",detail:" + e.getMessage());
		}
	}
	
	/**
	 * 动态新增组名
	 * @param appKey 线上业务group前缀
	 * @param groupName 对应的group
	 * @param isInit 是否初始化
	 */
	public void addExtraGroup(final String appKey,final String groupName,boolean isInit) {
		// While the service is missing, this only starts a lookup and the group is not added.
		if (configCenterService == null) {
			init();
			return;
		}
		try {
			configCenterService.addExtraGroup(appKey, groupName, isInit);
		} catch (Exception e) {
			LogUtil.Loge("ConfigContainer","configCenterService addExtraGroup exception,appKey:" + appKey + ",groupName" + groupName + ",detail:" + e.getMessage());
		}
	}

	public void reportLocalConfig(){
        // Catching Throwable also covers calls made before the service is found, which end in a
        // logged NullPointerException.
        try {
            configCenterService.reportLocalConfig();
        } catch (Throwable e) {
            LogUtil.Loge("ConfigContainer", "configCenterService reportLocalConfig an exception occurred, "  + e.getMessage());
        }
	}

	/**
	 * 获取ConfigGroup对应的IntentActionName
	 * @param groupName bb的配置组名
	 */
	public String getIntentActionNameByGroupName(String groupName) {
		// A blank name returns null before any lookup starts; null is also returned while the
		// service is missing or when it throws.
		if(StringUtils.isBlank(groupName)){
			return null;
		}
		if (configCenterService == null) {
			init();
			return null;
		}
		try {	
			return configCenterService.getIntentActionNameByGroupName(groupName);
		} catch (Exception e) {
			LogUtil.Loge("ConfigContainer","configCenterService getIntentActionNameByGroupName exception,groupName:" + groupName + ",detail:" + e.getMessage());
			return null;
		}
	}

}
