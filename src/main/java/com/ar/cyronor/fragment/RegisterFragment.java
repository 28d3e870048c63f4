/*
 * Registration screen, built like the password-reset one: one listener serves the get-code and
 * confirm buttons, and each does its network work on a new thread. Confirm posts the phone, code
 * and password to the register URI. On result "0" it logs in right away by reusing
 * LoginFragment.HttpClientPost on the same worker thread. Other result codes, and the replies to
 * the code request, are shown to the user through CMessage.ShowTask.
 */
package com.ar.cyronor.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.ar.cyronor.R;
import com.ar.cyronor.UriConfig;
import com.ar.cyronor.utils.CMessage;
import com.net.frame.utils.UtilsTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment  extends  Fragment{
	private FragmentActivity activity;
	private EditText regi_phone, regi_verification, regi_password;
	private Button regi_acquire, regi_confirm;
	/**
	 * Created once in onActivityCreated and shared by every get-code tap.
	 */
	private TimeCount time ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.acticity_register, container, false);
	}
	 @Override
	    public void onActivityCreated(Bundle savedInstanceState) {
	       super.onActivityCreated(savedInstanceState);
	       activity= (FragmentActivity) getActivity();
	   	   regi_phone= (EditText) activity.findViewById(R.id.regi_phone);
	   	   regi_verification= (EditText) activity.findViewById(R.id.regi_verification);
	   	   regi_password= (EditText) activity.findViewById(R.id.regi_password);
	   	   regi_acquire= (Button) activity.findViewById(R.id.regi_acquire);
	   	   regi_confirm= (Button) activity.findViewById(R.id.regi_confirm);
	   	   time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
	       regi_acquire.setOnClickListener(listener);
	       regi_confirm.setOnClickListener(listener);
	
		}
	 View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// All three values are read on the main thread and captured for the worker. Only
				// phone and password are checked, after trimming; the verification code may be
				// empty and is sent as typed.
				final String userPhone = regi_phone.getText().toString();
				final String userPass = regi_password.getText().toString();
				final String userCode = regi_verification.getText().toString();
				if (v == regi_confirm) {
					if (!TextUtils.isEmpty(userPhone.trim())
							&& !TextUtils.isEmpty(userPass.trim())) {
						new Thread(new Runnable() {
							public void run() {
								RecNameToPost(userPhone, userCode, userPass);
							}
						}).start();
					} else{
						CMessage.ShowLong(activity, "用户名或者密码不能为空");
					}
				}
				// Unlike the confirm path, the phone is not checked for emptiness before the code
				// request.
				if(v==regi_acquire){
					new Thread(new Runnable() {
		        		  @Override
		        		  public void run() {
		        			  time.start();
		        			  setCode(userPhone);
		        		  }
		        	  }).start();
				}
		}
		 };
		class TimeCount extends CountDownTimer {        
		     public TimeCount(long millisInFuture, long countDownInterval) {
		         super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		     }
		     @Override        
		     public void onFinish() {//计时完毕时触发 
		    	 regi_acquire.setText("获取");
		    	 // Gravity is reset on both tick and finish so the label stays centred as its text
		    	 // length changes.
		    	 regi_acquire.setGravity(Gravity.CENTER_HORIZONTAL);
		    	 regi_acquire.setClickable(true);
		     }
		     @Override        
		     public void onTick(long millisUntilFinished){//计时过程显示
		        	 regi_acquire.setClickable(false);
		        	 regi_acquire.setGravity(Gravity.CENTER_HORIZONTAL);
		        	 // Integer division: 42800 ms left gives 42800 / 1000 = 42, shown as "42s".
		        	 regi_acquire.setText(millisUntilFinished /1000+"s"); 
		        
		    	 }
		     }
		

		/**
		 * Blocking; it runs on the worker thread started by the confirm button. Only JSONException
		 * is caught, and it is only printed, so an unparsable reply gives the user no feedback.
		 * Unknown result codes are also silent.
		 */
		private void RecNameToPost(String userPhone, String code, String userPass) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone", userPhone); // 参数集，即参数以及参数值
			params.put("code", code);
			params.put("password", userPass);

			String data = UtilsTools.submitPostData(UriConfig.getRegist(),
					params, "UTF-8"); // post提交参数到http请求，并返回http响应
			try {
				JSONObject json = new JSONObject(data);
				// Codes map as follows: 0 registers and then logs in, 1 is a registration error, 2
				// is an empty phone or password, 3 is a phone already registered, and 4 is a wrong
				// verification code.
				String resultCode = json.getString("result");
				if (resultCode.equals("0")) {
					System.out.println("注册成功");
					// This LoginFragment is never attached. Only its HttpClientPost is used, with
					// this activity, and it runs on this same worker thread, so registration and
					// login happen one after the other. On success it opens MainActivity itself.
					LoginFragment fragment=new LoginFragment();
					fragment.activity=activity;
					fragment.HttpClientPost(userPhone, userPass);
				} else if (resultCode.equals("1")) {
					CMessage.ShowTask(activity, "注册异常");
				} else if (resultCode.equals("2")) {
					CMessage.ShowTask(activity, "手机号或密码不能为空");
				} else if (resultCode.equals("3")) {
					CMessage.ShowTask(activity, "该手机号已被注册");
				} else if (resultCode.equals("4")) {
					CMessage.ShowTask(activity, "验证码错误");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			
		}
		/**
		 * The phone is posted as typed. Code "2" tells the user to enter a valid number, and
		 * exceptions show a message.
		 */
		private void setCode(String userPhone){
				Map<String, String> params =new HashMap<String, String>(); 
				params.put("phone", userPhone);  //参数集，即参数以及参数值
				String data = UtilsTools.submitPostData(UriConfig.getCode(), params, "UTF-8");  //post提交参数到http请求，并返回http响应
				try {
					JSONObject json = new JSONObject(data);
					String resultCode = json.getString("result");
					if (resultCode.equals("0")) {
						CMessage.ShowTask(activity, "验证码发送成功");
						
					} else if (resultCode.equals("1")) {
						CMessage.ShowTask(activity, "发送验证码异常");
					} else if (resultCode.equals("2")) {
						CMessage.ShowTask(activity, "输入正确的手机号");
					}
				} catch (Exception e) {
					e.printStackTrace();
					CMessage.ShowTask(activity, "发送验证码异常");
				}
			
			
		}
}
