/*
 * Applies request results to DocumentListDetailsActivity. Every message first re-enables refresh
 * and dismisses both loading indicators. Then code 1001 merges a result, 1002 shows an error with
 * retry and 1003 handles a request that returned nothing more. Refreshing is stopped at the end of
 * every message.
 */
package com.hk515.discover.document;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.hk515.entity.DocumentModel;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

import java.util.List;

class ListDetailsHandler extends Handler {

	final DocumentListDetailsActivity activity;

	ListDetailsHandler(DocumentListDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.refreshLayout.setEnabled(true);
		RequestHelper.dismissPopLoading();
		RequestHelper.dismissLoadingForLoadLayout(activity);
		switch (msg.what) {
		case 1001:
			// A null result skips the merge but still updates the adapter and runs the empty
			// checks below.
			if (msg.obj != null) {
				if (activity.loading) {
					activity.documents.clear();
					activity.loading = false;
				}

				if (activity.messageHeader != null) {
					activity.listView.setDividerHeight(1);
					activity.messageText.setVisibility(View.GONE);
				}

				activity.page++;
				activity.documents.addAll((List<DocumentModel>) msg.obj);

			}
			if (activity.adapter == null) {
				activity.adapter = activity.new DetailsAdapter(activity.documents);
				activity.listView.setAdapter(activity.adapter);
			} else {
				activity.adapter.notifyDataSetChanged();
			}

			if (activity.documents.size() > 0) {
				// A total that isn't a multiple of 20 turns further loading off. For example, 45
				// documents gives 45 % 20 = 5, so bottom refresh is disabled, while 40 leaves it
				// on.
				if (activity.documents.size() % 20 > 0) {
					activity.refreshLayout.setEnabled(false);
				}

			} else {
				// 显示提示文字
				if (activity.messageHeader == null) {
					RequestHelper.showNoData(activity);
				} else {
					activity.showEmptyOrErrorState(401);
				}
			}

			break;

		case 1002: {
			if (activity.messageHeader == null) {
				// Outside search mode, the error layout's retry goes through RetryClickListener,
				// which reloads from page 1.
				RequestHelper.showLoadingErrorForLoadLayout(activity, new RetryClickListener(this));
			} else {
				activity.showEmptyOrErrorState(402);
			}
		}
			break;

		case 1003:
			// An empty list shows the no-data state; otherwise the rows stay and only a toast
			// appears.
			if (activity.documents.size() == 0) {
				// 显示提示文字
				if (activity.messageHeader == null) {
					RequestHelper.showNoData(activity);
				} else {
					activity.showEmptyOrErrorState(401);
				}
			} else {
				ToastUtils.showToast("没有多余的数据了...");
			}
			break;
		}
		activity.refreshLayout.setRefreshing(false);
	}
}
