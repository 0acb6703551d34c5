/*
 * Recovers from an expired MTOP session by starting a login and listening for its outcome on the
 * local broadcast bus. On success it resends the original request; on failure it marks the message
 * with a sign-in error. Native requests are rebuilt through MtopCreator, while H5 requests reuse
 * the builder they came with. The resend runs on the global executor and writes the converted or
 * parsed result back into the waiting message, unless that message was cancelled.
 */
package com.taobao.trip.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.network.impl.MTopNetTaskMessage;
import com.taobao.trip.common.network.impl.NetTaskMessage;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.Utils;
import com.taobao.trip.common.util.executor.GlobalExecutorService;
import com.taobao.trip.login.LoginManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.MtopConvert;

public class MtopErrorHandler {

	/**
	 * A null response counts as a valid session.
	 */
	public static boolean isSessionInvalid(MtopResponse response){
		if(response != null && response.isSessionInvalid())
			return true;
		return false;
	}

	public static void handleSessionInvalid(Context context, MtopRequest request, final NetTaskMessage rawMsg, HashMap<String, String> headers) {
		// Passing a null ttid makes MtopCreator fill in the app's TTID.
		final MtopBuilder rawRequest = MtopCreator.buildMtop(context, request, rawMsg.getHttpType(),headers,null);
		loginAndRetry(rawRequest, rawMsg, false);
	}

	public static void handleH5SessionInvalid(final MtopBuilder rawRequest, final FusionMessage rawMsg){
		loginAndRetry(rawRequest, rawMsg, true);
	}

	// Triggers a login and resends the request once the login broadcast arrives
	private static void loginAndRetry(final MtopBuilder rawRequest, final FusionMessage rawMsg, final boolean isH5){
		// One-shot receiver: it unregisters itself after the first matching broadcast, whatever
		// the outcome.
		BroadcastReceiver br = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (TextUtils.equals(intent.getAction(), "com.taobao.trip.commbiz.login")) {
					resendRequest(rawRequest, rawMsg, isH5);
				}
				else{
					// Both the login failed and login canceled actions land here.
					setSsoInvalidError(rawMsg);
				}
				LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.taobao.trip.commbiz.login");
		filter.addAction("com.taobao.trip.commbiz.loginfailed");
		filter.addAction("com.taobao.trip.commbiz.logincanceled");
		// Registering before calling login() means the result broadcast cannot arrive before the
		// receiver exists.
		LocalBroadcastManager.getInstance(StaticContext.context()).registerReceiver(br, filter);
		LoginManager.getInstance().login(true);
	}

	private static void setSsoInvalidError(FusionMessage rawMsg){
		// Error code 9, with "sso invalid" as both the code text and the message.
		rawMsg.setError(9, "sso invalid", "sso invalid");
	}

	private static void resendRequest(final MtopBuilder mtopBuilder, final FusionMessage rawMsg, final boolean isH5) {
		// Tags the retried call with a resend=true query parameter.
		mtopBuilder.addHttpQueryParameter("resend", "true");
		GlobalExecutorService.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// This is a blocking call, which is why it runs on the executor instead of the
				// broadcast callback.
				MtopResponse res = mtopBuilder.syncRequest();
				// A cancelled message is given neither data nor an error.
				if (rawMsg.isCancel()) {
					return;
				}
				// The conversion path applies only to MTopNetTaskMessage. A non-H5 message of
				// another type gets nothing set.
				if (!isH5 && rawMsg instanceof MTopNetTaskMessage) {
					MTopNetTaskMessage message = (MTopNetTaskMessage) rawMsg;
					BaseOutDo object = MtopConvert.mtopResponseToOutputDO(res, message.getOutputClassType());
					// If conversion fails, the message gets the response's error instead of data.
					if (object == null) {
						rawMsg.setError(res.getResponseCode(), res.getRetCode(), res.getRetMsg());
						return;
					}
					DefaultMTopAyncActor.saveLk2Frg(object, rawMsg);
					Object responseData = message.convertToNeedObject(object);
					rawMsg.setResponseData(responseData);
				} else if (isH5) {
					Map<String, List<String>> headerFields = res.getHeaderFields();
					// The H5 path passes the raw bytes and the charset taken from the response
					// headers to syncPaser.
					Object gzipResponse = MtopNomalSignActor.syncPaser(res.getBytedata(), Utils.parseCharSetName(headerFields));
					rawMsg.setResponseData(gzipResponse);
				}
			}
		});
	}

}
