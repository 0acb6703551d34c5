/*
 * Holds one prefetched MTOP result: the request, the response, the time that response was stored,
 * a list of network task messages tied to it, and a RUNNING/FINISH/FAIL status. setResponse stamps
 * the timestamp, and MemoryPrefetchPolicy.getPrefetchValue compares it with its timeout to decide
 * freshness. The two static helpers are a pair: convertToBytes serializes an object with Java
 * serialization and optionally encrypts it, and convertToObject reads bytes back, optionally
 * decrypting first. Both log failures instead of throwing.
 */
package com.taobao.trip.common.network.prefetch;

import android.util.Log;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.trip.common.cache.Util;
import com.taobao.trip.common.network.impl.MTopNetTaskMessage;
import com.taobao.trip.common.util.EncryptionUtils;
import com.taobao.trip.common.util.TLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class CacheItem implements Serializable {
    /**
     * When this is non-null, every method forwards its name and arguments to it and returns that
     * result, skipping its own body; a null value fails the instanceof check, so the plain code
     * runs.
     */
    public static transient volatile IpChange $ipChange;

    private IMTOPDataObject request;
    private Object response;
    private long timestamp;
    /**
     * Starts non-null with room for 5 messages, and no method here replaces it, so
     * addMtopNetMessage always appends.
     */
    private ArrayList<MTopNetTaskMessage> mTopNetTaskMessageArrayList = new ArrayList<MTopNetTaskMessage>(5);
    /**
     * Null until setStatus is called, so getStatus on a fresh item returns null rather than any of
     * the three states.
     */
    private PrefetchStatus mStatus;

    static {
        ReportUtil.a(1401837611);
        ReportUtil.a(1028243835);
    }

    public void setRequest(IMTOPDataObject req) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setRequest.(Lmtopsdk/mtop/domain/IMTOPDataObject;)V", new Object[]{this, req});
            return;
        }

        // A null request is still stored; it is only logged.
        request = req;
        if (request == null) {
            TLog.i("", "req is null");
        }
    }

    public void setResponse(Object res) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setResponse.(Ljava/lang/Object;)V", new Object[]{this, res});
            return;
        }

        response = res;
        // Stamping here ties freshness to when the response arrived, not when the item was made:
        // stored at 10000 ms with a 3000 ms timeout, the item stays usable until 13000 ms.
        timestamp = System.currentTimeMillis();
    }

    public long getTimestamp() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("getTimestamp.()J", new Object[]{this})).longValue();
        }

        return timestamp;
    }

    public void setTimestamp(long _timestamp) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setTimestamp.(J)V", new Object[]{this, new Long(_timestamp)});
            return;
        }

        // Overrides the stamp set by setResponse, so calling it after setResponse changes how long
        // the item counts as fresh.
        timestamp = _timestamp;
    }

    public Object getResponse() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ipChange.ipc$dispatch("getResponse.()Ljava/lang/Object;", new Object[]{this});
        }

        return response;
    }

    public void addMtopNetMessage(MTopNetTaskMessage msg) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("addMtopNetMessage.(Lcom/taobao/trip/common/network/impl/MTopNetTaskMessage;)V", new Object[]{this, msg});
            return;
        }

        if (mTopNetTaskMessageArrayList != null) {
            mTopNetTaskMessageArrayList.add(msg);
        }
    }

    public ArrayList<MTopNetTaskMessage> getTaskList() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (ArrayList) ipChange.ipc$dispatch("getTaskList.()Ljava/util/ArrayList;", new Object[]{this});
        }

        // Returns the field itself, not a copy, so a caller that adds or removes entries changes
        // this item's list.
        return mTopNetTaskMessageArrayList;
    }

    public void setStatus(PrefetchStatus status) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("setStatus.(Lcom/taobao/trip/common/network/prefetch/CacheItem$PrefetchStatus;)V", new Object[]{this, status});
            return;
        }

        mStatus = status;
    }

    public PrefetchStatus getStatus() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (PrefetchStatus) ipChange.ipc$dispatch("getStatus.()Lcom/taobao/trip/common/network/prefetch/CacheItem$PrefetchStatus;", new Object[]{this});
        }

        return mStatus;
    }

    /**
     * Lifecycle of a prefetch tied to this item: in progress, finished, or failed.
     */
    public static enum PrefetchStatus {
        RUNNING, FINISH, FAIL;

        public static transient volatile IpChange $ipChange;

    }

    /**
     * Returns null when serialization fails, for example when response is not Serializable,
     * because writeObject throws before value is assigned; the exception is logged, not rethrown.
     */
    public static byte[] convertToBytes(EncryptionUtils encryptionUtils, Object response) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (byte[]) ipChange.ipc$dispatch("convertToBytes.(Lcom/taobao/trip/common/util/EncryptionUtils;Ljava/lang/Object;)[B", new Object[]{encryptionUtils, response});
        }

        ObjectOutputStream os = null;
        ByteArrayOutputStream bos = null;
        byte[] value = null;
        try {
            bos = new ByteArrayOutputStream(512);
            os = new ObjectOutputStream(bos);
            os.writeObject(response);
            value = bos.toByteArray();
            if (encryptionUtils != null) {
                // With a null encryptionUtils the raw serialized bytes are returned, so the reader
                // must also pass null to read them back.
                value = encryptionUtils.encrypt(value);
            }
        } catch (Exception e) {
            Log.w("StackTrace", e);
        } finally {
            // Closed in finally so both streams are released on the failure path as well.
            Util.closeQuietly(os);
            Util.closeQuietly(bos);
        }
        return value;
    }

    /**
     * Returns null when inputStream is null or when reading, decrypting or deserializing throws.
     * The caller's inputStream is never closed here, so the caller keeps ownership of it.
     */
    public static Object convertToObject(EncryptionUtils encryptionUtils, InputStream inputStream) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ipChange.ipc$dispatch("convertToObject.(Lcom/taobao/trip/common/util/EncryptionUtils;Ljava/io/InputStream;)Ljava/lang/Object;", new Object[]{encryptionUtils, inputStream});
        }

        Object object = null;
        ObjectInputStream os = null;
        ByteArrayOutputStream fos = null;
        ByteArrayInputStream bos = null;
        if (inputStream != null) {
            try {
                fos = new ByteArrayOutputStream();
                // copy the whole input into memory before decrypting
                byte[] buf = new byte[1024];
                int len;
                // Reads until read returns -1, so the whole stream sits in memory before
                // decrypting; decryption works on the complete byte array, not on chunks.
                while ((len = inputStream.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }

                byte[] result = fos.toByteArray();
                if (encryptionUtils != null) {
                    // Must match the encryptionUtils choice given to convertToBytes; otherwise
                    // readObject gets bytes it cannot parse and null is returned.
                    result = encryptionUtils.decrypt(result);
                }
                bos = new ByteArrayInputStream(result);
                os = new ObjectInputStream(bos);
                object = os.readObject();
            } catch (Exception e) {
                Log.w("StackTrace", e);
            } finally {
                // Closed in reverse order of creation, in finally, so the buffers are released
                // whether deserialization succeeds or fails.
                Util.closeQuietly(os);
                Util.closeQuietly(bos);
                Util.closeQuietly(fos);
            }
        }
        return object;
    }
}
