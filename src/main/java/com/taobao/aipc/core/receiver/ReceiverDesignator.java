/*
 * Chooses which Receiver subclass handles an incoming ObjectWrapper, based on the wrapper's
 * integer flag.
 */
package com.taobao.aipc.core.receiver;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.aipc.core.receiver.impl.InstanceCreatingReceiver;
import com.taobao.aipc.core.receiver.impl.InstanceGettingReceiver;
import com.taobao.aipc.core.receiver.impl.ObjectReceiver;
import com.taobao.aipc.core.receiver.impl.UtilityGettingReceiver;
import com.taobao.aipc.core.receiver.impl.UtilityReceiver;
import com.taobao.aipc.core.wrapper.ObjectWrapper;
import com.taobao.aipc.exception.IPCException;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ReceiverDesignator {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.reportClassLoad(1179833940);
    }

    /**
     * Flags 0 through 4 each map to exactly one receiver, and a new instance is created on every
     * call. For example, flag 3 gives an ObjectReceiver. Any other flag, such as 7, throws
     * IPCException with code 4 and the message "Type 7 is not supported."
     */
    public static Receiver createReceiver(ObjectWrapper object) throws IPCException {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (com.taobao.aipc.core.receiver.Receiver)ipChange.ipc$dispatch("a.(Lcom/taobao/aipc/core/wrapper/ObjectWrapper;)Lcom/taobao/aipc/core/receiver/Receiver;", new Object[]{object});
        }
        int type = object.getFlag();
        switch (type) {
            case 0:
                return new InstanceCreatingReceiver(object);
            case 1:
                return new InstanceGettingReceiver(object);
            case 2:
                return new UtilityGettingReceiver(object);
            case 3:
                return new ObjectReceiver(object);
            case 4:
                return new UtilityReceiver(object);
            default:
                throw new IPCException(4, "Type " + type + " is not supported.");
        }
    }
}
