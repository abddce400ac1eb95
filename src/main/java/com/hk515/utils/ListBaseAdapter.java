package com.hk515.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter whose rows are BaseBindableView holders. A row view carries its holder as tag, so
 * a recycled view is bound again through the same holder.
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {

    protected Activity activity;

    protected List<T> list;

    public ListBaseAdapter(List<T> list) {
        this.list = list;
    }

    /**
     * Rows of an adapter made with an activity come from getHolder(Activity), or from getHolder()
     * where that gives none.
     */
    public ListBaseAdapter(Activity activity, List<T> list) {
        this.activity = activity;
        this.list = list;
    }

    /**
     * Takes the caller's list itself; callers redraw with notifyDataSetChanged.
     */
    @SuppressWarnings("unchecked")
    public void setData(List<?> list) {
        this.list = (List<T>) list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseBindableView<T> holder;
        if (convertView == null) {
            holder = activity == null ? null : getHolder(activity);
            if (holder == null) {
                holder = getHolder();
            }
        } else {
            holder = (BaseBindableView<T>) convertView.getTag();
        }
        holder.setPosition(position);
        holder.setData(getItem(position));
        return holder.getView();
    }

    public abstract BaseBindableView<T> getHolder();

    public BaseBindableView<T> getHolder(Activity activity) {
        return null;
    }
}
