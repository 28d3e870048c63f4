package com.ar.cyronor;


import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.view.View;

import com.ar.cyronor.bll.StoreBean;
import com.ar.cyronor.view.ARView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the host's part only. The server stand-in runs, the device gets a position, and the
 * launcher activity of the manifest runs until the AR screen holds its stores.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample extends ServerRig {

	@Test
	public void start() throws Exception {
		at(22.5431, 114.0579);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
		Class<? extends Activity> main = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		final Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
		final ARView ar = (ARView) activity.findViewById(R.id.ar_3d);
		waitFor(() -> ar.getVisibility() == View.VISIBLE && !ar.blls.isEmpty() && ar.blls.get(0).getDistance() > 0);
		System.out.println("AR 视图中的商铺:");
		for (StoreBean bean : ar.blls) {
			System.out.println(bean.getName() + "\t" + bean.getDistance() + " m\t" + Math.round(bean.getAngle()) + "°");
		}
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("窗口截图: " + png.getAbsolutePath());
	}
}
