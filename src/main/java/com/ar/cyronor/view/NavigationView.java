/*
 * Draws an augmented-reality turn arrow on a transparent SurfaceView so it can point the user
 * along a driving route. renew() reads the current location from the App singleton and takes the
 * step at routeIndex. It stores the bearing to that step's end in the static A, and moves to the
 * next step once within 10 m. setDegree smooths compass readings into degreeX. A drawing thread,
 * started whenever the surface is created, redraws about every 16 ms. It compares A with degreeX
 * to pick one of five arrow bitmaps, and draws only after setData has supplied a bean. A, degreeX
 * and degreeY are written by the caller's thread and read by the drawing thread without locking.
 */
package com.ar.cyronor.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toast;

import com.ar.cyronor.App;
import com.ar.cyronor.R;
import com.ar.cyronor.bll.StoreBean;
import com.ar.cyronor.utils.Utils;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteLine.DrivingStep;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.List;

@SuppressWarnings("deprecation")
public class NavigationView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * The five arrow bitmaps are decoded once in InitView, and the draw loop chooses among them by
	 * the signed turn angle.
	 */
	Bitmap ar_back_front;
	Bitmap ar_back_left;
	Bitmap ar_back_right;
	Bitmap ar_back_left2;
	Bitmap ar_back_right2;
	private SurfaceHolder holder;
	private MyThread myThread;
	/**
	 * Smoothed compass heading in degrees, written by setDegree and read each frame.
	 */
	private float degreeX;
	private float degreeY;

	/**
	 * Bearing in degrees, in [0, 360), from the current location to the end of the current step,
	 * set by renew.
	 */
	public static double A;
	/**
	 * Turn angle mapped into [0, 360), rewritten every frame by the drawing thread.
	 */
	public static double AngleX;
	public static double AngleY;

	private GestureDetector mGestureDetector;
	private Camera camera = new Camera();
	public StoreBean bean;
	Paint compassPaint = new Paint();
	public int type;

	/**
	 * The drawing thread clears and draws nothing while bean is null.
	 */
	public void setData(StoreBean bean) {
		this.bean = bean;
	}

	/**
	 * Only this constructor also registers the route-search listener.
	 */
	public NavigationView(Activity context) {
		super(context);
		InitView();
		InitSearch();
	}

	public void setDegreeY(float degreeL) {
		degreeY = degreeL;
		AngleY = degreeL;
	}

	public NavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		InitView();
	}

	/**
	 * t1 is the time the heading first settled and td a running average of settled readings; 361
	 * marks td unset, since real headings stay below 360.
	 */
	long t1 = 0;
	float td = 361f;

	/**
	 * Averages the new reading with the previous heading the short way round 0/360: previous 350
	 * and new 10 differ by 340, so (360+10+350)/2 = 360, which wraps to 0; previous 30 and new 50
	 * give 40.
	 */
	public void setDegree(float degreeL) {
		float degree;
		if (Math.abs(this.degreeX - degreeL) > 180) {
			degree = ((360 + degreeL + this.degreeX)) / 2;
			if (degree >= 360) {
				degree = degree - 360;
			}
		} else {
			degree = (this.degreeX + degreeL) / 2;
		}
		// 传感器抖动造成的误差，当变化值小于1.5可以不变化
		if (Math.abs(this.degreeX - degree) < 1.5f) {
			// 触发

			if (td != 361f && System.currentTimeMillis() - t1 > 1000) {
				if (Math.abs(td - degree) > 180) {
					td = (360 + degree + td) / 2;
					if (td >= 360) {
						td = td - 360;
					}
				} else {
					td = (td + degree) / 2;
				}
				return;
			}
			if (t1 == 0) {
				t1 = System.currentTimeMillis();
				td = degree;
			}
		} else {
			// A larger change clears the timer and td so the settling period starts over.
			t1 = 0;
			td = 361f;
		}

		this.degreeX = degree;
	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event reaches the gesture detector first; the value returned is the default
		// handling's.
		mGestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	float last_degree;

	private void InitView() {
		mGestureDetector = new GestureDetector(getContext(),
				new MyGestureDetector());
		setClickable(true);
		// 抗锯齿
		compassPaint.setAntiAlias(true);
		compassPaint.setColor(Color.WHITE);
		// 设置画笔的文字大小
		compassPaint.setTextSize(Utils.dipTopx(getContext(), 13));

		// Registering the callback makes surfaceCreated start drawing; the thread built here is
		// replaced by the one created there.
		holder = getHolder();
		holder.addCallback(this);
		myThread = new MyThread(holder);
		setZOrderOnTop(true);// 一定要加这个要不画面为黑屏
		// Together with the CLEAR fill in the loop, the translucent format leaves only the arrow
		// visible on screen.
		holder.setFormat(PixelFormat.TRANSLUCENT);
		ar_back_front = BitmapFactory.decodeResource(getResources(),
				R.drawable.forward);
		ar_back_left = BitmapFactory.decodeResource(getResources(),
				R.drawable.left);
		ar_back_left2 = BitmapFactory.decodeResource(getResources(),
				R.drawable.left_more);
		ar_back_right = BitmapFactory.decodeResource(getResources(),
				R.drawable.right);
		ar_back_right2 = BitmapFactory.decodeResource(getResources(),
				R.drawable.right_more);
	}

	/**
	 * Index of the step being followed; renew moves it forward one step at a time.
	 */
	public int routeIndex = 0;
	DrivingRouteLine plan;

	private void InitSearch() {
		RoutePlanSearch mSearch = RoutePlanSearch.newInstance();
		// On success the first route line is kept in plan and its length shown in a toast; on any
		// error a toast is shown first.
		OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
			/**
			 * 驾车路线数据
			 */
			@Override
			public void onGetDrivingRouteResult(DrivingRouteResult result) {
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(getContext(), "抱歉，未找到结果",
							Toast.LENGTH_SHORT).show();
					if (result == null) {
						return;
					}
				}
				// A non-null result with an ambiguous start or end gets a second toast; other
				// errors end after the first toast.
				if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
					Toast.makeText(getContext(), "启动或终点有歧义",
							Toast.LENGTH_SHORT).show();
					return;
				} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					System.out.println("全程方案数量 = " + result.getRouteLines());
					plan = result.getRouteLines().get(0);
					System.out.println("全程： " + plan.getDistance() + " 米  ");
					for (int i = 0; i < result.getRouteLines().size(); i++) {
						System.out.println("路径：" + result.getRouteLines().get(i));
					}

					for (int i = 0; i < plan.getAllStep().size(); i++) {
						DrivingStep cusStep = plan.getAllStep().get(i);

					}
					Toast.makeText(getContext(),
							"全程：" + plan.getDistance() + "米",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onGetBikingRouteResult(BikingRouteResult arg0) {

			}

			@Override
			public void onGetIndoorRouteResult(IndoorRouteResult arg0) {
			}

			@Override
			public void onGetMassTransitRouteResult(
					MassTransitRouteResult arg0) {

			}

			@Override
			public void onGetTransitRouteResult(TransitRouteResult arg0) {
			}

			@Override
			public void onGetWalkingRouteResult(WalkingRouteResult arg0) {

			}
		};
		mSearch.setOnGetRoutePlanResultListener(listener);
	}

	float postRotate = 0;

	/**
	 * 路线导航逻辑
	 */
	public void renew(DrivingRouteLine plan, TextView msg_navigation) {
		// A null plan or one with no steps leaves the text and routeIndex untouched.
		if (plan == null || plan.getAllStep().size() == 0) {
			return;
		}

		BDLocation location = App.getInstance().location;
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		List<DrivingRouteLine.DrivingStep> steps = plan.getAllStep();
		int i = routeIndex;
		// The last step has no next one, so it stands for both.
		int next = Math.min(i + 1, steps.size() - 1);
		// Because next is capped, routeIndex stays on the last step once reached; this check only
		// rejects a routeIndex set outside the list from elsewhere.
		if (i < steps.size()) {
			System.out.println("已刷新：");
			option.setScanSpan(8000);

			System.out.println("位置信息：" + location.getLatitude() + " + "
					+ location.getLongitude());

			String instruction = steps.get(i).getInstructions();
			String nextInstruction = steps.get(next).getInstructions();

			System.out.println("路线提示: 整体路线指示信息  +　1  = " + instruction);
			System.out.println("路线提示: 整体路线指示信息  +　2　= " + nextInstruction);

			// 进入指示信息
			DrivingStep cusStep = steps.get(i);
			DrivingStep cStep = steps.get(next);

			LatLng startLatLng = new LatLng(location.getLatitude(),
					location.getLongitude());
			// The end of a step is its last waypoint.
			LatLng endLatLng = cusStep.getWayPoints()
					.get(cusStep.getWayPoints().size() - 1);
			// A is the bearing to the end of this step, where the next step begins. The drawing
			// thread reads it.
			A = gps2d(location.getLatitude(), location.getLongitude(), endLatLng.latitude, endLatLng.longitude);
			cusStep.getEntranceInstructions();
			cStep.getEntranceInstructions();
			// Distance in metres between the current position and that waypoint.
			double distance = DistanceUtil.getDistance(startLatLng, endLatLng);
			msg_navigation.setText(instruction);
			// Within 10 m of that waypoint the next step's instruction is shown instead, and the
			// next step becomes the current one.
			if (distance <= 10) {
				msg_navigation.setText(nextInstruction);
				// Each call advances at most one step, so skipping several steps takes several
				// calls.
				routeIndex = next;
			}
		}
	}

	/**
	 * Each pass locks the canvas, clears it, draws the chosen arrow and posts it, aiming at about
	 * 60 frames per second.
	 */
	class MyThread extends Thread {
		public boolean isRun;
		private SurfaceHolder holder;
		long time;

		public MyThread(SurfaceHolder holder) {
			this.holder = holder;
			// isRun is cleared by surfaceDestroyed or by any exception in the loop, which ends the
			// thread.
			isRun = true;
		}

		private Matrix sMatrix = new Matrix();

		@Override
		public void run() {
			while (isRun) {
				Canvas canvas = null;
				try {
					synchronized (holder) {
						// 画图
						time = System.currentTimeMillis();
						canvas = holder.lockCanvas();// 先锁定当前surfaceView的画布
						// A null canvas returns from run at once, ending the thread; finally then
						// has nothing to post.
						if (canvas == null) {
							return;
						}
					
							if (bean != null) {
							canvas.drawColor(Color.TRANSPARENT,
									PorterDuff.Mode.CLEAR);

							sMatrix.reset();

							double angleLng = 0;
							// Signed turn angle A - degreeX, taken the short way round: heading
							// 350 and bearing 10 give 360-350+10 = 20; heading 10 and bearing 350
							// give -360-10+350 = -20.
							double d = Math.abs(degreeX - A);
							if(d>180){
								if(degreeX>180){
									angleLng=360-degreeX+A;
								}else{
									angleLng=-360-degreeX+A;
								}
							}else{
								angleLng = A -degreeX;
							
							}

							// Negative angles wrap back into [0, 360): -20 becomes 340.
							if (angleLng < 0) {
								AngleX = 360 - Math.abs(angleLng);
							} else {
								AngleX = angleLng;
							}
							Bitmap navigationBit = ar_back_front;
							// Bands: (-35, 35] forward, (-90, -35] left, (90, 180] sharp right,
							// (-180, -90] sharp left, and anything else, such as (35, 90], plain
							// right.
							if (angleLng <= 35 && angleLng > -35) {
								// Forward
								navigationBit = ar_back_front;
							} else if (angleLng > -90 && angleLng <= -35) {
								navigationBit = ar_back_left;
							}
							else if (angleLng  >90 &&  angleLng <= 180) {
								navigationBit = ar_back_right2;
							} 
							else if (angleLng  > -180 &&  angleLng <= -90) {
								navigationBit = ar_back_left2;
							} 
							else {
								navigationBit = ar_back_right;
							}
							// 计算AR元素的位置
							int px = (getWidth() - navigationBit.getWidth()) / 2;
							int py = (getHeight()
									- navigationBit.getHeight())/50;

							int transX = -(navigationBit.getWidth() >> 1) - px;
							int transY = -navigationBit.getHeight() - py;

							// 准备偏移角度
							float ry = bean.getAngleY() - degreeY - 30;
							if(ry>15)ry=15;
							camera.save();
							camera.getMatrix(sMatrix);
							camera.restore();
							// The pre- and post-translations apply the camera matrix about the
							// point given by transX and transY.
							sMatrix.preTranslate(transX, transY);
							sMatrix.postTranslate(-transX, -transY);

							canvas.setMatrix(sMatrix);
							canvas.drawBitmap(navigationBit, px, py,
									compassPaint);
					}

						// A frame that took 10 ms sleeps 6 ms more; the sleep happens while the
						// canvas is still locked, before finally posts it.
						int sleepTime = (int) (System.currentTimeMillis() - time);
						if (sleepTime < 16) {
							Thread.sleep(16 - sleepTime);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					isRun = false;
				} finally {
					if (canvas != null) {
						holder.unlockCanvasAndPost(canvas);// 解锁画布并提交绘制内容
					}
				}
			}

		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Only the drawing cache is dropped; the thread keeps running at the new size.
		this.destroyDrawingCache();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new thread is built on each creation because a Thread cannot be started twice.
		myThread= new MyThread(holder);
		myThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag is cleared, so the loop stops after finishing its current frame.
		myThread.isRun = false;
	}

	/**
	 * Returns the bearing in degrees from point a to point b, from spherical trigonometry, clockwise
	 * from north in [0, 360) like the heading it is compared with.
	 */
	private double gps2d(double lat_a, double lng_a, double lat_b, double lng_b) {
		double d = 0;
		lat_a = lat_a * Math.PI / 180;
		lng_a = lng_a * Math.PI / 180;
		lat_b = lat_b * Math.PI / 180;
		lng_b = lng_b * Math.PI / 180;

		d = Math.atan2(Math.cos(lat_b) * Math.sin(lng_b - lng_a), Math.cos(lat_a)
				* Math.sin(lat_b) - Math.sin(lat_a) * Math.cos(lat_b) * Math.cos(lng_b - lng_a));
		d = d * 180 / Math.PI;
		return (d + 360) % 360;
	}

}
