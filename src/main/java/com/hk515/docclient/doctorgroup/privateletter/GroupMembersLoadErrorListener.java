/*
 * Handles a network error while loading members; the isRefresh flag fixed when the request was
 * made decides how the failure shows.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hk515.docclient.R;
import com.hk515.utils.ToastUtils;

/**
 * 群成员资料取不到：刷新时保留列表并提示，首次加载显示重试
 */
class GroupMembersLoadErrorListener implements Response.ErrorListener {
    private final GroupNumberListActivity activity;
    private final boolean isRefresh;

    GroupMembersLoadErrorListener(GroupNumberListActivity activity, boolean isRefresh) {
        this.activity = activity;
        this.isRefresh = isRefresh;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A pull-to-refresh stops its spinner, keeps the current rows and shows a toast; a first
        // load reports showLoadResult(false, false) instead.
        if (isRefresh) {
            activity.listView.stopRefresh();
            ToastUtils.showToast(activity.getResources().getString(R.string.request_fail));
        } else {
            activity.showLoadResult(false, false);
        }
    }
}
