/*
 * Changes the user's password. Submit checks the fields in this order: old password present, new
 * password at least six characters, confirmation present, and confirmation equal to the new
 * password. It shows the message for the first check that fails. Only when all checks pass does
 * userChange post the id, old password and new password on a background task, where the reply's
 * result code picks the outcome.
 */
package com.ar.cyronor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ar.cyronor.utils.CMessage;
import com.net.frame.utils.UtilsTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Set_Change extends BaseActivity{
	
	private EditText change_password1;
	private EditText change_password2;
	private EditText change_password3;
	private Button button;
	private ProgressDialog waittingDialog;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_change);
		InitView();
	}
	
	private void InitView() {
		change_password1 = (EditText)findViewById(R.id.change_passw1);
		change_password2 = (EditText)findViewById(R.id.change_passw2);
		change_password3 = (EditText)findViewById(R.id.change_passw3);
		button = (Button)findViewById(R.id.change_button);
		button.setOnClickListener(listener);
		findViewById(R.id.back).setOnClickListener(listener);
	}
	
	
	
	
	
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// All three texts are read on every click, including back, although only the submit
			// branch uses them.
			String pass1 = change_password1.getText().toString();
			String pass2 = change_password2.getText().toString();
			String pass3 = change_password3.getText().toString();
			if(v == findViewById(R.id.back)){//返回
				finish();
			}else if(v == button){//提交
				if(TextUtils.isEmpty(change_password1.getText())){
					CMessage.Show(mSelfAct, "请输入原密码");
				}else if(TextUtils.isEmpty(change_password2.getText()) || change_password2.getText().length() < 6){
					CMessage.Show(mSelfAct, "请输入不能小于6位的新密码");
				}else if(TextUtils.isEmpty(change_password3.getText())){
					CMessage.Show(mSelfAct, "请再次输入新密码");
				}else if(!pass2.equals(pass3)){
					CMessage.Show(mSelfAct, "两次密码输入不一样");
				}else{
					// The arguments go new first, then old, to match userChange's parameter order.
					userChange(pass3,pass1);//新密码，原密码
				}
			}
		}
	};

	
	private void userChange(final String passwordnew,final String passwordold) {
		AsyncTask<Object, Object, String> asyncTask = new AsyncTask<Object, Object, String>(){
			
			@Override
			protected void onPreExecute() {

				super.onPreExecute();

			}

			@Override
			protected String doInBackground(Object... arg0) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("id", App.getInstance().id);
				params.put("oldpassword", passwordold);
				params.put("newpassword", passwordnew);
				String result = UtilsTools.submitPostData(UriConfig.userupdatepwd(),  params, "UTF-8");
				try {
					JSONObject jsonObject = new JSONObject(result);
					String resultCode = jsonObject.getString("result");
					// Code 0 means success. Codes other than 0, 1 and 2 show nothing, and a reply
					// that is not JSON or lacks result falls into the catch and shows the generic
					// failure message.
					if(resultCode.equals("0")){
						// After this, code that checks the app-wide bean, such as SetUp's
						// InitData, sees no user until the bean is set again.
						App.getInstance().userBean=null;
						Intent intent = new Intent(mSelfAct, MainActivity.class);
						mSelfAct.startActivity(intent);
						CMessage.ShowTask(mSelfAct, "修改密码成功");
					}else if(resultCode.equals("1")){
						CMessage.ShowTask(mSelfAct, "修改密码异常");
					}else if(resultCode.equals("2")){
						CMessage.ShowTask(mSelfAct, "原密码不正确");
					}
					
				} catch (JSONException e) {

					e.printStackTrace();
					CMessage.ShowTask(mSelfAct, "修改密码异常");
				}
				// The return value goes unused, because onPostExecute only calls super.
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
			}

		};
		asyncTask.execute("");
	}
}
