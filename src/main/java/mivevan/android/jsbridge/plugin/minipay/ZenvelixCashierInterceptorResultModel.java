package mivevan.android.jsbridge.plugin.minipay;

/**
 * Outcome of a cashier biz unit: whether it took over the payment, the sign string (the pay URL)
 * to hand to the cashier, and the error message when it did not.
 */
public class ZenvelixCashierInterceptorResultModel {
    public boolean success;
    public String signStr;
    public String alipayId;
    public String payType;
    public String extInfo;
    public String errorMessage;

    public ZenvelixCashierInterceptorResultModel(boolean success, String signStr, String alipayId, String payType, String extInfo, String errorMessage) {
        this.success = success;
        this.signStr = signStr;
        this.alipayId = alipayId;
        this.payType = payType;
        this.extInfo = extInfo;
        this.errorMessage = errorMessage;
    }
}
