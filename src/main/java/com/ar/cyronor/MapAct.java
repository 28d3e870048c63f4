/*
 * Shows a Map view and keeps it in step with the current location. The two header images switch to
 * MainActivity or SetUp, as on the AR screen. While the activity is resumed, mPollTask runs every
 * 5 seconds and, when App holds a location fix, has the map reset its location and overlay;
 * onPause removes it. The map view's pause, resume and destroy calls come from the matching
 * activity callbacks.
 */
package com.ar.cyronor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.ar.cyronor.bll.StoreBean;
import com.ar.cyronor.utils.CMessage;
import com.ar.cyronor.view.Map;
import com.baidu.location.BDLocation;

public class MapAct extends BaseActivity {
    private Map mapView;
    private ImageView head_button;
    private ImageView map_button;

    StoreBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_map);
        InitView();
    }


    private void InitView() {
        mapView = (Map) findViewById(R.id.map);
        head_button = (ImageView) findViewById(R.id.head);
        map_button = (ImageView) findViewById(R.id.map_button);
        head_button.setOnClickListener(onClickListener);
        map_button.setOnClickListener(onClickListener);
    }


    /**
     * map_button goes back to MainActivity and head_button opens SetUp; any other view is ignored.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == map_button) {
                Intent intent = new Intent(mSelfAct, MainActivity.class);
                mSelfAct.startActivity(intent);
            } else if (v == head_button) {
                Intent intent = new Intent();
                intent.setClass(mSelfAct, SetUp.class);
                mSelfAct.startActivity(intent);
            }
        }
    };





    private Handler mHandler = new Handler();
    /**
     * 数据更新线程
     */
    private Runnable mPollTask = new Runnable() {
        @Override
        public void run() {
            // Always reschedules itself in 5 seconds; the refresh is skipped while there is no
            // location fix.
            BDLocation location = App.getInstance().location;
            if (location != null)
                resultData();
            mHandler.postDelayed(mPollTask, 5000);
        }
    };

    private void resultData() {
        // Resets the map's location first, then its overlay.
        mapView.resetLocation();
        mapView.resetOverlay();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Removing the poll first means no refresh reaches the map view after it is paused.
        mHandler.removeCallbacks(mPollTask);
        mapView.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Removing before posting leaves only one pending poll even if onResume repeats.
        mHandler.removeCallbacks(mPollTask);
        mHandler.postDelayed(mPollTask, 5000);
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes destruction on to the map view after the activity's own teardown.
        mapView.onDestroy();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    private long currentTimeMillis = 0;
    //屏蔽退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same double-press rule as the AR screen: a press more than 2 seconds after the last
        // shows a message and is consumed; a second press within 2 seconds goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - currentTimeMillis > 2000) {
                currentTimeMillis = System.currentTimeMillis();
                CMessage.ShowTask(this, "\u951f\u52ab\u5e2e\u62f7\u4e00\u951f\u65a4\u62f7\u951f\u527f\u7b79\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
