/*
 * Translates vendor result codes into the SDK's own code strings and wraps them, together with a
 * message and vendor name, in a TokenRet. Both public conversion methods go through one private
 * mapping, so they always agree on the code produced. No instance state is kept: each call depends
 * only on its arguments. Every method first offers the call to the static $ipChange hook, and any
 * Throwable raised while converting is passed to ErrorHandler and turned into a null result.
 */
package com.mobile.auth.gatewayauth.manager.compat;

import com.android.alibaba.ip.runtime.IpChange;
import com.mobile.auth.gatewayauth.ErrorHandler;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class DefaultResultCodeProcessor implements ResultCodeProcessor {
    /**
     * Static hook shared by all instances; while it is non-null, each method hands its call to it
     * instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;

    static {
        // Runs once when the class loads, before any method can be called, passing fixed
        // identifiers to ReportUtil.a.
        ReportUtil.a(1328692929);
        ReportUtil.a(355767336);
    }

    /* Maps vendor result codes to SDK result codes; unknown codes are returned unchanged. */
    private String mapResultCode(String vendorCode) {
        // When the hook is set, the call is forwarded with the method's signature string and
        // arguments, and the hook's return value is used unchanged.
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("O000000o.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, vendorCode});
        }
        try {
            // Null is handled before the hashCode call below, which would otherwise throw; it is
            // the only input that yields "600011".
            if (vendorCode == null) {
                return "600011";
            }
            char c;
            String resultCode;
            // Mapping runs in two steps: the hash picks a case, equals confirms the exact string,
            // because different strings can share a hash, and a small index c is then translated
            // by the second switch.
            switch (vendorCode.hashCode()) {
                case 1335041957:
                    if (vendorCode.equals("-10001")) {
                        c = 2;
                        break;
                    }
                    c = '￿';
                    break;
                case 1335041958:
                    if (vendorCode.equals("-10002")) {
                        c = 4;
                        break;
                    }
                    c = '￿';
                    break;
                case 1335041959:
                    if (vendorCode.equals("-10003")) {
                        c = 5;
                        break;
                    }
                    c = '￿';
                    break;
                case 1335041960:
                    if (vendorCode.equals("-10004")) {
                        c = 6;
                        break;
                    }
                    c = '￿';
                    break;
                case 1335041961:
                    if (vendorCode.equals("-10005")) {
                        c = 7;
                        break;
                    }
                    c = '￿';
                    break;
                case 1335041962:
                    if (vendorCode.equals("-10006")) {
                        c = 8;
                        break;
                    }
                    c = '￿';
                    break;
                case 1335041963:
                    if (vendorCode.equals("-10007")) {
                        c = 9;
                        break;
                    }
                    c = '￿';
                    break;
                case 1335041964:
                    if (vendorCode.equals("-10008")) {
                        c = 10;
                        break;
                    }
                    c = '￿';
                    break;
                case 1335041965:
                    if (vendorCode.equals("-10009")) {
                        c = 11;
                        break;
                    }
                    c = '￿';
                    break;
                case 1335041987:
                    if (vendorCode.equals("-10010")) {
                        c = 12;
                        break;
                    }
                    c = '￿';
                    break;
                // The two "-7293x" codes are the only inputs that map into the 700000 range; every
                // other mapped code lands in the 600000 range.
                case 1340651407:
                    if (vendorCode.equals("-72931")) {
                        c = 3;
                        break;
                    }
                    c = '￿';
                    break;
                case 1340651408:
                    if (vendorCode.equals("-72932")) {
                        c = 13;
                        break;
                    }
                    c = '￿';
                    break;
                case 1656378:
                    if (vendorCode.equals("6000")) {
                        c = 1;
                        break;
                    }
                    c = '￿';
                    break;
                case 1715960:
                    if (vendorCode.equals("8000")) {
                        c = 0;
                        break;
                    }
                    c = '￿';
                    break;
                default:
                    c = '￿';
                    break;
            }
            // Example: "8000" sets c to 0 and gives "600000"; "-72931" sets c to 3 and gives
            // "700000"; "-10009" sets c to 11 and gives "600013".
            switch (c) {
                // This case assigns and breaks instead of returning directly, but the value
                // returned is the same.
                case 0:
                    resultCode = "600000";
                    break;
                case 1:
                    return "600001";
                case 2:
                    return "600002";
                case 3:
                    return "700000";
                case 4:
                    return "600004";
                case 5:
                    return "600005";
                case 6:
                    return "600006";
                case 7:
                    return "600007";
                case 8:
                    return "600008";
                case 9:
                    return "600009";
                case 10:
                    return "600010";
                // The last two numeric codes skip ahead: "-10009" becomes "600013" and "-10010"
                // becomes "600014".
                case 11:
                    return "600013";
                case 12:
                    return "600014";
                case 13:
                    return "700001";
                // Unrecognized codes pass through unchanged, e.g. "1234" returns "1234", so
                // callers may receive a code outside the SDK's ranges.
                default:
                    resultCode = vendorCode;
                    break;
            }
            return resultCode;
        } catch (Throwable th) {
            try {
                ErrorHandler.handle(th);
                return null;
            } catch (Throwable th2) {
                ErrorHandler.handle(th2);
                return null;
            }
        }
    }

    @Override
    public String convertCode(String vendorCode) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("convertCode.(Ljava/lang/String;)Ljava/lang/String;", new Object[]{this, vendorCode});
        }
        try {
            // Delegates directly, so results match the code placed in convertErrorInfo's TokenRet
            // for the same input, including null on failure.
            return mapResultCode(vendorCode);
        } catch (Throwable th) {
            try {
                ErrorHandler.handle(th);
                return null;
            } catch (Throwable th2) {
                ErrorHandler.handle(th2);
                return null;
            }
        }
    }

    @Override
    public TokenRet convertErrorInfo(String vendorCode, String message, String vendorName) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (TokenRet) ipChange.ipc$dispatch("convertErrorInfo.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Lcom/mobile/auth/gatewayauth/model/TokenRet;", new Object[]{this, vendorCode, message, vendorName});
        }
        try {
            // The code is mapped, while message and vendorName are set as passed, so null values
            // stay null in the result.
            TokenRet tokenRet = new TokenRet();
            tokenRet.setCode(mapResultCode(vendorCode));
            tokenRet.setMsg(message);
            tokenRet.setVendorName(vendorName);
            return tokenRet;
        } catch (Throwable th) {
            try {
                ErrorHandler.handle(th);
                return null;
            } catch (Throwable th2) {
                ErrorHandler.handle(th2);
                return null;
            }
        }
    }

    @Override
    public String getApiLevel() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (String) ipChange.ipc$dispatch("getApiLevel.()Ljava/lang/String;", new Object[]{this});
        }
        try {
            // Reports a constant API level of "1" for this processor.
            return String.valueOf(1);
        } catch (Throwable th) {
            try {
                ErrorHandler.handle(th);
                return null;
            } catch (Throwable th2) {
                ErrorHandler.handle(th2);
                return null;
            }
        }
    }
}
