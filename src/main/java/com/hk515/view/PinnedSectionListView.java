package com.hk515.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose section rows stay pinned to the top while their section scrolls under them. The
 * adapter says which view types are sections; the row in force is drawn again (its "shadow") over
 * the top of the list, pushed up by the next section as it arrives. A tap on the shadow clicks the
 * section row; a drag that starts there scrolls the list.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    OnScrollListener externalScrollListener;
    private final DataSetObserver dataObserver = new PinnedSectionDataObserver(this);
    private ListAdapter observedAdapter;
    private View pinnedView;
    private int pinnedPosition = -1;
    /** Negative while the next section pushes the shadow up. */
    private int pinnedOffset;
    private boolean touchOnShadow;
    private float touchDownY;

    public PinnedSectionListView(Context context) {
        super(context);
        super.setOnScrollListener(new PinnedSectionScrollListener(this));
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(new PinnedSectionScrollListener(this));
    }

    static boolean isItemPinned(ListAdapter adapter, int viewType) {
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter
                && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(viewType);
    }

    /** The nearest section at or above the position, or -1. */
    int findPinnedPosition(int position) {
        ListAdapter adapter = getAdapter();
        for (int i = Math.min(position, adapter.getCount() - 1); i >= 0; i--) {
            if (isItemPinned(adapter, adapter.getItemViewType(i))) {
                return i;
            }
        }
        return -1;
    }

    void updatePinnedShadow(int sectionPosition, int firstVisibleItem, int visibleItemCount) {
        if (pinnedView == null || pinnedPosition != sectionPosition) {
            pinnedView = getAdapter().getView(sectionPosition, null, this);
            pinnedPosition = sectionPosition;
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
        }
        pinnedOffset = 0;
        ListAdapter adapter = getAdapter();
        // Bounded by the adapter too: after a data change the rows on screen may outnumber the data.
        int end = Math.min(firstVisibleItem + visibleItemCount, Math.min(adapter.getCount(), firstVisibleItem + getChildCount()));
        for (int i = firstVisibleItem + 1; i < end; i++) {
            if (isItemPinned(adapter, adapter.getItemViewType(i))) {
                int nextTop = getChildAt(i - firstVisibleItem).getTop() - getPaddingTop();
                pinnedOffset = Math.min(0, nextTop - pinnedView.getHeight());
                break;
            }
        }
        invalidate();
    }

    void recyclePinnedShadow() {
        pinnedView = null;
        pinnedPosition = -1;
        invalidate();
    }

    void refreshPinnedShadow() {
        recyclePinnedShadow();
        ListAdapter adapter = getAdapter();
        if (adapter != null && adapter.getCount() > 0 && getChildCount() > 0) {
            int first = getFirstVisiblePosition();
            int section = findPinnedPosition(first);
            if (section > -1) {
                updatePinnedShadow(section, first, getLastVisiblePosition() - first + 1);
            }
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        externalScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(dataObserver);
        }
        observedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        recyclePinnedShadow();
        super.setAdapter(adapter);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        post(new PinnedSectionRefresher(this));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            drawChild(canvas, pinnedView, getDrawingTime());
            canvas.restore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touchDownY = ev.getY();
            touchOnShadow = pinnedView != null && ev.getY() < getPaddingTop() + pinnedOffset + pinnedView.getHeight();
        } else if (action == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getY() - touchDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            touchOnShadow = false;
        }
        if (touchOnShadow && pinnedView != null && action == MotionEvent.ACTION_UP) {
            // A tap on the shadow clicks its section; the row under it only sees a cancel.
            touchOnShadow = false;
            performItemClick(pinnedView, pinnedPosition, getAdapter().getItemId(pinnedPosition));
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }
}
