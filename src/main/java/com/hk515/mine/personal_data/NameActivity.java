/*
 * Edits the doctor's name: the field is pre-filled from the EXTRA_KEY_NAME intent extra, while
 * saving and clearing go through listener classes that receive this activity.
 */
package com.hk515.mine.personal_data;

import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.utils.TopBarUtils;

public class NameActivity extends BaseActivity {

	EditText nameEditText;

	private Handler handler = new NameHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_name_layout);
		setHandler(handler);
		setPageName("");
		setupContent();
	}


	private void setupContent() {
		TopBarUtils.createTopbarForActivity(this).setTitle("姓名").setRightText("确定", new NameSaveClickListener(this)).setBackVisible(true);
		// Must come before the extra is applied, because nameEditText is assigned in findViews.
		findViews();

		// 姓名
		String name = this.getIntent().getStringExtra("EXTRA_KEY_NAME");
		if (name != null) {
			nameEditText.setText(name);
			// Places the cursor after the last character; a three-character name puts the
			// selection at 3.
			nameEditText.setSelection(name.length());
		}
	}


	private void findViews() {
		nameEditText = (EditText) this.findViewById(R.id.edit_name);

		findViewById(R.id.image_remove).setOnClickListener(new NameClearClickListener(this));
	}
}
