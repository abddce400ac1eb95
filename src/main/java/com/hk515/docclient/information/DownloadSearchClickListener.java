package com.hk515.docclient.information;

import android.view.View;

import com.hk515.util.CacheUtil;
import com.hk515.util.HttpHelper;

/**
 * The search button lists the downloads whose title, author or journal holds the keywords, from
 * the first page; that page's cache goes first, as it holds the list of other keywords.
 */
class DownloadSearchClickListener implements View.OnClickListener {
    final DocumentDownloadListActivity activity;

    DownloadSearchClickListener(DocumentDownloadListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.keywords = activity.searchInput.getText().toString().trim();
        activity.pageNo = 1;
        activity.downloadList.clear();
        if (activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
        CacheUtil.save(activity.getApplicationContext(), "", "MedicalDocument/GetMedicalDocumentDownloadList1", null);
        HttpHelper.showLoading(activity);
        activity.loadList();
    }
}
