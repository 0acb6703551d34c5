/*
 * Reply callback for router API messages that discards whatever reply arrives.
 */
package mivevan.android.Atom_Android.utils;

import com.idlefish.flutterboost.Messages;

final class FlutterRouterReply implements Messages.FlutterRouterApi.Reply<Object> {
    @Override
    public void reply(Object reply) {
        // 空实现
    }
}
