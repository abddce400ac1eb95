/*
 * List adapter for DiscoverInfo items whose getHolder(Activity) creates a DiscoverViewHolder for
 * that activity, while the no-argument getHolder returns null. The constructor takes a raw List
 * and passes it to the base adapter.
 */
package com.hk515.discover;

import android.app.Activity;

import com.hk515.entity.DiscoverInfo;
import com.hk515.utils.BaseBindableView;
import com.hk515.utils.ListBaseAdapter;

import java.util.List;

public class DiscoverAdapter extends ListBaseAdapter<DiscoverInfo> {
    public DiscoverAdapter(Activity activity, List list) {
        super(activity, list);
    }

    @Override
    public BaseBindableView<DiscoverInfo> getHolder(Activity activity) {
        return new DiscoverViewHolder(activity);
    }

    @Override
    public BaseBindableView<DiscoverInfo> getHolder() {
        return null;
    }
}
