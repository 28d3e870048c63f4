/*
 * Shows a direction arrow over the screen for driving guidance, drawn on a transparent
 * SurfaceView. renew takes the current location from App and a step of a driving route, and stores
 * in the static A the bearing to that step's end. setDegree feeds a smoothed compass heading into
 * degreeX. A background MyThread redraws with frames padded to at least 16 ms, comparing A with
 * degreeX to pick a straight, left or right arrow. The thread starts in surfaceCreated, stops in
 * surfaceDestroyed, and draws only after setData has supplied a StoreBean.
 */
package com.ar.cyronor.view;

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

public class LandscapeNavigationView extends SurfaceView implements
		SurfaceHolder.Callback {

	// 手势监听器
	private GestureDetector mGestureDetector;

	// 当前朝向角与俯仰角
	private float degreeX, degreeY;

	private SurfaceHolder holder;
	
	// 用于生成变换矩阵
	private Camera camera = new Camera();

	// 绘图对象
	Paint compassPaint = new Paint();

	// 定义绘制线程
	private MyThread myThread;

	/**
	 * Written by the draw thread each frame: the angle from heading to target, mapped into 0..360.
	 */
	public static double AngleX = 0;

	/**
	 * Mirrors degreeY so other code can read the pitch without a reference to the view.
	 */
	public static double AngleY = 0;
	
	// 目标方位角
	public static double A = 0;
	/**
	 * Time in ms when the heading first settled; 0 means no settle period is running.
	 */
	long t1 = 0;
	/**
	 * Averaged heading while settled; 361 lies outside 0..360 and marks it as unset.
	 */
	float td = 361;
	public StoreBean bean;
	float postRotate = 0;
	/**
	 * Only this constructor calls InitSearch, so views built from layout XML never get plan from a
	 * route result.
	 */
	public LandscapeNavigationView(Activity context) {
		super(context);

		InitView();
		InitSearch();
		
	}

	public LandscapeNavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);

		InitView();
	}

	public void setData(StoreBean bean) {
		this.bean = bean;
	}
	
	

	public void setDegreeY(float degreeY) {
		this.degreeY = degreeY;

		AngleY = degreeY;
	}
	
	/**
	 * Averages the new reading with the current heading, then holds the heading still once it has
	 * stayed within 1.5 degrees for more than a second.
	 */
	public void setDegree(float dgX)
	{
		float tdgX = 0;
		
		// Readings on either side of north are averaged across the wrap, e.g. degreeX 350 and dgX
		// 10 give (10+360+350)/2 = 360, which becomes 0.
		if(Math.abs(degreeX - dgX) > 180){
			 tdgX = (dgX + 360 + degreeX) / 2;
			 if(tdgX >= 360)
				 tdgX -= 360;
		}
		else
			tdgX = (dgX + degreeX) / 2;
		
		// While settled, the first small change starts the timer and seeds td; until a second has
		// passed, small changes still move degreeX.
		if(Math.abs(degreeX - tdgX) < 1.5){
			if(td != 361 && System.currentTimeMillis() - t1 > 1000){
				if(Math.abs(td - tdgX) > 180)
				{
					td = (tdgX + 360 + td) / 2;
					if(td >= 360)
						td -= 360;
				}
				else
					td = (tdgX + td) / 2;
				// Returning here skips the assignment below, so degreeX stays frozen while only td
				// keeps averaging.
				return;
			}
			else if(t1 == 0){
				t1 = System.currentTimeMillis();
				td = tdgX;
			}
		}
		else{
			// A change of 1.5 degrees or more ends the settle period and lets the heading follow
			// the reading again.
			t1 = 0;
			td = 361;
		}
		
		degreeX = tdgX;
		
	}

	// 触摸监听
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	// 手势监听类
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		// 单击事件
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return super.onSingleTapConfirmed(e);
		}
	}

	/**
	 * Decoded once in InitView; the draw thread picks one per frame from the angle to the target.
	 */
	Bitmap ar_back_front;
	Bitmap ar_back_left;
	Bitmap ar_back_left2;
	Bitmap ar_back_right;
	Bitmap ar_back_right2;
	

	// 初始化View
	private void InitView() {
		mGestureDetector = new GestureDetector(getContext(),
				new MyGestureDetector());
		// 设置视图可点击
		setClickable(true);

		// 设置绘图画笔
		compassPaint.setAntiAlias(true);
		compassPaint.setColor(Color.WHITE);
		compassPaint.setTextSize(Utils.dipTopx(getContext(), 13f));

		holder = getHolder();
		// 添加回调
		holder.addCallback(this);
		// 实例化绘制线程方法
		myThread = new MyThread(holder);

		// On top of the window and translucent, so only the arrow covers what lies beneath.
		setZOrderOnTop(true);// 置于窗口最上层

		// 打开透明层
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
	 * Filled by the route search listener; renew works on its own plan argument instead.
	 */
	DrivingRouteLine plan;// 全程路线
	float last_degree=0;
	public int type = 0;
	/**
	 * Index of the current step; renew only moves it forward, one step at a time.
	 */
	public int routeIndex=0;
	
	// 根据当前位置更新路线提示
	public void renew(DrivingRouteLine plan,TextView msg) {
		// A null or empty route leaves A and the message unchanged.
		if(plan==null||plan.getAllStep().size()==0)
		{
			return;
		}
		BDLocation location = App.getInstance().location;
		LocationClientOption option;
		option = new LocationClientOption();
		option.setOpenGps(true);// 打开GPS
		option.setCoorType("bd09ll");// 设置坐标系
		List<DrivingRouteLine.DrivingStep> d = plan.getAllStep();
		
		
		int i = routeIndex;
		// The last step has no next one, so it stands for both.
		int next = Math.min(i + 1, d.size() - 1);
		// If routeIndex has been set past the last step, nothing is updated.
		if (i < d.size()) {
			System.out.println("已刷新：");
			option.setScanSpan(8000);// 设置间隔时间
			System.out.println("位置信息：" + location.getLatitude() + " + "
					+ location.getLongitude());
			String instruction = d.get(i).getInstructions();
			String nextInstruction = d.get(next).getInstructions();
			System.out.println("路线提示: 整体路线指示信息  +　1  = " + instruction);
			System.out.println("路线提示: 整体路线指示信息  +　2　= " + nextInstruction);
			DrivingStep cusStep = d.get(i);// 当前路段
			DrivingStep cStep = d.get(next);// 下一路段
			LatLng cusPos = new LatLng(location.getLatitude(),
					location.getLongitude());// 当前位置
			
			// The last way point of the step is taken as where the next step begins.
			LatLng nextPos = cusStep.getWayPoints().get(cusStep.getWayPoints().size() - 1);// 本路段的终点,即下一路段的起点
			// A becomes the target bearing, from the current position to the end of this step,
			// where the next step begins. The draw thread reads it each frame.
			A = gps2d(location.getLatitude(), location.getLongitude(), nextPos.latitude, nextPos.longitude);
			
			String dir = cusStep.getEntranceInstructions();
			String dir1 = cStep.getEntranceInstructions();
			// Straight-line distance in metres from the current position to the end of the step.
			double dis = DistanceUtil.getDistance(cusPos, nextPos);
			msg.setText(instruction);
			// Within 10 m of the next step's start, the next step's instruction is shown instead,
			// and the next step becomes the current one.
			if (dis <= 10) {// 接近下一路段时显示下一条提示
				msg.setText(nextInstruction);
				routeIndex = next;
			} else {
				i--;
			}
		}
	}

	private void InitSearch() {
		RoutePlanSearch mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
			
			@Override
			public void onGetIndoorRouteResult(IndoorRouteResult arg0) {
				
			}
			
			@Override
			public void onGetWalkingRouteResult(WalkingRouteResult arg0) {
				
			}
			
			@Override
			public void onGetTransitRouteResult(TransitRouteResult arg0) {
				
			}
			
			@Override
			public void onGetMassTransitRouteResult(MassTransitRouteResult arg0) {
				
			}
			
			@Override
			public void onGetDrivingRouteResult(DrivingRouteResult result) {
				// The toast shows for a null result as well as for any error, before the null
				// check returns.
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {

					Toast.makeText(LandscapeNavigationView.this.getContext(), "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
				}
				if (result == null) {
					return;
				}

				if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
					
					Toast.makeText(LandscapeNavigationView.this.getContext(), "启动或终点有歧义", Toast.LENGTH_SHORT).show();

				} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {

					System.out.println("全程方案数量 = " + result.getRouteLines());
					// Only the first of the returned route lines is kept.
					plan = result.getRouteLines().get(0);
					System.out.println("全程： " + plan.getDistance() + " 米  ");
					for (int i = 0; i < result.getRouteLines().size(); i++) {
						System.out.println("路径：" + result.getRouteLines().get(i));
					}
					for (int i = 0; i < plan.getAllStep().size(); i++) {
						DrivingStep step = plan.getAllStep().get(i);
					}

					Toast.makeText(LandscapeNavigationView.this.getContext(),
							"全程：" + plan.getDistance() + "米", Toast.LENGTH_SHORT).show();
					
					
				}
			}
			
			@Override
			public void onGetBikingRouteResult(BikingRouteResult arg0) {
				
			}
		});
	}

	// 改变Surface
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		destroyDrawingCache();
	}

	// Surface创建
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A Java Thread can be started only once, so each new surface gets a fresh thread.
		myThread = new MyThread(holder);
		myThread.start();
	}

	// Surface销毁
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// 屏幕销毁时停止线程运行
		myThread.isRun = false;
	}
	
	// 计算两点之间的方位角（度）
	private double gps2d(double lat_a, double lng_a, double lat_b, double lng_b) {
	    // tv1+tv2 is the cosine of the central angle and tv5 its sine; tv7/tv5 is the sine of the
	    // bearing and tv8/tv5 its cosine, so the result is 0..360° clockwise from north.
	    // Coincident points make tv5 zero and give NaN.
	    double d = 0;
	    lat_a = (lat_a * Math.PI) / 180.0d;
	    lng_a = (lng_a * Math.PI) / 180.0d;
	    lat_b = (lat_b * Math.PI) / 180.0d;
	    lng_b = (lng_b * Math.PI) / 180.0d;
	     
	    double tv1 = Math.sin(lat_a)*Math.sin(lat_b);
	    double tv2 = Math.cos(lat_a)*Math.cos(lat_b)*Math.cos(lng_b-lng_a);
	    double tv4 = 1-(tv1+tv2)*(tv1+tv2);
	    double tv5 = Math.sqrt(tv4);
	    double tv7 =  Math.cos(lat_b)*Math.sin(lng_b - lng_a);
	    double tv8 = Math.cos(lat_a)*Math.sin(lat_b) - Math.sin(lat_a)*Math.cos(lat_b)*Math.cos(lng_b - lng_a);
	    d = Math.atan2(tv7/tv5, tv8/tv5);
	     
	    d = (d*180.0d)/Math.PI;
	    // atan2 gives -180..180 degrees; adding 360 and taking the remainder maps e.g. -90 to 270.
	    return (d + 360) % 360;
	}


	/**
	 * Runs until isRun is false, drawing the arrow with the view's shared fields degreeX, A and
	 * bean.
	 */
	class MyThread extends Thread {
		private Matrix sMatrix = new Matrix();
		private SurfaceHolder holder;
		public boolean isRun;

		public MyThread(SurfaceHolder holder) {
			this.holder = holder;
			isRun = true;
		}

		
		long time;
		@Override
		public void run() {
			while (isRun) {
				Canvas canvas = null;

				try {
					synchronized (holder) {
						time = System.currentTimeMillis();
						canvas = holder.lockCanvas();
						
						// With no canvas the thread ends, and the finally block posts nothing.
						if (canvas == null)
							return;
						
						if (bean != null) {
							canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
							sMatrix.reset();
							
							// 目标方位与当前朝向的夹角
							double Angle = 0.0;
							// Picks the shorter way round, e.g. degreeX 350 and A 10 give 20,
							// while degreeX 10 and A 350 give 360-10+350-720 = -20.
							if (Math.abs(degreeX - A) > 180) {
								if (degreeX > 180) {
									Angle = 360 - degreeX + A;
								}
								else
									Angle = 360 - degreeX + A - 720;
							} else {
								Angle = A - degreeX;
							}

							// Negative angles are stored as 360 minus their size, so -20 becomes
							// 340.
							if (Angle < 0)
								AngleX = 360 - Math.abs(Angle);
							else
								AngleX = Angle;
							
							// 按夹角选择方向箭头
							Bitmap navigationBit = ar_back_front;
							// (-35,35] is straight, (-90,-35] left, (-180,-90] sharp left,
							// (90,180] sharp right, and everything else, such as 35..90, right.
							if(Angle <=35 && Angle > -35){
								navigationBit = ar_back_front;
							}
							else if(Angle <=-35 && Angle > -90 )
							{
								navigationBit = ar_back_left;
							}
							else if(Angle <=-90 && Angle > -180 )
							{
								navigationBit = ar_back_left2;
							}
							else if(Angle <=180 && Angle > 90 )
							{
								navigationBit = ar_back_right2;
							}
							else
							{
								navigationBit = ar_back_right;
							}
							
							// px centres the arrow horizontally; dividing by 2.5 rather than 2
							// places it above the vertical centre.
							int px = (getWidth() - navigationBit.getWidth()) / 2;
							int py = (int) ((getHeight() - navigationBit
									.getHeight()) / 2.5);

							 int transX = -(navigationBit.getWidth() >> 1)-px;
							 int transY = -navigationBit.getHeight()-py;
							 
							 float ry = bean.getAngleY()-degreeY-30;
							 if(ry >15)
								 ry=15;
							 
							 camera.save();
							 camera.getMatrix(sMatrix);
							 camera.restore();

							 sMatrix.preTranslate(transX, transY);
							 sMatrix.postTranslate(-transX, -transY);
							 
							 canvas.setMatrix(sMatrix);
							 // 水平居中绘制箭头
							 canvas.drawBitmap(navigationBit, px, py, compassPaint);
						}
						// Pads each frame to at least 16 ms, about 60 frames per second.
						int sleepTime = (int) (System.currentTimeMillis() - time);
						if (sleepTime < 16)
							Thread.sleep(16-sleepTime);
					}
				} catch (Exception e) {
					// Any failure ends the loop, and the finally block still posts a locked
					// canvas.
					e.printStackTrace();
					isRun = false;
				} finally {
					if (canvas != null)
						holder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}

}
