package com.hk515.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Generation B's chat and complaint list: pulling it down from its top asks for older entries
 * (OnRefreshListenerHead.onRefresh) and shows the header until onRefreshComplete. The pull is
 * MListView's, without its load-more footer.
 */
public class DropdownListView extends MListView {

    public interface OnRefreshListenerHead {
        void onRefresh();
    }

    public DropdownListView(Context context) {
        super(context);
    }

    public DropdownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListenerHead(final OnRefreshListenerHead listener) {
        setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    public void onRefreshComplete() {
        stopRefresh();
    }
}
