/*
 * Picks the part of the bitmap to draw from the ZoomState: the zoom multiplies the fit-to-view
 * scale, and the pan values, fractions of the bitmap's width and height, give the centre of the
 * shown part; as an Observer of its state the view redraws on each notified change.
 */
package com.hk515.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/** Draws a bitmap zoomed and panned as its ZoomState says. */
public class ImageZoomView extends View implements Observer {
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect source = new Rect();
	private final Rect target = new Rect();
	private Bitmap bitmap;
	private ZoomState state;

	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	public void setZoomState(ZoomState state) {
		// The old state is unsubscribed first so its changes stop redrawing this view.
		if (this.state != null) {
			this.state.deleteObserver(this);
		}
		this.state = state;
		state.addObserver(this);
		invalidate();
	}

	@Override
	public void update(Observable observable, Object data) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A zero zoom would make the visible size infinite below.
		if (bitmap == null || state == null || state.getZoom() <= 0 || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// The scale at which the whole image fits the view, times the zoom.
		float fit = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
		float scale = fit * state.getZoom();
		// Example: a 1000x500 bitmap in a 500x500 view fits at 0.5; zoom 2 gives scale 1, so
		// 500x500 bitmap pixels show, and pan 0.5 gives left 250, top 0.
		float visibleWidth = getWidth() / scale;
		float visibleHeight = getHeight() / scale;
		float left = state.getPanX() * bitmap.getWidth() - visibleWidth / 2;
		float top = state.getPanY() * bitmap.getHeight() - visibleHeight / 2;
		source.set((int) left, (int) top, (int) (left + visibleWidth), (int) (top + visibleHeight));
		target.set(0, 0, getWidth(), getHeight());
		// Keep the source inside the image, shrinking the target to match.
		if (source.left < 0) {
			target.left += (int) (-source.left * scale);
			source.left = 0;
		}
		if (source.top < 0) {
			// Example: at zoom 1 that bitmap needs 1000x1000 source pixels from top -250; clamping
			// moves the target's top down 125 and its bottom up 125, so the image sits centred.
			target.top += (int) (-source.top * scale);
			source.top = 0;
		}
		if (source.right > bitmap.getWidth()) {
			target.right -= (int) ((source.right - bitmap.getWidth()) * scale);
			source.right = bitmap.getWidth();
		}
		if (source.bottom > bitmap.getHeight()) {
			target.bottom -= (int) ((source.bottom - bitmap.getHeight()) * scale);
			source.bottom = bitmap.getHeight();
		}
		canvas.drawBitmap(bitmap, source, target, paint);
	}
}
