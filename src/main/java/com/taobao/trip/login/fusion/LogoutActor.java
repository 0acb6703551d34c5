/*
 * Handles a logout message by asking the shared login handler to log out, then reports the message
 * as handled.
 */
package com.taobao.trip.login.fusion;

import com.taobao.trip.common.api.FusionActor;
import com.taobao.trip.common.api.FusionMessage;
import mivevan.android.loginIml.LoginHandler;

@Deprecated
public class LogoutActor extends FusionActor {

	@Override
	public boolean processFusionMessage(FusionMessage fusionMessage) {
		LoginHandler.getInstance().logout();
		return true;
	}


}
