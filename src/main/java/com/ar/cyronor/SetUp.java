/*
 * Shows the signed-in user's profile and a menu that leads to the other settings screens. onCreate
 * binds the views and creates the PicHandler. IntUserGet then posts the app's user id to the
 * user-info endpoint on a background task and replaces the app-wide user bean from the JSON reply.
 * When that task finishes, InitData writes the name and phone into the views and starts
 * LoadPicThread. That thread downloads the head image off the main thread and passes the Bitmap
 * through the handler to the ImageView.
 */
package com.ar.cyronor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.android.share.onekeyshare.OnekeyShare;
import com.ar.cyronor.bll.UserBean;
import com.ar.cyronor.utils.Utils;
import com.net.frame.utils.UtilsTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetUp extends BaseActivity{
	
	private TextView name;
	private TextView phone;
	private ImageView head;
	/**
	 * Created in InitView on the main thread, so the messages LoadPicThread sends to it are
	 * handled on the main thread.
	 */
	private Handler handler;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sel);
		// InitView must run first, because the fetch ends in InitData, which writes to the views
		// and starts a thread that uses the handler.
		InitView();
		IntUserGet();
	}
	
	
	/**
	 * Runs only from the fetch task's onPostExecute on the main thread. It does nothing when no
	 * user bean exists, for example when the reply was not JSON and no bean had been set before.
	 */
	private void InitData() {
		if(App.getInstance().userBean != null){
			if(Utils.isEmpty(App.getInstance().userBean.getUsername())){
				name.setText("点击编辑名称");
			}else{
				name.setText(App.getInstance().userBean.getUsername());
			}
			if(Utils.isEmpty(App.getInstance().userBean.getPhone())){
				phone.setText("");
			}else{
				phone.setText(App.getInstance().userBean.getPhone());
			}
			
			// The image download is network work, so it runs on its own thread and hands the
			// Bitmap to the handler.
			Thread thread = new LoadPicThread();//inner class
			thread.start();	
		}
	}

	private void InitView() {
		name = (TextView)findViewById(R.id.my_name);
		phone = (TextView)findViewById(R.id.my_phone);
		head = (ImageView) findViewById(R.id.my_head);
		findViewById(R.id.back).setOnClickListener(listener);
		findViewById(R.id.my_set).setOnClickListener(listener);
		findViewById(R.id.item01).setOnClickListener(listener);
		findViewById(R.id.item02).setOnClickListener(listener);
		findViewById(R.id.item03).setOnClickListener(listener);
		findViewById(R.id.ar).setOnClickListener(listener);
		
		handler = new PicHandler();
	}
	
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Each branch matches the clicked view by looking that view up again by its id.
			if(v == findViewById(R.id.back)){
				// Set_Collect appends fetched entries to this app-wide list, so it is emptied
				// before leaving.
				App.getInstance().collectBeans.clear();
				finish();
			}else if (v == findViewById(R.id.my_set)) {
				Intent intent = new Intent(mSelfAct, Set_My.class);
				mSelfAct.startActivity(intent);
			}else if (v == findViewById(R.id.item01)) {
				Intent intent = new Intent(mSelfAct, Set_Collect.class);
				mSelfAct.startActivity(intent);
			}else if (v == findViewById(R.id.item02)) {
				Intent intent = new Intent(mSelfAct, Set_About.class);
				mSelfAct.startActivity(intent);
			}else if (v == findViewById(R.id.item03)) {
				showShare();
			}
			// This is a separate check outside the chain above; it opens the fixed site in a
			// browser through ACTION_VIEW.
			if(v == findViewById(R.id.ar)){
				Uri uri = Uri.parse("http://www.vendor.example");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mSelfAct.startActivity(intent);
			}
			
		}
		
	};
	
	
	
	
	class PicHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			// msg.obj holds the Bitmap that LoadPicThread put there; the what code is never read.
			Bitmap pic = (Bitmap) msg.obj;
			head.setImageBitmap(pic);
		}
	}
	class LoadPicThread extends Thread{
		@Override
		public void run(){
			// Reads the head URL from the bean that IntUserGet set, whose task has already
			// finished before InitData starts this thread.
			Bitmap pic = UtilsTools.getUrlImage(App.getInstance().userBean.getHead());
			Message msg = handler.obtainMessage();
			msg.what = 0;
			msg.obj = pic;
			handler.sendMessage(msg);
		}
	}
	
	private void IntUserGet(){
		AsyncTask<Object, Object, String> asyncTask = new AsyncTask<Object, Object, String>() {

			@Override
			protected void onPreExecute() {

				super.onPreExecute();

			}

			@Override
			protected String doInBackground(Object... arg0) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", App.getInstance().id);
				String result = UtilsTools.submitPostData(UriConfig.getUserinf(),
						params, "UTF-8");
				System.out.println("获取个人信息---------->" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A fresh bean is assigned before any field is read. A reply missing one of
					// these keys therefore leaves a bean with only the earlier fields set, while a
					// reply that is not JSON throws first and keeps the previous bean.
					App.getInstance().userBean = new UserBean();
					App.getInstance().userBean.setPhone(jsonObject.getString("phone"));
					App.getInstance().userBean.setSex(jsonObject.getString("sex"));
					App.getInstance().userBean.setUsername(jsonObject.getString("username"));
					App.getInstance().userBean.setHead(jsonObject.getString("url"));
				} catch (JSONException e) {

					e.printStackTrace();
				}
				// The raw reply is passed on, but onPostExecute ignores it and InitData reads the
				// bean instead.
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				InitData();
			}

		};
		asyncTask.execute("");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	
	//分享
	private void showShare() {
		   // The SDK is initialised on every share tap, before the share card is built.
		   ShareSDK.initSDK(this);
		   // Every field of the card is fixed: the app name is the title and site name, one site
		   // link serves as title, url and site url, and the text and comment are constant.
		   OnekeyShare oks = new OnekeyShare();
		   //关闭sso授权
		   oks.disableSSOWhenAuthorize(); 
		   
		   // title标题
		   oks.setTitle(getString(R.string.app_name));
		   // titleUrl是标题的网络链接
		   oks.setTitleUrl("http://www.vendor.example");
		   // text是分享文本
		   oks.setText("立体式查询周边洗车服务点");
		   // url是分享链接
		   oks.setUrl("http://www.vendor.example");
		   // comment是我对这条分享的评论
		   oks.setComment("我是测试评论文本");
		   // site是分享此内容的网站名称
		   oks.setSite(getString(R.string.app_name));
		   // siteUrl是分享此内容的网站地址
		   oks.setSiteUrl("http://www.vendor.example");

		 // 启动分享GUI
		   oks.show(this);
	 }
	
}
