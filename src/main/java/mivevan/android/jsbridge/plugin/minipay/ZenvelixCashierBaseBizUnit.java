/*
 * Base class for the business units that the cashier interceptor picks by bizType. Each unit keeps
 * the cashier type, action type and extra JSON it was built with. A unit runs its action through
 * processCashierBizAction and reports back later through a ResultHandler.
 */
package mivevan.android.jsbridge.plugin.minipay;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

public abstract class ZenvelixCashierBaseBizUnit {

    // cashierType值
    @NonNull
    final String cashierType;

    // actionType值
    @NonNull
    final String actionType;

    // bizExtra值
    @NonNull
    final JSONObject bizExtra;

    // 构造函数
    protected ZenvelixCashierBaseBizUnit(@NonNull String cashierType, @NonNull String actionType, @NonNull JSONObject bizExtra) {

        this.cashierType = cashierType;
        this.actionType = actionType;
        this.bizExtra = bizExtra;
    }

    /**
     * Returns false here, so a unit is rejected after construction only when a subclass overrides
     * this check.
     */
    public boolean isInvalidateExtra() {
        return false;
    }

    //-------------- 获取/返回常用函数 --------------//

    // 获取业务类型【从bizExtra字段中】
    @NonNull
    public static String getBizType(@NonNull JSONObject bizExtra) {
        final String bizType = bizExtra.getString("bizType");
        // Maps a missing bizType to an empty string, so the interceptor can switch on it without a
        // null check.
        return bizType == null ? "" : bizType;
    }

    //--------------拦截器业务层接口函数【子类需要重写】--------------//

    public abstract void processCashierBizAction(@NonNull ResultHandler callback);

    // 回调结果处理接口
    public interface ResultHandler {

        /**
         * isUsedAction reports whether the unit applied its action; the interceptor copies it,
         * along with signStr and alipayId, into its own JSON result.
         */
        void handleResult(boolean isUsedAction, @NonNull final ZenvelixCashierInterceptorResultModel interceptorResultModel);
    }
}
