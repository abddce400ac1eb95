/*
 * Holds the wallet screen's loaded state and decides what the withdraw button does. loadAll merges
 * three requests, tagged 1 for income, 2 for password status and 3 for payment accounts. Each
 * response is mapped on a computation thread by WalletDataMapper, which fills this object's public
 * fields. MyWalletSubscriber then acts on the result on the main thread.
 */
package com.hk515.mine.my_wallet.my_wallet_mvp;

import com.hk515.entity.WalletData;
import com.hk515.utils.AppUtils;
import com.hk515.utils.UserManager;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class MyWalletPresenter {

	MyWalletActivity activity;

	public MyWalletPresenter(MyWalletActivity activity) {
		this.activity = activity;
	}

	public boolean loaded = false;

	public boolean hasSetPassword = false;

	public boolean hasWithdrawAccount = false;

	public String identityCardNumber = "";

	public WalletData walletData = null;

	public void loadAll(CompositeSubscription subscriptions) {
		activity.showLoading();
		subscriptions.add(Observable.merge(
				new MyIncomeRequest(this, activity, 1).request(),
				new HasSetDrawCashPasswordRequest(this, activity, 2).request(),
				new PaymentAccountsRequest(this, activity, 3).request())
				.observeOn(Schedulers.computation())
				.map(new WalletDataMapper(this))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new MyWalletSubscriber(this)));
	}

	public void checkWithdrawable() {
		// The checks run in order, so a user without a withdrawal password gets the credentials
		// dialog even if an account is also missing. Only when both are set does the withdraw
		// screen open.
		if (AppUtils.checkExperience(activity) && UserManager.getInstance().isLoggedIn() && AppUtils.checkDoctorAuth(activity, true)) {
			if (hasSetPassword) {
				if (hasWithdrawAccount) {
					activity.openWithdraw();
				} else {
					activity.showNoWithdrawAccountDialog();
				}
			} else {
				activity.showNoCredentialsDialog();
			}
		}
	}

	public void refreshIfLoaded() {
		if (this.loaded) {
			loadAll(activity.subscriptions);
		}
	}
}
