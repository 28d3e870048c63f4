/*
 * Shows one store's details in a dialog with no title: name, distance, offer, up to two phone
 * numbers and address. Init inflates the layout once and sets its width to 85% of the shorter
 * screen side; setData then fills the rows from a StoreBean and attaches their click listeners.
 * The optional rows are made visible only when the bean has data for them. Tapping the address
 * closes the dialog and opens an external maps app at the store's coordinates, with a second maps
 * app tried if the first cannot be started.
 */
package com.ar.cyronor.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ar.cyronor.App;
import com.ar.cyronor.R;
import com.ar.cyronor.bll.StoreBean;
import com.net.frame.utils.Util;

public class MerchantWindow extends Dialog {

	/**
	 * Public so the caller can attach its own listeners; setData controls only button03's
	 * visibility.
	 */
	public TextView button01;
	public TextView button02;
	public TextView button03;
	private Context context;
	private LinearLayout contentView;

	public MerchantWindow(Context context) {
		super(context);
		this.context = context;
		Init();
	}

	private void Init() {

		this.setCanceledOnTouchOutside(true);
		// Must come before setContentView below, because Android rejects window feature requests
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A BitmapDrawable with no bitmap draws nothing, so the default window frame is replaced
		// and the layout's own background shows through.
		getWindow().setBackgroundDrawable(new BitmapDrawable());

		// Uses the shorter screen side so the width is the same in both orientations; 0.85 of 1080
		// px gives 918 px.
		int width = (Util.getWidthPixels(context) < Util.getHeightPixels(context) ? Util.getWidthPixels(context) : Util.getHeightPixels(context));

		// Inflated with no parent; its size comes from the LayoutParams passed to setContentView.
		contentView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.window_merchant, null);

		button01 = (TextView) contentView.findViewById(R.id.button01);
		button02 = (TextView) contentView.findViewById(R.id.button02);
		button03 = (TextView) contentView.findViewById(R.id.button03);

		setContentView(contentView, new ViewGroup.LayoutParams((int) (width * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setData(final StoreBean bean) {

		// 关闭
		contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// 图片
		if (bean.getImg() != null && bean.getImg().length() > 0) {
			ImageView image = (ImageView) contentView.findViewById(R.id.image);
		}

		// 商家名称
		TextView title = (TextView) contentView.findViewById(R.id.title);
		title.setText(bean.getName());

		// 距离
		TextView distance = (TextView) contentView.findViewById(R.id.distance);
		// Distance is shown only when a current location exists and the store's longitude is
		// nonzero; otherwise the row shows " N".
		if (!(App.getInstance().location == null || bean.getLongitude() == 0)) {
			distance.setText(Util.distanceToString(bean.getDistance()));
		} else {
			distance.setText(" N");
		}

		// 优惠
		if (bean.getDetail() != null && bean.getDetail().length() > 0) {
			TextView merchant = (TextView) contentView.findViewById(R.id.merchant);
			merchant.setVisibility(View.VISIBLE);
			merchant.setText("优惠 : " + bean.getDetail());
		}

		// 电话
		if (bean.getPhone_number() != null && bean.getPhone_number().length() > 0) {

			// Empty pieces are skipped and i counts only non-empty ones; for example
			// "111;;222;333" puts 111 in phone and 222 in phone2, and 333 is not shown.
			String[] phones = bean.getPhone_number().split(";");
			int i = 0;
			for (String phone : phones) {
				if (phone != null && phone.length() > 0) {
					if (i == 0) {
						setPhoneNumber(phone, "电话 : " + phone, R.id.phone);
					}
					if (i == 1) {
						setPhoneNumber(phone, "电话2: " + phone, R.id.phone2);
					}
					i++;
				}
			}

		}

		// 地点
		if (bean.getAddress() != null && bean.getAddress().length() > 0) {
			TextView place = (TextView) contentView.findViewById(R.id.place);
			place.setVisibility(View.VISIBLE);
			place.setText("地址 : " + bean.getAddress());
			place.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					try {
						// The intent names one maps activity by package and class; if that app is
						// missing, startActivity throws and the catch below tries the second app.
						Intent intent = new Intent("android.intent.action.VIEW",
			    				Uri.parse("http://ditu.google.cn/maps?hl=zh&mrt=loc&q="+ bean.getLatitude()+","+bean.getLongitude()));
						intent.addFlags(0);
				    	intent.setClassName("com.google.android.apps.maps",
				         "com.google.android.maps.MapsActivity");
				        context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
						// 谷歌地图不可用时改用高德地图
					    try {
							// The fallback targets the other app by package only; if it is also
							// missing, the error is printed and nothing opens.
							String uri = "androidamap://showTraffic?sourceApplication=softname&poiid=BGVIS1&lat="+bean.getLatitude()+"&lon="+bean.getLongitude()+"&level=10&dev=0";
					        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
					        intent.setPackage("com.autonavi.minimap");
					        context.startActivity(intent);
					    } catch (Exception e2) {
					        e2.printStackTrace();
					    }
					}
				}

			});
		}

		// button03 is shown only when the store's groupon count is nonzero.
		if (bean.getGroupon_num() == 0) {
			button03.setVisibility(View.GONE);
		} else {
			button03.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Makes the row with the given id visible and sets its text; tapping it only closes the
	 * dialog.
	 */
	private void setPhoneNumber(final String phone, String text, int id) {
		TextView tel = (TextView) contentView.findViewById(id);
		tel.setVisibility(View.VISIBLE);
		tel.setText(text);

		tel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}

		});
	}

}
