/*
 * Shows the doctor's QR-code card. After binding the image and message views, it posts an empty
 * JSON body to the QR-code endpoint and passes this activity to QrCodeLoadHandler for the reply.
 */
package com.hk515.docclient.set;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.util.HttpHelper;

import org.json.JSONObject;

/**
 * 二维码页面
 * 
 */
public class MaxCardActivity extends BaseActivity{
	
	/**
	 * These fields are package-visible, so other classes in this package can reach them.
	 */
	ImageView qrImageView;
	TextView messageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_max_card);
		setPageCode("SZ1200");
		
		initViews();
		loadQrCode();
	}
	
	public void initViews(){
		setTitleText("二维码名片");
		
		setRightVisibility(View.GONE);
		
		qrImageView = (ImageView) findViewById(R.id.img_maxcard);
		messageView = (TextView) findViewById(R.id.txt_msg);
		
	}

	private void loadQrCode(){
		
		HttpHelper.post(this, new JSONObject(), "api/DoctorUser/GetDoctorQRCodesImage", new QrCodeLoadHandler(this));
	}
	
	
}
