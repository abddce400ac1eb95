/*
 * Per-consultation counterpart of MonthConsultAcitivity. It shows whether per-consult is on and
 * its price from the launching extras. TimesConsultSwitchListener drives saveSettings, which sends
 * to PatientServiceApi with code 0 and consultType 2, with the reply going to TimesConsultHandler.
 * The price row opens TimesSetPriceActivity for a result. Unlike the monthly screen, updateView
 * sets no result intent.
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

public class TimesConsultActivity extends BaseActivity implements View.OnClickListener{
	
	Intent intent;
	private RelativeLayout layout;
	private TextView priceView;
	CheckBox checkBox;
	
	private final int requestCode = 1;
	private String price = "";
	private boolean initialChecked = false;
	private int consultType = 2;
	boolean checkedState = true;
	private Handler handler = new TimesConsultHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patientservice_times_consult);
		
		Bundle extras = getIntent().getExtras();
		
		initialChecked = extras.getBoolean("EXTRA_DATA");
		price = extras.getString("TIME_CONSULT_PRICE_KEY");

		setPageName("yk4420");
		initView();
	}
	
	private void submitSettings()
	{
		RequestHelper.showPopLoading(this);
		// Sends this.price, which is the value currently shown in the price row.
		PatientServiceApi.updateServiceConfig(this, handler, 0, checkBox.isChecked(),
				consultType, this.price);
	}
	
	private void initView()
	{
		TopBarUtils.createTopbarForActivity(this).setTitle("按次咨询").setBackVisible(true);
		
		priceView = ((TextView) findViewById(R.id.tv_times_price));
		layout = (RelativeLayout) findViewById(R.id.layout_times_consult);
		layout.setOnClickListener(this);
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		
		// Checked before the listener is attached, so restoring the initial state does not submit
		// anything.
		checkBox.setChecked(initialChecked);
		updateView();
		
		checkBox.setOnCheckedChangeListener(new TimesConsultSwitchListener(this));
	}
	
	final void updateView()
	{
		if (this.checkBox.isChecked()){
			layout.setVisibility(View.VISIBLE);
			priceView.setText(price + "元/次");
		} else {
			layout.setVisibility(View.GONE);
		}
	}
	
	final void saveSettings()
	{
		submitSettings();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.layout_times_consult:
			// The editor opens only while the service is on; requestCode 1 matches the case
			// handled in onActivityResult.
			if (this.checkBox.isChecked()) {
				intent = new Intent(this, TimesSetPriceActivity.class);
				intent.putExtra("INTENT_EXTRA_PRICE", price);
				startActivityForResult(intent, requestCode);
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case 1:
			if (resultCode == RESULT_OK && data != null)
			{
				// The price comes back as an int extra and is turned back into a string; a missing
				// extra gives "0".
				price = "" + data.getIntExtra("INTENT_EXTRA_PRICE", 0);
				this.priceView.setText(this.price + "元/次");
			}
			break;
		}
	}
	
}
