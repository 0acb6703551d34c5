/*
 * Routes a cashier request to a business unit chosen by the bizType inside its extra JSON, and
 * reports a JSON object with success, signStr and alipayId to a ResultHandler. The first intercept
 * normalises input: each of cashier type, action type and extra reads a snake_case key first and
 * falls back to the camelCase key when that value is empty. Extra text that cannot be parsed, or
 * that is missing, becomes an empty object. The second intercept validates the input and
 * dispatches it; only "train" maps to a unit, and every other case fails with success "0" and an
 * error text that lists the inputs.
 */
package mivevan.android.jsbridge.plugin.minipay;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import mivevan.android.jsbridge.plugin.minipay.biz.ZenvelixCashierTrainUnit;

public class ZenvelixCashierInterceptor {

    public static void intercept(@Nullable Activity activity, @NonNull JSONObject params, @NonNull ResultHandler callback) {
        String cashierType = params.getString("cashier_type");
        if (TextUtils.isEmpty(cashierType)) {
            cashierType = params.getString("cashierType");
        }
        String actionType = params.getString("action_type");
        if (TextUtils.isEmpty(actionType)) {
            actionType = params.getString("actionType");
        }
        String bizExtra = params.getString("biz_extra");
        if (TextUtils.isEmpty(bizExtra)) {
            bizExtra = params.getString("bizExtra");
        }
        JSONObject bizExtraJson;
        // A parse failure becomes an empty object, so bad extra text fails at the isEmpty check
        // below instead of throwing here.
        try {
            bizExtraJson = JSON.parseObject(bizExtra);
        } catch (Throwable exception) {
            bizExtraJson = new JSONObject();
        }
        // parseObject returns null for missing or empty text
        if (bizExtraJson == null) {
            bizExtraJson = new JSONObject();
        }
        intercept(activity, cashierType, actionType, bizExtraJson, callback);
    }

    public static void intercept(@Nullable Activity activity, @Nullable String cashierType, @Nullable String actionType, @NonNull JSONObject originalParams, @NonNull ResultHandler callback) {

        final JSONObject resultData = new JSONObject();
        resultData.put("success", "0");

        // Built before validation so that both early failure exits share the same message,
        // including the full extra JSON.
        final String errorMsg = new StringBuilder().append("【CPPAY_SIGN_INTERCEPTOR】参数错误: cashierType: ").append(cashierType).append(" actionType: ").append(actionType).append(" originalParams: ").append(originalParams.toJSONString()).toString();

        // 参数验证
        if (TextUtils.isEmpty(cashierType) || originalParams.isEmpty()) {

            callback.handleResult(false, resultData, errorMsg);
            return;
        }

        ZenvelixCashierBaseBizUnit selectBizUnit;

        final String bizType = ZenvelixCashierBaseBizUnit.getBizType(originalParams);

        // bizType is never null here; for example, {"bizType":"train"} selects the train unit, and
        // {} gives "" and falls to default.
        switch (bizType) {
            case "train":
                selectBizUnit = new ZenvelixCashierTrainUnit(cashierType, actionType, originalParams, activity);
                break;
            default:
                selectBizUnit = null;
        }

        // 检查bizUnit对象创建结果是否合法
        if (selectBizUnit == null || selectBizUnit.isInvalidateExtra()) {

            callback.handleResult(false, resultData, errorMsg);
            return;
        }

        // 执行bizUnit逻辑处理流程
        selectBizUnit.processCashierBizAction(new ZenvelixCashierBaseBizUnit.ResultHandler() {

            @Override
            public void handleResult(boolean isUsedAction, @NonNull ZenvelixCashierInterceptorResultModel interceptorResultModel) {

                JSONObject resultData = new JSONObject();

                // String concatenation turns isUsedAction into "true" or "false".
                resultData.put("success", "" + isUsedAction);

                resultData.put("signStr", interceptorResultModel.signStr);

                resultData.put("alipayId", interceptorResultModel.alipayId);

                callback.handleResult(isUsedAction, resultData, interceptorResultModel.errorMessage);
            }
        });
    }

    public interface ResultHandler {

        void handleResult(boolean success, @NonNull JSONObject paramsData, @Nullable String errorMessage);
    }
}
