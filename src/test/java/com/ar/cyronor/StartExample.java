/*
 * Runs the app from its manifest launcher with a fix at the seeded spot and a local server. It
 * waits until the AR screen has stores with distances, prints them, then lays the window out at
 * 720×1280. Facing the first store upright, it lets ARView's draw thread paint into a bitmap
 * through a proxied SurfaceHolder. The window and that surface are combined into target/start.png.
 */
package com.ar.cyronor;


import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.view.SurfaceHolder;
import android.view.View;

import com.ar.cyronor.bll.StoreBean;
import com.ar.cyronor.view.ARView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;

/**
 * The start: the host's part only. The server stand-in runs, the device gets a position, and the
 * launcher activity of the manifest runs until the AR screen holds its stores. The device then faces
 * the first store upright, and the surface's canvas that ARView's draw thread asks for is a bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends ServerRig {

	@Test
	public void start() throws Exception {
		// The fix is set before launch so App has a position when the screens start.
		at(22.5431, 114.0579);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launcher activity is resolved from the manifest and loaded by name, so the test
		// follows whatever activity the manifest declares.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
		Class<? extends Activity> main = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		final Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
		final ARView ar = (ARView) activity.findViewById(R.id.ar_3d);
		// The first store's distance is nonzero only once ARView has placed it relative to the
		// fix.
		waitFor(() -> ar.getVisibility() == View.VISIBLE && !ar.blls.isEmpty() && ar.blls.get(0).getDistance() > 0);
		System.out.println("AR 视图中的商铺:");
		for (StoreBean bean : ar.blls) {
			System.out.println(bean.getName() + "\t" + bean.getDistance() + " m\t" + Math.round(bean.getAngle()) + "°");
		}
		View root = activity.getWindow().getDecorView();
		// Robolectric doesn't lay out windows by itself, so the decor view is measured and laid
		// out to give ARView a real width and height.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		// Heading set to the first store's bearing with pitch -90 (upright); 80 repetitions exceed
		// the counts the orientation code waits for.
		send(Sensor.TYPE_ORIENTATION, (float) ar.blls.get(0).getAngle(), -90, 0, 80);
		Bitmap surface = Bitmap.createBitmap(ar.getWidth(), ar.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas surfaceCanvas = new Canvas(surface);
		// The proxy answers lockCanvas with the bitmap's canvas and every other call with null, so
		// the draw thread paints into the bitmap and the unlock is a no-op.
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> method.getName().equals("lockCanvas") ? surfaceCanvas : null);
		ar.surfaceCreated(holder);
		// Gives the draw thread 500 ms to paint, then ends the surface and allows 100 ms before
		// the bitmap is read.
		Thread.sleep(500);
		ar.surfaceDestroyed(holder);
		Thread.sleep(100);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Surface content isn't drawn by the view hierarchy, so the surface bitmap is drawn on top
		// at ARView's position in the window.
		root.draw(canvas);
		int[] at = new int[2];
		ar.getLocationInWindow(at);
		canvas.drawBitmap(surface, at[0], at[1], null);
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("窗口截图: " + png.getAbsolutePath());
	}
}
