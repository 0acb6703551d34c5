package mivevan.android.common.utils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Encryption {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-963519336);
    }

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
        // Only obtains the cipher and does not initialize it here. An unsupported transformation
        // makes the constructor throw.
        cipher = Cipher.getInstance(cipherTransFormatString);
    }
}
