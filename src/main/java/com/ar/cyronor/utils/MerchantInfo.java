/*
 * Opens a MerchantWindow for one store. Its first button opens the shop screen and its second
 * opens the navigation screen, each receiving the store under the "BEAN" extra.
 */
package com.ar.cyronor.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ar.cyronor.NavigationAct;
import com.ar.cyronor.ShopAct;
import com.ar.cyronor.bll.StoreBean;
import com.ar.cyronor.view.MerchantWindow;

public class MerchantInfo {

	/**
	 * 弹出商家窗口: button01进入商铺, button02进入AR导航
	 */
	public static void showMerchant(final Context context, final StoreBean bean) {
		final MerchantWindow window = new MerchantWindow(context);
		window.setData(bean);
		window.button01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The window is dismissed before the new screen starts, so it is not left showing
				// when the user comes back.
				window.dismiss();
				Intent intent = new Intent(context, ShopAct.class);
				// The "BEAN" key matches what the receiving screens read with
				// getSerializableExtra.
				intent.putExtra("BEAN", bean);
				context.startActivity(intent);
			}
		});
		window.button02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				Intent intent = new Intent(context, NavigationAct.class);
				intent.putExtra("BEAN", bean);
				context.startActivity(intent);
			}
		});
		window.show();
	}
}
