// Replacement for the cloud push SDK's service interface: account and tag binding.
package com.alibaba.sdk.android.push;

public interface CloudPushService {

    void bindAccount(String account, CommonCallback callback);

    void unbindAccount(CommonCallback callback);

    void bindTag(int target, String[] tags, String alias, CommonCallback callback);

    void unbindTag(int target, String[] tags, String alias, CommonCallback callback);
}
