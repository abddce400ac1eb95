/*
 * Volley success callback for one page of questions. It writes directly into the fragment's shared
 * questions list, adapter and list view, which works because Volley delivers listeners on the main
 * thread. A non-success code is handled like a network error. NORMAL builds a new adapter and
 * shows the content view. Other types reuse the adapter and stop their pull indicator. Every
 * successful path ends with updateLoadMoreState.
 */
package com.hk515.docclient.doctorgroup.interview;

import com.android.volley.Response;
import com.hk515.api.ApiUtils;
import com.hk515.entity.InterviewQuestionInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一页提问到达：首次加载和刷新换掉列表，加载更多接在后面
 */
class PageSuccessListener implements Response.Listener<JSONObject> {
    private final DetailListFragment fragment;
    private final DetailListFragment.OperationType action;

    PageSuccessListener(DetailListFragment fragment, DetailListFragment.OperationType action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (ApiUtils.getCode(response) != ApiUtils.CODE_SUCCESS) {
            fragment.handleListAction(action);
            return;
        }
        // Every type except LOAD_MORE replaces the list, so a refresh shows only the new first
        // page while load-more appends to what is shown.
        if (action != DetailListFragment.OperationType.LOAD_MORE) {
            fragment.questions.clear();
        }
        JSONArray array = ApiUtils.getDataArray(response);
        // A missing data array is treated as an empty page, which leaves the list cleared unless
        // this is a load-more.
        for (int i = 0; array != null && i < array.length(); i++) {
            fragment.questions.add(parse(array.optJSONObject(i)));
        }
        if (action == DetailListFragment.OperationType.NORMAL) {
            // QuestionAdapter is an inner class, hence fragment.new. The adapter is created only
            // here, so the other types need a prior NORMAL load to have set it.
            fragment.adapter = fragment.new QuestionAdapter();
            fragment.listView.setAdapter(fragment.adapter);
            com.hk515.util.HttpHelper.showContent(fragment.rootView);
        } else {
            fragment.adapter.notifyDataSetChanged();
            if (action == DetailListFragment.OperationType.LOAD_MORE) {
                fragment.listView.stopLoadMore();
            } else {
                fragment.listView.stopRefresh();
            }
        }
        fragment.updateLoadMoreState();
    }

    /**
     * Maps one JSON row to a question; optString gives an empty string and optBoolean gives false
     * for any absent key.
     */
    static InterviewQuestionInfo parse(JSONObject row) {
        InterviewQuestionInfo info = new InterviewQuestionInfo();
        info.setId(row.optString("QuestionId"));
        info.setQuestionerName(row.optString("QuestionerName"));
        info.setQuestionerPhotoPath(row.optString("QuestionerPhoto"));
        info.setQuestionContent(row.optString("Content"));
        info.setQuestionTime(row.optString("QuestionTime"));
        info.setQuestionMinPic(row.optString("QuestionMinPic"));
        info.setQuestionPic(row.optString("QuestionPic"));
        info.setHasReply(row.optBoolean("HasReply"));
        info.setCanReply(row.optBoolean("CanReply"));
        info.setAnswererName(row.optString("AnswererName"));
        info.setAnswererPhotoPath(row.optString("AnswererPhoto"));
        info.setAnswerContent(row.optString("ReplyContent"));
        info.setAnswerTime(row.optString("ReplyTime"));
        return info;
    }
}
