/*
 * Asks for a name for a new private-message circle and, when the name is not empty, passes it to
 * SixincreateAct as the extra "Name". The back button closes the screen, and both buttons hide the
 * soft keyboard before acting.
 */
package com.hk515.docclient.workstation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;

public class SinxinnameAct extends BaseActivity {
	private Button btn_sure,btn_back;
	private EditText edit_name;
	private String sixincreatename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sixin_createname);
		initView();
	}

	public void initView() {
		setnotsee(R.id.btnTopMore);
		setText(R.id.topMenuTitle, "创建私信圈");
		edit_name = (EditText) findViewById(R.id.sixincreat_editname);
		btn_sure = (Button) findViewById(R.id.setbtn_createsixin);
		btn_back=(Button) findViewById(R.id.btn_back);
		//返回按钮
		btn_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edit_name.getWindowToken(), 0);
				finish();
			}
		});
		// 点击确定按钮
		btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edit_name.getWindowToken(), 0);
				// All spaces are removed, not only those at the ends, so "a b" is sent as "ab" and
				// a name made only of spaces counts as empty.
				sixincreatename = edit_name.getText().toString().replaceAll(" ","");
				if (sixincreatename != null && !sixincreatename.equals("")) {
					Intent intent = new Intent(SinxinnameAct.this,
							SixincreateAct.class);
					intent.putExtra("Name", sixincreatename);
					// This screen stays open under the new one, because finish is not called here.
					startActivity(intent);
				} else {
					MessShow("请输入私信圈主题名字");
				}

			}
		});

	}
}
