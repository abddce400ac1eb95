/*
 * Turns touches on a view into changes of a shared ZoomState: one finger that moves past the touch
 * slop pans, two fingers scale the zoom by the change in their distance, and each move notifies
 * the state's observers.
 */
package com.hk515.common;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch handling of an ImageZoomView: one finger pans, two fingers pinch to zoom; a tap without
 * movement is the view's click.
 */
public class SimpleZoomListener implements View.OnTouchListener {
	private final int touchSlop;
	private ZoomState state;
	private float lastX;
	private float lastY;
	private float lastSpan;
	/**
	 * Set by a second finger or by a pan past the slop; a gesture is a click only when neither
	 * happened.
	 */
	private boolean moved;

	public SimpleZoomListener(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setZoomState(ZoomState state) {
		this.state = state;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			moved = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastSpan = span(event);
			moved = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				float span = span(event);
				if (lastSpan > 0) {
					// The zoom scales by the ratio of the spans and is clamped to 0.5..8: at zoom
					// 2, a span growing from 100 to 150 gives 3.
					state.setZoom(Math.max(0.5f, Math.min(8f, state.getZoom() * span / lastSpan)));
				}
				lastSpan = span;
			} else {
				float dx = event.getX() - lastX;
				float dy = event.getY() - lastY;
				if (moved || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
					moved = true;
					float zoom = state.getZoom() <= 0 ? 1 : state.getZoom();
					// The pan moves by the finger's delta as a fraction of the view, divided by
					// the zoom: a 50px drag on a 500px wide view at zoom 1 lowers panX by 0.1.
					state.setPanX(state.getPanX() - dx / (v.getWidth() * zoom));
					state.setPanY(state.getPanY() - dy / (v.getHeight() * zoom));
					lastX = event.getX();
					lastY = event.getY();
				}
			}
			state.notifyObservers();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(keep);
			lastY = event.getY(keep);
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				v.performClick();
			}
			break;
		default:
			break;
		}
		return true;
	}

	private static float span(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
