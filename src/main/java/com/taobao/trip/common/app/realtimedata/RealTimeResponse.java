/*
 * An mtop response object that carries its payload as a single string. Because it extends
 * BaseOutDo and implements IMTOPDataObject, it can serve as the output type of an mtop request.
 * getData overrides the BaseOutDo accessor to return the field set through setData.
 */
package com.taobao.trip.common.app.realtimedata;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class RealTimeResponse extends BaseOutDo implements IMTOPDataObject {
    public static transient volatile IpChange $ipChange;
    /**
     * Null until setData is called, so getData returns null on a fresh instance.
     */
    private String data;

    static {
        ReportUtil.a(838988555);
        ReportUtil.a(-350052935);
    }

    @Override
    public String getData() {
        // If a patch object sits in $ipChange, the read is served by ipc$dispatch instead of the
        // field.
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("getData.()Ljava/lang/String;", new Object[]{this});
        }
        return this.data;
    }

    public void setData(String data) {
        IpChange ipChange = $ipChange;
        // An if/else is used here, not an early return, but the effect is the same: the field is
        // written only when no patch is installed.
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setData.(Ljava/lang/String;)V", new Object[]{this, data});
        } else {
            this.data = data;
        }
    }

    /**
     * Always throws the InstantReloadException through rethrow$, so its Object return type is
     * never produced.
     */
    public static Object ipc$super(RealTimeResponse response, String s, Object... os) {
        try {
            s.hashCode();
            throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                    s, Integer.valueOf(s.hashCode()), "com/taobao/trip/common/app/realtimedata/RealTimeResponse"));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
