/*
 * Single-text editing screen. The field is prefilled from EXTRA_DATA with the cursor at the end,
 * and its length is capped by EXTRA_TEXT_LIMIT. The top-right confirm button returns non-empty
 * text as EXTRA_DATA with RESULT_OK; empty text only shows a toast and keeps the screen open.
 */
package com.hk515.utils;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;

/**
 *
 * 通用输入界面
 *
 */
public class SingleTextInputActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * The message sent to SingleTextInputHandler 100 ms after setupContent finishes.
	 */
	static final int messageId = 101;

	EditText editText;
	private Handler handler;

	/**
	 * The handler is created in the constructor, so it exists before onCreate passes it to
	 * setHandler and setupContent posts the delayed message.
	 */
	public SingleTextInputActivity()
	{
		handler = new SingleTextInputHandler(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_text_input);

		setHandler(handler);
		setPageName("");
		setupContent();
	}

	private void setupContent()
	{
		bindViews();

		String title = getIntent().getStringExtra("EXTRA_TITLE");
		TopBarUtils.createTopbarForActivity(this)
					.setTitle(StringUtils.isEmpty(title) ? "" : title)
					.setRightText("确定", this);

		String content = getIntent().getStringExtra("EXTRA_DATA");
		if (!StringUtils.isEmpty(content))
		{
			editText.setText(content);
			editText.setSelection(content.length());
		}

		// A limit of 0, which is also the value when the extra is absent, means no length filter;
		// a limit of 20 installs a LengthFilter of 20 characters.
		int textLimit = getIntent().getIntExtra("EXTRA_TEXT_LIMIT", 0);
		if (textLimit != 0)
		{
			editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(textLimit) });
		}

		handler.sendEmptyMessageDelayed(messageId, 100);
	}

	private void bindViews()
	{
		editText = (EditText) findViewById(R.id.edit);

		AppUtils.setActivityClickListenersByIds(this, this, new int[] { R.id.image_remove });
	}

	@Override
	public void onClick(View view)
	{
		// image_remove clears the field. top_right is the confirm text that setRightText
		// registered with this listener.
		switch (view.getId())
		{
			case R.id.image_remove:
				editText.setText("");
				break;
			case R.id.top_right:
				String content = editText.getText().toString();
				if (!StringUtils.isEmpty(content))
				{
					IntentUtils.setResultExtra(SingleTextInputActivity.this, RESULT_OK, "EXTRA_DATA", content);
					finish();
				}
				else
				{
					ToastUtils.showToast("请输入内容");
				}
				break;
			default:
		}
	}
}
