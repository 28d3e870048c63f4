/*
 * Draws an augmented-reality overlay: store cards placed on screen from each store's bearing and
 * vertical angle relative to the device heading, plus a small radar with store dots and a turning
 * compass needle in the top-right corner. Sensor code passes headings to setDegree and setDegreeY,
 * which smooth them into degreeX and degreeY; a render thread started in surfaceCreated redraws
 * from those fields about every 16 ms until surfaceDestroyed clears its flag. setBgBitmap builds
 * the radar background off the UI thread and swaps it in when done. A confirmed single tap repeats
 * the card projection to find the cards under the finger and opens one store or a chooser dialog.
 */
package com.ar.cyronor.view;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ar.cyronor.App;
import com.ar.cyronor.R;
import com.ar.cyronor.bll.StoreBean;
import com.ar.cyronor.utils.MerchantInfo;
import com.ar.cyronor.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ARView extends SurfaceView implements
		SurfaceHolder.Callback{
	
	private SurfaceHolder holder;
	private MyThread myThread;
	
	/**
	 * 中心旋转指示角度
	 */
	private int orientation = 0;
	/**
	 * Vertical heading, starting at -90 so that a store with angle Y 0 lands on the vertical
	 * centre (see the py formula).
	 */
	float degreeY=-90;
	private float degreeZ;
	private float degreeX;
	
	


	/**
	 * 变换矩阵
	 */
	private Matrix compassMatrix = new Matrix();
	private Camera camera = new Camera();
	/**
	 * 画笔
	 */
	Paint compassPaint = new Paint();
	Paint textPaint1 = new Paint();
	Paint textPaint2 = new Paint();
	Paint linePaint = new Paint();


	/**
	 * 角度稳定的起始时间及平均角度
	 */
	long t1 = 0;
	/**
	 * t1 is when the heading became steady (0 when it is not) and td the averaged steady value,
	 * where 361 means none because valid headings lie in [0, 360).
	 */
	float td = 361;

	/**
	 * Shared by the render thread, tap handling and setBgBitmap; InitData may swap in a different
	 * list reference.
	 */
	public  ArrayList<StoreBean> blls=new ArrayList<StoreBean>();

	public ARView(Activity context) {
		super(context);
		InitData(null);
		InitView();
	}
	
	public ARView(Activity context,ArrayList<StoreBean> data){
		super(context);
		InitData(data);
		InitView();
	}
	
	public ARView(Context context,AttributeSet attrs){
		super(context,attrs);
		InitData(null);
		InitView();
	}

	private void InitData(ArrayList<StoreBean> data){
		if(data!=null&&data.size()>0){
			blls=data;
		}else{
			// Without supplied data the app-wide bean list is cut to its first 60 entries and the
			// shorter list is written back to App, so both refer to the same items.
			if(App.getInstance().Beans.size()>60){
				for (int i = 0; i < 60; i++) {
					blls.add(App.getInstance().Beans.get(i));
				}
				App.getInstance().Beans=blls;
			}else{
				blls = App.getInstance().Beans;
			}
		}
		if(blls.size()==0)
		{
		}

	}
	
	/**
	 * The radar is rebuilt because the dot positions and max_distance depend on the list.
	 */
	public void setData(ArrayList<StoreBean> data){
		InitData(data);
		setBgBitmap();
	}


	/**
	 * Moves degree toward the target d by 1/speed of the shortest angular gap, wrapping at 0/360:
	 * with speed 4, degree 350 and d 10 the gap crosses north, shift is -5 and the result is 355.
	 */
	public float filterDegree(float d,float degree){
		float shift=0;
			// 防抖动
			if (Math.abs(degree - d) > 180) {               
				if (degree < d) {
					shift = (360 + degree - d) / App.getInstance().speed;
				} else {
					shift = (degree - (360 + d)) / App.getInstance().speed;
				}
			} else {
				shift = (degree - d) / App.getInstance().speed;
			}
			//不能直接设定值，直接设置导致变化不那么平滑，无法实现真正的逐渐变化
			degree = degree-shift;
			// 纠正
			if (degree >= 360) {
				degree = degree - 360;
			} else if (degree < 0) {
				degree = degree + 360;
			}
		return degree;
	}

	public void setDegreeY(float degree){
		// Readings within phoneQuality of the current value are ignored, and a current value of
		// exactly 0 takes the reading directly instead of smoothing.
		if (!(Math.abs(degreeY - degree) < App.getInstance().phoneQuality)) {			
				degreeY = degreeY == 0 ? degree : filterDegree(degree,degreeY);
		} 
	}
	
	public void setDegreeZ(float degree){
		degreeZ = degree;
	}
	
	/**
	 * Horizontal heading uses half the phoneQuality threshold and the same smoothing.
	 */
	public void setDegree(float degree){
		if (!(Math.abs(degreeX - degree) < App.getInstance().phoneQuality/2)) {
			
			float newDegree=filterDegree(degree,degreeX);

			
			// A step under 0.5 degree counts as steady: the first steady sample records the time
			// and value, and once steady for over a second each reading only refines td while
			// degreeX stays frozen, which keeps the cards still.
			if (Math.abs(degreeX - newDegree) < 0.5) {
				if (td != 361 && System.currentTimeMillis() - t1 > 1000) {
					if (Math.abs(td - newDegree) > 180) {               
						// Averaging across north: td 359 with 1 gives (360 + 1 + 359) / 2 = 360,
						// wrapped to 0.
						td = (360 + newDegree + td) / 2;
						if (td >= 360) {
							td = td - 360;
						}
					} else {
						td = (td + newDegree) / 2;
					}
					return;
				} else if (t1 == 0) {
					t1 = System.currentTimeMillis();
					td = newDegree;
				}
			} else {
				// Any larger step ends the steady period.
				t1 = 0;
				td = 361;
			}
			
			degreeX=newDegree;
		}
	    		
	}

	/**
	 * 最大距离
	 */
	float max_distance = 0; 
	
	/**
	 * 视界的角度范围
	 */
	float angle_viewX = 25;
	
	/**
	 * Fields of view in degrees; half of each scales the tangent projection, so a store 12.5
	 * degrees off the heading lands on the screen's right edge.
	 */
	float angle_viewY = 60;

	
	/**
	 * 缓存相关变量
	 */
	boolean isInit;
	/**
	 * compassBg stays null, and the radar is skipped, until the first setBgBitmap task finishes.
	 */
	Bitmap compassHand, compassBit, compassBg,itemBg;

	/*
	 * 设置背景
	 */
	public void setBgBitmap() {
		
		new AsyncTask<Object, Object, Object>() {
			Bitmap mBitmap;

			@Override
			protected Object doInBackground(Object... params) {
				// 最大距离
				max_distance = 0;
				for (int i = 0; i < blls.size(); i++) {
					StoreBean bll = blls.get(i);
					if(bll.getDistance()>3000){
						max_distance+=3000;
					}else{
						max_distance += bll.getDistance();
					}
				}
				// Twice the mean distance with each store capped at 3000, then clamped to App
				// distance: distances 1000 and 5000 give (1000 + 3000) / 2 * 2 = 4000.
				max_distance = max_distance / blls.size() * 2;
				max_distance = max_distance > App.getInstance().distance ? App
						.getInstance().distance : max_distance;
				// Reads compassBit, which is why InitView decodes it before calling setBgBitmap.
				mBitmap = Bitmap.createBitmap(compassBit.getWidth(),
						compassBit.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(mBitmap);
				canvas.drawBitmap(compassBit, 0, 0, compassPaint);
				int center_x = compassBit.getWidth() / 2;
				int center_y = compassBit.getHeight() / 2;
				for (StoreBean bll : blls) {
					if (bll.getDistance() < max_distance) {
						// Radius grows linearly from 4 dip at the centre to width / 2.8 plus 4 dip
						// at max_distance; stores at or beyond max_distance get no dot.
						float r = bll.getDistance() / max_distance * (compassBit.getWidth() / 2.8f) + Utils.dipTopx(getContext(), 4);

						// Sine for x and cosine for y, with y subtracted, put angle 0 straight up
						// and turn clockwise, so 90 lands right of centre.
						float cx = (float) (Math.sin(Math.PI / 180 * bll.getAngle()) * r);
						float cy = (float) (Math.cos(Math.PI / 180 * bll.getAngle()) * r);

						canvas.drawCircle(center_x + cx, center_y - cy,compassBit.getWidth() / 70.0f, compassPaint);

					}
				}
				
				return null;
			}

			// Runs on the UI thread; the render thread picks up the new bitmap on its next frame.
			protected void onPostExecute(Object result) {
				if (mBitmap != null)
					compassBg = mBitmap;
			};
		}.execute("");

	}
	

	private GestureDetector mGestureDetector;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector gets the event first, and the default result is still returned so normal
		// click handling stays intact.
		mGestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		public boolean onSingleTapConfirmed(MotionEvent e) {
			try {
				// Walks the list in the drawing order and repeats its projection, so the hit area
				// matches the card on screen.
				datas.clear();
				for (int i = blls.size() - 1; i >= 0; i--) {
					StoreBean bean = blls.get(i);
					double angle = 0;
					
					// 计算与当前朝向的夹角
					if (Math.abs(degreeX - bean.getAngle()) > 180) {
						// When the raw gap exceeds 180 the offset goes the short way round:
						// heading 350 and store 5 give 360 - 350 + 5 = 15, inside the 20-degree
						// limit.
						if (degreeX > 180) {
							angle = 360 - degreeX + bean.getAngle();
						} else {
							angle = -360 - degreeX + bean.getAngle();
						}

					} else {
						angle = bean.getAngle() - degreeX;
					}

					// 判断列表是否可见，根据当前角度归类
					if (Math.abs(bean.getAngleY()) < 50 && Math.abs(angle) < 20) {
						// Card scale follows the store's vertical angle: 30 gives 1.3, -30 gives
						// 0.7.
						float s = (float) (1 + bean.getAngleY() / 100.0);
						int px = (int) (getWidth() / 2 * (1 + Math.tan(Math.toRadians(angle)) / Math.tan(Math.toRadians(angle_viewX / 2))));
						px -= itemBg.getWidth() / 2 * s;
						int py = (int) (getHeight() / 2 * (1 + Math.tan(Math.toRadians(bean.getAngleY() - degreeY-90) ) / Math.tan(Math.toRadians(angle_viewY / 2))));
						// The drawing loop scales the whole canvas by s, so a card drawn at px, py
						// appears at px * s, py * s; the hit rectangle uses those scaled corners
						// and sizes.
						px *= s;
						py *= s;

						if (e.getX() >= px
								&& e.getX() <= px + itemBg.getWidth() * s
								&& e.getY() >= py
								&& e.getY() <= py + itemBg.getHeight() * s) {
							datas.add(bean);
						}
					}

				}
				Comparator<StoreBean> comparator = new Comparator<StoreBean>() {

					@Override
					public int compare(StoreBean s1, StoreBean s2) {
						// Orders the hits nearest first.
						return s2.getDistance() < s1.getDistance() ? 1 : -1;
					}
				};
				Collections.sort(datas, comparator);

				// One hit opens the store directly; several open a dialog with one row per store,
				// each row keeping its own index.
				if (datas.size() == 1) {
					MerchantInfo.showMerchant(getContext(), datas.get(0));
				} else if (datas.size() > 1) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					builder.setTitle("请选择");
					builder.setNegativeButton("取消", null);
					LinearLayout mainLayout = new LinearLayout(getContext());
					mainLayout.setOrientation(LinearLayout.VERTICAL);
					for (int i = 0; i < datas.size(); i++) {
						final int index = i;
						View layout = View.inflate(getContext(),R.layout.dialog_item, null);
						layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dipTopx(getContext(),46)));
						TextView text01 = (TextView) layout.findViewById(R.id.text01);
						TextView text02 = (TextView) layout.findViewById(R.id.text02);
						ImageView img = (ImageView) layout.findViewById(R.id.img);
						if(datas.get(i).getGroupon_num()>0)
							img.setVisibility(android.view.View.VISIBLE);
						
						text01.setText(datas.get(i).getName());
						text02.setText(datas.get(i).getDistance() + "米");
						
						layout.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								MerchantInfo.showMerchant(getContext(),datas.get(index));
								}
						});
						mainLayout.addView(layout);
					}
					builder.setView(mainLayout);
					builder.show();
				}

			} catch (Exception e2) {
			}

			return super.onSingleTapConfirmed(e);
		}
	}


	
	/**
	 * 初始化
	 */
	private void InitView() {
		mGestureDetector = new GestureDetector(getContext(), new MyGestureDetector());
		
		setClickable(true);
		
		
		/**
		 * 文字
		 */
		compassPaint.setAntiAlias(true);
		compassPaint.setColor(Color.WHITE);
		compassPaint.setTextSize(Utils.dipTopx(getContext(), 13));
		
		textPaint1.setAntiAlias(true);
		textPaint1.setColor(0xff1fb4c0);
		textPaint1.setTextSize(Utils.dipTopx(getContext(), 13));
		
		textPaint2.setAntiAlias(true);
		textPaint2.setColor(0xff999999);		
		textPaint2.setTextSize(Utils.dipTopx(getContext(), 10));
		
		linePaint.setAntiAlias(true);
		linePaint.setColor(0x88000000);
		linePaint.setStrokeWidth(Utils.dipTopx(getContext(), 2));
		

		// 初始化surfaceholder容器
		// 预处理变量
		
		holder = this.getHolder();
		// The callback ties the render thread to the surface; the thread made here is replaced in
		// surfaceCreated, since a finished Thread cannot be started again.
		holder.addCallback(this);
		myThread = new MyThread(holder);//创建一个绘图线程

		
		// With the surface above the window and a translucent format, whatever is behind shows
		// through wherever a frame is cleared.
		setZOrderOnTop(true);
		holder.setFormat(PixelFormat.TRANSLUCENT);
		
		


		// 加载指南针和卡片图片
		compassHand = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.kaleidoscope_compass_direction);
		compassBit = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.kaleidoscope_compass_bg);
		// Must follow the decoding of compassBit; itemBg is read only later by the render thread
		// and tap code.
		setBgBitmap();
		itemBg = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.ar_card_nor);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		this.destroyDrawingCache();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		
		myThread = new MyThread(holder);
		myThread.start();// 启动
		
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only clears the flag, so the loop ends after its current frame.
		myThread.isRun = false;
	}
	
	ArrayList<StoreBean> datas=new ArrayList<StoreBean>();

	
	
	class MyThread extends Thread {

		private SurfaceHolder holder;

		public boolean isRun;

		private Matrix sMatrix = new Matrix();

		public MyThread(SurfaceHolder holder) {
			this.holder = holder;
			isRun = true;
		}

		long time;
		
		public void run() {
			Canvas canvas;
			// Each pass locks the canvas, clears it to transparent, draws, and posts it in finally
			// even when drawing throws.
			while (isRun) {				
				canvas = null;
				try {
					synchronized (holder) {
						time = System.currentTimeMillis();
						canvas = holder.lockCanvas();//锁定画布，一般在锁定后就可以通过其返回的画布对象Canvas，
						if(canvas==null)
						{
							// A null canvas means no surface is available, and the thread ends.
							return;
						}
						canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

						try {

							// Iterating from the end draws earlier stores last, so they sit on
							// top.
							for (int i = blls.size() - 1; i >= 0; i--) {
								StoreBean bean = blls.get(i);

								double angle = 0;
								// 计算与当前朝向的夹角
								if (Math.abs(degreeX - bean.getAngle()) > 180) {
									if (degreeX > 180) {
										angle = 360 - degreeX + bean.getAngle();
									} else {
										angle = -360 - degreeX + bean.getAngle();
									}

								} else {
									angle = bean.getAngle() - degreeX;
								}

								// 判断列表是否可见，根据当前角度归类
								if (Math.abs(bean.getAngleY()) < 50
										&& Math.abs(angle) < 20) {
									float s = (float) (1.0 + bean.getAngleY() / 100.0);
									// Same projection as the tap code: with degreeY -90 and angle
									// Y 0 the tangent is 0, so py is height / 2.
									int px = (int) (getWidth()
											/ 2
											* (1 + Math.tan(Math.toRadians(angle))
													/ Math.tan(Math.toRadians(angle_viewX / 2))));
									px -= itemBg.getWidth() / 2 * s;
									int py = (int) (getHeight()
											/ 2
											* (1 + Math.tan(Math.toRadians(
													bean.getAngleY()  - degreeY -90) )
													/ Math.tan(Math.toRadians(angle_viewY / 2))));

									sMatrix.reset();
									int transX = -(itemBg.getWidth() >> 1) - px;
									int transY = -(itemBg.getHeight() >> 1) - py;
									
									camera.save();
									camera.rotateY((float)-angle*2);
									camera.getMatrix(sMatrix);
									camera.restore();
									sMatrix.postRotate((float)angle*1.5f);
									sMatrix.preTranslate(transX,transY);
									sMatrix.postTranslate(-transX,-transY);									
									sMatrix.postScale(s, s);
									
									sMatrix.reset();
									// The opposite pre- and post-translations cancel, leaving a
									// plain scale by s about the origin.
									sMatrix.preTranslate(transX,transY);
									sMatrix.postTranslate(-transX,-transY);	 
									sMatrix.postScale(s, s);
									canvas.setMatrix(sMatrix);
									canvas.drawBitmap(itemBg, px , py  , compassPaint);

									// Name and distance are placed at fractions of the card
									// bitmap's size so they stay inside the card.
									canvas.drawText(bean.getShortName(), px + itemBg.getWidth() / 3 + itemBg.getHeight() / 7, itemBg.getHeight() *2/5 + py, textPaint1);
									canvas.drawText(bean.getDistance() + "米", px + itemBg.getWidth() / 1.5f-itemBg.getHeight() , itemBg.getHeight() *4/5 + py, textPaint2);
									
								}

							}
							// The matrix is reset so the radar and needle are drawn unscaled.
							sMatrix.reset();
							canvas.setMatrix(sMatrix);
							if (compassBg != null)
								canvas.drawBitmap(compassBg, getWidth()
										- compassBg.getWidth(), 0, compassPaint);
							if (!isInit) {
								isInit = true;
								compassMatrix = new Matrix();
							}
							compassMatrix.reset();
							compassMatrix.postTranslate(getWidth()
									- compassHand.getWidth(), 0);
							// The needle is moved to the top-right corner first, then rotated by
							// degreeX about its own centre there.
							compassMatrix.postRotate(degreeX, getWidth()
									- compassHand.getWidth() / 2,
									compassHand.getHeight() / 2);
							canvas.drawBitmap(compassHand, compassMatrix,
									compassPaint);

						} catch (Exception e) {
							e.printStackTrace();
						}
						
						
						// Pads each frame to at least 16 ms, about 60 frames per second.
						int sleepTime = (int) (System.currentTimeMillis() - time);
						if (sleepTime < 16) {
							Thread.sleep(16 - sleepTime);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Any other failure, including an interrupted sleep, stops the loop.
					isRun = false;
				} finally {
					if (canvas != null) {
						holder.unlockCanvasAndPost(canvas);
					}
				}
			}
		}


	}

}
