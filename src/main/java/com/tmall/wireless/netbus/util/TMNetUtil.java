/*
 * Static helpers around MTOP responses: flag responses that carry a location header, set a public
 * field by reflection, and test codes against TMNetConstant.errorCodes. They also write
 * debug-gated logcat lines and pick user-facing messages for error codes.
 */
package com.tmall.wireless.netbus.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.common.util.HeaderHandlerUtil;
import mtopsdk.mtop.domain.MtopResponse;

public class TMNetUtil {
    
    static {
        ReportUtil.a(-246830327);
    }
    
    /**
     * 是否输出日志
     */
    public static boolean debug = true;

    /**
     * 响应头带有 location 时，将响应标记为反攻击错误
     */
    public static MtopResponse handleAntiAttack(Context context, MtopResponse response) {
        // A null response returns null with no change.
        if (response == null) {
            return null;
        }
        
        // 反爬虫机制
        String locationUrl = HeaderHandlerUtil.getSingleHeaderFieldByKey(response.getHeaderFields(), "location");
        // Any non-empty location header rewrites the code and message in place, and the same
        // object is returned.
        if (!TextUtils.isEmpty(locationUrl)) {
            response.setRetCode("ANDROID_SYS_API_41X_ANTI_ATTACK");
            response.setRetMsg("哎哟喂,被挤爆啦,请稍后重试(419)!");

        }
        return response;
    }

    public static void setFieldValue(Object target, String fieldName, Object fieldValue) {
        try {
            // getField finds only public fields, inherited ones included; a wrong value type or a
            // final field is printed and ignored, while a null target throws NullPointerException.
            target.getClass().getField(fieldName).set(target, fieldValue);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (NoSuchFieldException e2) {
            e2.printStackTrace();
        }

    }
    
    public static boolean isSystemErrorCode(String code) {
        // Null or empty gives false; otherwise each listed code is tried for an exact,
        // case-sensitive match.
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        for (int i = 0; i < TMNetConstant.errorCodes.length; i++) {
            if (code.equals(TMNetConstant.errorCodes[i])) {
                return true;
            }
        }

        return false;
    }
    
    public static void logDebug(String msg) {
        // debug starts true, so both log methods write until it is set false.
        if (debug) {
            Log.d("Tmall.NetBus", msg);
        }

    }
    
    public static void logError(String msg) {
        if (debug) {
            Log.e("Tmall.NetBus", msg);
        }
    }
 
    public static String getErrorMessage(String code) {
        // Comparing from the literals makes null harmless here; only the two session codes get the
        // login message, and every other code, null included, gets the generic retry text.
        if ("ERR_SID_INVALID".equals(code) || "FAIL_SYS_SESSION_EXPIRED".equals(code)) {
            return "登录信息已过期，请先登录";
        }

        return "小二很忙，系统很累，请稍后重试";
    }

}
