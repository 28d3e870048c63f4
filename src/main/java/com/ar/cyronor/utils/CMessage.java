/*
 * Shows short or long toasts. ShowTask posts the toast to the main looper so that code on any
 * thread can show a message.
 */
package com.ar.cyronor.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class CMessage {

	public static void Show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void ShowLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * 任意线程都可调用, 提示交给主线程显示
	 */
	public static void ShowTask(final Context context, final String msg) {
		// The Handler is bound to the main looper, so the toast is created on the UI thread even
		// when ShowTask is called from a worker thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Show(context, msg);
			}
		});
	}
}
