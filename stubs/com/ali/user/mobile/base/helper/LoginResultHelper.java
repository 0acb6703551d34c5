// Stand-in for the account SDK's verification page step: the H5 verification page belongs to the sign-in server,
// which is not here, so nothing is opened; the call is logged.
package com.ali.user.mobile.base.helper;

import android.app.Activity;
import android.util.Log;

import com.ali.user.mobile.model.LoginParam;
import com.ali.user.mobile.rpc.login.model.LoginReturnData;

public class LoginResultHelper {

    public static void gotoH5PlaceHolder(Activity activity, LoginReturnData returnData, LoginParam param) {
        Log.w("LoginResultHelper", "no sign-in server: verification page not opened (" + param.errorCode + ")");
    }
}
