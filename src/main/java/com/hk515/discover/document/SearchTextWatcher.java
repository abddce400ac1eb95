/*
 * Keeps the search header's button label and the activity's searchEmpty flag in step with the
 * trimmed search text on every change.
 */
package com.hk515.discover.document;

import android.text.Editable;
import android.text.TextWatcher;

import com.hk515.utils.StringUtils;

class SearchTextWatcher implements TextWatcher {

	final DocumentListDetailsActivity activity;

	SearchTextWatcher(DocumentListDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Whitespace alone counts as empty: "  " trims to "", so the cancel label stays and
		// searchEmpty remains true.
		String key = activity.searchEditText.getText().toString().trim();
		if (StringUtils.isEmpty(key)) {
			activity.cancelButton.setText("取消");
			activity.searchEmpty = true;
		} else {
			activity.searchEmpty = false;
			activity.cancelButton.setText("确定");
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
