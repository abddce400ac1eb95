/*
 * Displays a single income record passed in the INCOM_DETAIL extra as a
 * HistoricalpaymentrecordsInfo, filling five text views with its name, amount, consultation type,
 * time and order number.
 */
package com.hk515.mine.my_wallet;

import android.os.Bundle;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.HistoricalpaymentrecordsInfo;
import com.hk515.utils.TopBarUtils;

public class IncomeDetailActivity extends BaseActivity {

    private TextView moneyText;
    private TextView nameText;
    private TextView typeText;
    private TextView timeText;
    private TextView numberText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_times_income_detail);
        setPageName("yk4561");
        initData();
    }

    private void initData() {
        TopBarUtils.createTopbarForActivity(this).setTitle("收入详情");
        initViews();
        // The extra must be present and of this type; toString is then called on the name, type
        // and time, so those must be non-null.
        HistoricalpaymentrecordsInfo info = (HistoricalpaymentrecordsInfo) getIntent().getSerializableExtra("INCOM_DETAIL");
        nameText.setText(info.getName().toString());
        // The amount is shown with a ¥ prefix exactly as the record holds it, with no rounding or
        // formatting.
        moneyText.setText("¥" + info.getMoney());
        typeText.setText(info.getConsultmodel().toString());
        timeText.setText(info.getMindate().toString());
        // Concatenating with an empty string turns the order number into text whatever its type.
        numberText.setText(info.getOrdernumber() + "");

    }

    private void initViews() {
        moneyText = (TextView) findViewById(R.id.tv_money);
        nameText = (TextView) findViewById(R.id.tv_name);
        typeText = (TextView) findViewById(R.id.tv_type);
        timeText = (TextView) findViewById(R.id.tv_time);
        numberText = (TextView) findViewById(R.id.tv_number);
    }

}
