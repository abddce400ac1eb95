/*
 * Handler for the main index fragment that applies advert results to the banner and runs a
 * two-step floating-menu sequence. Message 701 sets refreshPending and shows the first menu. When
 * that menu closes, TopPopupDismissListener posts 702, which shows the second menu, and
 * PopupResetListener clears refreshPending when that menu closes.
 */
package com.hk515.main;

import android.os.Handler;
import android.os.Message;

import com.hk515.docclient.R;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;

import java.util.Collection;

class MainIndexHandler extends Handler {

	final MainIndexFragment fragment;

	MainIndexHandler(MainIndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
				case 401:// 广告接口
					fragment.refreshLayout.setRefreshing(false);
					// Only a successful reply changes the adverts and sets advertNeedsSave; a
					// failure just stops the refresh spinner.
					if (msg.arg1 == RequestHelper.SUCCESS) {
						fragment.advertNeedsSave = true;
						Object obj = msg.obj;
						if (obj != null) {
							fragment.advertisements.clear();
							fragment.advertisements.addAll((Collection) obj);

							// An existing banner gets new image urls, otherwise it is created. A
							// null payload empties the list and then follows the same two
							// branches.
							if (fragment.advertView != null) {
								fragment.advertView.setImageUrls(fragment.getAdvertImages(fragment.advertisements));
							} else {
								fragment.initAdvertView();
							}
						} else {
							fragment.advertisements.clear();
							if (fragment.advertView != null) {
								fragment.advertView.setImageUrls(fragment.getAdvertImages(fragment.advertisements));
							} else {
								fragment.initAdvertView();
							}
						}
					}
					break;
				case 701:// 右上角的弹出框请求

					fragment.refreshPending = true;
					fragment.popupWindow = DialogHelper.showFloatingMenu(
							fragment.getActivity(), 1, 0, 0, null,
							new TopPopupDismissListener(this)
					);
					fragment.getActivity().findViewById(R.id.top_right2).performClick();
					break;
				case 702://关闭弹出框之后执行方法
					DialogHelper
							.showFloatingMenu(fragment.getActivity(), 2, 0, 0, fragment.rootView
									.findViewById(R.id.ll_main_fun_header), new PopupResetListener(this));
					break;
				default:
					break;
			}
		} catch (Exception e) {
		}
	}

}
