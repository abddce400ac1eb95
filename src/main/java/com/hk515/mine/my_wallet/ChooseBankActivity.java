/*
 * Lists banks so the user can pick one. The picked PaymentAccountType is returned under
 * "EXTRA_DATA" with RESULT_OK, and AddBankAccountActivity casts it and shows its name. The list is
 * requested through queryBankInfoList on creation and on btn_refresh, with replies going to
 * ChooseBankHandler.
 */
package com.hk515.mine.my_wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.PaymentAccountType;
import com.hk515.utils.ChooseListAdapter;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.TopBarUtils;

import java.util.ArrayList;

public class ChooseBankActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	ListView listView;
	ChooseListAdapter adapter;
	/**
	 * Passed as the type to queryBankInfoList; AddBankAccountActivity uses 1 for bank
	 * accounts.
	 */
	int requestType = 1;
	ArrayList<PaymentAccountType> banks = new ArrayList<PaymentAccountType>();
	private Handler handler = new ChooseBankHandler(this);
	@Override
	public void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		setHandler(handler);
		setPageName("");

		initView();
		requestBankList();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.list);
		// The refreshLayout view is turned off, so reloading happens only through btn_refresh.
		findViewById(R.id.refreshLayout).setEnabled(false);
		TopBarUtils.createTopbarForActivity(this).setTitle("选择银行");
		listView.setOnItemClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh:
			requestBankList();
			break;
		}
	}
	
	// 条目点击监听
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item must be a PaymentAccountType, because AddBankAccountActivity casts the
		// "EXTRA_DATA" extra to that type.
		PaymentAccountType accountType = (PaymentAccountType) listView.getAdapter().getItem(position);
		Intent data = new Intent();
		data.putExtra("EXTRA_DATA", accountType);
		setResult(RESULT_OK, data);
		finish();
	}
	
	// 请求银行列表
	private void requestBankList() {
		RequestHelper.showLoadingForLoadLayout(this);
		DoctorPaymentAccountApi.queryBankInfoList(this, handler, 0, requestType);
	}
}
