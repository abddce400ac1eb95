/*
 * Full-screen focusable popup that shows a name and a content text over a dimmed backdrop. A tap
 * that is lifted above the pop_layout view closes it.
 */
package com.hk515.docclient.set;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hk515.docclient.R;

public class ShowPopupWindow extends PopupWindow {

	private View mMenuView;
	private Activity context;
	private TextView txtcenter, Txtname;

	public ShowPopupWindow(Activity context, String name,
			String center) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The view is inflated with no parent, so its root layout params are dropped; the
		// MATCH_PARENT width and height set below size the popup instead.
		mMenuView = inflater.inflate(R.layout.showmessege, null);
		txtcenter = (TextView) mMenuView.findViewById(R.id.asktome_edit);
		
		Txtname = (TextView) mMenuView.findViewById(R.id.asktome_name);

		Txtname.setText(name);
		txtcenter.setText(center);
		
		// 设置SelectPicPopupWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// getTop is measured within pop_layout's parent, and event.getY is relative to
				// mMenuView. For example, with top 600, a tap at y 300 dismisses and a tap at y
				// 700 does not.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				// The check runs only when the finger lifts, and taps below pop_layout never
				// dismiss.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returns true for every event, so mMenuView consumes all touches, including those
				// inside pop_layout that no child handles.
				return true;
			}
		});

	}

}
