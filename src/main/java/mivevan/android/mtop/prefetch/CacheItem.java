/*
 * Holds one prefetched request with its response, response time, status and the net task messages
 * waiting on it. Static helpers convert objects to and from Java serialization bytes, encrypted
 * when an EncryptionUtils is given. setResponse stamps the timestamp that the prefetch policies
 * compare with the current time.
 */
package mivevan.android.mtop.prefetch;

import android.util.Log;

import mivevan.android.cache.utils.CacheUtil;
import mivevan.android.common.utils.EncryptionUtils;
import mivevan.android.fusion.mtop.msg.MTopNetTaskMessage;
import mivevan.android.uniapi.UniApi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class CacheItem implements Serializable {

    // 请求
    private IMTOPDataObject request;
    // 响应
    private Object response;
    private long timestamp;
    /**
     * Starts with capacity 5 and keeps messages in arrival order. getTaskList returns this same
     * list rather than a copy.
     */
    private ArrayList<MTopNetTaskMessage> mTopNetTaskMessageArrayList = new ArrayList<>(5);
    private PrefetchStatus mStatus;

    public void addMtopNetMessage(MTopNetTaskMessage taskMessage) {
        if (mTopNetTaskMessageArrayList != null) {
            mTopNetTaskMessageArrayList.add(taskMessage);
        }
    }

    public Object getResponse() {
        return response;
    }

    public PrefetchStatus getStatus() {
        return mStatus;
    }

    public ArrayList<MTopNetTaskMessage> getTaskList() {
        return mTopNetTaskMessageArrayList;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setRequest(IMTOPDataObject mtopRequest) {
        this.request = mtopRequest;
        if (mtopRequest == null) {
            UniApi.getLogger().i("", "req is null");
        }
    }

    /**
     * The timestamp records when the response was stored, and setTimestamp can replace it
     * afterwards.
     */
    public void setResponse(Object response) {
        this.response = response;
        this.timestamp = System.currentTimeMillis();
    }

    public void setStatus(PrefetchStatus status) {
        mStatus = status;
    }


    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public enum PrefetchStatus {
        RUNNING,
        FINISH,
        FAIL
    }

    /**
     * Serializes into a buffer that starts at 512 bytes, then encrypts when encryptionUtils is
     * non-null. If serialization itself fails, null is returned.
     */
    public static byte[] convertToBytes(EncryptionUtils encryptionUtils, Object pDataObject) {
        ObjectOutputStream out = null;
        ByteArrayOutputStream os = null;
        // 加密失败时返回未加密的数据
        byte[] data = null;
        try {
            os = new ByteArrayOutputStream(512);
            out = new ObjectOutputStream(os);
            out.writeObject(pDataObject);
            data = os.toByteArray();
            if (encryptionUtils != null) {
                data = encryptionUtils.encrypt(data);
            }
            return data;
        } catch (Exception pE) {
            Log.w("StackTrace", pE);
        } finally {
            // Both streams are closed in the finally block, on success and on failure.
            CacheUtil.closeQuietly(out);
            CacheUtil.closeQuietly(os);
        }
        return data;
    }

    /**
     * Reads the whole stream in 1024-byte chunks, decrypts when encryptionUtils is non-null, then
     * deserializes. A null stream or any exception yields null. The stream is read to its end but
     * not closed here, so the caller keeps ownership of it.
     */
    public static Object convertToObject(EncryptionUtils encryptionUtils, InputStream is) {
        if (is == null) {
            return null;
        }
        ObjectInputStream in = null;
        ByteArrayInputStream bi = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            byte[] bytes = baos.toByteArray();
            if (encryptionUtils != null) {
                bytes = encryptionUtils.decrypt(bytes);
            }
            bi = new ByteArrayInputStream(bytes);
            in = new ObjectInputStream(bi);
            return in.readObject();
        } catch (Exception e) {
            Log.w("StackTrace", e);
        } finally {
            CacheUtil.closeQuietly(in);
            CacheUtil.closeQuietly(bi);
            CacheUtil.closeQuietly(baos);
        }
        return null;
    }
}
