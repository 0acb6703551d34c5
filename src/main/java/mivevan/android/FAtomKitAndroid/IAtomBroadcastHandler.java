package mivevan.android.FAtomKitAndroid;

import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * 监听广播的插件接口
 */
public interface IAtomBroadcastHandler {
    /**
     * 处理广播
     */
    public void handleBroadcast(Context context,Intent intent);

    /**
     * 需要监听的 action 列表
     */
    public List<String> getActions();
}
