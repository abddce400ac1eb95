/*
 * Lists the user's payment accounts so that one can be picked and returned to the caller as an
 * AccountType under "EXTRA_DATA". On creation it requests the list and also reads a cached copy
 * from CacheHelper. A cached copy is fed to ChooseAccountHandler like a reply, so both sources
 * take the same handler path. The list is written back to the cache when the activity is
 * destroyed, and ListViewAdapter renders straight from the accounts field.
 */
package com.hk515.mine.my_wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.base.MApplication;
import com.hk515.docclient.R;
import com.hk515.entity.AccountType;
import com.hk515.utils.CacheHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.TopBarUtils;

import java.util.ArrayList;

public class ChooseAccountActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	ListView listView;
	ListViewAdapter adapter;
	/**
	 * Key of the cached list in CacheHelper. Changing it leaves lists saved under the old key
	 * unread.
	 */
	private final String cacheKey = "BankAccount_list_3256465545";
	private boolean isRequesting = false;
	/**
	 * Passed as the account type to queryDoctorPaymentAccounts.
	 */
	int requestType = 0;
	ArrayList<AccountType> accounts = new ArrayList<AccountType>();
	private Handler handler = new ChooseAccountHandler(this);
	@Override
	public void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		
		initView();
		requestAccountList();
		loadCachedList();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.list);
		// The refreshLayout view is turned off, so a reload comes only from btn_refresh.
		findViewById(R.id.refreshLayout).setEnabled(false);
		TopBarUtils.createTopbarForActivity(this).setTitle("账户选择");
		listView.setOnItemClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh:
			requestAccountList();
			break;
		}
	}
	
	// 条目点击监听
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is read through the list's adapter, and the cast expects it to be an
		// AccountType.
		AccountType accountType = (AccountType) listView.getAdapter().getItem(position);
		Intent data = new Intent();
		data.putExtra("EXTRA_DATA", accountType);
		setResult(RESULT_OK, data);
		finish();
	}
	
	// 请求账户列表
	private void requestAccountList() {
		isRequesting = true;
		RequestHelper.showLoadingForLoadLayout(this);
		DoctorPaymentAccountApi.queryDoctorPaymentAccounts(this, handler, 0, requestType);
	}
	
	// 缓存数据
	@Override
	protected void onDestroy() {
		// Only a non-empty list is stored, so an empty result never overwrites an earlier cached
		// list.
		if (isRequesting && accounts.size() > 0) {
			CacheHelper.getInstance(MApplication.getAppContext()).put(cacheKey, accounts);
		}
		super.onDestroy();
	}
	
	private void loadCachedList() {
		Object object = CacheHelper.getInstance(MApplication.getAppContext()).getObject(cacheKey, false);
		if (object != null) {
			// The cached object is sent to the handler with the same 0 that requestAccountList
			// passes, so it is handled like a list reply.
			RequestHelper.sendResultMessage(handler, 0, true, object, 0);
		} else {
			requestAccountList();
		}
	}
	
	// 列表适配器
	public class ListViewAdapter extends BaseAdapter {
		/**
		 * The adapter reads accounts directly, so changes to the list need
		 * notifyDataSetChanged.
		 */
		public int getCount() {
			return accounts.size();
		}

		public Object getItem(int position) {
			return accounts.get(position);
		}

		public long getItemId(int position) {
			// Every row reports id 0; onItemClick relies on position, not id.
			return 0;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are reused. A new row is inflated once and its two TextViews are kept in a
			// ViewHolder tag, so later binds skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.item_double_select_account, null);
				holder = new ViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_accountname);
				holder.accountText = (TextView) convertView.findViewById(R.id.tv_account);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameText.setText(accounts.get(position).getPaymentAccountName().toString());
			// A row named "支付宝" gets the Alipay mask; every other name is treated as a bank card
			// and gets the bank mask.
			if (accounts.get(position).getPaymentAccountName().toString().equals("支付宝")) {
				holder.accountText.setText(StringUtils.maskAlipayAccount(accounts.get(position).getAccountId().toString()));
			} else {
				holder.accountText.setText(StringUtils.maskBankAccount(accounts.get(position).getAccountId().toString()));
			}
			return convertView;
		}
	}
	
	public class ViewHolder {
		public TextView nameText;
		public TextView accountText;
	}
}
