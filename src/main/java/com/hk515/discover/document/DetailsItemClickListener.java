/*
 * Decides what a tap on a document row does from the logged-in user's doctor status. Status 1
 * prompts for authentication, 2 shows the auditing string in a single alert, and 3 opens the
 * document preview after the experience check. With no user, or with any other status, nothing
 * happens.
 */
package com.hk515.discover.document;

import android.view.View;
import android.widget.AdapterView;

import com.hk515.docclient.R;
import com.hk515.entity.DocumentModel;
import com.hk515.entity.User;
import com.hk515.utils.AppUtils;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.DocumentOpener;
import com.hk515.utils.UserManager;

class DetailsItemClickListener implements
		AdapterView.OnItemClickListener {

	final DocumentListDetailsActivity activity;

	DetailsItemClickListener(DocumentListDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		User user = UserManager.getInstance().getUser();
		if (user != null) {
			switch (user.getDoctorstatus()) {
				case 1:
					DialogHelper.showActionDialog(
							activity,
							0,
							activity.getResources()
									.getString(R.string.no_auth),
							"下次再说", "马上去认证", new DoctorAuthDialogListener(this));
					break;

				case 2:
					DialogHelper.showSingleAlert(activity, 0, activity.getResources()
							.getString(R.string.auditing), null);
					break;

				case 3:
					if (AppUtils.checkExperience(activity)) {
						// The item is read from parent's adapter rather than the activity's field.
						// In search mode, where two header views sit above the rows, the position
						// then already counts them.
						DocumentModel model = (DocumentModel) parent.getAdapter().getItem(position);

						String title = model.getTitle(), previewUrl = model
								.getPreviewUrl();
						DocumentOpener.openDocument(activity, previewUrl, title, model.getId(), false, false);
					}
					break;
			}
		}
	}

}
