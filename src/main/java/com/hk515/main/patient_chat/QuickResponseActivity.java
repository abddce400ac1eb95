/*
 * Shows the doctor's quick-reply list, lets the user pick, add or edit entries, and hands the list
 * back to the caller. The list comes from the EXTRA_DATA extra when present; otherwise it is
 * loaded from the server, and QuickResponseHandler receives the result under code 0. Adding opens
 * NewQuickResponseActivity for a result that is inserted at the top. Editing starts from the
 * long-press options dialog, and its result is copied into editingEntity. Both picking an item and
 * pressing back return RESULT_OK with the current list under EXTRA_NEW_QUICK_RESPONSE_LIST.
 */
package com.hk515.main.patient_chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.BaseEntity;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ChooseListAdapter;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.TopBarUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <pre>
 * 文 件 名:QuickResponseActivity.java
 * 描    述:快捷回复
 * </pre>
 */
public class QuickResponseActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * These codes tell the two onActivityResult branches apart.
	 */
	private final int newRequestCode = 113;
	private final int editRequestCode = 114;

	private final int fetchRequestCode = 301;
	ListView listView;
	ChooseListAdapter chooseAdapter;
	// 快捷回复列表
	ArrayList<BaseEntity> quickResponses = new ArrayList<BaseEntity>();

	/**
	 * Entry whose edit result is awaited; onActivityResult copies the returned id and name into it
	 * and then resets it to null.
	 */
	BaseEntity editingEntity = null;
	/**
	 * This handler receives the list-load result, sent with request code 0.
	 */
	Handler handler = new QuickResponseHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		setPageName("yk1621");
		setHandler(handler);
		initPage();
	}

	private void initPage() {
		// 绑定listView
		bindListView();
		// 设置顶部栏。
		TopBarUtils.createTopbarForActivity(this).setTitle("快捷回复模板")
				.setRightText("新增", this);
		// 禁止下拉刷新
		findViewById(R.id.refreshLayout).setEnabled(false);

		boolean hasData = false;

		// 接收数据
		Intent intent = getIntent();
		if (intent != null) {
			Object data = intent
					.getSerializableExtra("EXTRA_DATA");
			if (data != null) {
				hasData = true;
				// The cast is unchecked; the extra must be an ArrayList whose items are
				// BaseEntity, or reading the items later fails.
				quickResponses = (ArrayList<BaseEntity>) data;
				chooseAdapter = new ChooseListAdapter(this, quickResponses);
				listView.setAdapter(chooseAdapter);
			}
		}
		// Without an extra, no adapter is set here; the list appears only after the server result
		// arrives.
		if (!hasData) {
			// 加载快捷回复
			loadQuickResponses();
		}

	}

	/**
	 * 加载快捷回复
	 */
	private void loadQuickResponses() {
		RequestHelper.showLoadingForLoadLayout(this);
		// Code 0 is the code under which the handler receives this load result.
		PatientChatApi.queryQuickResponses(this, handler, 0);
	}

	/**
	 * 绑定列表
	 */
	private void bindListView() {
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		// 绑定返回按钮点击事件
		AppUtils.setActivityClickListenersByIds(this, this, new int[] { R.id.top_back });
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The picked entry is returned together with the full list, so the caller gets any
		// additions and edits in the same result.
		BaseEntity entity = (BaseEntity) parent.getAdapter().getItem(pos);
		Intent intent = new Intent();
		// 返回选择的快捷回复
		intent.putExtra("EXTRA_DATA", entity);
		// 返回修改后的快捷回复列表
		intent.putExtra("EXTRA_NEW_QUICK_RESPONSE_LIST", quickResponses);
		setResult(RESULT_OK, intent);
		this.finish();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos,
			long id) {
		// If the dialog cannot be built, the exception is logged and false is returned, so the
		// long press counts as not handled.
		try {
			// 弹出菜单
			BaseEntity entity = (BaseEntity) parent.getAdapter().getItem(pos);
			String[] items = new String[] { "使用", "编辑", "删除" };
			QuickResponseItemMenuListener menuListener = new QuickResponseItemMenuListener(
					this, pos, entity);
			DialogHelper.showOptionsDialog(QuickResponseActivity.this, "操作",
					items, menuListener);
			return true;
		} catch (Exception e) {
			LogUtils.logException(e);
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh:
			// 重新加载快捷回复
			loadQuickResponses();
			break;
		case R.id.top_back:
			// TopBar返回按钮
			onBackPressed();
			break;
		case R.id.top_right:
			// TopBar新增按钮
			Intent intent = new Intent(this, NewQuickResponseActivity.class);
			startActivityForResult(intent, newRequestCode);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 新增快捷回复
		case newRequestCode:
			if (resultCode == RESULT_OK && data != null) {
				Serializable serializable = data
						.getSerializableExtra("EXTRA_DATA");
				if (serializable != null) {
					BaseEntity newEntity = (BaseEntity) serializable;
					// 新增的快捷回复添加到第一个位置
					quickResponses.add(0, newEntity);
					// 更新列表
					chooseAdapter.notifyDataSetChanged();
				}
			}
			break;
		// 编辑快捷回复
		case editRequestCode:
			// In this branch, data is read without a null check.
			if (resultCode == RESULT_OK) {
				Serializable serializable = data
						.getSerializableExtra("EXTRA_DATA");
				if (serializable != null) {
					BaseEntity entity = (BaseEntity) serializable;
					// An edit result that arrives with no entry awaiting is dropped.
					if (editingEntity != null) {
						editingEntity.setId(entity.getId());
						editingEntity.setName(entity.getName());
						chooseAdapter.notifyDataSetChanged();
						// Clearing the entry stops a later result from overwriting the same entry.
						editingEntity = null;
					}
				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back also reports RESULT_OK with the list, so edits reach the caller even when nothing
		// was picked.
		Intent intent = new Intent();
		// 返回修改后的快捷回复列表
		intent.putExtra("EXTRA_NEW_QUICK_RESPONSE_LIST", quickResponses);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}
}
