/*
 * PopupWindow that opens a page track through PageTrackManager when shown and ends it when
 * dismissed, treating show and dismiss as a page's lifecycle. The track is named from pageName as
 * it stands at show time.
 */
package com.hk515.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

import com.hk515.entity.PageTrack;
import com.hk515.utils.PageTrackManager;

/**
 * 用于自定义的popupwindow，用于监测PopupWindow的show和dismiss方法，
 * 等同于生命周期
 *
 */
public class BasePopupWindow extends PopupWindow {
	protected PageTrack pageTrack = null;
	/**
	 * Read when the popup is shown, so setPageName must be called before showing for the track to
	 * carry the name.
	 */
	protected String pageName = "";

	public BasePopupWindow() {
		super();
	}

	public BasePopupWindow(Context context, AttributeSet attrs,
						   int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public BasePopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BasePopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
		super.showAsDropDown(anchor, xoff, yoff, gravity);
		// The popup is shown first, then the track is started.
		trackPage();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		trackPage();
	}

	private void trackPage() {
		// Each show stores a new track, replacing the reference held before.
		pageTrack = PageTrackManager.createTrack(getPageName());
	}

	@Override
	public void dismiss() {
		// The stored track is ended before the window is dismissed; if the popup was never shown
		// through the overrides above, pageTrack is still null here.
		PageTrackManager.endTrack(pageTrack);
		super.dismiss();
	}
}
