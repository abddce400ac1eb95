/*
 * A looper thread that decodes preview frames sent to it as R.id.decode messages. getHandler
 * blocks on a latch until run has built the handler, so the thread must be started before anyone
 * asks for it. Each frame produces one success or failure message to the activity's current
 * handler, or no message when that handler is null.
 */
package com.hk515.utils.qrscan;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hk515.docclient.R;

import java.util.concurrent.CountDownLatch;

/**
 * 解码线程：收到 R.id.decode 的预览帧后识别二维码，结果以 decode_succeeded（obj 为文字）或
 * decode_failed 发回界面的 CaptureActivityHandler
 */
final class DecodeThread extends Thread {

	private final CaptureActivity activity;
	/**
	 * Counted down once in run, after the handler is assigned, which releases every waiter in
	 * getHandler.
	 */
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
	private Handler handler;

	DecodeThread(CaptureActivity activity) {
		this.activity = activity;
	}

	Handler getHandler() {
		try {
			handlerInitLatch.await();
		} catch (InterruptedException ie) {
			// The interrupt flag is restored, and the handler is returned even if run has not set
			// it yet.
			Thread.currentThread().interrupt();
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				if (message.what == R.id.decode) {
					// obj carries the frame bytes, arg1 the width and arg2 the height.
					decode((byte[]) message.obj, message.arg1, message.arg2);
				}
			}
		};
		handlerInitLatch.countDown();
		Looper.loop();
	}

	void quit() {
		// Quitting the looper drops any queued frames and lets run return.
		getHandler().getLooper().quit();
	}

	private void decode(byte[] data, int width, int height) {
		String text = null;
		try {
			// The crop covers the whole frame, starting at 0,0 with full width and height, and is
			// not mirrored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			text = result.getText();
		} catch (ReaderException re) {
			// 本帧没有可识别的二维码
		} catch (IllegalArgumentException iae) {
			// 帧数据与尺寸不符
		}
		// The handler is read when the result is ready, so a result that finishes after the
		// activity's onPause is dropped.
		Handler resultHandler = activity.getHandler();
		if (resultHandler != null) {
			if (text != null) {
				Message.obtain(resultHandler, R.id.decode_succeeded, text).sendToTarget();
			} else {
				Message.obtain(resultHandler, R.id.decode_failed).sendToTarget();
			}
		}
	}
}
