/*
 * Reads the feedback id from a fault-write feedback response and starts a log-file upload tagged
 * with that id and the feedback text. A null message or response does nothing, and so does any
 * other api. The upload result is only written to the log by the listener.
 */
package com.taobao.trip.common.network.uploadlogs;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.log.upload.FileUploadListener;
import com.taobao.tao.log.upload.LogFileUploadManager;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.common.util.TLog;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;

public class TLogUploader {
	public static void uploadFileAfterFeedback(FusionMessage message, String api, MtopResponse response) {
		if( null == message || null == response ) {
			return;
		}

		TLog.d("UploadLogs", "api is " + api);
		// The comparison ignores case.
		if( "mtop.trip.tripq.feedback.faultwriteservice".equalsIgnoreCase(api) ) {
			// The request's data param must be a fastjson JSONObject; its content field becomes
			// both the title and the content of the upload.
			String content = ((JSONObject)(message.getParam("data"))).getString("content");
			try {
				// The response is parsed with org.json, separately from the fastjson object above.
				// getJSONObject and getString throw JSONException when model or id is missing.
				org.json.JSONObject objJP = response.getDataJsonObject ();
				if( null == objJP ) {
					TLog.e("TLogUploader","反馈接口数据结构有变更");
					return;
				}
				org.json.JSONObject objJPModel = objJP.getJSONObject ("model");
				if( null == objJPModel ) {
					TLog.e("TLogUploader","反馈接口数据结构有变更");
					return;
				}
				String feedbackId = objJPModel.getString("id");

				Map<String, String> map = new HashMap<>();
				map.put("title", content);
				map.put("content", content);
				map.put("feedbackID", feedbackId);
				
				TLog.d("UploadLogs","title: "+content+"; content: "+content+"; feedbackID: "+feedbackId);

                // The caller gets no result back; success and failure only reach the log.
                new LogFileUploadManager(StaticContext.context()).a("FEEDBACK", "feizhu_feedback_APP_ID_PLACEHOLDER", map, new FileUploadListener() {
                    @Override
                    public void onSucessed(String s, String s2) {
                        TLog.w("UploadLogs","uploadWithFilePrefix success! arg1: "+s+"; arg2: "+s2);
                    }

                    @Override
                    public void onError(String s, String errorType, String s3) {
                        TLog.w("UploadLogs","uploadWithFilePrefix failure! "+errorType+" msg:"+s3);
                    }
                });
			}catch( JSONException jex ) {
				// On a JSON error the trace is printed and logged, and no upload starts.
				jex.printStackTrace();
				TLog.e("TLogUploader",jex);
			}
			
		}
	}


}
