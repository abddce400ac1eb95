/*
 * Plain data holder for one share menu entry: its label, normal and selected icons, and click
 * handler.
 */
package com.hk515.utils.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/** 分享功能菜单 */
public class ShareItem {
	public String label;
	public Bitmap icon;
	public Bitmap selectedIcon;
	public View.OnClickListener clickListener;
	
}
