/*
 * Carries the outcome of a cross-process call: a status code, an optional message, a decoded
 * result object with a TypeWrapper for its class, and optional ParameterWrapper outputs. Replies
 * come from obtain or obtainError. These reuse up to 20 recycled instances from a shared queue
 * guarded by poolLock, and fall back to the private constructors when the queue is empty.
 * writeToParcel and readFromParcel must keep the same order: code, message, type wrapper, payload
 * length and bytes, then parameter wrappers. A decode failure turns into the IPCException's code
 * and message with null data, both when building and when reading.
 */
package com.taobao.aipc.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.aipc.core.wrapper.ParameterWrapper;
import com.taobao.aipc.core.wrapper.TypeWrapper;
import com.taobao.aipc.exception.IPCException;
import com.taobao.aipc.utils.SerializeUtils;
import com.taobao.aipc.utils.TypeCenter;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.concurrent.ArrayBlockingQueue;

public class Reply implements Parcelable {
    /**
     * When this static hook is non-null, most methods below pass their call to ipc$dispatch and
     * return its result instead of running their own body.
     */
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.reportClassLoad(797609741);
        ReportUtil.reportClassLoad(1630535278);
    }

    /**
     * Set to 0 after a successful decode. Receiver.invoke uses -1 for a null return value. Other
     * values come from IPCException.getErrorCode or from obtainError's caller.
     */
    private int code;
    private String message;
    /**
     * The decoded result, or null on errors and void returns.
     */
    private Object data;
    /**
     * Describes the class of data. Its presence decides which branch readFromParcel takes for the
     * payload bytes.
     */
    private TypeWrapper typeWrapper;
    /**
     * Values of out-flagged arguments after the call, filled by Receiver.invoke.
     */
    private ParameterWrapper[] parameterWrappers;

    /**
     * Fills an existing reply from the parcel. CREATOR calls it on a fresh, empty instance.
     */
    public static void fillFromParcel(Reply reply, Parcel in) {
        reply.readFromParcel(in);
    }

    private static final TypeCenter typeCenter = TypeCenter.getInstance();

    private static final Object poolLock = new Object();
    /**
     * Capacity 20: poll returns null when it is empty, and offer in recycle drops the reply when
     * it is full.
     */
    private static final ArrayBlockingQueue<Reply> pool = new ArrayBlockingQueue<Reply>(20);

    /**
     * Reuses a pooled reply when there is one. It decodes the wrapper's bytes into the class
     * TypeCenter resolves for it and resets code, message, data and type so nothing from the
     * previous use remains. If decoding throws IPCException, the reply carries that code and
     * message with null data and type.
     */
    public static Reply obtain(ParameterWrapper resultWrapper) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Reply)ipChange.ipc$dispatch("a.(Lcom/taobao/aipc/core/wrapper/ParameterWrapper;)Lcom/taobao/aipc/core/entity/Reply;", new Object[]{resultWrapper});
        }
        synchronized (poolLock) {
            Reply reply = pool.poll();
            if (reply != null) {
                try {
                    Class<?> type = typeCenter.getClassType(resultWrapper);
                    reply.setData(SerializeUtils.decode(resultWrapper.getData(), type));
                    reply.setCode(0);
                    reply.setMessage(null);
                    reply.setTypeWrapper(TypeWrapper.create(type));
                } catch (IPCException e) {
                    reply.setData(null);
                    reply.setCode(e.getErrorCode());
                    reply.setMessage(e.getMessage());
                    reply.setTypeWrapper(null);
                }
                return reply;
            }
        }
        // Reached only when the pool was empty; the constructor performs the same decode after the
        // lock is released.
        return new Reply(resultWrapper);
    }

    /**
     * Builds a reply with null data and type, from the pool when possible. Receiver.invoke calls
     * it with -1 and "void" for methods returning null.
     */
    public static Reply obtainError(int errorCode, String errorMsg) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Reply)ipChange.ipc$dispatch("a.(ILjava/lang/String;)Lcom/taobao/aipc/core/entity/Reply;", new Object[]{new Integer(errorCode), errorMsg});
        }
        synchronized (poolLock) {
            Reply reply = pool.poll();
            if (reply != null) {
                reply.setData(null);
                reply.setCode(errorCode);
                reply.setMessage(errorMsg);
                reply.setTypeWrapper(null);
                return reply;
            }
        }
        return new Reply(errorCode, errorMsg);
    }

    /**
     * Clears per-call state and offers the reply back for reuse, so the caller must not touch it
     * afterwards. A later obtain may hand the same object out and overwrite its fields. code is
     * not cleared because both obtain paths always set it.
     */
    public void recycle() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.()V", new Object[]{this});
            return;
        }
        // Only a TypeWrapper that reports itself reusable is kept across uses.
        if (typeWrapper != null && !typeWrapper.isReusable()) {
            typeWrapper = null;
        }
        message = null;
        data = null;
        parameterWrappers = null;
        synchronized (poolLock) {
            pool.offer(this);
        }
    }

    @Override
    public int describeContents() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number)ipChange.ipc$dispatch("describeContents.()I", new Object[]{this})).intValue();
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("writeToParcel.(Landroid/os/Parcel;I)V", new Object[]{this, out, new Integer(flags)});
            return;
        }
        // This write order must match the read order in readFromParcel field for field.
        out.writeInt(code);
        out.writeString(message);
        try {
            out.writeParcelable(typeWrapper, flags);
            byte[] bytes = SerializeUtils.encode(data);
            out.writeInt(bytes.length);
            out.writeByteArray(bytes);
        } catch (IPCException e) {
            e.printStackTrace();
            out.writeInt(0);
            out.writeByteArray(typeWrapper == null ? new byte[0] : null);
        }
        out.writeParcelableArray(parameterWrappers, flags);
    }

    /**
     * Builds a new Reply for every parcel read, never taking one from the pool.
     */
    public static final Creator<Reply> CREATOR = new Creator() {
        public static transient volatile IpChange $ipChange;

        public Reply[] newReplyArray(int size) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (Reply[])ipChange.ipc$dispatch("a.(I)[Lcom/taobao/aipc/core/entity/Reply;", new Object[]{this, new Integer(size)});
            }
            return new Reply[size];
        }

        @Override
        public Object createFromParcel(Parcel in) {
            return this.readReply(in);
        }

        @Override
        public Object[] newArray(int size) {
            return this.newReplyArray(size);
        }

        public Reply readReply(Parcel in) {
            IpChange ipChange = $ipChange;
            if (ipChange != null && ipChange instanceof IpChange) {
                return (Reply)ipChange.ipc$dispatch("a.(Landroid/os/Parcel;)Lcom/taobao/aipc/core/entity/Reply;", new Object[]{this, in});
            }
            Reply reply = new Reply();
            Reply.fillFromParcel(reply, in);
            return reply;
        }
    };

    /**
     * Uses this class's loader for the nested parcelables. With a type wrapper, the payload is
     * decoded into the class TypeCenter resolves for it. Without one, the length and bytes are
     * read and discarded. Decode errors replace code and message but reading goes on, so the
     * parameter wrappers are still consumed.
     */
    private void readFromParcel(Parcel in) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Landroid/os/Parcel;)V", new Object[]{this, in});
            return;
        }
        code = in.readInt();
        message = in.readString();
        ClassLoader cl = Reply.class.getClassLoader();
        typeWrapper = (TypeWrapper) in.readParcelable(cl);
        try {
            if (typeWrapper != null) {
                in.readInt(); // size is carried again with the byte array itself.
                // createByteArray yields null when a null array was written, which leaves data
                // null.
                byte[] buf = in.createByteArray();
                Class<?> type = typeCenter.getClassType(typeWrapper);
                data = buf == null ? null : SerializeUtils.decode(buf, type);
            } else {
                in.readInt(); // make sure bytes and size are match.
                in.readByteArray(new byte[0]);
            }
        } catch (IPCException e) {
            e.printStackTrace();
            data = null;
            code = e.getErrorCode();
            message = e.getMessage();
        }
        // Null and empty arrays both become a zero-length array, so after a read parameterWrappers
        // is never null.
        Parcelable[] ps = in.readParcelableArray(cl);
        if (ps != null && ps.length != 0) {
            parameterWrappers = new ParameterWrapper[ps.length];
            for (int i = 0; i < parameterWrappers.length; i++) {
                parameterWrappers[i] = (ParameterWrapper) ps[i];
            }
        } else {
            parameterWrappers = new ParameterWrapper[0];
        }
    }

    /**
     * Used only by CREATOR, which fills every field through fillFromParcel right after.
     */
    private Reply() {
    }

    /**
     * Same decode as obtain's pooled path, but it also prints the stack trace on failure.
     */
    private Reply(ParameterWrapper resultWrapper) {
        try {
            Class<?> type = typeCenter.getClassType(resultWrapper);
            data = SerializeUtils.decode(resultWrapper.getData(), type);
            code = 0;
            message = null;
            typeWrapper = TypeWrapper.create(type);
        } catch (IPCException e) {
            e.printStackTrace();
            code = e.getErrorCode();
            message = e.getMessage();
            data = null;
            typeWrapper = null;
            parameterWrappers = null;
        }
    }

    private Reply(int errorCode, String errorMsg) {
        code = errorCode;
        message = errorMsg;
        data = null;
        typeWrapper = null;
        parameterWrappers = null;
    }

    public int getCode() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Number)ipChange.ipc$dispatch("b.()I", new Object[]{this})).intValue();
        }
        return code;
    }

    /**
     * -1 counts as success because it marks a void or null return. For example, obtainError(-1,
     * "void") gives true and obtainError(4, "...") gives false.
     */
    public boolean isSuccess() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ((Boolean)ipChange.ipc$dispatch("c.()Z", new Object[]{this})).booleanValue();
        }
        return code == 0 || code == -1;
    }

    public String getMessage() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (java.lang.String)ipChange.ipc$dispatch("d.()Ljava/lang/String;", new Object[]{this});
        }
        return message;
    }

    public Object getData() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return ipChange.ipc$dispatch("e.()Ljava/lang/Object;", new Object[]{this});
        }
        return data;
    }

    public void setCode(int code) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(I)V", new Object[]{this, new Integer(code)});
            return;
        }
        this.code = code;
    }

    public void setMessage(String message) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/String;)V", new Object[]{this, message});
            return;
        }
        this.message = message;
    }

    public void setTypeWrapper(TypeWrapper typeWrapper) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Lcom/taobao/aipc/core/wrapper/TypeWrapper;)V", new Object[]{this, typeWrapper});
            return;
        }
        this.typeWrapper = typeWrapper;
    }

    public void setData(Object data) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.(Ljava/lang/Object;)V", new Object[]{this, data});
            return;
        }
        this.data = data;
    }

    /**
     * Null for replies from obtain or obtainError unless Receiver.invoke set outputs, and never
     * null after a parcel read.
     */
    public ParameterWrapper[] getParameterWrappers() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (ParameterWrapper[])ipChange.ipc$dispatch("f.()[Lcom/taobao/aipc/core/wrapper/ParameterWrapper;", new Object[]{this});
        }
        return parameterWrappers;
    }

    public void setParameterWrappers(ParameterWrapper[] parameterWrappers) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("a.([Lcom/taobao/aipc/core/wrapper/ParameterWrapper;)V", new Object[]{this, parameterWrappers});
            return;
        }
        this.parameterWrappers = parameterWrappers;
    }
}
