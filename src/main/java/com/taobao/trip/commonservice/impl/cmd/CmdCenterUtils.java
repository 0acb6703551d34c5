/*
 * Builds explicit intents aimed at CmdCenterService, prepending the caller's package name to an
 * action suffix so the action matches the service's own check.
 */
package com.taobao.trip.commonservice.impl.cmd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 命令中心服务工具类
 */
public class CmdCenterUtils {

    /**
     * Suffix only; a package name is prepended before use.
     */
    public static final String CMD_ACTION_PUSH_TOKEN = ".cmd.action.push.token";

    public static final String CMD_ACTION_LAUNCH_CHAT = ".cmd.action.launch.chat";

    public static Intent getIntent(Context context, String actionName) {
        Intent intent = new Intent(context, CmdCenterService.class);
        intent.setAction(context.getPackageName() + actionName);
        return intent;
    }

    /**
     * Same as the two-argument form, then copies the bundle's extras onto the intent.
     */
    public static Intent getIntent(Context context, String actionName, Bundle extra) {
        Intent intent = new Intent(context, CmdCenterService.class);
        intent.setAction(context.getPackageName() + actionName);
        intent.putExtras(extra);
        return intent;
    }
}
