/*
 * Applies the all-studios list reply, delivered as message 701, to the fragment's state. It hides
 * the loading indicators, merges the returned rows into the fragment's studio list, and builds or
 * refreshes the list adapter. It also picks which swipe directions the refresh layout allows. It
 * reads and writes the fragment's page, studios, studioAdapter, listView and refreshLayout fields
 * directly.
 */
package com.hk515.group.studio;

import android.os.Handler;
import android.os.Message;

import com.hk515.docclient.R;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.Collection;

class AllStudioHandler extends Handler {

    final AllSudioFragment fragment;

    AllStudioHandler(AllSudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 701:
                RequestHelper.dismissPopLoading();
                fragment.refreshLayout.setRefreshing(false);

                if (msg.arg1 == RequestHelper.SUCCESS) {
                    if (msg.obj != null) {
                        // Page 1 replaces the list, and any later page appends to the rows already
                        // shown.
                        if (fragment.page == 1)
                            fragment.studios.clear();
                        fragment.studios.addAll((Collection) msg.obj);

                        // The adapter is created on the first successful reply with rows and
                        // reused after that.
                        if (fragment.studioAdapter == null) {
                            fragment.studioAdapter = fragment.new AllStudioListAdapter(fragment.getActivity(), fragment.studios);
                            fragment.listView.setAdapter(fragment.studioAdapter);
                        } else {
                            fragment.studioAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (fragment.studios.size() == 0) {
                            RequestHelper.showMessageForLoadLayout(fragment.getActivity(), null, "这里什么都没有,去其它地方看看吧!", fragment.getResources().getDrawable(R.drawable.icon_load_no_data), null, false, false);
                        }
                    }
                    // Bottom swiping stays enabled only while the count is a nonzero multiple of
                    // 20. For example, 40 rows gives BOTH, while 35 or 0 rows gives TOP only.
                    if (fragment.studios.size() % 20 == 0 && fragment.studios.size() != 0) {
                        fragment.refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    } else {
                        fragment.refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    }
                } else {
                    ToastUtils.showToast("操作失败");
                    RequestHelper.showLoadingErrorForLoadLayout(fragment.getActivity(), fragment.clickListener);
                }

                break;
        }
    }
}
