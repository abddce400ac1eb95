/*
 * Edits the per-consultation price using the same layout as MonthSetPriceActivity, but with a
 * range of 1-999 and consultType 2. initView prefills the input from INTENT_EXTRA_PRICE and posts
 * TimesSetPriceRunnable after 300 ms. Tapping 保存 validates the text and sends it with code 1, with
 * the reply going to TimesSetPriceHandler.
 */
package com.hk515.mine.patient_service;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.ToastUtils;

public class TimesSetPriceActivity extends BaseActivity implements TextWatcher, View.OnClickListener{
	Intent intent;
	private ImageView searchIcon;
	EditText inputEdit;
	private ImageView deleteIcon;
	private Button saveButton;
	private TextView rangeView;
	
	private final int requestCode = 1;
	private int consultType = 2;
	String price = "";
	private Handler handler = new TimesSetPriceHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_price);
		setPageName("yk4421");
		initView();
	}
	
	/**
	 * 初始化
	 */
	private void initView()
	{
		TopBarUtils.createTopbarForActivity(this).setTitle("按次收费设置").setRightText("保存", this);
		searchIcon = (ImageView) findViewById(R.id.icon_search);
		inputEdit = (EditText) findViewById(R.id.edit_input);
		deleteIcon = (ImageView) findViewById(R.id.icon_delete);
		saveButton = (Button) findViewById(R.id.top_right);
		rangeView = (TextView) findViewById(R.id.text_range);
		rangeView.setText("收费价格范围1-999");
		 
		inputEdit.addTextChangedListener(this);
		deleteIcon.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		
		handler.postDelayed(new TimesSetPriceRunnable(this), 300); 
		
		// The incoming price is kept in this.price until save overwrites it with the input text.
		this.price = getIntent().getStringExtra("INTENT_EXTRA_PRICE");
		if (this.price != "") {
			inputEdit.setText(this.price);
		} else {
			inputEdit.setText("");
		}
		// Puts the cursor after the prefilled text; for "19" it sits at position 2.
		inputEdit.setSelection(inputEdit.getText().length());
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String input = inputEdit.getText().toString();
		// Any change, including clearing the field, enables save and shows the delete icon.
		saveButton.setEnabled(true);
		deleteIcon.setVisibility(View.VISIBLE);
	}

	@Override
	public void afterTextChanged(Editable s)
	{

	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.icon_delete:
			inputEdit.setText("");
			break;
		case R.id.top_right:
			// Captured before validation, so price holds the typed text even when validation
			// rejects it.
			this.price = inputEdit.getText().toString();
			if (validatePrice(this.price))
			{
				submitPrice();
			}
			break;
		}
	}
	
	private void submitPrice() {
		RequestHelper.showPopLoading(this);
		// Sends the validated input text with code 1 to this screen's handler.
		PatientServiceApi.updateServiceConfig(this, this.handler, 1, true, this.consultType, this.inputEdit.getText().toString());
	}
	
	private boolean validatePrice(String price)
	{
		String message = null;
		if (StringUtils.isEmpty(price))
		{
			message = "请输入价格";
		}
		else if (Integer.parseInt(price) < 1 || Integer.parseInt(price) > 999)
		{
			// Both bounds are inclusive: 999 passes and 1000 is rejected.
			message = "价格必须在1-999之间";
		}
		if (message != null)
		{
			ToastUtils.showToast(message);
		}
		// True only when neither check set a message; any rejection has already shown its toast.
		return message == null;
	}
}
