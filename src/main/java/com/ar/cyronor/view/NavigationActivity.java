/*
 * Shows the navigation guide view. It opens only when the intent extras carry a BNRoutePlanNode
 * under ShopAct.ROUTE_PLAN_NODE, and otherwise finishes at once. Each instance is kept in
 * ShopAct.activityList from onCreate until onDestroy.
 */
package com.ar.cyronor.view;

import android.app.Activity;
import android.os.Bundle;

import com.ar.cyronor.ShopAct;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;

/**
 * 诱导界面：显示导航为规划好的路线给出的诱导视图，起点在 ShopAct.ROUTE_PLAN_NODE 下传入。
 */
public class NavigationActivity extends Activity {

	private BNRoutePlanNode mBNRoutePlanNode = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is registered before the node check, and onDestroy still runs after an
		// early finish, so the list entry is always removed.
		ShopAct.activityList.add(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mBNRoutePlanNode = (BNRoutePlanNode) bundle.getSerializable(ShopAct.ROUTE_PLAN_NODE);
		}
		// A missing extras bundle and a missing node are handled the same way: the screen closes
		// before any content is set.
		if (mBNRoutePlanNode == null) {
			finish();
			return;
		}
		setContentView(BaiduNaviManager.getInstance().getGuideView(this));
	}

	@Override
	protected void onDestroy() {
		ShopAct.activityList.remove(this);
		super.onDestroy();
	}
}
