/*
 * Creates an AES/GCM Encryption and an AES/ECB Encryption, and routes both encrypt and decrypt
 * through the GCM one. Ciphertext therefore starts with the 12-byte IV that decrypt reads back.
 */
package mivevan.android.common.utils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class EncryptionUtils {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(511468281);
    }

    private Encryption gcmEncryption;
    private Encryption ecbEncryption;

    /**
     * 初始化认证加密.
     */
    public EncryptionUtils() throws Exception {
        gcmEncryption = new Encryption("AES/GCM/NoPadding");
        ecbEncryption = new Encryption("AES/ECB/PKCS5Padding");
    }

    /**
     * 认证加密, AES/GCM.
     */
    public byte[] encrypt(byte[] data) throws Exception {
        return gcmEncryption.encrypt(data);
    }

    public byte[] decrypt(byte[] data) throws Exception {
        return gcmEncryption.decrypt(data);
    }
}
