/*
 * Handles a login message by passing its optional showUI, requestCode and extraInfo parameters to
 * the shared login handler, while a static list keeps concurrent requests from starting a second
 * login. The first message finds the list empty, adds itself and runs the login. A message
 * arriving meanwhile joins the list and blocks on it. When the login call returns, each queued
 * message gets null response data and all waiters are woken.
 */
package com.taobao.trip.login.fusion;

import android.os.Bundle;

import com.taobao.trip.common.api.FusionActor;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.util.LoginUtils;
import com.taobao.trip.common.util.TLog;
import mivevan.android.loginIml.LoginHandler;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class LoginActor extends FusionActor {
	private static final String TAG = "LoginActor";

	@Override
	public boolean processFusionMessage(FusionMessage fusionMessage) {
		// Only the first caller performs the login; later callers wait until it finishes.
		synchronized (messageList) {
			if (!messageList.isEmpty()) {
				try {
					messageList.add(fusionMessage);
					messageList.wait();
					return true;
				} catch (InterruptedException e) {
					TLog.e(TAG, e.toString(), e);
					Thread.currentThread().interrupt();
					return true;
				}
			} else {
				// Adding the running message keeps the list non-empty for the whole login, so
				// later callers queue and wait instead of starting their own login.
				messageList.add(fusionMessage);
			}
		}

		// Defaults when a parameter is absent: no UI, request code -1 and no extra info.
		boolean showUI = false;
		int requestCode = -1;
		Bundle extraInfo = null;
		if (fusionMessage.containParam("showUI")) {
			showUI = (Boolean) fusionMessage.getParam("showUI");
		}
		if (fusionMessage.containParam("requestCode")) {
			requestCode = (Integer) fusionMessage.getParam("requestCode");
		}
		if (fusionMessage.containParam("extraInfo")) {
			extraInfo = (Bundle) fusionMessage.getParam("extraInfo");
		}

		LoginUtils.requestCode = requestCode;
		LoginHandler.getInstance().login(showUI, extraInfo, requestCode);

		synchronized (messageList) {
			if (!messageList.isEmpty()) {
				// The list holds the running message as well as every waiter, so each of them gets
				// null response data before the waiters are released.
				for (FusionMessage fm : messageList) {
					fm.setResponseData(null);
				}
				messageList.clear();
				messageList.notifyAll();
				return true;
			}
		}

		return true;
	}



	/**
	 * Static, so one queue is shared by all instances, and it also serves as the lock and wait
	 * monitor.
	 */
	private static final List<FusionMessage> messageList = new ArrayList<FusionMessage>();
}
