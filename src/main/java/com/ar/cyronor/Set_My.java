/*
 * Settings screen with three clickable views: back closes the screen, my_change opens Set_Change,
 * and my_button opens AccountActivity.
 */
package com.ar.cyronor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ar.cyronor.view.AccountActivity;

/**
 * 我的设置: 修改密码, 注册/登录
 */
public class Set_My extends BaseActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_my);
		InitView();
	}

	private void InitView() {
		findViewById(R.id.back).setOnClickListener(listener);
		findViewById(R.id.my_change).setOnClickListener(listener);
		findViewById(R.id.my_button).setOnClickListener(listener);
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The clicked view is matched by identity against the view returned by findViewById
			// for each id.
			if (v == findViewById(R.id.back)) {
				finish();
			} else if (v == findViewById(R.id.my_change)) {
				Intent intent = new Intent(mSelfAct, Set_Change.class);
				mSelfAct.startActivity(intent);
			} else if (v == findViewById(R.id.my_button)) {
				Intent intent = new Intent(mSelfAct, AccountActivity.class);
				mSelfAct.startActivity(intent);
			}
		}
	};
}
