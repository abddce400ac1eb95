/*
 * ImageView that, once setWidthequlseHeight(true) is called, measures with the width spec also
 * used as the height spec, so it comes out square.
 */
package com.hk515.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DoctorGroupDraweeView extends ImageView {
	private boolean widthEqualsHeight = false;

	public DoctorGroupDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DoctorGroupDraweeView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setWidthequlseHeight(boolean widthequlseHeight) {
		// The setter does not request a layout, so the change shows at the next measure pass.
		this.widthEqualsHeight = widthequlseHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// Example: a width spec of EXACTLY 200 px becomes the height spec too, giving 200 x 200.
		heightMeasureSpec = widthEqualsHeight ? widthMeasureSpec
				: heightMeasureSpec;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
