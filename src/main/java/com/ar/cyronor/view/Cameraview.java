/*
 * Wraps a hardware camera around this surface view. start() registers the surface callbacks;
 * surfaceCreated picks a back-facing camera, opens it, sizes preview and picture, and starts the
 * preview, while surfaceDestroyed or stop releases it. Focus and capture share the flags focusIng
 * and needTakeing and the timestamps focusTime and clickTime, so a shot requested during autofocus
 * is deferred and fired when focus completes. After each shot the preview stays stopped until
 * startPreview is called again.
 */
package com.ar.cyronor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.ar.cyronor.utils.Utils;

import java.util.Iterator;
import java.util.List;

/**
 * 完成Camera的业务层封装
 */
public class Cameraview extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder mHolder;
	private Camera mCamera;
	private int LARGEST_HEIGHT;
	private int LARGEST_WIDTH;
	private Camera.AutoFocusCallback mAutoFocusCallback;
	private Camera.PictureCallback picture;
	/**
	 * focusIng is true while an autofocus is pending; needTakeing marks a shot requested during
	 * that time.
	 */
	private boolean focusIng = false;
	private boolean needTakeing = false;
	Bitmap cameraBitmap;
	long clickTime;
	long focusTime;
	public boolean isStartPreview;

	public Cameraview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Cameraview(Context context) {
		super(context);
		init();
	}

	public void init() {
		// The height target comes from screen width and the width target from screen height, each
		// plus 2 dip.
		LARGEST_HEIGHT = Utils.getWidthPixels(getContext())
				+ Utils.dipTopx(getContext(), 2);
		LARGEST_WIDTH = Utils.getHeightPixels(getContext())
				+ Utils.dipTopx(getContext(), 2);
	}

	public void start() {
		mHolder = this.getHolder();
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public void stop() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	public void switchCamera() {
		// The index only grows and startCamera opens it modulo the camera count, so with two
		// cameras 0, 1, 2 opens cameras 0, 1, 0.
		stop();
		// 切换摄像头
		cameraCurrentlyLocked++;
		startCamera(mHolder);
	}

	public void autoFocus(int x, int y) {

		// A focus pending longer than 3000 ms is treated as lost, so it cannot block later focus
		// or capture.
		if (focusIng && (System.currentTimeMillis() - focusTime) > 3000) {
			focusIng = false;
		}
		// Focus starts only while preview runs and more than 1000 ms after the last capture.
		if (mCamera != null && !focusIng && isStartPreview
				&& System.currentTimeMillis() - clickTime > 1000) {
			focusTime = System.currentTimeMillis();
			focusIng = true;
			mCamera.autoFocus(mAutoFocusCallback);
		}
	}

	// 拍照
	public void takePicture(Camera.PictureCallback picture) {
		if (focusIng && (System.currentTimeMillis() - focusTime) > 3000) {
			focusIng = false;
		}
		try {
			this.picture = picture;
			// While focusing, the shot is deferred; the autofocus callback in startCamera calls
			// this method again with the stored callback.
			if (!focusIng) {
				needTakeing = false;
				clickTime = System.currentTimeMillis();
				mCamera.takePicture(null, null, pictureCallback);
			} else {
				needTakeing = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startPreview() {
		try {
			if (mCamera != null) {
				mCamera.startPreview();
				isStartPreview = true;
				// Clearing both flags drops any deferral left from before the preview restarted.
				focusIng = false;
				needTakeing = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean startFlash() {
		// Any mode other than on, including auto, becomes on; the return value is the new state.
		Camera.Parameters parameters = mCamera.getParameters();
		if ("on".equalsIgnoreCase(parameters.getFlashMode())) {
			parameters.setFlashMode("off");
			mCamera.setParameters(parameters);
			return false;
		} else {
			parameters.setFlashMode("on");
			mCamera.setParameters(parameters);
			return true;
		}

	}

	public boolean getFlash() {
		if (mCamera != null) {
			try {
				if ("on".equalsIgnoreCase(mCamera.getParameters()
						.getFlashMode())) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] pData, Camera camera) {
			// isStartPreview turns false here, which blocks autoFocus until startPreview runs
			// again.
			mCamera.stopPreview();
			isStartPreview = false;
			if (picture != null) {
				picture.onPictureTaken(pData, camera);
			}

		}
	};

	int numberOfCameras = 0;

	public void surfaceCreated(SurfaceHolder holder) {
		numberOfCameras = Camera.getNumberOfCameras();
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		// The loop keeps the last back-facing index; with none found, cameraCurrentlyLocked keeps
		// its prior value.
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				cameraCurrentlyLocked = i;
			}
		}
		startCamera(holder);
	}

	int cameraCurrentlyLocked;

	public boolean isCameraBack() {
		// True only when the wrapped index is 0; with two cameras, index 1 after one switch gives
		// false.
		if ((cameraCurrentlyLocked % numberOfCameras) == 0) {
			return true;
		} else {
			return false;
		}
	}

	int degrees = 90;

	public void setDisplayOrientation(int degrees) {
		this.degrees = degrees;
	}

	@SuppressLint("NewApi")
	private void startCamera(SurfaceHolder holder) {
		try {
			// Orientation and sizes are applied before the surface is attached and preview
			// started; a new focus callback is built for each opened camera.
			mCamera = Camera.open((cameraCurrentlyLocked) % numberOfCameras);
			mCamera.setDisplayOrientation(degrees);
			mCamera.setParameters(initSize());
			mCamera.setPreviewDisplay(holder);
			mAutoFocusCallback = new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					if (mCamera != null) {
						// When focus ends, a shot deferred by takePicture is fired with the stored
						// callback.
						mCamera.setOneShotPreviewCallback(null);
						focusIng = false;
						if (needTakeing) {
							needTakeing = false;
							takePicture(picture);
						}
					}
				}
			};
			startPreview();

		} catch (Exception exception) {
			exception.printStackTrace();
			if (mCamera != null) {
				mCamera.release();
				mCamera = null;
			}
			// Any failure to open or configure the camera is reported, and the preview stays blank.
			Toast.makeText(getContext(), "无法打开相机", Toast.LENGTH_SHORT).show();
		}
	}

	private Camera.Parameters initSize() {
		int scale = 1;
		int previewWidth = 0;
		int previewHeight = 0;

		Camera.Parameters parameters = mCamera.getParameters();
		List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();// 获取所有支持的预览大小
		// scale is 1, so any non-empty list qualifies and the bounds are unscaled. With an empty
		// list the preview size is set to 0x0.
		if (sizeList.size() >= scale) {
			Iterator<Camera.Size> itos = sizeList.iterator();
			// A size is taken only if its error is below 10000; otherwise the preview size stays
			// 0x0.
			int absWidthHeight = 10000;
			while (itos.hasNext()) {
				Camera.Size curSize = itos.next();

				// Error sums both dimension gaps plus 720 times the aspect gap; with targets
				// 1926x1086, a 1920x1080 size scores 6+6+720*0.004, about 15.
				int error = (int) (Math.abs((curSize.height - LARGEST_HEIGHT
						* scale))
						+ Math.abs((curSize.width - LARGEST_WIDTH * scale))
						+ 720
						* Math.abs(((float) curSize.width / curSize.height - (float) LARGEST_WIDTH
								/ LARGEST_HEIGHT)));
				if (error < absWidthHeight) {

					absWidthHeight = error;

					previewWidth = curSize.width; // 最接近的宽
					previewHeight = curSize.height;// 最接近的高

				}

			}

		}
		parameters.setPreviewSize(previewWidth, previewHeight);
		List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
		if (sizes != null && sizes.size() > 0) {
			int height = 0;
			int width = 0;
			int pos = -1;
			int aspect = 10000;
			for (int i = 0; i < sizes.size(); i++) {
				Camera.Size s = sizes.get(i);
				height = s.height;
				width = s.width;
				// Picture size aims at 1280x720 with the same aspect penalty against the
				// screen-derived ratio.
				int error = (int) (Math.abs((height - 720))
						+ Math.abs((width - 1280))
						+ 720
						* Math.abs(((float) width / height - (float) LARGEST_WIDTH
								/ LARGEST_HEIGHT)));
				if (error < aspect) {
					aspect = error;
					pos = i;
				}
			}

			if (pos != -1) {
				Camera.Size size = sizes.get(pos);
				height = size.height;
				width = size.width;
			}
			// If no size scored under 10000, pos stays -1 and width and height hold the last
			// listed size, which is then used.
			if (width != 0) {
				parameters.setPictureSize(width, height);
			}

		}
		return parameters;

	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		if (mCamera != null) {
			Camera.Parameters parameters = mCamera.getParameters();
			// On a surface change the current parameters are re-applied and the preview restarted.
			mCamera.setParameters(parameters);
			startPreview();
		}
	}
}
