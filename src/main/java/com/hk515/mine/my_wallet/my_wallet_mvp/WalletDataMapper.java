/*
 * Runs on the computation scheduler for each merged response and stores its parsed content in
 * MyWalletPresenter's fields. It passes the response through unchanged, so the subscriber can act
 * on the same errorCode.
 */
package com.hk515.mine.my_wallet.my_wallet_mvp;

import com.hk515.entity.Drawcash;
import com.hk515.entity.WalletData;
import com.hk515.utils.rxtest.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import rx.functions.Func1;

class WalletDataMapper implements Func1<ApiResponse, ApiResponse> {
	final MyWalletPresenter presenter;

	WalletDataMapper(MyWalletPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public ApiResponse call(ApiResponse apiResponse) {
		switch (apiResponse.errorCode) {
			case 1:
				JSONObject obj = apiResponse.json.optJSONObject("ReturnData");
				WalletData data = new WalletData();
				// Amounts arrive as strings and are reformatted to two decimals, so "12.5" becomes
				// "12.50". A missing ReturnData or income object, or an amount that is not a
				// number, throws here; inside map, that ends the stream with an error.
				data.setBalance(String.format("%.2f", Double.parseDouble(obj.optString("AccountBalance"))));
				JSONObject temp_obj = obj.optJSONObject("ChargeByTimeServiceIncome");
				data.setTimes_order(temp_obj.optString("OrderQuantity"));
				data.setTimes_income(String.format("%.2f", Double.parseDouble(temp_obj.optString("Amount"))));
				temp_obj = obj.optJSONObject("ChargeByMonthServiceIncome");
				data.setMonth_order(temp_obj.optString("OrderQuantity"));
				data.setMonth_income(String.format("%.2f", Double.parseDouble(temp_obj.optString("Amount"))));
				presenter.walletData = data;
				break;
			case 2:
				obj = apiResponse.json.optJSONObject("ReturnData");
				Drawcash drawcash = new Drawcash();
				drawcash.setHasSet(obj.optBoolean("HasSet"));
				drawcash.setIdentityCardNumber(obj.optString("IdentityCardNumber"));
				presenter.hasSetPassword = drawcash.isHasSet();
				presenter.identityCardNumber = drawcash.getIdentityCardNumber();
				// Either a code 2 or a code 3 response marks the data as loaded, which lets
				// onRestart reload; a code 1 response alone does not.
				presenter.loaded = true;
				break;
			case 3:
				JSONArray array = apiResponse.json.optJSONArray("ReturnData");
				if (array != null && array.length() > 0) {
					presenter.hasWithdrawAccount = true;
				}
				presenter.loaded = true;
				break;
			default:
				break;
		}
		return apiResponse;
	}
}
