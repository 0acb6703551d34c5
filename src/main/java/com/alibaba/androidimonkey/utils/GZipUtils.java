/*
 * Compresses data in the GZIP format. gzip takes a whole byte array in memory, while gzipStream
 * copies any input stream into an output stream; gzip is built on gzipStream. Exceptions from
 * reading or compressing reach the caller, apart from flush failures, which are swallowed or
 * printed.
 */
package com.alibaba.androidimonkey.utils;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public abstract class GZipUtils {
    public static transient volatile IpChange $ipChange;

    static {
        ReportUtil.a(-158251240);
    }

    /**
     * 压缩字节数组
     *
     * @param bytes 待压缩的字节数组
     * @return 压缩后的字节数组
     * @throws Exception 压缩过程的异常向上层抛出
     **/
    public static byte[] gzip(byte[] bytes) throws Exception {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (byte[]) change.ipc$dispatch("a.([B)[B", new Object[]{bytes});
        }
        /*
         * 从指定的字节数组创建内存输入流,
         * 这个字节流就是将要被压缩的字节输入流
         */
        ByteArrayInputStream bias = new ByteArrayInputStream(bytes);
        /*
         * 创建一个内存输出流,用于接收压缩后的数据
         */
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //将字节输入流压缩,放入字节输出流中
        gzipStream(bias, baos);
        /*
         * 从输出流中获得压缩后的字节数组
         */
        byte[] result = baos.toByteArray();
        // gzipStream has already finished and closed the GZIP stream, so result holds the complete
        // output with its trailer. Flushing and closing the byte-array streams afterwards does not
        // change it.
        try {
            baos.flush();
        } catch (Exception e) {
        }
        baos.close();
        bias.close();
        return result;
    }

    /**
     * <code>压缩流中的数据</code>
     *
     * @param in  指定压缩源流
     * @param out 指定压缩目标流
     * @throws Exception 压缩过程异常
     */
    public static void gzipStream(InputStream in, OutputStream out)
            throws Exception {

        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            change.ipc$dispatch("a.(Ljava/io/InputStream;Ljava/io/OutputStream;)V", new Object[]{in, out});
            return;
        }
        /*
         * 创建GZIPOutputStream,将压缩后的数据写入目标输出流
         */
        GZIPOutputStream gos = new GZIPOutputStream(out);
        //用于缓冲读取源数据的字节数组
        byte[] buffer = new byte[1024];
        // Holds the number of bytes from each read; read returns -1 only at end of stream.
        int count;
        /*
         * 循环从源中每次最多读取1024个byte,
         * count为本次读取的byte数量
         */
        while ((count = in.read(buffer, 0, 1024)) != -1) {
            /*
             * 将读取到的数据写入压缩输出流
             */
            gos.write(buffer, 0, count);
        }
        /*
         * 压缩结束
         */
        gos.finish();
        try {
            gos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closing the GZIP stream also closes the out stream passed in, so a caller cannot keep
        // writing to that stream afterwards.
        gos.close();
    }

}
