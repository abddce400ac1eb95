/*
 * Shows whether monthly consultation is on and its price, both taken from the EXTRA_DATA and
 * MONTH_CONSULT_PRICE_KEY extras. The check box listener is MonthConsultSwitchListener.
 * saveSettings sends the box state and the price to PatientServiceApi with code 0, and
 * MonthConsultHandler then either calls updateView or inverts the box. Tapping the price row while
 * the box is checked opens MonthSetPriceActivity for a result, and the price it returns replaces
 * the one shown.
 */
package com.hk515.mine.patient_service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.TopBarUtils;

public class MonthConsultAcitivity extends BaseActivity implements View.OnClickListener{
	Intent intent;
	CheckBox checkBox;
	private RelativeLayout priceLayout;
	private TextView priceView;
	
	/**
	 * Request code that onActivityResult matches for the price editor.
	 */
	private final int priceRequestCode = 16;
	
	private String price = "";
	private boolean initialChecked = false;
	private int consultType = 3;
	boolean checkedState = true;
	private Handler handler = new MonthConsultHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patientservice_month_consult);
		
		Bundle extras = getIntent().getExtras();
		
		// Expects the launching intent to carry extras; PatientServiceActivity puts both keys.
		initialChecked = extras.getBoolean("EXTRA_DATA");
		price = extras.getString("MONTH_CONSULT_PRICE_KEY");
		setPageName("yk4430");
		
		initView();
	}
	
	/**
	 * 初始化
	 */
	private void initView()
	{
		TopBarUtils.createTopbarForActivity(this).setTitle("包月咨询").setBackVisible(true);
		priceLayout = (RelativeLayout) findViewById(R.id.rl_month_consult);
		priceView = (TextView) findViewById(R.id.tv_month_price);
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		priceLayout.setOnClickListener(this);
		priceView.setTextColor(getResources().getColor(
				R.color.text_main));
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		
		// Set before the listener is attached, so restoring the initial state does not start a
		// save.
		checkBox.setChecked(initialChecked);
		updateView();
		
		checkBox.setOnCheckedChangeListener(new MonthConsultSwitchListener(this));
	}
	
	/**
	 * Besides showing or hiding the price row, this rebuilds the result intent from IsChecked and
	 * the price each time it runs.
	 */
	final void updateView()
	{
		if (checkBox.isChecked()) {
			priceLayout.setVisibility(View.VISIBLE);
			priceView.setTextColor(getResources().getColor(
					R.color.text_blue));
			// For example, price "199" is shown as 199元/月.
			priceView.setText(price + "元/月");
		} else {
			priceLayout.setVisibility(View.GONE);
		}
		
		intent = new Intent(this, PatientServiceActivity.class);
		intent.putExtra("IsChecked", checkBox.isChecked());
		intent.putExtra("MONTH_CONSULT_PRICE_KEY", price);
		setResult(RESULT_OK, intent);
	}
	
	final void saveSettings()
	{
		submitSettings();
	}

	/**
	 * 提交按月收费价格给服务器
	 */
	private void submitSettings()
	{
		RequestHelper.showPopLoading(this);
		// consultType is 3 on this screen, against 2 in TimesConsultActivity.
		PatientServiceApi.updateServiceConfig(this, this.handler, 0, checkBox.isChecked(),
				this.consultType, price);
	}
	
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.rl_month_consult:
			// The price editor opens only while the service is switched on.
			if (this.checkBox.isChecked())
			{
				this.intent = new Intent(this, MonthSetPriceActivity.class);
				intent.putExtra("INTENT_EXTRA_PRICE", this.price);
				startActivityForResult(this.intent, this.priceRequestCode);
			}
			break;
		}
	}
	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case priceRequestCode:
			if (resultCode == RESULT_OK && data != null)
			{
				// Only the field and the label change here; MonthSetPriceActivity sends the new
				// price itself.
				this.price = data.getStringExtra("INTENT_EXTRA_PRICE");
				priceView.setText(price + "元/月");
			}
			break;
		}
	}

}
