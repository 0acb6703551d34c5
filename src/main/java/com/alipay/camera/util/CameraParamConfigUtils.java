/*
 * Picks a camera focus mode and applies optional focus and metering areas based on a config string
 * stored by the setter and read by both other methods. Tokens match only when wrapped in
 * semicolons. Choosing the focus mode also sets the public configContinuousAndAutoFocus flag.
 */
package com.alipay.camera.util;

import android.hardware.Camera;
import android.text.TextUtils;

import com.alipay.mobile.bqcscanservice.MPaasLogger;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class CameraParamConfigUtils {
	private static final String TAG = "CameraParamConfigUtils";

	public static final String CONTINUOUS_AND_AUTO_FOCUS = "continous_and_autofocus";

	static {
		ReportUtil.a(-2006884159);
	}

	public static boolean isConfigEffect = false;

	public static boolean configContinuousAndAutoFocus = false;

	private static String cameraParamConfigStr;

	public static void setCameraParamConfigStr(String cameraParamConfigStr) {
		CameraParamConfigUtils.cameraParamConfigStr = cameraParamConfigStr;
	}

	public static String getCameraFocusModeConfig() {
		if(TextUtils.isEmpty(cameraParamConfigStr)){
			MPaasLogger.d(TAG,
					"cameraParamConfigStr is null, return");
			return null ;
		}
		// Reset first so a config without the combined token clears a flag left true by an earlier
		// call.
		configContinuousAndAutoFocus = false ;
		// Checks run in this order, so the first match wins: for ";auto;continuous-video;" the
		// result is continuous video, not auto.
		if (cameraParamConfigStr.contains(";continous_and_autofocus;")) {
			configContinuousAndAutoFocus = true ;
			// When preview optimization is on, continuous video is returned instead of continuous
			// picture.
			if(CameraConfigurationUtils.getPreviewOptimize()){
				MPaasLogger.d(TAG, "FOCUS_MODE_CONTINUOUS_VIDEO");
				return Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
			}
			MPaasLogger.d(TAG, "FOCUS_MODE_CONTINUOUS_PICTURE");
			return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
		} else if (cameraParamConfigStr.contains(";continuous-picture;")) {
			return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
		} else if (cameraParamConfigStr.contains(";continuous-video;")) {
			return Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
		} else if (cameraParamConfigStr.contains(";auto;")) {
			return Camera.Parameters.FOCUS_MODE_AUTO;
		} else {
			return null;
		}
	}

	public static void setOthersConfigCameraParams(Camera.Parameters params) {
		if (params == null) {
			MPaasLogger.d(TAG, "params is null, return");
			return;
		}
		if(TextUtils.isEmpty(cameraParamConfigStr)){
			MPaasLogger.d(TAG,
					"cameraParamConfigStr is null, return");
			return ;
		}
		// Each token is checked on its own, so both can apply: focus areas first, then metering.
		if (cameraParamConfigStr.contains(";focus-areas;")) {
			MPaasLogger.d(TAG, " Config setFocusArea is called");
			CameraConfigurationUtils.setFocusArea(params);
		}
		if (cameraParamConfigStr.contains(";metering-areas;")) {
			MPaasLogger.d(TAG, " Config setMetering is called");
			CameraConfigurationUtils.setMetering(params);
		}
	}

}
