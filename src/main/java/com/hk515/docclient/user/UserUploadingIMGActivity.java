/*
 * Shows one picture full screen with zoom and pan, and closes on a tap. The intent extra "flags"
 * chooses the source: 1 decodes a fixed file on the SD card, 2 decodes the URI in "ImgPath", and
 * any other value uses the Bitmap passed as "photo". One ZoomState is shared: SimpleZoomListener
 * changes it from touch input, and ImageZoomView draws from it. resetZoomState() starts it centred
 * at zoom 1.
 */
package com.hk515.docclient.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.hk515.utils.ImageUtils;
import com.hk515.common.ImageZoomView;
import com.hk515.common.SimpleZoomListener;
import com.hk515.common.ZoomState;
import com.hk515.docclient.R;

import java.io.FileNotFoundException;

/*
 * zoom image activity
 */
public class UserUploadingIMGActivity extends Activity {
	private ImageZoomView mZoomView;
	private ZoomState mZoomState;
	private SimpleZoomListener mZoomListener;
	private Bitmap image;
	private ProgressBar pb;
	private ImageView img_show;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_magnify);
		Intent intent = getIntent();
		int flags = intent.getIntExtra("flags", 0);
		if (flags == 1) {
			try {
				image = ImageUtils.decodeUri(this, Uri.parse("file:///sdcard/imagePhoto.jpg"));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else if (flags == 2) {
			String uri = intent.getStringExtra("ImgPath");
			// Empty text and the literal string "null" are skipped as well as null. In those
			// cases, or when decoding fails, image stays null.
			if (uri != null && !uri.equals("") && !uri.equals("null")) {
				try {
					image = ImageUtils.decodeUri(this, Uri.parse(uri));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		} else {
			image = (Bitmap) intent.getParcelableExtra("photo");
		}
		img_show = (ImageView) findViewById(R.id.img_show);
		pb = (ProgressBar) findViewById(R.id.progressBar);
		// Only the zoom view is shown. The plain image view and the progress bar stay hidden.
		img_show.setVisibility(View.GONE);
		pb.setVisibility(View.GONE);

		mZoomView = (ImageZoomView) findViewById(R.id.pic);
		mZoomView.setImage(image);
		mZoomState = new ZoomState();
		mZoomView.setZoomState(mZoomState);
		mZoomListener = new SimpleZoomListener(this);
		mZoomListener.setZoomState(mZoomState);
		mZoomView.setOnTouchListener(mZoomListener);
		resetZoomState();
		mZoomView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Pan 0.5/0.5 is the centre and zoom 1 is the unscaled fit. notifyObservers makes the view
	 * redraw with these values.
	 */
	private void resetZoomState() {
		mZoomState.setPanX(0.5f);
		mZoomState.setPanY(0.5f);
		mZoomState.setZoom(1f);
		mZoomState.notifyObservers();
	}

	/**
	 * Touch events that no view consumes reach here, and any ACTION_DOWN closes the screen.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			finish();
		}
		return true;
	}
}
