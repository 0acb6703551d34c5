// Replacement for the app-update SDK's steps of a bundle update, each with its description, result and message.
package com.taobao.update.result;

public enum BundleUpdateStep {
    STEP0("检查更新接口"),
    STEP1("获取更新数据"),
    STEP2("校验更新数据"),
    STEP3("下载更新包"),
    STEP4("校验更新包"),
    STEP5("合并更新包"),
    STEP6("安装更新包"),
    STEP7("部署完成");

    private final String desc;
    private boolean success;
    private String msg;

    BundleUpdateStep(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void success(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
