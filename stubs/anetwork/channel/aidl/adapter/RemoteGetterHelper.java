// Stand-in for the network layer's remote network service binding: requests are sent in this process, so there is nothing to bind.
package anetwork.channel.aidl.adapter;

import android.content.Context;

import anet.channel.GlobalAppRuntimeInfo;

public class RemoteGetterHelper {
    public static void initRemoteGetterAndWait(Context context, boolean needWait) {
        if (context != null && GlobalAppRuntimeInfo.getContext() == null) {
            GlobalAppRuntimeInfo.setContext(context);
        }
    }
}
