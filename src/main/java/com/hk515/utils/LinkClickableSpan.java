/*
 * Base span that keeps the paint's link colour but removes the underline; subclasses supply
 * onClick.
 */
package com.hk515.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class LinkClickableSpan extends ClickableSpan {
	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(false);
	}
}
