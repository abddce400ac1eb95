/*
 * Shown after registration. Its two ways out, the OK button and the back key, both lead to
 * MainActivity.
 */
package com.hk515.docclient.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.hk515.base.BaseActivity;
import com.hk515.base.MainActivity;
import com.hk515.docclient.R;

public class RegistSuccessActivity extends BaseActivity{
	private View msgView;
	private Button okButton; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_success);
		setPageCode("ZC1400");
		initViews();
	}
	
	private void initViews() {
		this.setTitleText(R.string.regist);
		this.setBackVisibility(View.GONE);
		this.setTopRightVisibility(View.GONE);
		this.msgView = findViewById(R.id.txt_msg);
		this.okButton = (Button) findViewById(R.id.btn_ok);
		this.okButton.setOnClickListener(new OkClickListener(this));
		// A missing extra counts as true, which hides the message. INVISIBLE keeps the view's
		// layout space.
		boolean isQuick = getIntent().getBooleanExtra("DATA", true);
		if(isQuick){
			this.msgView.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Only key-down is handled. Returning true consumes it, so back goes to MainActivity
		// instead of just closing this screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			goToMain();
			return true;
		}

		return super.dispatchKeyEvent(event);
	}
	public void goToMain(){
		Intent intent = new Intent(RegistSuccessActivity.this,MainActivity.class);
		// If MainActivity is already in the task, CLEAR_TOP closes the screens above it instead of
		// stacking a new copy on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
