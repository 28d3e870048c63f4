/*
 * Login screen. onActivityCreated wires the confirm button and the forget link to one listener.
 * Confirm, with non-empty phone and password, runs HttpClientPost on a new thread. That method
 * sends a form-encoded POST to the login URI, and the JSON "result" decides between storing the
 * user in App and opening MainActivity, or showing an error. The forget link is handed to an
 * OnButtonClick callback set by the host, so switching screens is left to the host.
 */
package com.ar.cyronor.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ar.cyronor.App;
import com.ar.cyronor.MainActivity;
import com.ar.cyronor.R;
import com.ar.cyronor.UriConfig;
import com.ar.cyronor.bll.UserBean;
import com.ar.cyronor.utils.CMessage;
import com.net.frame.utils.UtilsTools;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends Fragment {
	/**
	 * Package-visible so RegisterFragment can set it on an unattached instance before calling
	 * HttpClientPost.
	 */
	FragmentActivity activity;
	private EditText log_phone, log_password;
	private Button log_confirm;
	private TextView log_forget;
	private Button log_qq, log_weibo, log_weixin; // qq,新浪微博，微信的图标
	/**
	 * Optional; when it is null, tapping the forget link does nothing.
	 */
	private OnButtonClick onButtonClick;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.activity_login, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (FragmentActivity) getActivity();
		log_phone = (EditText) activity.findViewById(R.id.log_phone);
		log_password = (EditText) activity.findViewById(R.id.log_password);
		log_confirm = (Button) activity.findViewById(R.id.log_confirm);
		log_forget = (TextView) activity.findViewById(R.id.log_forget);
		log_confirm.setOnClickListener(listener);
		log_forget.setOnClickListener(listener);

	}

	public OnButtonClick getOnButtonClick() {
		return onButtonClick;
	}

	public void setOnButtonClick(OnButtonClick onButtonClick) {
		this.onButtonClick = onButtonClick;
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == log_confirm) {
				final String userPhone = log_phone.getText().toString();
				final String userPass = log_password.getText().toString();
				if (!TextUtils.isEmpty(userPhone.trim())
						&& !TextUtils.isEmpty(userPass.trim())) {
					new Thread(new Runnable() {
						public void run() {
							HttpClientPost(userPhone, userPass);
						}
					}).start();
				} else {
					CMessage.Show(activity, "用户名或者密码不能为空");
				}
			}
			if (v == log_forget) {
				if (onButtonClick != null)
					onButtonClick.onClick(log_forget);
			}
		}

	};

	public interface OnButtonClick {
		public void onClick(View v);
	}

	/**
	 * Blocking, so call it off the main thread, and only with activity already set, since both
	 * success and error handling use it. A response other than HTTP 200 is dropped with no
	 * message, as is a JSON body without "result". The client's connection manager is shut down in
	 * finally whatever the outcome.
	 */
	public void HttpClientPost(String userPhone, String userPass) {
		HttpClient client = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(UriConfig.getLogin());
		try {
			// 构建name,value对构建post参数
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("phone", userPhone));
			nameValuePairs.add(new BasicNameValuePair("password", userPass));

			// 绑定到request
			UrlEncodedFormEntity urlEntity = new UrlEncodedFormEntity(
					nameValuePairs, "UTF-8");
			httpPost.setEntity(urlEntity);

			// execute blocks until the server responds. Exceptions from it or from building the
			// entity fall to the outer catch and are only printed.
			HttpResponse response = client.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream is = response.getEntity().getContent();
				String result = UtilsTools.streamToStr(is);
				// 把json的数据转换成json对象
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String resultCode = jsonObject.getString("result");

					if (resultCode.equals("0")) {
						System.out.println("登录成功");
						// A fresh UserBean holds only the id from the reply and the phone as
						// typed; App.id gets the same id.
						App.getInstance().userBean = new UserBean();
						App.getInstance().id = jsonObject.getString("id");
						App.getInstance().userBean.setId(jsonObject
								.getString("id"));
						App.getInstance().userBean.setPhone(userPhone);

						Intent intent = new Intent(activity,
								MainActivity.class);
						activity.startActivity(intent);
						// Finishing the host takes the login screen off the back stack, so
						// pressing back in MainActivity does not return here.
						activity.finish();
					} else if (resultCode.equals("1")) {
						// This runs on a worker thread, so the message goes to the main thread.
						CMessage.ShowTask(activity, "手机号或密码不能为空");
					} else if (resultCode.equals("2")) {
						CMessage.ShowTask(activity, "登录失败,密码或账户有误");
					} else if (resultCode.equals("3")) {
						CMessage.ShowTask(activity, "登录异常");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

}
