/*
 * Compresses and decompresses whole byte arrays in memory using the gzip format, through
 * java.util.zip streams backed by byte-array streams. Neither method throws. Each prints the stack
 * trace of any failure and returns null, so callers must check the result.
 */
package com.alibaba.motu.tbrest.utils;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {
	static {
		ReportUtil.addClassCallTime(-1119343401);
	}

	/*
	 * <p/> 压缩
	 */
	public static byte[] compress(byte[] data) {
		// Null and empty input are returned unchanged, so compress(new byte[0]) gives back that
		// same empty array rather than a gzip header.
		if (data == null || data.length == 0) {
			return data;
		}
		byte[] resultByte = null;
		GZIPOutputStream gzipOutputStream = null;
		ByteArrayOutputStream byteArrayOutputStream = null;
		try {
			byteArrayOutputStream = new ByteArrayOutputStream();
			// The input length is passed as the stream's output buffer size; it affects only
			// buffering, not the bytes produced.
			gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream, data.length);
			gzipOutputStream.write(data);
			// finish() must run before toByteArray(). Without it, pending deflater output and the
			// gzip trailer would be missing from the copied bytes.
			gzipOutputStream.finish();
			resultByte = byteArrayOutputStream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (gzipOutputStream != null) {
				try {
					gzipOutputStream.close();
				} catch (IOException err) {
					err.printStackTrace();
				}
			}
			if (byteArrayOutputStream != null) {
				try {
					byteArrayOutputStream.close();
				} catch (IOException err) {
					err.printStackTrace();
				}
			}
		}
		return resultByte;
	}

	/*
	 * <p/> 解压
	 */
	public static byte[] decompress(byte[] data) {
		byte[] resultByte = null;
		ByteArrayInputStream in = null;
		ByteArrayOutputStream out = null;
		GZIPInputStream ungzip = null;
		// Unlike compress, there is no null check. Null or non-gzip input throws inside this try,
		// and the method returns null.
		try {
			in = new ByteArrayInputStream(data);
			ungzip = new GZIPInputStream(in);
			byte[] buffer = new byte[1024];
			int n;
			out = new ByteArrayOutputStream();
			// Each pass reads at most 1024 bytes and writes only the n bytes actually read, so a
			// 2500-byte payload takes at least three passes.
			while ((n = ungzip.read(buffer, 0, buffer.length)) != -1) {
				out.write(buffer, 0, n);
			}
			out.flush();
			resultByte = out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception err) {
					err.printStackTrace();
				}
			}
			if (ungzip != null) {
				try {
					ungzip.close();
				} catch (IOException err) {
					err.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException err) {
					err.printStackTrace();
				}
			}
		}
		return resultByte;
	}
}
