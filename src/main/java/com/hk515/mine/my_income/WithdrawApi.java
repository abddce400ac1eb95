/*
 * Fetches the income summary for the income screen and turns the JSON reply into a MyIncome.
 * IncomeCallback posts that object, or a failure text, to the caller's handler under the caller's
 * what code, with arg1 marking success. The reply is parsed by parseIncome on the success path
 * only.
 */
package com.hk515.mine.my_income;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.MyIncome;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

/**
 * Requests of the income screen that my_wallet's DoctorPaymentAccountApi has no handler-based
 * method for: the income summary.
 */
class WithdrawApi {

    /**
     * Posts DoctorIncome/MyIncome; the handler gets a MyIncome under what, amounts with two
     * decimals.
     */
    static void queryIncome(Activity activity, Handler handler, int what) {
        // No parameters are sent; the server identifies the doctor itself.
        RequestHelper.postRequest(activity, null, "DoctorIncome/MyIncome", new IncomeCallback(handler, what, activity));
    }

    /**
     * Each amount is printed with two decimals, for example AccountBalance 12.5 gives "12.50", and
     * a missing amount defaults to 0, giving "0.00".
     */
    static MyIncome parseIncome(JSONObject obj) {
        MyIncome income = new MyIncome();
        income.setBalance(String.format("%.2f", obj.optDouble("AccountBalance", 0)));
        // When a service section is missing, its order and income fields are left unset on the
        // MyIncome.
        JSONObject times = obj.optJSONObject("ChargeByTimeServiceIncome");
        if (times != null) {
            income.setTimes_order(times.optString("OrderQuantity"));
            income.setTimes_income(String.format("%.2f", times.optDouble("Amount", 0)));
        }
        JSONObject month = obj.optJSONObject("ChargeByMonthServiceIncome");
        if (month != null) {
            income.setMonth_order(month.optString("OrderQuantity"));
            income.setMonth_income(String.format("%.2f", month.optDouble("Amount", 0)));
        }
        return income;
    }

    static final class IncomeCallback implements ResponseCallBack {
        final Handler handler;
        final int what;
        final Activity activity;

        IncomeCallback(Handler handler, int what, Activity activity) {
            this.handler = handler;
            this.what = what;
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject response) {
            JSONObject obj = response.optJSONObject("ReturnData");
            // A reply without ReturnData still counts as success, but it carries a null obj.
            RequestHelper.sendResultMessage(handler, what, true, obj == null ? null : parseIncome(obj), 0);
        }

        @Override
        public void onRequestFailure(HttpException e, String s) {
            // The exception and its text are dropped, and the empty message makes
            // onOperationFailure fall back to the request_fail string.
            onOperationFailure("");
        }

        @Override
        public void onOperationFailure(String errorMessage) {
            RequestHelper.sendResultMessage(handler, what, false, StringUtils.isEmpty(errorMessage) ? activity.getResources().getString(R.string.request_fail) : errorMessage, 0);
        }
    }
}
