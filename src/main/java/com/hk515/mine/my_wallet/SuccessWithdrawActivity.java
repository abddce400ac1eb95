/*
 * Confirms a completed withdrawal by showing the account and amount from the intent extras. The
 * back button is hidden, so the confirm button is the screen's on-screen way out.
 */
package com.hk515.mine.my_wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.utils.TopBarUtils;

public class SuccessWithdrawActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.tv_bankaccount)
    TextView tv_bankaccount;
    @Bind(R.id.tv_money)
    TextView tv_money;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawdeposit);
        ButterKnife.bind(this);
        setPageName("yk4511");
        initView();
    }

    private void initView() {
        TopBarUtils.createTopbarForActivity(this).setTitle("提现成功").setBackVisible(false);
        // Intent extras must exist; EXTRA_ACCOUNT is shown exactly as passed.
        tv_bankaccount.setText(getIntent().getExtras().getString("EXTRA_ACCOUNT"));
        // ".00" is appended to the passed text, so "100" shows as ¥100.00. A value that already
        // has decimals, like "100.5", would show as ¥100.5.00.
        tv_money.setText("¥" + getIntent().getExtras().getString("EXTRA_MONEY") + ".00");
    }

    @OnClick(R.id.btn_successwithdraw)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_successwithdraw:
                // Finishing returns to whatever screen lies below this one in the back stack.
                finish();
                break;
            default:
                break;
        }
    }
}
