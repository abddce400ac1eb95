/*
 * Runs the scan screen, which opens the camera once the preview surface exists and routes decoded
 * text. If the surface survived, onResume opens the camera at once; otherwise surfaceCreated does
 * it later. CaptureActivityHandler is created only after the camera opens, and it is torn down
 * with its decode thread on pause, so getHandler returns null before the camera opens and while
 * paused. handleDecode sends each text to a group join, a deep link, a web page, or a toast that
 * is followed by a restart of scanning.
 */
package com.hk515.utils.qrscan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.hk515.base.BaseActivity;
import com.hk515.discover.DeepLinkHandler;
import com.hk515.docclient.R;
import com.hk515.group.group_chat.JoinGroupConfirmActivity;
import com.hk515.utils.CommonWebActivity;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;

import java.io.IOException;

/**
 * 扫一扫：相机预览，逐帧识别二维码。群二维码进入加入群聊，应用内的其它链接交给 DeepLinkHandler，
 * 其它网址在网页中打开，其余文字提示后继续扫描。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

	private CaptureActivityHandler handler;
	/**
	 * True while the preview surface exists: surfaceCreated sets it and surfaceDestroyed clears
	 * it. onResume reads it to choose between opening the camera now and waiting for the callback.
	 */
	private boolean hasSurface;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		TopBarUtils.createTopbarForActivity(this).setTitle("扫一扫").setBackVisible(true);
		hasSurface = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			// surfaceCreated checks hasSurface, so a callback that is registered again on a later
			// resume still opens the camera only once per surface.
			surfaceHolder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			// The handler is stopped and the decode thread's looper is quit before the field is
			// cleared. With the field null, DecodeThread drops any late result, and the next
			// initCamera builds a fresh handler.
			handler.quitSynchronously();
			handler.decodeThread.quit();
			handler = null;
		}
		// The camera is released on every pause, including one that follows a failed open.
		CameraManager.get().closeDriver();
	}

	/**
	 * Needs an existing surface. If opening fails, the user sees a toast, the screen closes, and
	 * no handler is made.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			cameraFailed();
			return;
		} catch (RuntimeException re) {
			// Camera.open throws when the camera is in use or not allowed.
			cameraFailed();
			return;
		}
		// The guard keeps a single handler if the camera is opened again while one exists.
		if (handler == null) {
			handler = new CaptureActivityHandler(this);
		}
	}

	private void cameraFailed() {
		ToastUtils.showToast("无法打开相机，请检查相机权限");
		finish();
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * 识别结果：群二维码加入群聊，应用内链接交给 DeepLinkHandler，网址在网页中打开，其它文字提示后重新扫描
	 */
	public void handleDecode(String text) {
		Uri uri = Uri.parse(text);
		String path = uri.getPath();
		// A text counts as a group code only if its path contains qrcode_get_room_info and its
		// roomid query is non-empty; with roomid "12", the join screen gets "12". Text without a
		// path skips this branch.
		if (path != null && path.contains("qrcode_get_room_info") && !StringUtils.isEmpty(uri.getQueryParameter("roomid"))) {
			// 群二维码：加入群聊，并记下是扫码加入
			Intent intent = new Intent(this, JoinGroupConfirmActivity.class);
			intent.putExtra("EXTRA_DATA", uri.getQueryParameter("roomid"));
			intent.putExtra("EXTRA_QRCODE_FLAG", true);
			startActivity(intent);
			finish();
			return;
		}
		// The uri is stored in DeepLinkHandler's static field before handleUrl runs. A true result
		// ends the scan.
		DeepLinkHandler.uri = uri;
		if (DeepLinkHandler.handleUrl(this)) {
			finish();
		} else if (text.startsWith("http://") || text.startsWith("https://")) {
			Intent intent = new Intent(this, CommonWebActivity.class);
			intent.putExtra("EXTRA_DATA", text);
			startActivity(intent);
			finish();
		} else {
			ToastUtils.showToast("扫描结果：" + text);
			// The screen stays open, and restart_preview reaches the handler 1500 ms later.
			handler.sendEmptyMessageDelayed(R.id.restart_preview, 1500);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Once the surface is destroyed, the next onResume waits for surfaceCreated instead of
		// opening the camera.
		hasSurface = false;
	}
}
