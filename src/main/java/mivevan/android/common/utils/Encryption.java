/*
 * Encrypts and decrypts byte arrays with one Cipher and one AES key per instance, using the
 * transformation the caller names. For a transformation containing GCM, encrypt draws a random
 * 12-byte IV on each call and writes it in front of the output, and decrypt reads it back from the
 * first 12 bytes. Data must therefore go back through decrypt on an instance built with the same
 * transformation.
 */
package mivevan.android.common.utils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryption {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-963519336);
    }

    /**
     * Both methods share this cipher and re-initialise it on every call, which is why they are
     * synchronized on the instance.
     */
    private Cipher cipher;
    private SecretKeySpec secretKey;

    /**
     * 创建一个Encryption实例
     */
    public Encryption(String cipherTransFormatString) throws Exception {

        byte[] uniquePsuedoNumberKey = "".getBytes("UTF-8");
        byte[] packKey = MessageDigest.getInstance("MD5").digest(uniquePsuedoNumberKey);
        secretKey = new SecretKeySpec(packKey, "AES");

        secretKey = new SecretKeySpec(new byte[16], "AES");
        // getInstance throws for an unknown transformation, so a bad string makes the constructor
        // fail.
        cipher = Cipher.getInstance(cipherTransFormatString);
    }

    /**
     * Encrypts data with the cipher's transformation. A GCM cipher gets a fresh 12-byte IV, which
     * is written in front of the result.
     */
    public synchronized byte[] encrypt(byte[] data) throws Exception {
        if (cipher.getAlgorithm().contains("GCM")) {
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            // The 128-bit tag adds 16 bytes, so a 10-byte input comes out as 12 + 10 + 16 = 38
            // bytes.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new GCMParameterSpec(128, iv));
            byte[] body = cipher.doFinal(data);
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return out;
        }
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        return cipher.doFinal(data);
    }

    /**
     * Reverses encrypt; for GCM the first 12 bytes are the IV.
     */
    public synchronized byte[] decrypt(byte[] data) throws Exception {
        if (cipher.getAlgorithm().contains("GCM")) {
            // If a byte has changed or the IV is wrong, doFinal throws instead of returning data.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(128, data, 0, 12));
            return cipher.doFinal(data, 12, data.length - 12);
        }
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        return cipher.doFinal(data);
    }
}
