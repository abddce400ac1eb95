/*
 * Shows the account management screen, with two rows that lead to bank and Alipay account details.
 * onCreate sets the layout and page code, then initView hides the right title button and attaches
 * one shared click listener to both rows.
 */
package com.hk515.docclient.set.account;

import android.os.Bundle;
import android.view.View;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;

/**
 * 描述：账户管理
 */
public class AccountManageActivity extends BaseActivity {
    private View bankAccountView;
    private View alipayAccountView;
    /**
     * Created with this activity when the instance is built, before onCreate runs, and reused for
     * both rows.
     */
    private View.OnClickListener clickListener = new AccountClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manage);
        setPageCode("SZ1700");
        initView();
    }

    public void initView() {
        setTitleText("账户管理");
        // 8 is the value of View.GONE.
        setRightButtonVisibility(8);
        //银行账户信息
        bankAccountView = findViewById(R.id.bank_account);
        bankAccountView.setOnClickListener(clickListener);

        //支付宝账户信息
        alipayAccountView = findViewById(R.id.alipay_account);
        alipayAccountView.setOnClickListener(clickListener);
    }
}
