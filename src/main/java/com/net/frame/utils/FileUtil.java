/*
 * Converts between an InputStream and a UTF-8 String.
 */
package com.net.frame.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {

	// 读出流的全部内容(UTF-8), 失败时返回已读到的部分
	public static String ToString(InputStream is) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[4096];
			int len;
			// Reads in 4096-byte chunks until read returns -1. The stream is not closed here; the
			// caller owns it.
			while ((len = is.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// All bytes are decoded in one pass at the end, so a multi-byte character split across two
		// chunks still decodes correctly.
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	public static InputStream ToStream(String s) {
		return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
	}
}
