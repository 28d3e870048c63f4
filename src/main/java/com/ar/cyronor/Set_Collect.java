/*
 * Lists the user's saved stores and lets each one be opened or removed. MyCollections posts the
 * user id with page 1 and size 20 on a background task and parses each entry into a StoreBean.
 * Back on the main thread, it appends those beans to the app-wide collectBeans list and rebuilds
 * the adapter through InitView. Deleting a store posts its collection id, then clears and
 * refetches the list. Leaving by back, stop or destroy empties collectBeans, so a later fetch does
 * not append onto old entries.
 */
package com.ar.cyronor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ar.cyronor.bll.StoreBean;
import com.ar.cyronor.utils.MerchantInfo;
import com.net.frame.utils.UtilsTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Set_Collect extends BaseActivity{
	
	/**
	 * This is the same list object as App's collectBeans, assigned in onCreate, so it sees every
	 * clear and addAll made on that list.
	 */
	private ArrayList<StoreBean> blls;
	List<HashMap<String, Object>> data;
	SimpleAdapter adapter;
	private ListView listView;
	private ImageView view;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_collect);
		blls = App.getInstance().collectBeans;
		// The fetch starts before InitView, but its results are added in onPostExecute on the main
		// thread, after onCreate has returned, so the views and adapter exist by then.
		MyCollections();
		InitView();
	}

	private void InitView() {
		findViewById(R.id.back).setOnClickListener(listener);
		view = (ImageView)findViewById(R.id.backimg);
		listView = (ListView)findViewById(R.id.listView1); 
		// InitView is called both from onCreate and from the fetch's onPostExecute, so the adapter
		// is rebuilt from whatever collectBeans holds at each call.
		listadapter();
	}
	
	private void listadapter(){
		// A fresh row list is built on each call, and each row maps name and address to the two
		// text views of collect_item, pairing the two arrays by position.
		data = new ArrayList<HashMap<String,Object>>();
		for(int i=0;i<App.getInstance().collectBeans.size();i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("name", App.getInstance().collectBeans.get(i).getName());
			map.put("address", App.getInstance().collectBeans.get(i).getAddress());
			data.add(map);
		}
		adapter = new SimpleAdapter(mSelfAct, data, R.layout.collect_item, new String[]{"name","address"}, 
				new int[]{R.id.itemName,R.id.itemAddress});
		listView.setAdapter(adapter); 
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
				new AlertDialog.Builder(mSelfAct)
					.setTitle("请选择操作")
					.setItems(new String[] { "进入商铺", "删除收藏" },
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									if (which == 0) {
										MerchantInfo.showMerchant(mSelfAct, blls.get(position));
									} else if (which == 1) {
										deletCollections(App.getInstance().collectBeans.get(position).getCollectId());
									} 
								}
							}).setNegativeButton("取消", null).show();
			}
		});// 添加并且显示
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == findViewById(R.id.back)) {
				// Empties the rows and refreshes the adapter, alongside clearing the shared list,
				// before closing.
				data.removeAll(data);
				adapter.notifyDataSetChanged();
				listView.setAdapter(adapter);
				App.getInstance().collectBeans.clear();
				finish();
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.notifyDataSetChanged();
		App.getInstance().collectBeans.clear();
	}

	@Override
	protected void onStop() {
		// Stopping the screen clears the shared list and also finishes the activity, so it is not
		// kept once hidden.
		super.onStop();
		adapter.notifyDataSetChanged();
		App.getInstance().collectBeans.clear();
		finish();
	}
	
	public void MyCollections() {// 查看已收藏店铺
		final ArrayList<StoreBean> beans = new ArrayList<StoreBean>();
		AsyncTask<Object, Object, String> asyncTask = new AsyncTask<Object, Object, String>() {

			@Override
			protected void onPreExecute() {

				super.onPreExecute();

			}

			@Override
			protected String doInBackground(Object... arg0) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", App.getInstance().id);
				// Only the first page, with at most 20 saved stores, is requested here.
				params.put("pageModel.pageIndex", "1");
				params.put("pageModel.pageSize", "20");
				String result = UtilsTools.submitPostData(
						UriConfig.getMyCollections(), params, "UTF-8");
				System.out.println("查看已收藏---------->" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// result为2时不读取列表
					if(!jsonObject.getString("result").equals("2")){
						JSONArray jsonArray = jsonObject.getJSONArray("list");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject res = (JSONObject) jsonArray.get(i);
							// Each entry is also stored in App's collectBean, which ends up
							// holding the last entry parsed.
							App.getInstance().collectBean = new StoreBean();
							App.getInstance().collectBean.setTel(res.getString("szwashcarTel"));
							App.getInstance().collectBean.setCollectId(res.getString("szcollectionId"));
							App.getInstance().collectBean.setStoreid(res.getString("szwashcarId"));
							App.getInstance().collectBean.setName(res.getString("szwashcarName"));
							App.getInstance().collectBean.setAddress(res.getString("szwashcarAddress"));
							beans.add(App.getInstance().collectBean);
						}
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// If the screen is closing, the results are dropped instead of being added to a
				// list that is being cleared.
				if(isFinishing()){
					return;
				}
				App.getInstance().collectBeans.addAll(beans);

				// An empty result makes the backimg placeholder visible.
				if(App.getInstance().collectBeans.size()==0){
					view.setVisibility(View.VISIBLE);
				}
				InitView();
			}
		};
		asyncTask.execute("");
	}

	private void deletCollections(final String id) {
		AsyncTask<Object, Object, String> asyncTask = new AsyncTask<Object, Object, String>() {

			@Override
			protected void onPreExecute() {

				super.onPreExecute();

			}

			@Override
			protected String doInBackground(Object... arg0) {
				Map<String, String> params = new HashMap<String, String>();// 取消ID
				params.put("szcollectionId", id);
				String result = UtilsTools.submitPostData(
						UriConfig.deletCollections(), params, "UTF-8");
				System.out.println("取消收藏信息---------->" + result);
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Clears the list and its rows and refetches from the server whatever the delete
				// response was, so the list matches the server's state.
				App.getInstance().collectBeans.clear();
				// listadapter runs on the now-empty list so the removed row disappears at once;
				// MyCollections then refills the list and calls InitView.
				listadapter();
				MyCollections();
			}
		};
		asyncTask.execute("");
	}

}
