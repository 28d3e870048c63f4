/*
 * Shows nearby stores as markers in a camera-backed AR view and sets up an in-app navigation
 * engine. On create it wires the two header buttons and feeds device-orientation angles into the
 * ARView. It then starts fetching store data, and initializes navigation only if an
 * external-storage folder can be made. Store loading waits for App.getInstance().location, runs in
 * an AsyncTask and stores its result in App.getInstance().Beans. resultData then works out each
 * store's distance, bearing and vertical slot on a worker thread, and posts to mHandler so the
 * ARView is refreshed on the UI thread. A 5-second poll repeats that layout while the AR view is
 * visible; onResume starts it and onPause removes it.
 */
package com.ar.cyronor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.lbs.util.GeoUtils;
import com.android.lbs.util.JWD;
import com.ar.cyronor.bll.BllMerchant;
import com.ar.cyronor.bll.StoreBean;
import com.ar.cyronor.utils.CMessage;
import com.ar.cyronor.utils.PhoneUtils;
import com.ar.cyronor.view.ARView;
import com.ar.cyronor.view.Cameraview;
import com.baidu.location.BDLocation;
import com.baidu.navisdk.adapter.BNOuterLogUtil;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends BaseActivity {
	private static final String APP_FOLDER_NAME = "Car";
	private String mSDCardPath = null;
	private boolean hasInitSuccess = false;
	/**
	 * Permissions that initNavi needs on Android M and later; hasBasePhoneAuth checks every entry.
	 */
	private static final String authBaseArr[] = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION"};
	String authinfo = null;
	long initTime = 0;
	private ImageView head_button;
	private ImageView map_button;
	/**
	 * Shared by both header images and compared by identity: map_button opens MapAct, head_button
	 * opens SetUp, and any other view is ignored.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == map_button) {
				Intent intent = new Intent(mSelfAct, MapAct.class);
				mSelfAct.startActivity(intent);
			} else if (v == head_button) {
				Intent intent = new Intent();
				intent.setClass(mSelfAct, SetUp.class);
				mSelfAct.startActivity(intent);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// InitView runs first because it looks up mainView3d and cameraview, which showMerchant's
		// progress callback makes visible. initDirs must succeed before initNavi because it fills
		// mSDCardPath, which the navigation init uses.
		InitView();
		showMerchant(0);
		BNOuterLogUtil.setLogSwitcher(true);
		if (initDirs()) {
			initNavi();
		}
	}

	private void InitView() {
		CMessage.ShowLong(mSelfAct, "正在加载中，请稍等......");
		head_button = (ImageView) findViewById(R.id.head);
		map_button = (ImageView) findViewById(R.id.map_button);
		head_button.setOnClickListener(onClickListener);
		map_button.setOnClickListener(onClickListener);
		InitAR();
	}

	private void InitAR() {
		// Only the three angle callbacks act: each orientation reading goes to the ARView so
		// markers turn with the device, and the four posture callbacks are left empty.
		initTime = System.currentTimeMillis();
		cameraview = (Cameraview) findViewById(R.id.cameraview);
		mainView3d = (ARView) findViewById(R.id.ar_3d);
		onStartSensor(new SensorListener() {
			@Override
			public void portrait() {
			}

			@Override
			public void landscapeRight() {
			}

			@Override
			public void landscapeLeft() {
			}

			@Override
			public void horizontal() {
			}

			@Override
			public void ZAngle(float value) {
				mainView3d.setDegreeZ(value);
			}

			@Override
			public void YAngle(float value) {
				mainView3d.setDegreeY(value);
			}

			@Override
			public void XAngle(float value) {
				mainView3d.setDegree(value);
			}
		});
	}

	private ARView mainView3d;
	private Cameraview cameraview;
	/**
	 * Generation counter: every showMerchant call raises it, and a running task whose captured id
	 * no longer matches stops reporting, so only the newest fetch updates the UI.
	 */
	int asyncId = 0;

	/**
	 * index is not read. With no location fix yet it shows a message and calls itself again after
	 * 3 seconds, unless the activity is destroyed by then; isDestroyed needs API 17, which the
	 * lint suppression covers.
	 */
	@SuppressLint("NewApi")
	public void showMerchant(int index) {
		asyncId++;
		if (App.getInstance().location == null) {
			CMessage.Show(mSelfAct, "\u951f\u65a4\u62f7\u951f\u8282\u4f19\u62f7\u53d6\u4f4d\u951f\u65a4\u62f7,\u951f\u7686\u7889\u62f7");
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isDestroyed())
						showMerchant(0);// 再来取
				}
			}, 3000);
		} else {
			AsyncTask<Object, Object, Boolean> asyncTask = new AsyncTask<Object, Object, Boolean>() {
				int id;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// Captured on the UI thread before the background work starts, so any later
					// showMerchant call makes id differ from asyncId.
					id = asyncId;
				}

				@Override
				protected Boolean doInBackground(Object... param) {
					// Fetches up to three times. A superseded task returns true, so onPostExecute
					// shows nothing. Each non-empty result replaces App's Beans and publishes its
					// attempt number. The first empty result ends the loop with false, and
					// publishes 0 only when it is the first attempt, so the UI can show its retry
					// message.
					for (int i = 0; i < 3; i++) {
						if (id != asyncId)
							return true;
						BllMerchant result = new BllMerchant();
						result = result.GetData(MainActivity.this);
						result.JSON();
						if (result.Beans.size() > 0) {
							if (id != asyncId)
								return false;
							App.getInstance().Beans = result.Beans;
							publishProgress(i);
						} else {
							if (i == 0)
								publishProgress(i);
							return false;
						}
					}
					return true;
				}

				@Override
				protected void onProgressUpdate(Object[] values) {
					if (id != asyncId) return;
					// Progress 0 is the first report: if Beans holds any stores, the camera and AR
					// view are shown and resultData lays them out; otherwise a message is shown
					// and the whole fetch retries in 3 seconds. Later reports only redo the
					// layout.
					if (Integer.parseInt(values[0].toString()) == 0) {
						try {
							if (App.getInstance().Beans.size() > 0) {
								// 有数据,则启动带图浏览器
								mainView3d.setVisibility(View.VISIBLE);
								cameraview.setVisibility(View.VISIBLE);
								cameraview.start();
								resultData();
								return;
							}
						} catch (Exception e) {
							e.getStackTrace();
						}
						CMessage.Show(mSelfAct, "\u6ca1\u53d6\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (!isDestroyed())
									showMerchant(0);// 再来取
							}
						}, 3000);
					} else {
						resultData();
					}
				}

				@Override
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					// false means the fetch ended on an empty result; a superseded task, or three
					// filled fetches, return true and show nothing.
					if (!result)
						CMessage.Show(mSelfAct, "\u951f\u65a4\u62f7\u524d\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u776b\u5321\u62f7\u951f\u65a4\u62f7");
				}
			};
			asyncTask.execute("");
		}
	}

	//保存角度用的
	private int[][] locations = new int[32][8];

	/**
	 * Runs on a new thread and holds the lock on locations, so overlapping calls from the poll
	 * task and the fetch do not interleave on the grid. The grid has 32 bearing rows, each 15
	 * degrees wide, by 8 vertical slots, with -1 marking a free slot. Each store first gets its
	 * distance and bearing from the current fix, then a free slot, and that slot sets its vertical
	 * angle.
	 */
	private void resultData() {
		new Thread() {
			@Override
			public void run() {
				synchronized (locations) {
					BDLocation location = App.getInstance().location;
					ArrayList<StoreBean> Beans = App.getInstance().Beans;
					int sumDistance = 0;
					for (int j = 0; j < Beans.size(); j++) {
						StoreBean bll = Beans.get(j);
						final double distance = GeoUtils.DistanceOfTwoPoints(bll.getLongitude(), bll.getLatitude()
								, location.getLongitude(), location.getLatitude(), GeoUtils.GaussSphere.Beijing54);
						JWD point1 = new JWD(location.getLongitude(), location.getLatitude());
						JWD point2 = new JWD(bll.getLongitude(), bll.getLatitude());
						final double angle = JWD.angle(point1, point2);
						bll.setAngle(angle);
						bll.setDistance((int) distance);
						// Distances of 10000 or more count as 3000, so one far store cannot
						// stretch the scale; the sum divided by 30 becomes the unit used for
						// angleY below.
						sumDistance += (int) (distance >= 10000 ? 3000 : distance);
					}
					sumDistance = sumDistance / (32 - 2);
					//清空位置
					for (int i = 0; i < 32; i++) {
						for (int j = 0; j < 8; j++) {
							locations[i][j] = -1;
						}
					}
					for (int i = 0; i < Beans.size(); i++) {
						StoreBean bll = Beans.get(i);
						// Bearing row: an angle of 100 gives z 6.
						int z = (int) (bll.getAngle() / 15);
						float distance = bll.getDistance();

						// Worked example: capped distances summing to 30000 give sumDistance 1000,
						// so a store at 400 gets angleY 400*60/2000 = 12, slot y 1, and setAngleY
						// 21 - 6 = 15. Any distance of twice sumDistance or more clamps to 59,
						// slot 7.
						float angleY = distance * 60 / (sumDistance * 2.0F);
						if (angleY > 59)
							angleY = 59;
						int y = (int) (angleY / 8);
						// If the slot is taken, tries y+1, y-1, y+2 and y-2 in that order, each
						// only within its bound. When all are taken the store shares slot y and
						// that slot's count is raised.
						if (locations[z][y] == -1) {
							locations[z][y] = 1;
						} else if (y < 5 && locations[z][y + 1] == -1) {
							y = y + 1;
							locations[z][y] = 1;
						} else if (y > 0 && locations[z][y - 1] == -1) {
							y = y - 1;
							locations[z][y] = 1;
						} else if (y < 4 && locations[z][y + 2] == -1) {
							y = y + 2;
							locations[z][y] = 1;
						} else if (y > 1 && locations[z][y - 2] == -1) {
							y = y - 2;
							locations[z][y] = 1;
						} else {
							locations[z][y] += 1;
						}
						// Slot 0 maps to 21 and slot 7 to -21, in steps of 6. A message is sent
						// for every store, and each one makes the UI thread hand the whole Beans
						// list to the ARView.
						bll.setAngleY(21.0F - y * 6);
						Message message = mHandler.obtainMessage();
						message.what = 1;
						mHandler.sendMessage(message);
					}
				}
			}

			;
		}.start();
	}
	/**
	 * 用于同步UI
	 * UI主线程永远是畅通的
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 is the only code sent here, and only resultData sends it.
			if (msg.what == 1) {
				mainView3d.setData(App.getInstance().Beans);
			}
		}
	};
	/**
	 * 数据更新线程,5秒更新一次节点数量
	 */
	public Runnable mPollTask = new Runnable() {
		@Override
		public void run() {
			// Reschedules itself every 5 seconds in all cases; the layout is redone only when a
			// fix exists and the AR view is shown.
			BDLocation location = App.getInstance().location;
			if ((location != null) & (mainView3d.getVisibility() == View.VISIBLE)) {
				resultData();
			}
			// 5秒后再次执行
			mHandler.postDelayed(mPollTask, 5000);
		}
	};
	long time = System.currentTimeMillis();
	private long currentTimeMillis = 0;

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the poll and the camera preview while the activity is not in front.
		mHandler.removeCallbacks(mPollTask);
		cameraview.setVisibility(View.GONE);
		cameraview.stop();
	}


	@Override
	protected void onResume() {
		initTime = System.currentTimeMillis();
		App.getInstance().phoneQuality = PhoneUtils.getPhoneQuality(this);
		super.onResume();
		// Removing before posting leaves a single pending poll even if onResume runs again without
		// an onPause.
		mHandler.removeCallbacks(mPollTask);
		mHandler.postDelayed(mPollTask, 5000);
		cameraview.setVisibility(View.VISIBLE);
		cameraview.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		cameraview.stop();
	}

	//屏蔽退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A first Back press, or one more than 2 seconds after the last, shows a message and
			// is consumed; a second press within 2 seconds gets the default handling.
			if (System.currentTimeMillis() - currentTimeMillis > 2000) {
				currentTimeMillis = System.currentTimeMillis();
				CMessage.ShowTask(this, "\u951f\u52ab\u5e2e\u62f7\u4e00\u951f\u65a4\u62f7\u951f\u527f\u7b79\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private BaiduNaviManager.TTSPlayStateListener ttsPlayStateListener = new BaiduNaviManager.TTSPlayStateListener() {

		@Override
		public void playEnd() {
		}

		@Override
		public void playStart() {
		}
	};

	/**
	 * Passed to the navigation init together with ttsPlayStateListener; every message and both
	 * playback callbacks are ignored.
	 */
	private Handler ttsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int type = msg.what;
			switch (type) {
				default:
					break;
			}
		}
	};

	/**
	 * On Android M and later it only checks the two permissions and does not request them; if
	 * either is missing, navigation is not initialized in this activity instance. Otherwise the
	 * engine starts with the storage root and APP_FOLDER_NAME. Status 0 in onAuthResult selects
	 * the first authinfo text, and initSuccess applies initSetting.
	 */
	private void initNavi() {
		// 检查权限
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			if (!hasBasePhoneAuth()) {
				System.out.println("authBaseArr" + authBaseArr);
				return;
			}
		}

		BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
			@Override
			public void onAuthResult(int status, String msg) {
				if (0 == status) {
					authinfo = "key\u6821\u951f\u65a4\u62f7\u6652\u951f?!";
				} else {
					authinfo = "key\u6821\u951f\u65a4\u62f7\u5931\u951f\u65a4\u62f7, " + msg;
				}
				MainActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
					}
				});
			}

			public void initSuccess() {
				initSetting();
			}

			public void initStart() {
			}

			public void initFailed() {
				Toast.makeText(MainActivity.this, "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u59cb\u951f\u65a4\u62f7\u5931\u951f\u65a4\u62f7", Toast.LENGTH_SHORT).show();
			}

		}, null, ttsHandler, ttsPlayStateListener);
	}

	private void initSetting() {
		// 显示全程路况条
		BNaviSettingManager.setShowTotalRoadConditionBar(1);
		BNaviSettingManager.setVoiceMode(1);
		// 是否开启路况
		BNaviSettingManager.setRealRoadCondition(1);
	}

	/**
	 * Returns false at the first permission in authBaseArr that is not granted to this package.
	 */
	private boolean hasBasePhoneAuth() {
		PackageManager pm = this.getPackageManager();
		for (String auth : authBaseArr) {
			if (pm.checkPermission(auth, this.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns false when external storage is not mounted or the folder can't be made. onCreate then skips navigation init.
	 */
	private boolean initDirs() {
		mSDCardPath = getSdcardDir();
		if (mSDCardPath == null) {
			return false;
		}
		// The folder is made one level below the storage root; an existing one is accepted as it
		// is.
		File f = new File(mSDCardPath, APP_FOLDER_NAME);
		if (!f.exists()) {
			try {
				if (!f.mkdir()) {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}

	/**
	 * Root of external storage when its state is mounted, otherwise null, which makes initDirs
	 * fail.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}
}
