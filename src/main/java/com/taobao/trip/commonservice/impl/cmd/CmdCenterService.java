/*
 * Handles intents queued to this IntentService one at a time on its worker thread. The only action
 * it acts on is the package-prefixed push-token action that CmdCenterUtils builds; its channel and
 * token extras go to the SyncService singleton, and any other action is logged and ignored.
 */
package com.taobao.trip.commonservice.impl.cmd;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.trip.common.util.TLog;
import com.taobao.trip.commonservice.evolved.sync.SyncService;

/**
 * 命令中心服务
 */
public class CmdCenterService extends IntentService {

	private static final String TAG = "lvhe_" + CmdCenterService.class.getSimpleName();

	public CmdCenterService() {
		// IntentService uses this name for its worker thread.
		super(CmdCenterService.class.getSimpleName());
	}

	/**
	 * Prefixes the package name so the check matches actions built by CmdCenterUtils.getIntent;
	 * e.g. package com.x with .cmd.action.push.token gives com.x.cmd.action.push.token.
	 */
	private String getAction(String actionName) {
		return getPackageName() + actionName;
	}

	@Override
	public void onHandleIntent(Intent intent) {
		if (intent != null) {
			String actionName = intent.getAction();
			if (!TextUtils.isEmpty(actionName)) {
				TLog.d(TAG, "actionName=" + actionName);
				if (getAction(CmdCenterUtils.CMD_ACTION_PUSH_TOKEN).equals(actionName)) {
					try {
						String link = intent.getStringExtra("channel");
						String token = intent.getStringExtra("token");
						// Both extras must be non-empty; the log shows the channel but only
						// whether the token is empty, never its value.
						if (TextUtils.isEmpty(token) || TextUtils.isEmpty(link)) {
							TLog.e(TAG, "invalid param channel=" + link + ",tokenEmpty=" + TextUtils.isEmpty(token));
							return;
						}

						SyncService syncService = SyncService.getInstance();
						if (syncService != null) {
							TLog.d(TAG, "setLinkParam");
							syncService.setLinkParam(link, token);
						}
					} catch (Throwable e) {
						Log.w(TAG, e);
					}
				} 
			}
		}
	}
}
