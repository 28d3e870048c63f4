/*
 * Password-reset screen. After the view is inflated, onActivityCreated finds the phone, code and
 * password fields and the two buttons, and wires one shared click listener to both buttons. The
 * get-code button sends a code request on a new thread and starts a 60-second countdown that
 * blocks re-clicks. The confirm button, once phone and password are non-empty, posts the phone,
 * code and new password on a new thread. The network calls run off the main thread because each
 * request returns its response synchronously.
 */
package com.ar.cyronor.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ar.cyronor.R;
import com.ar.cyronor.UriConfig;
import com.ar.cyronor.utils.CMessage;
import com.net.frame.utils.UtilsTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class ForgetFragment extends Fragment {
	private FragmentActivity activity;
	private EditText forg_phone, forg_verification, forg_password;
	private Button forg_acquire, forg_confirm;// 验证码，确定
	/**
	 * Countdown for the get-code button. It is created once in onActivityCreated and reused for
	 * every request.
	 */
	private TimeCount time;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.acticity_forget, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views are looked up through the host activity, so they must already be in its hierarchy;
		// this runs after onCreateView.
		activity = (FragmentActivity) getActivity();
		forg_phone = (EditText) activity.findViewById(R.id.forg_phone);
		forg_verification = (EditText) activity.findViewById(R.id.forg_verification);
		forg_password = (EditText) activity.findViewById(R.id.forg_password);
		forg_acquire = (Button) activity.findViewById(R.id.forg_acquire);
		forg_confirm = (Button) activity.findViewById(R.id.forg_confirm);
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		forg_acquire.setOnClickListener(listener);
		forg_confirm.setOnClickListener(listener);

	}

	
	// 按钮回调
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both values are read on the main thread and captured for the worker. The emptiness
			// check trims them, but the untrimmed text is what gets sent.
			final String userPhone = forg_phone.getText().toString();
			final String userPass = forg_password.getText().toString();
			if (v == forg_confirm) {
				if (!TextUtils.isEmpty(userPhone.trim())
						&& !TextUtils.isEmpty(userPass.trim())) {
					new Thread(new Runnable() {
						public void run() {
							Forget(userPhone, userPass);
						}
					}).start();
				} else {
					Toast.makeText(activity, "用户名或者密码不能为空",
							Toast.LENGTH_LONG).show();
				}
			}
			// The phone is not checked here, so an empty one is still posted.
			if (v == forg_acquire) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						setCode(userPhone);
						time.start();
					}
				}).start();
			}
		}
	};

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			forg_acquire.setText("获取验证码");
			forg_acquire.setClickable(true);
		}

		/**
		 * Shows whole seconds left by integer division: 59400 ms left gives 59400 / 1000 = 59,
		 * shown as "59s". The button stays unclickable until onFinish.
		 */
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			forg_acquire.setClickable(false);
			forg_acquire.setText(millisUntilFinished / 1000 + "s");

		}
	}

	/**
	 * Result "0" closes the host activity. Codes 1 to 3 are only logged, and other codes do
	 * nothing. Network or parse failures show a message.
	 */
	private void Forget(String userPhone, String userPass) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", userPhone); // 参数集，即参数以及参数值
		// The code is read from its field on the worker thread when the request is built, not at
		// click time.
		params.put("code", forg_verification.getText().toString());
		params.put("password", userPass);

		String data = UtilsTools.submitPostData(UriConfig.getFindpws(),
				params, "UTF-8"); // post提交参数到http请求，并返回http响应
		// The catch takes any Exception, so a body that isn't JSON or lacks "result" shows the
		// failure message.
		try {
			JSONObject json = new JSONObject(data);
			String resultCode = json.getString("result");
			if (resultCode.equals("0")) {
				System.out.println("找回密码成功");
				activity.finish();
			} else if (resultCode.equals("1")) {
				System.out.println("找回密码异常");
			} else if (resultCode.equals("2")) {
				System.out.println("验证码不对,请重试");
			} else if (resultCode.equals("3")) {
				System.out.println("该手机号已经被注册了");
			}
		} catch (Exception e) {
			CMessage.ShowTask(activity, "找回密码异常");
		}
	}

	/**
	 * Every result code is only logged, so the user gets no feedback. Exceptions show a message.
	 */
	private void setCode(String userPhone) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", userPhone); // 参数集，即参数以及参数值
		String data = UtilsTools.submitPostData(UriConfig.getCode(), params,
				"UTF-8");
		try {
			JSONObject json = new JSONObject(data);
			String resultCode = json.getString("result");
			if (resultCode.equals("0")) {
				System.out.println("验证码发送成功");

			} else if (resultCode.equals("1")) {
				System.out.println("发送验证码异常");
			} else if (resultCode.equals("2")) {
				System.out.println("请输入正确的手机号");
			}
		} catch (Exception e) {
			CMessage.ShowTask(activity, "发送验证码异常");
		}
	}
}
