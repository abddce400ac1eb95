/*
 * Shows one income record passed in by the caller. initData reads the HistoricalpaymentrecordsInfo
 * stored under INCOM_DETAIL and copies its name, amount, consult model, date and order number into
 * five text views, which findViews must look up first.
 */
package com.hk515.mine.my_income;

import android.os.Bundle;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.HistoricalpaymentrecordsInfo;
import com.hk515.utils.TitleBarUtil;

/**
 * 收入详情
 * 
 */
public class IncomeDetailActivity extends BaseActivity {
    private TextView moneyView;
    private TextView nameView;
    private TextView typeView;
    private TextView timeView;
    private TextView numberView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_times_income_detail);
        setPageCode("yk4531");
        initData();
    }

    private void initData() {
        TitleBarUtil.setTitle(this, "收入详情");
        // Must run before the setText calls below, or the view fields are still null.
        findViews();
        // The caller must store the record under exactly this key.
        HistoricalpaymentrecordsInfo historicalpaymentrecordsInfo = (HistoricalpaymentrecordsInfo) this
                .getIntent().getSerializableExtra("INCOM_DETAIL");
        nameView.setText(historicalpaymentrecordsInfo
                .getName().toString());
        moneyView
                .setText("¥" + historicalpaymentrecordsInfo.getMoney());
        typeView.setText(historicalpaymentrecordsInfo
                .getConsultmodel().toString());
        timeView.setText(historicalpaymentrecordsInfo
                .getMindate().toString());
        // Concatenating with "" turns the order number into text, whatever its type.
        numberView.setText(""
                + historicalpaymentrecordsInfo.getOrdernumber());
    }

    /**
     * 控件查找
     */
    private void findViews() {
        moneyView = (TextView) findViewById(R.id.tv_money);
        nameView = (TextView) findViewById(R.id.tv_name);
        typeView = (TextView) findViewById(R.id.tv_type);
        timeView = (TextView) findViewById(R.id.tv_time);
        numberView = (TextView) findViewById(R.id.tv_number);
    }
}
