package com.hk515.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Generation A's list with pull to refresh and load more (an XListView-style list): pulling the top
 * down past the header's height and letting go calls onRefresh; the footer ("查看更多", shown while
 * load more is enabled) calls onLoadMore when clicked or pulled up at the bottom. The screen ends
 * each with stopRefresh / stopLoadMore, and hides the footer (mFooterView.hide()) when there is no
 * more.
 */
public class MyListView extends ListView {
	private static final float PULL_RATIO = 0.5f;
	private final TextView headerText;
	private final TextView headerTime;
	/** The header's content, whose height is the pull's; the header around it wraps it (ListView measures a row of height 0 as wrap-content). */
	private final LinearLayout header;
	private final int headerHeight;
	public final FooterView mFooterView;
	private IXListViewListener listener;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loading;
	private float lastY = -1;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** The footer: "查看更多", or "正在加载..." while loading; hidden takes no room. */
	public static class FooterView extends LinearLayout {
		final TextView text;

		FooterView(Context context) {
			super(context);
			text = new TextView(context);
			text.setGravity(Gravity.CENTER);
			int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
			text.setPadding(padding, padding, padding, padding);
			text.setText("查看更多");
			addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		public void hide() {
			text.setVisibility(View.GONE);
		}

		public void show() {
			text.setVisibility(View.VISIBLE);
		}

		public boolean isShown() {
			return text.getVisibility() == View.VISIBLE && super.isShown();
		}
	}

	public MyListView(Context context) {
		this(context, null);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setGravity(Gravity.CENTER);
		headerText = new TextView(context);
		headerText.setText("下拉刷新");
		headerTime = new TextView(context);
		header.addView(headerText);
		header.addView(headerTime);
		LinearLayout headerView = new LinearLayout(context);
		headerView.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerView, null, false);
		mFooterView = new FooterView(context);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooterView.hide();
	}

	@Override
	public void setAdapter(android.widget.ListAdapter adapter) {
		if (getFooterViewsCount() == 0) {
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (enable) {
			mFooterView.show();
		} else {
			mFooterView.hide();
		}
	}

	/** The time of the last refresh, shown under the header's text. */
	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	public void stopRefresh() {
		refreshing = false;
		headerText.setText("下拉刷新");
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		mFooterView.text.setText("查看更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - (lastY < 0 ? ev.getRawY() : lastY);
			lastY = ev.getRawY();
			if (!refreshing && getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				setHeaderHeight(Math.max(0, getHeaderHeight() + (int) (deltaY * PULL_RATIO)));
				headerText.setText(getHeaderHeight() > headerHeight ? "松开刷新数据" : "下拉刷新");
				return true;
			}
			break;
		default:
			lastY = -1;
			if (!refreshing && getHeaderHeight() > headerHeight) {
				refreshing = true;
				setHeaderHeight(headerHeight);
				headerText.setText("正在刷新...");
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			if (getLastVisiblePosition() == getCount() - 1 && mFooterView.isShown()) {
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		if (!pullLoadEnable || loading) {
			return;
		}
		loading = true;
		mFooterView.text.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return header.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = header.getLayoutParams();
		params.height = height;
		header.setLayoutParams(params);
	}
}
