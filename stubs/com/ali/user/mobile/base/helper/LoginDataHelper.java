// Stand-in for the account SDK's handling of a sign-in answer: the answer would come from the sign-in server, which
// is not here, so no session is ever stored from it; the call is logged.
package com.ali.user.mobile.base.helper;

import android.util.Log;

import com.ali.user.mobile.rpc.login.model.LoginReturnData;

import java.util.Map;

public class LoginDataHelper {

    public static void processLoginReturnData(boolean notify, LoginReturnData returnData, Map<String, String> extra) {
        Log.w("LoginDataHelper", "no sign-in server: login return data not processed " + extra);
    }
}
