/*
 * Wraps an input stream so that every successful read adds its byte count to a running total and
 * reports progress to a handler, and so that reads and skips can be stopped through a shared
 * cancel flag. The three-argument read is the single place where counting, reporting and the
 * cancel check happen; the other read methods reach it. Each public method first checks the static
 * $ipChange field and, when it holds an IpChange, forwards the call by signature string instead of
 * running its own body.
 */
package com.alibaba.sdk.android.oss.model;

import com.alibaba.sdk.android.oss.callback.GenericProgressHandler;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class MeasuableInputStream extends FilterInputStream {
    /**
     * When non-null, every public method hands its call to this object and returns its result
     * unchanged.
     */
    public static transient volatile IpChange $ipChange;
    private GenericProgressHandler handler;
    /**
     * Running count of bytes returned by reads since construction; it is never reset, and skipped
     * bytes are not added.
     */
    private int byteRead = 0;
    private int totalSize = 0;
    /**
     * Checked before every read and skip; a null value disables cancellation entirely.
     */
    private AtomicBoolean isCancel = null;

    static {
        ReportUtil.a(-2095513055);
    }

    /**
     * The total size is only passed on to the handler as the third progress argument and never
     * limits how much is read.
     */
    public MeasuableInputStream(InputStream inputStream, GenericProgressHandler genericProgressHandler, int totalSize) {
        super(inputStream);
        this.handler = genericProgressHandler;
        this.totalSize = totalSize;
        this.isCancel = new AtomicBoolean(false);
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public int read() throws IOException {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("read.()I", new Object[]{this})).intValue();
        }
        // Going through the three-argument read makes single-byte reads honour cancellation and
        // report progress of one byte each.
        byte[] buffer = new byte[1];
        int read = read(buffer, 0, 1);
        if (read == -1) {
            return read;
        }
        // Masking turns the signed byte into the 0 to 255 range required by the contract, for
        // example byte -1 becomes 255.
        return buffer[0] & 0xFF;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public int read(byte[] buffer) throws IOException {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("read.([B)I", new Object[]{this, buffer})).intValue();
        }
        // FilterInputStream implements this as read(buffer, 0, buffer.length), which dispatches to
        // the override below, so progress and cancellation still apply.
        return super.read(buffer);
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public int read(byte[] buffer, int offset, int length) throws IOException {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("read.([BII)I", new Object[]{this, buffer, new Integer(offset), new Integer(length)})).intValue();
        }
        AtomicBoolean atomicBoolean = this.isCancel;
        // A cancelled stream closes the wrapped stream before throwing, so the caller does not
        // have to close it after the interruption.
        if (atomicBoolean != null && atomicBoolean.get()) {
            super.close();
            throw new InterruptedIOException();
        }
        int read = super.read(buffer, offset, length);
        // End of stream returns -1 without a progress callback; for example reads of 100 and then
        // 50 bytes report (100, 100, total) and then (50, 150, total).
        if (read != -1) {
            this.byteRead += read;
            this.handler.onProgress(read, this.byteRead, this.totalSize);
        }
        return read;
    }

    @Override // java.io.FilterInputStream, java.io.InputStream
    public long skip(long count) throws IOException {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("skip.(J)J", new Object[]{this, new Long(count)})).longValue();
        }
        AtomicBoolean atomicBoolean = this.isCancel;
        if (atomicBoolean != null && atomicBoolean.get()) {
            super.close();
            throw new InterruptedIOException();
        }
        // Skipped bytes go straight to the wrapped stream and are not added to byteRead, so
        // progress after a skip covers only bytes actually read.
        return super.skip(count);
    }

    /**
     * Replaces the private flag created in the constructor, letting another thread share the same
     * AtomicBoolean and cancel the next read or skip by setting it.
     */
    public void setSwitch(AtomicBoolean atomicBoolean) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setSwitch.(Ljava/util/concurrent/atomic/AtomicBoolean;)V", new Object[]{this, atomicBoolean});
        } else {
            this.isCancel = atomicBoolean;
        }
    }

    // Lets hot-patch code reach the superclass implementations, selected by the hash of the method signature.
    public static Object ipc$super(MeasuableInputStream measuableInputStream, String methodName, Object... args) {
        try {
            // Any name whose hash matches none of the four cases raises InstantReloadException,
            // and any throwable from the superclass calls is rethrown unwrapped.
            switch (methodName.hashCode()) {
                case -1630387049:
                    return new Integer(measuableInputStream.super$read((byte[]) args[0]));
                case -483678593:
                    measuableInputStream.super$close();
                    return null;
                case 862063607:
                    return new Integer(measuableInputStream.super$read((byte[]) args[0], ((Number) args[1]).intValue(), ((Number) args[2]).intValue()));
                case 2047096050:
                    return new Long(measuableInputStream.super$skip(((Number) args[0]).longValue()));
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            methodName, Integer.valueOf(methodName.hashCode()), "com/alibaba/sdk/android/oss/model/MeasuableInputStream"));
            }
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // Rethrows any throwable without wrapping it, bypassing checked-exception rules.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private int super$read(byte[] buffer) throws IOException {
        return super.read(buffer);
    }

    private void super$close() throws IOException {
        super.close();
    }

    private int super$read(byte[] buffer, int offset, int length) throws IOException {
        return super.read(buffer, offset, length);
    }

    private long super$skip(long count) throws IOException {
        return super.skip(count);
    }
}
