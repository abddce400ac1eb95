/*
 * ScrollView that pins a descendant whose tag text contains "sticky" to the top once it scrolls
 * past, drawing a copy of it over the content. When the next sticky view comes close, the pinned
 * copy is pushed up. On a changed layout, onLayout collects the sticky views. onLayout and
 * onScrollChanged then choose the current one and its offset, which dispatchDraw uses to draw it.
 * Touches inside the pinned area are shifted onto the real view's position. Touches are
 * intercepted only when both ScrollView and a gesture detector that sees mostly vertical movement
 * agree.
 */
package com.hk515.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.LinkedList;
import java.util.List;

public class FloatTabScrollView extends ScrollView {
	/**
	 * Zero or negative; how far the pinned copy is pushed up by the next sticky view.
	 */
	int stickyOffset;
	/** 容纳内容的容器 **/
	View contentView;
	View stickyView;
	Handler scrollHandler;
	OnScrollListener scrollListener;
	public OnScrollChangedListener scrollChangedListener;

	private float density;
	private Drawable shadowDrawable;
	private int shadowHeightDp = 10;// 阴影长度
	/**
	 * Posted while a sticky view is current and removed when none is.
	 */
	private Runnable updateStickyRunnable = new FloatTabInvalidator(this);
	private GestureDetector gestureDetector;
	private boolean interceptEvents = true;
	boolean stickyEnabled = true;// 是否开启tab置顶功能
	OnTouchListener touchListener = new FloatTabTouchListener(this);
	/**
	 * Whether the current gesture began on, and has stayed within, the pinned area.
	 */
	private boolean touchingSticky;
	private List<View> stickyViews = new LinkedList<View>();

