/*
 * Shows the comments on a store passed in the "BEAN" extra. onCreate starts a background POST for
 * that store's comments and builds the list from App.commBeans as it stands. When the request
 * returns, the parsed comments replace App.commBeans, and the views, adapter and count text are
 * built again. App.commBeans is shared app state, emptied again on pause, stop, destroy and the
 * back button, while the list shows its own copied maps. The comment button opens AddComment only
 * when App.userBean is set.
 */
package com.ar.cyronor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ar.cyronor.bll.CommentBean;
import com.ar.cyronor.bll.StoreBean;
import com.ar.cyronor.utils.CMessage;
import com.net.frame.utils.UtilsTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment extends BaseActivity{
	private ImageView comment;
	private StoreBean bean;
	private Handler handler;
	private ImageView view;
	private ListView listView;
	private TextView grade;
	private TextView number;
	SimpleAdapter adapter;
	List<HashMap<String, Object>> data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		//获取传递过来的参数
		Intent intent = getIntent();
		if (intent == null ) {
			finish();
		}
		
		bean = (StoreBean) intent.getSerializableExtra("BEAN");
		
		getComment(bean.getUid());
		
		InitView();
	}
	
	private void InitView() {
		comment = (ImageView) this.findViewById(R.id.comment);
		view = (ImageView) this.findViewById(R.id.backimg);
		grade = (TextView) this.findViewById(R.id.grade);
		number = (TextView) this.findViewById(R.id.number);
		listView = (ListView) this.findViewById(R.id.commlist);
		
		comment.setOnClickListener(listener);
		this.findViewById(R.id.back).setOnClickListener(listener);
		
		listadapter();
	}
	
	/**
	 * Both branches give the count followed by 人评论, e.g. three comments yield "3人评论".
	 */
	private void InitData() {
		if(App.getInstance().commBeans.size() == 0) {
			grade.setText("0人评论");
		} else {
			grade.setText(App.getInstance().commBeans.size()+"人评论");
		}
		
	}
	
	/**
	 * Copies each CommentBean into a map keyed name, date and content, which SimpleAdapter binds
	 * to the three row views in that order; later changes to App.commBeans do not reach data.
	 */
	private void listadapter() {
		data = new ArrayList<HashMap<String, Object>>();
    	for (int i = 0; i < App.getInstance().commBeans.size(); i++) {
    		HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("name", App.getInstance().commBeans.get(i).getUsername());
			map.put("date", App.getInstance().commBeans.get(i).getDate());
			map.put("content", App.getInstance().commBeans.get(i).getContent());
			data.add(map);
		} 
    	
    	adapter = new SimpleAdapter(mSelfAct, data, R.layout.comment_item,
				new String[] {"name", "date", "content"}, new int[] {
				R.id.comm_name, R.id.comm_data, R.id.comm_content});
    	listView.setAdapter(adapter);
    }
	
	 @Override
	protected void onResume() {
		 super.onResume();
		 adapter.notifyDataSetChanged();
	}

	 @Override
	protected void onDestroy() {
		 super.onDestroy();
		 adapter.notifyDataSetChanged();
		 App.getInstance().commBeans.clear();
	}

	@Override
	 protected void onPause() {
		 super.onPause();
		 adapter.notifyDataSetChanged();
		 // The visible list keeps its own maps in data, so emptying the shared list here leaves
		 // the rows on screen as they are.
		 App.getInstance().commBeans.clear();
	}

	 @Override
	protected void onStop() {
		 super.onStop();
		 adapter.notifyDataSetChanged();
		 App.getInstance().commBeans.clear();
	}

	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v == Comment.this.findViewById(R.id.back)) {
				// Empties the shown list before leaving, as well as the shared App list.
				data.removeAll(data);
				adapter.notifyDataSetChanged();
				listView.setAdapter(adapter);
				App.getInstance().commBeans.clear();
				finish();
			} else if(v == comment) {
				// A null userBean means nobody is logged in, so a toast asks for login instead of
				// opening AddComment.
				if(App.getInstance().userBean == null) {
					CMessage.Show(mSelfAct, "请登录后再评论哟");
				} else {
					Intent intent = new Intent(mSelfAct,AddComment.class);
	                intent.putExtra("BEAN", bean);
	                mSelfAct.startActivity(intent);
				}
			}
		}
	};
	
	/**
	 * Posts washcarId and parses each comment on the background thread; onPostExecute puts them into
	 * App.commBeans in place of what it held, unless the screen is closing.
	 */
	private void getComment(final String id) {
		final List<CommentBean> beans = new ArrayList<CommentBean>();
    	new AsyncTask<Object, Object, String>() {
            protected void onPreExecute() {
                super.onPreExecute();
            }
            @Override
            protected String doInBackground(Object... args) {
            	Map<String, String> params = new HashMap<String, String>();
            	params.put("washcarId", id);
        		String result = UtilsTools.submitPostData(UriConfig.getCarComment(), params, "UTF-8");
        		System.out.println("查看单个评论---------->" + result);
            	JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					// The list is parsed only when result is not "1". For
					// {"result":"0","list":[{...}]}, each entry becomes a CommentBean. A missing
					// key or a non-numeric star throws and ends the loop, and the entries parsed
					// before it stay in beans.
					if(!jsonObject.getString("result").equals("1")) {
					    JSONArray jsonArray =  jsonObject.getJSONArray("list");
					    for(int i = 0; i < jsonArray.length(); i++) {
					    	JSONObject jobject = (JSONObject) jsonArray.get(i);
					    	// App.commentBean is replaced for each entry, so after the loop it
					    	// holds the last parsed comment, which LoadPicThread reads.
					    	App.getInstance().commentBean = new CommentBean();
					    	App.getInstance().commentBean.setContent(jobject.getString("content"));
					    	App.getInstance().commentBean.setUsername(jobject.getString("username"));
					    	App.getInstance().commentBean.setUserhead(jobject.getString("userhead"));
					    	App.getInstance().commentBean.setStar(jobject.getDouble("star"));
					    	App.getInstance().commentBean.setDate(jobject.getString("date"));
					    	
					    	if(jobject.has("photoList")) {
					    		JSONArray array = jobject.getJSONArray("photoList");
					    		for (int j = 0; j < array.length(); j++) {
					    		    JSONObject object = (JSONObject) array.get(j);
					    		}
					    	}
					    	
					    	beans.add(App.getInstance().commentBean);
					    }
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	
				return result;
            }
           
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // A closing screen skips the update, leaving App.commBeans untouched.
                if(isFinishing()) {
                	return;
                }
                App.getInstance().commBeans.clear();
                App.getInstance().commBeans.addAll(beans);
                
                if(App.getInstance().commBeans.size() == 0) {
                	view.setVisibility(View.VISIBLE);
                }
                
                // Calling InitView again builds a fresh adapter from the refilled App.commBeans.
                InitView();
                InitData();
            }
    	}.execute("");
    }
	
	/**
	 * Downloads the head image of App.commentBean off the main thread and hands the bitmap to
	 * handler as message 0.
	 */
	class LoadPicThread extends Thread {  
        @Override  
        public void run() { 
        	Bitmap bitmap = UtilsTools.getUrlImage(App.getInstance().commentBean.getUserhead());  
            Message msg = handler.obtainMessage();  
            msg.what = 0;  
            msg.obj = bitmap;  
            handler.sendMessage(msg);
        }
    }
	
	/**
	 * Puts the downloaded bitmap into the backimg view.
	 */
	class PicHandler extends Handler {  
        @Override  
        public void handleMessage(Message msg) {  
            Bitmap bitmap = (Bitmap) msg.obj;
            view.setImageBitmap(bitmap);  
        }  
    }
	
}
