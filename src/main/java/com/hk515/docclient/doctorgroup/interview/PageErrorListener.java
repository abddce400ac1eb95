/*
 * Volley error callback for one page of questions. It keeps the operation type the request was
 * made with and passes it to the fragment's handleListAction, which PageSuccessListener also calls
 * on a non-success code.
 */
package com.hk515.docclient.doctorgroup.interview;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 一页提问取不到：首次加载显示重新加载，刷新、加载更多收起提示
 */
class PageErrorListener implements Response.ErrorListener {
    private final DetailListFragment fragment;
    private final DetailListFragment.OperationType action;

    PageErrorListener(DetailListFragment fragment, DetailListFragment.OperationType action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.handleListAction(action);
    }
}