	public FloatTabScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		density = context.getResources().getDisplayMetrics().density;
		gestureDetector = new GestureDetector(new VerticalScrollDetector());
		// It is fed every event from the down on; a long press or double tap would stop its
		// onScroll, and a vertical drag that follows would never be taken over.
		gestureDetector.setIsLongpressEnabled(false);
		gestureDetector.setOnDoubleTapListener(null);
	}

	public FloatTabScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Sticky views are only recollected when bounds change; the first child is cast to
		// ViewGroup, so it must be one.
		if (changed) {
			ViewGroup contentView = (ViewGroup) getChildAt(0);
			stickyViews.clear();
			collectStickyViews(contentView);
		}
		updateStickyHeader();
	}

	private void collectStickyViews(ViewGroup contentView) {
		int count = contentView.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = contentView.getChildAt(i);
			// Tags are compared as String.valueOf text, so a null tag reads "null". The search
			// also recurses into sticky views' own children.
			if (getTagText(child).contains("sticky")) {
				stickyViews.add(child);
			}
			if (child instanceof ViewGroup) {
				collectStickyViews((ViewGroup) child);
			}
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateStickyHeader();
		if (scrollChangedListener != null)
			scrollChangedListener.onScrolled(l, t, oldl, oldt);
	}

	private void updateStickyHeader() {
		View curSticky = null;
		View nextSticky = null;
		for (View stickyView : stickyViews) {
			int delta = stickyView.getTop() - getScrollY();
			// The current sticky view is the one with the largest non-positive delta (closest
			// above the top edge); the next is the one with the smallest positive delta.
			if (delta <= 0) {
				if (curSticky == null
						|| delta > curSticky.getTop() - getScrollY())
					curSticky = stickyView;
			} else if (nextSticky == null
					|| delta < nextSticky.getTop() - getScrollY())
				nextSticky = stickyView;
		}
		if (curSticky != null) {
			// Example: next top 500, scrollY 460, current height 60 gives 500 - 460 - 60 = -20, so
			// the copy is drawn 20 px higher. A farther next view gives a positive value, which
			// min turns into 0.
			stickyOffset = (nextSticky == null) ? 0 : Math.min(0, nextSticky
					.getTop()
					- getScrollY()
					- curSticky.getHeight());
			stickyView = curSticky;
			post(updateStickyRunnable);
		} else {
			stickyView = null;
			removeCallbacks(updateStickyRunnable);
		}
	}

	private String getTagText(View v) {
		return String.valueOf(v.getTag());
	}

	public interface OnScrollChangedListener {
		void onScrolled(int l, int t, int oldl, int oldt);
	}

	public interface OnScrollListener {
		void onStickyShown();

		void onStickyHidden();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (stickyView != null) {
			canvas.save();
			// Translating by scrollY puts the copy at the visible top of the scrolled canvas.
			canvas.translate(0, getScrollY() + stickyOffset);
			if (shadowDrawable != null) {
				int top = stickyView.getHeight() + stickyOffset;
				int right = stickyView.getWidth();
				// Shadow height in px is rounded from dp; at density 2 it is 10 * 2 + 0.5 = 20.5,
				// truncated to 20.
				int bottom = (int) (density * shadowHeightDp + 0.5f) + top;
				shadowDrawable.setBounds(0, top, right, bottom);
				shadowDrawable.draw(canvas);
			}
			canvas.clipRect(0, stickyOffset, stickyView.getWidth(),
					stickyView.getHeight());
			stickyView.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A down first assumes the pinned area was hit, and later events recheck; once the flag
		// turns false it stays false for the rest of the gesture.
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			touchingSticky = true;
		if (touchingSticky) {
			touchingSticky = stickyView != null;
			if (touchingSticky)
				touchingSticky = ev.getY() <= (stickyView.getHeight() + stickyOffset)
						&& ev.getX() >= stickyView.getLeft()
						&& ev.getX() <= stickyView.getRight();
		}
		if (touchingSticky) {
			// Moves the event to where the real view lies. With top 800, scrollY 900 and offset 0,
			// y shifts by -100, so a tap at 20 becomes -80, which ScrollView maps to content y
			// 820, inside the view.
			ev.offsetLocation(0, (getScrollY() + stickyOffset - stickyView
					.getTop()) * -1);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (touchingSticky)
			ev.offsetLocation(0, getScrollY() + stickyOffset
					- stickyView.getTop());
		// A real down clears the flag, so no synthetic down is sent for gestures that ScrollView
		// receives from the start.
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			interceptEvents = false;
		if (interceptEvents) {
			// send down event to mimic standard flow
			MotionEvent downEvent = MotionEvent.obtain(ev);
			downEvent.setAction(MotionEvent.ACTION_DOWN);
			super.onTouchEvent(downEvent);
			downEvent.recycle();
			interceptEvents = false;
		}
		// Up and cancel re-arm the synthetic down for the next gesture.
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
			interceptEvents = true;
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean verticalScroll = gestureDetector.onTouchEvent(ev);
		// Both must agree. The detector returns true from onScroll when vertical distance beats
		// horizontal, so dx 3 and dy 10 is a vertical scroll, while mostly horizontal drags are
		// left to the children.
		return super.onInterceptTouchEvent(ev)
				&& verticalScroll;
	}

	class VerticalScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return Math.abs(distanceY) > Math.abs(distanceX);
		}
	}

	/**
	 * 取得内容视图并初始化触摸处理
	 */
	public void getView() {

		// Must be called after the child is added; otherwise the touch listener and scrollHandler
		// are never set up.
		contentView = getChildAt(0);
		if (contentView != null)
			initTouchHandling();
	}

	public void setStickyEnabled(boolean stickyEnabled) {
		this.stickyEnabled = stickyEnabled;
	}

	/**
	 * ScrollView的事件监听
	 */
	private void initTouchHandling() {
		setOnTouchListener(touchListener);
		scrollHandler = new FloatTabScrollHandler(this);
	}

	/**
	 * 设置滚动
	 * 
	 * @param scrollListener
	 */
	public void setOnScrollListener(OnScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}
}
