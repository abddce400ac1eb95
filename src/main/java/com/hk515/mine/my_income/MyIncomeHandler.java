package com.hk515.mine.my_income;

import android.os.Handler;
import android.os.Message;

import com.hk515.entity.Drawcash;
import com.hk515.entity.MyIncome;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;

import java.util.List;

/**
 * Replies of MyIncomeActivity's three queries: what 0 the income, 1 the withdrawal password and
 * ID card, 2 the payment accounts. arg1 1001 is success; otherwise obj holds the message.
 */
class MyIncomeHandler extends Handler {
    final MyIncomeActivity activity;

    MyIncomeHandler(MyIncomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        RequestHelper.dismissPopLoading();
        if (msg.arg1 != RequestHelper.SUCCESS) {
            ToastUtils.showToast(String.valueOf(msg.obj));
            return;
        }
        switch (msg.what) {
            case 0:
                MyIncomeActivity.applyIncome(activity, (MyIncome) msg.obj);
                activity.withdrawButton.setClickable(true);
                break;
            case 1:
                Drawcash drawcash = (Drawcash) msg.obj;
                if (drawcash != null) {
                    activity.hasIdCard = drawcash.isHasSet();
                    activity.identityCardNumber = drawcash.getIdentityCardNumber();
                }
                // Once loaded, coming back to the screen reloads it (a withdrawal or a new
                // account changes these values).
                activity.needRefresh = true;
                break;
            case 2:
                activity.hasWithdrawAccount = msg.obj != null && ((List) msg.obj).size() > 0;
                break;
        }
    }
}
