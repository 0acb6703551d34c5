// Stand-in for the account SDK's payment-device info: the device id comes from the payment service, not here.
package com.ali.user.mobile.info;

public class AlipayInfo {
    private static final AlipayInfo INSTANCE = new AlipayInfo();

    public static AlipayInfo getInstance() {
        return INSTANCE;
    }

    public String getApdid() {
        return "";
    }
}
