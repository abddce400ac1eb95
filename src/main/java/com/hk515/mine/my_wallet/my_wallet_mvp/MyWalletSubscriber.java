/*
 * Receives each mapped response on the main thread and updates the screen by errorCode: 1 shows
 * the wallet figures, 2 makes withdrawal clickable, and other codes change nothing. A failure
 * shows the load-error layout, and completion hides the loading indicator.
 */
package com.hk515.mine.my_wallet.my_wallet_mvp;

import com.hk515.utils.rxtest.ApiResponse;
import com.hk515.utils.rxtest.ResultSubscriber;

class MyWalletSubscriber extends ResultSubscriber {
	final MyWalletPresenter presenter;

	MyWalletSubscriber(MyWalletPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onSuccess(ApiResponse result) {
		switch (result.errorCode) {
			case 1:
				presenter.activity.showWalletData(presenter.walletData);
				break;
			case 2:
				presenter.activity.setWithdrawEnabled(true);
				break;
			default:
				break;
		}
	}

	@Override
	public void onFailure(ApiResponse result) {
		presenter.activity.showLoadError();
	}

	@Override
	public void onCompleted() {
		presenter.activity.hideLoading();
	}
}
