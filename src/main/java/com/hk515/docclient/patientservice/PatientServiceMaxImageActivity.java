/*
 * Shows a single image full screen from the "ImgPath" intent extra, passed to a DownloadImgTask
 * along with the zoom view, a plain image view and a progress bar. One ZoomState object is shared
 * by the zoom view and its touch listener. A click on the zoom view, or a touch-down the activity
 * itself receives, finishes it.
 */
package com.hk515.docclient.patientservice;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.hk515.common.DownloadImgTask;
import com.hk515.common.ImageZoomView;
import com.hk515.common.SimpleZoomListener;
import com.hk515.common.ZoomState;
import com.hk515.docclient.R;

/**
 * class describe:放大时可拖动图片。
 */
public class PatientServiceMaxImageActivity extends Activity {

	private SimpleZoomListener mZoomListener;
	private ZoomState mZoomState;
	private ImageZoomView mZoomView;
	private ImageView img_show;
	private ProgressBar pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_magnify);
		img_show = (ImageView) findViewById(R.id.img_show);
		pb = (ProgressBar) findViewById(R.id.progressBar);
		mZoomView = (ImageZoomView) findViewById(R.id.pic);

		String ImgPath = getIntent().getStringExtra("ImgPath");

		DownloadImgTask task = new DownloadImgTask(mZoomView, img_show, pb);
		task.execute(ImgPath);

		// The same ZoomState instance goes to both the view and the listener, so replacing it on
		// only one side would leave them out of step.
		mZoomState = new ZoomState();
		mZoomView.setZoomState(mZoomState);

		mZoomListener = new SimpleZoomListener(this);
		mZoomListener.setZoomState(mZoomState);
		mZoomView.setOnTouchListener(mZoomListener);

		resetZoomState();

		mZoomView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PatientServiceMaxImageActivity.this.finish();
			}
		});
	}

	private void resetZoomState() {

		// Pan 0.5 is the midpoint of each axis and zoom 1 the base scale. notifyObservers runs
		// after all three setters so observers get the new values together.
		mZoomState.setPanX(0.5f);
		mZoomState.setPanY(0.5f);
		mZoomState.setZoom(1f);
		mZoomState.notifyObservers();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN finishes the activity, but returning true for every action consumes
		// each touch that reaches it.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			finish();
		}
		return true;
	}
}
