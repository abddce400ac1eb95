package com.hk515.utils.qrscan;

import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The camera of the scan screen: opens it on the preview surface, hands single preview frames
 * (NV21, the camera's own size) to the decode thread and runs the auto focus on request.
 */
public final class CameraManager {

	private static final CameraManager cameraManager = new CameraManager();

	Camera camera;
	private boolean previewing;

	private CameraManager() {
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/**
	 * 打开相机并把预览显示在 holder 上
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			// The screen stays in portrait; the camera delivers landscape frames.
			camera.setDisplayOrientation(90);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * 下一帧预览数据以 message 发给 handler：obj 为数据，arg1/arg2 为宽高
	 */
	public void requestPreviewFrame(final Handler handler, final int message) {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					Camera.Size size = camera.getParameters().getPreviewSize();
					handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
				}
			});
		}
	}

	/**
	 * 对焦完成后 message 发给 handler，1.5 秒后再次对焦
	 */
	public void requestAutoFocus(final Handler handler, final int message) {
		if (camera != null && previewing) {
			camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera camera) {
					handler.sendEmptyMessageDelayed(message, 1500);
				}
			});
		}
	}
}
