/*
 * Reads back one Java-serialized object from a file, returning null on any failure.
 */
package com.net.frame.utils;

import java.io.FileInputStream;
import java.io.ObjectInputStream;

public class ObjectIO {

	// 读回保存在文件中的对象, 失败时返回null
	public static Object readObject(String path) {
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(path));
			try {
				return in.readObject();
			} finally {
				// The stream is closed in finally, so it is released whether readObject succeeds
				// or throws.
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
