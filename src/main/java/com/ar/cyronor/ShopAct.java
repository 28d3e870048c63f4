/*
 * Shows one store's detail page: the StoreBean comes in through the launching intent, the store's
 * comment summary is fetched in the background, and then the view is filled in, with a map view
 * placed inside a ViewFlipper. Buttons lead to AR navigation, Baidu turn-by-turn navigation, the
 * phone dialer and the comment screen, and a collect icon toggles a favourite through two POST
 * requests. getComment and the lifecycle methods share comment data through
 * App.getInstance().commentBean and commBeans: getComment fills them, and onPause and onDestroy
 * clear the list. While the activity is resumed, a handler task refreshes the map overlay every
 * five seconds.
 */
package com.ar.cyronor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.ar.cyronor.bll.CommentBean;
import com.ar.cyronor.bll.StoreBean;
import com.ar.cyronor.utils.CMessage;
import com.ar.cyronor.view.MapNavigationView;
import com.ar.cyronor.view.NavigationActivity;
import com.baidu.location.BDLocation;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.net.frame.utils.Util;
import com.net.frame.utils.UtilsTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopAct extends BaseActivity {
	private  ViewFlipper viewFlipper=null;
	private  TextView name,distance,add,number;
	private LinearLayout com_layout;
	private  TextView com_name,com_text,com_date;
	private ImageView collect;
	/**
	 * Toggle state for the collect icon, where 0 means not collected and 1 means collected; clicks
	 * add or subtract one, and a failed add reply resets it to 0.
	 */
	private int collected =0;
	/**
	 * Set from the szcollectionId field of the add-collection reply and sent back unchanged by
	 * deletCollections.
	 */
	private String collectionId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop);
		Intent intent=getIntent();
		if(intent==null){
			finish();
		}else{
			// finish() does not end onCreate, so the else branches are what keep a missing intent
			// or location from reaching bean and the map code.
			if(App.getInstance().location==null){
				finish();
			}else{
				// bean must be assigned before getComment, which reads its uid, and before
				// InitView, which reads every store field.
				bean=(StoreBean)intent.getSerializableExtra("BEAN");
				getComment(bean.getUid());
				// InitView runs here so that mapView exists before onResume and onPause call into
				// it; getComment runs it a second time once its reply arrives.
				InitView();
				
			}
		}
		
		
	}

	private  void  InitView(){
		viewFlipper=(ViewFlipper)findViewById(R.id.viewflipper);
		collect=(ImageView)findViewById(R.id.collect);
		collect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(App.getInstance().userBean==null){
					CMessage.Show(mSelfAct, "请先登录哟");
				}else{
					// The icon and toast change before the server answers; if the add reply has no
					// szcollectionId, Collections reverts the icon and sets collected back to 0.
					if(collected==0){
						Collections(bean.getUid());
						CMessage.Show(mSelfAct, "收藏成功");
						collect.setImageDrawable(getResources().getDrawable(R.drawable.icon_collect_sel));
					    collected++;
					}else{
					
						deletCollections(collectionId);
						  CMessage.Show(mSelfAct, "已取消收藏");
						  collect.setImageDrawable(getResources().getDrawable(R.drawable.icon_collect_nor));
					        collected--;
					}
				    
				}
			}
		});
		// The null check stops the second InitView call from getComment from adding another map
		// view to the flipper.
		if(mapView==null){
			mapView=new MapNavigationView(mSelfAct);
			mapView.resetOverlay(bean);
			viewFlipper.addView(mapView);
		}
		name=(TextView)findViewById(R.id.name);
		distance=(TextView)findViewById(R.id.distance);
		add=(TextView)findViewById(R.id.add);
		number=(TextView)findViewById(R.id.number);
		com_layout=(LinearLayout)findViewById(R.id.com);
		com_name=(TextView)findViewById(R.id.com_name);
		com_text=(TextView)findViewById(R.id.com_text);
		com_date=(TextView)findViewById(R.id.com_date);
		
	    // Distance is shown only with a current location and a nonzero store longitude; otherwise
	    // the text is "N".
	    if(App.getInstance().location!=null&&bean.getLongitude()!=0){	    	
		    distance.setText(Util.distanceToString(bean.getDistance()));
		}else{
			distance.setText("N");
		}
		name.setText(bean.getName());
		add.setText(bean.getAddress());		
		
		findViewById(R.id.comment_button).setOnClickListener(listener);
		findViewById(R.id.phone).setOnClickListener(listener);
		findViewById(R.id.navigation_ar).setOnClickListener(listener);
		findViewById(R.id.navigation_2d).setOnClickListener(listener);
		findViewById(R.id.back).setOnClickListener(listener);
	}
	private  void  InitData(){
		// getComment sets count whenever the reply parses. When the reply's result is "1", only
		// the count is set on the fresh bean, because the list is not read.
		if(App.getInstance().commentBean.getCount()!=null){
			com_layout.setVisibility(View.VISIBLE);
			number.setText(App.getInstance().commentBean.getCount()+"条评论");
			com_name.setText(App.getInstance().commentBean.getUsername());
			com_text.setText(App.getInstance().commentBean.getContent());
			com_date.setText(App.getInstance().commentBean.getDate());
			
		}

	}

	/**
	 * The start node is the current fix, labelled with Street followed by StreetNumber, and the
	 * end node is the store's coordinates labelled with its name.
	 */
	private void launchNavigator() {
		BNRoutePlanNode sNode = new BNRoutePlanNode(
				App.getInstance().location.getLongitude(),
				App.getInstance().location.getLatitude(),
				App.getInstance().Street + App.getInstance().StreetNumber,
				null);
		BNRoutePlanNode eNode = new BNRoutePlanNode(bean.getLongitude(),
				bean.getLatitude(), bean.getName(), null);
		if (sNode != null && eNode != null) {
			List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
			list.add(sNode);
			list.add(eNode);
			// The listener keeps the start node so that onJumpToNavigator can pass it on.
			BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true, new DemoRoutePlanListener(sNode));
		}
	}
	
	/**
	 * One listener serves all five buttons: it compares the clicked view with each view looked up
	 * by id, back finishes the activity, and the other checks are independent ifs.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v == findViewById(R.id.back)) {
				finish();
			} else {
				if (v == findViewById(R.id.navigation_ar)) {
					Intent intent = new Intent(mSelfAct, NavigationAct.class);
					intent.putExtra("BEAN", bean);
					mSelfAct.startActivity(intent);
				}
				if (v == findViewById(R.id.navigation_2d)) {
					launchNavigator();
				}
				if (v == findViewById(R.id.phone)) {
					// ACTION_DIAL opens the dialer with the store's number filled in, without
					// placing the call.
					Intent intentCallDial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+bean.getPhone_number())); 
					intentCallDial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mSelfAct.startActivity(intentCallDial);
				}
				if (v == findViewById(R.id.comment_button)) {
					Intent intent = new Intent(mSelfAct, Comment.class);
					intent.putExtra("BEAN", bean);
					mSelfAct.startActivity(intent);
				}
			}

		}
	};
	// 路径规划结果监听器
		public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

			private BNRoutePlanNode mBNRoutePlanNode = null;

			public DemoRoutePlanListener(BNRoutePlanNode node) {
				mBNRoutePlanNode = node;
			}

			@Override
			public void onJumpToNavigator() {
				// If activityList already holds an activity whose class name ends with
				// CarGuideActivity, nothing new is started.
				for (Activity ac : activityList) {

					if (ac.getClass().getName()
							.endsWith("CarGuideActivity")) {
						return;
					}
				}
				Intent intent = new Intent(mSelfAct,
						NavigationActivity.class);
				Bundle bundle = new Bundle();
				// The start node travels in the extras under the ROUTE_PLAN_NODE key.
				bundle.putSerializable(ROUTE_PLAN_NODE,
						mBNRoutePlanNode);
				intent.putExtras(bundle);
				startActivity(intent);

			}

			@Override
			public void onRoutePlanFailed() {
				Toast.makeText(mSelfAct, "算路失败", Toast.LENGTH_SHORT).show();
			}
		}

		public static final String ROUTE_PLAN_NODE = "routePlanNode";

		/**
		 * Static, so it is shared by every instance; this class only reads it.
		 */
		public static List<Activity> activityList = new LinkedList<Activity>();


	
	private  void  resultData(){
		mapView.resetOverlay(bean);
		
	}
	private Handler mHandler = new Handler();
	/**
	 * The task reposts itself every 5000 ms and only touches the overlay when a location exists;
	 * the loop stops only through removeCallbacks.
	 */
	private Runnable mPollTask = new Runnable() {

		@Override
		public void run() {
		    BDLocation location=App.getInstance().location;
			if(location!=null){
			    resultData();
			}
			mHandler.postDelayed(mPollTask, 5000);
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the refresh loop while the page is hidden.
		mHandler.removeCallbacks(mPollTask);
		App.getInstance().commBeans.clear();
		mapView.onPause();
	}
	private MapNavigationView mapView;
	private StoreBean bean;
	

	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		super.onResume();
		// Removing the task before posting it keeps repeated onResume calls from starting a second
		// refresh chain.
		mHandler.removeCallbacks(mPollTask);
		mHandler.postDelayed(mPollTask, 5000);
		mapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mapView != null) {
			mapView.onDestroy();
		}
		App.getInstance().commBeans.clear();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (mapView != null) {
			mapView.onRestoreInstanceState(savedInstanceState);
		}
	}

	/**
	 * Posts userid and szid; the reply must carry szcollectionId, or the catch block reverts the
	 * optimistic UI change.
	 */
	private void Collections(final String szid) {
		new AsyncTask<Object, Object, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... args) {

				Map<String, String> params = new HashMap<String, String>();

				params.put("userid", App.getInstance().id);
				params.put("szid", szid);

				String result = UtilsTools.submitPostData(UriConfig.getCollections(),
						params, "UTF-8");

				System.out.println("收藏洗车点---------->" + result);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try {
					collectionId = new JSONObject(result).getString("szcollectionId");
				} catch (JSONException e) {
					e.printStackTrace();
					CMessage.Show(mSelfAct, "收藏失败");
					collect.setImageDrawable(getResources().getDrawable(R.drawable.icon_collect_nor));
					collected=0;
				}

			}

		}.execute("");

	}
	/**
	 * Posts only the collection id; the reply is logged and ignored, since the click handler has
	 * already updated the UI.
	 */
	private  void deletCollections(final String  id){
		new AsyncTask<Object, Object, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Object... args) {

				Map<String,String> params = new HashMap<String,String>();
				
				params.put("szcollectionId", id);
				
				String result = UtilsTools.submitPostData(UriConfig.deletCollections(), params, "UTF-8");
				System.out.println("取消收藏信息---------->"+result);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
			}

		}.execute("");
		
	}
	private void getComment(final String id){
		new AsyncTask<Object,Object,String>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected String doInBackground(Object... args) {
			
				Map<String,String> params = new HashMap<String,String>();
				
				params.put("washcarId", id);
				String result = UtilsTools.submitPostData(UriConfig.getCarComment(), params, "UTF-8");
				
				try {
					// A fresh CommentBean replaces the shared one on every call, so the view shows
					// only the latest reply.
					App.getInstance().commentBean=new CommentBean();
					JSONObject jsonObject=new JSONObject(result);
					App.getInstance().commentBean.setCount(jsonObject.getString("count"));
					if(!jsonObject.getString("result").equals("1")){
						JSONArray jsonArray=jsonObject.getJSONArray("list");
						// Only index 0 is read: with a three-item list, the first item is copied
						// into commentBean and commBeans gains one element.
						for(int i=0;i<1;i++){
							JSONObject jobject=(JSONObject)jsonArray.get(i);
							App.getInstance().commentBean.setContent(jobject.getString("content"));
							App.getInstance().commentBean.setUsername(jobject.getString("username"));
							App.getInstance().commentBean.setUserhead(jobject.getString("userhead"));
							App.getInstance().commentBean.setStar(jobject.getDouble("star"));
							App.getInstance().commentBean.setDate(jobject.getString("date"));
							App.getInstance().commBeans.add(App.getInstance().commentBean);
						}
						
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// onPostExecute does not use this string; it reads the shared commentBean that was
				// filled here.
				return result;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);				
				// Runs on the UI thread after parsing, so InitData sees the completed commentBean.
				InitView();
				InitData();
			
				
			}
			
			
		}.execute("");
	}





}
