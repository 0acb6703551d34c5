/*
 * Builds configured MTOP request builders. A remote config switch picks between a plain Mtop
 * builder and a MtopBusiness builder, and the same retry, timeout, header, protocol and method
 * settings are then applied to either one. The builder is returned unsent.
 */
package com.taobao.trip.common.network;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.trip.common.api.configcenter.TripConfigCenter;
import com.taobao.trip.common.network.impl.NetTaskMessage;
import com.taobao.trip.common.util.TLog;
import com.taobao.trip.common.util.Utils;

import java.util.HashMap;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

public class MtopCreator {

	/**
	 * Reads the remote switch on every call and defaults to false, so the MtopBusiness path is
	 * used unless config turns the switch on.
	 */
	private static boolean useMtopBuilder() {
		return TripConfigCenter.getInstance().getBoolean("wctrl_alitrip_android_1", "is_use_mtop_builder", false);
	}

	public static MtopBuilder buildMtop(Context context, MtopRequest request, NetTaskMessage.HTTP_TYPE httpred, HashMap<String, String> headers, String ttid) {
		// A null or empty ttid falls back to the app's own TTID.
		if(TextUtils.isEmpty(ttid)){
			ttid = Utils.getTTID(context);
		}

		MtopBuilder builder = null;
		if(useMtopBuilder()){
			TLog.d("MtopCreator", "use MtopBuilder");
			builder = Mtop.instance(null, context).build(request, ttid);
		}
		else{
			TLog.d("MtopCreator", "use MtopBusiness");
			builder = MtopBusiness.build(Mtop.instance(null, context), request, ttid);
		}
		
		builder.retryTime(3);
		// 20 * 1_000 gives a 20000 ms (20 second) socket timeout.
		builder.setSocketTimeoutMilliSecond(20 * 1_000);
		// The project id header is added only when a map was supplied, but the next line still
		// passes headers even when it is null.
		if(headers != null && !TextUtils.isEmpty(NetWorkUtils.getProjectId())){
			headers.put("tb_eagleeyex_scm_project", NetWorkUtils.getProjectId());
		}
		NetWorkUtils.appendZenvelixHeaders(headers);
		if (headers != null) {
			builder.headers(headers);
		}
		// HTTPS when NetWorkUtils.enableHttps() is true, plain HTTP otherwise.
		if(NetWorkUtils.enableHttps()){
			builder.protocol(ProtocolEnum.HTTPSECURE);
		}else{
			builder.protocol(ProtocolEnum.HTTP);
		}
		// A null httpred leaves the builder's own default method in place. Any type other than
		// POST or PATCH is sent as GET.
		if(httpred != null){
			switch (httpred) {
				case HTTP_TYPE_POST:
					builder.reqMethod(MethodEnum.POST);
					break;
				case HTTP_TYPE_PATCH:
					builder.reqMethod(MethodEnum.PATCH);
					break;
				default:
					builder.reqMethod(MethodEnum.GET);
					break;
			}
		}
		return builder;
	}

}
