/*
 * Builds the list of nearby stores. GetData calls setJSONPull and posts to the merchant URL with
 * no body. JSON then reads the inherited result string and, for each listed store, makes blocking
 * requests to geocode its address and fetch its phone, then filters by distance from App's current
 * location. The bean field is the store being built, and httpjson and httpPhone write into it, so
 * they rely on JSON having just assigned it.
 */
package com.ar.cyronor.bll;

import android.content.Context;

import com.ar.cyronor.App;
import com.ar.cyronor.UriConfig;
import com.net.frame.bll.BllObject;
import com.net.frame.utils.UtilsTools;

import java.io.IOException;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BllMerchant extends BllObject implements Serializable {

	private static final long serialVersionUID = 1985211781334657901L;
	/**
	 * Stores that passed the distance filter, and getSize reports their count. JSON only appends,
	 * so calling it twice on one object adds the same stores again.
	 */
	public ArrayList<StoreBean> Beans = new ArrayList<StoreBean>();
	private StoreBean bean = null;

	public BllMerchant GetData(Context mcontext) {
		setJSONPull();
		post(mcontext, UriConfig.getMerchantServerUrl(), null, null);
		return this;
	}

	/**
	 * Parses the "list" array in result into StoreBeans. Each store costs further blocking
	 * requests for its coordinates and phone. A JSONException ends the loop, and stores added
	 * before it are kept. Without a location no store is kept.
	 */
	public void JSON() {
		JSONArray jsonarray;
		if (App.getInstance().location == null)
			return;
		try {
			JSONObject json = new JSONObject(result);
			// getJSONArray throws if "list" is missing, which lands in the catch below with
			// nothing added.
			jsonarray = json.getJSONArray("list");
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonarray.get(i);
				bean = new StoreBean();
				bean.setUid(jsonObject.getString("id"));
				bean.setAddress(jsonObject.getString("address"));
				bean.setName(jsonObject.getString("name"));

				// this store uses fixed coordinates instead of a geocoding lookup
				if (jsonObject.getString("name").equals("测试车行(样例分店)")) {
					bean.setLatitude(22.561264);
					bean.setLongitude(114.146869);

				} else {
					httpjson(jsonObject.getString("address"));
				}
				httpPhone(jsonObject.getString("id"));
				// A store is kept only if its distance from the app's current location is within
				// App.getInstance().distance, in metres.
				double d = UtilsTools
						.gps2m(App.getInstance().location.getLatitude(),
								App.getInstance().location.getLongitude(), bean
										.getLatitude(), bean.getLongitude());
				// The limit is inclusive, so a store exactly at the limit is kept.
				if (d <= App.getInstance().distance)
					Beans.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Geocodes one address. The address is URL-encoded as UTF-8 into the lookup URL, and lat and
	 * lng are read from result.location in the reply. Network errors are only printed and leave
	 * this bean's coordinates as they were. A JSONException, such as a reply without
	 * result.location, goes up to JSON and ends its loop.
	 */
	private void httpjson(String address) throws JSONException {

		try {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(UriConfig.getMerchantLocation(URLEncoder.encode(address, "UTF-8")));
			HttpResponse response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			 String data=EntityUtils.toString(entity);
			 client.getConnectionManager().shutdown();
			 JSONObject obj = new JSONObject(data);
			 obj=obj.getJSONObject("result").getJSONObject("location");
			 bean.setLatitude(obj.getDouble("lat"));
			 bean.setLongitude(obj.getDouble("lng"));
			} catch (ClientProtocolException e) {
			e.printStackTrace();
			} catch (IOException e) {
			e.printStackTrace();
			}

	}

	/**
	 * Posts the store id and copies "tel" into bean. A reply without "tel" is only printed, so the
	 * store is still checked by distance, just without a phone number.
	 */
	private void httpPhone(String id) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		String data = UtilsTools.submitPostData(UriConfig.getCarDetais(),
				params, "UTF-8");
		try {
			JSONObject json = new JSONObject(data);
			bean.setPhone_number(json.getString("tel"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getSize() {
		return Beans.size();
	}
}
