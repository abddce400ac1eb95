package com.hk515.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Generation B's list with pull-to-refresh and load-more. Its header row shows while a refresh
 * runs: pulling the list down from its top past the header's height and letting go starts one
 * (listener.onRefresh), startRefresh shows the header for a refresh the screen started itself, and
 * stopRefresh hides it. Its footer row offers more while load-more is on: tapping it, or scrolling to
 * the end of the list, runs listener.onLoadMore once until stopLoadMore. Both rows count as list
 * positions (the header is position 0).
 */
public class MListView extends ListView implements AbsListView.OnScrollListener {

    /** What the list asks of its screen: a fresh first page, or the next page. */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface ListViewListener extends IXListViewListener {
    }

    public interface XListViewListener extends IXListViewListener {
    }

    public interface RefreshListener extends IXListViewListener {
    }

    private static final int ROW_HEIGHT_DP = 48;

    private IXListViewListener listener;
    private TextView header;
    private TextView footer;
    private boolean refreshEnabled = true;
    private boolean refreshing;
    private boolean loadMoreEnabled;
    private boolean loadingMore;
    private float downY = -1;
    private int rowHeight;

    public MListView(Context context) {
        super(context);
        init(context);
    }

    public MListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        rowHeight = (int) (ROW_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        header = row(context);
        footer = row(context);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        addHeaderView(header, null, false);
        addFooterView(footer, null, false);
        showHeader(false);
        setFooter(false, "");
        setOnScrollListener(this);
    }

    private TextView row(Context context) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(0xff888888);
        row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight));
        return row;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /** Back to the start state: pull-to-refresh on, load-more off. */
    public void setup() {
        setPullRefreshEnable(true);
        disableLoadMore();
    }

    /* ------------------------------------------------------------------ refresh (header) */

    public void setPullRefreshEnable(boolean enable) {
        refreshEnabled = enable;
        if (!enable) {
            stopRefresh();
        }
    }

    public void disablePullRefresh() {
        setPullRefreshEnable(false);
    }

    public void disableRefresh() {
        setPullRefreshEnable(false);
    }

    /** Shows the header for a refresh that the screen started. */
    public void startRefresh() {
        refreshing = true;
        showHeader(true);
        header.setText("正在刷新…");
    }

    /** A refresh about to start: the header shows, the list returns to its top. */
    public void prepareRefresh() {
        startRefresh();
        setSelection(0);
    }

    public void stopRefresh() {
        refreshing = false;
        showHeader(false);
    }

    public void hideHeaderView() {
        setPullRefreshEnable(false);
    }

    public void hideHeader() {
        hideHeaderView();
    }

    private void showHeader(boolean show) {
        showRow(header, show);
    }

    /** A hidden row takes no room in the list. */
    private void showRow(View row, boolean show) {
        row.setVisibility(show ? VISIBLE : GONE);
        row.getLayoutParams().height = show ? rowHeight : 1;
        row.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0) {
                    downY = ev.getY();
                }
                if (refreshEnabled && !refreshing && getFirstVisiblePosition() == 0 && ev.getY() > downY) {
                    showHeader(true);
                    header.setText(pulledFarEnough(ev) ? "松开刷新" : "下拉刷新");
                }
                break;
            default:
                // Let go (or cancelled): a pull past the header's height starts a refresh.
                if (refreshEnabled && !refreshing && downY >= 0 && getFirstVisiblePosition() == 0
                        && ev.getAction() == MotionEvent.ACTION_UP && pulledFarEnough(ev)) {
                    startRefresh();
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (!refreshing) {
                    showHeader(false);
                }
                downY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    private boolean pulledFarEnough(MotionEvent ev) {
        return ev.getY() - downY >= rowHeight;
    }

    /* ------------------------------------------------------------------ load more (footer) */

    public void enableLoadMore() {
        loadMoreEnabled = true;
        loadingMore = false;
        setFooter(true, "加载更多");
    }

    public void enablePullLoad() {
        enableLoadMore();
    }

    public void showLoadMore() {
        enableLoadMore();
    }

    public void prepareLoadMore() {
        enableLoadMore();
    }

    public void disableLoadMore() {
        loadMoreEnabled = false;
        loadingMore = false;
        setFooter(false, "");
    }

    public void disablePullLoad() {
        disableLoadMore();
    }

    public void hideLoadMore() {
        disableLoadMore();
    }

    public void hideFooterView() {
        disableLoadMore();
    }

    /** Hides the footer; returns whether more can still be loaded (no longer). */
    public boolean hideFooter() {
        disableLoadMore();
        return hasMore();
    }

    /** The last page came: the footer says so and offers no more. */
    public void showNoMore() {
        loadMoreEnabled = false;
        loadingMore = false;
        setFooter(true, "没有更多了");
    }

    public boolean hasMore() {
        return loadMoreEnabled;
    }

    /** Shows the footer loading, for a next page that the screen asked for itself. */
    public void startLoadMore() {
        loadingMore = true;
        setFooter(true, "正在加载…");
    }

    public void stopLoadMore() {
        loadingMore = false;
        if (loadMoreEnabled) {
            setFooter(true, "加载更多");
        }
    }

    private void loadMore() {
        if (loadMoreEnabled && !loadingMore && !refreshing) {
            startLoadMore();
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    }

    private void setFooter(boolean show, String text) {
        showRow(footer, show);
        footer.setText(text);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
