package com.hk515.utils.qrscan;

import android.os.Handler;
import android.os.Message;

import com.hk515.docclient.R;

/**
 * This class handles all the messaging which comprises the state machine for
 * capture.
 */
public final class CaptureActivityHandler extends Handler {

	DecodeThread decodeThread = null;
	CaptureActivity activity = null;
	private State state;

	/**
	 * PREVIEW状态表现为开启预览准备识别 SUCCESS状态表现为识别成功 DONE状态表现为识别完成
	 * 
	 */
	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	/**
	 * 在该构造函数中开启解码相关线程和开启识别状态
	 */
	public CaptureActivityHandler(CaptureActivity activity) {
		this.activity = activity;
		decodeThread = new DecodeThread(activity);
		decodeThread.start();
		// Starts in SUCCESS so the delayed restart_preview passes the check in
		// restartPreviewAndDecode and starts the first decode.
		state = State.SUCCESS;

		// Start ourselves capturing previews and decoding.
		CameraManager.get().startPreview();
		// The first frame request and focus are delayed by 1500 ms after the preview starts.
		this.sendEmptyMessageDelayed(R.id.restart_preview, 1500);
	}

	/**
	 * 处理相关的消息
	 */
	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case R.id.auto_focus:
			// 如果是在预览界面下传递过来的自动对焦消息，则继续保持对焦
			if (state == State.PREVIEW) {
				CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			}
			break;
		case R.id.restart_preview:
			// 等于restart的时候则重新识别
			restartPreviewAndDecode();
			break;
		case R.id.decode_succeeded:
			// 如果识别成功，则修改状态为SUCCESS
			state = State.SUCCESS;
			// 然后将识别得到的结果交给界面处理
			activity.handleDecode((String) message.obj);
			break;
		case R.id.decode_failed:
			// We're decoding as fast as possible, so when one decode fails,
			// start another.
			// 失败则将状态改为准备
			state = State.PREVIEW;
			// 重新解码
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(),
					R.id.decode);
			break;
		default:
			break;
		}
	}

	/**
	 * 强制完成识别
	 */
	public void quitSynchronously() {
		// DONE makes later restart_preview and auto_focus messages no-ops, even if one is still
		// queued.
		state = State.DONE;
		CameraManager.get().stopPreview();
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
		removeMessages(R.id.decode);
		removeMessages(R.id.auto_focus);
	}

	/**
	 * 重新开始预览并解码，同时请求自动对焦
	 */
	private void restartPreviewAndDecode() {
		// Only a finished scan restarts. A repeated restart during PREVIEW adds no extra frame
		// request.
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(),
					R.id.decode);
			CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
		}
	}

}
