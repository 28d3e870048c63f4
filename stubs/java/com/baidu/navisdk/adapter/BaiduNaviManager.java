// Stand-in for the navigation SDK's navigator. No key is made, so init reports the key check as
// failed; it then initialises when the app's folder is usable. launchNavigator plans the route
// through the nodes and jumps to the navigator, whose guide view shows the planned route.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaiduNaviManager {
	private static final BaiduNaviManager instance = new BaiduNaviManager();
	private List<BNRoutePlanNode> route;
	private int routeDistance;

	public interface NaviInitListener {
		void onAuthResult(int status, String msg);

		void initStart();

		void initSuccess();

		void initFailed();
	}

	public interface TTSPlayStateListener {
		void playStart();

		void playEnd();
	}

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}

	public static BaiduNaviManager getInstance() {
		return instance;
	}

	public void init(Activity activity, String sdcardPath, String appFolderName, NaviInitListener listener,
			String ttsPath, Handler ttsHandler, TTSPlayStateListener ttsListener) {
		listener.initStart();
		listener.onAuthResult(1, "no key");
		if (sdcardPath != null && new File(sdcardPath, appFolderName).isDirectory()) {
			listener.initSuccess();
		} else {
			listener.initFailed();
		}
	}

	public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean gps,
			RoutePlanListener listener) {
		int distance = 0;
		for (int i = 1; nodes != null && i < nodes.size(); i++) {
			distance += Math.round(DistanceUtil.getDistance(point(nodes.get(i - 1)), point(nodes.get(i))));
		}
		if (distance == 0) {
			listener.onRoutePlanFailed();
			return false;
		}
		route = new ArrayList<BNRoutePlanNode>(nodes);
		routeDistance = distance;
		listener.onJumpToNavigator();
		return true;
	}

	/** The guide view of the last planned route. */
	public View getGuideView(Context context) {
		TextView view = new TextView(context);
		if (route != null) {
			view.setText(route.get(0).getName() + " → " + route.get(route.size() - 1).getName() + "  全程" + routeDistance + "米");
		}
		return view;
	}

	private static LatLng point(BNRoutePlanNode node) {
		return new LatLng(node.getLatitude(), node.getLongitude());
	}
}
