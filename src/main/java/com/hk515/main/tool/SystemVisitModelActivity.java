/*
 * Shows one follow-up template fetched by MODEL_ID, either a system template or one of the user's
 * own, chosen by the SYSTEM_MY extra. loadModel starts the request with the handler.
 * fillVisitModel then builds the item list from visitInfo and itemList, which it expects to be set
 * beforehand, and places the footer buttons at the end. The static needRefresh flag lets other
 * screens ask for a reload the next time this one resumes.
 */
package com.hk515.main.tool;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk515.app.AppConfig;
import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.VisitInfo;
import com.hk515.entity.VisitItemInfo;
import com.hk515.main.FollowUpRequests;
import com.hk515.main.tool.view.VisitItemsLayout;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.ToastUtils;

import java.util.List;

public class SystemVisitModelActivity extends BaseActivity {

	private LinearLayout visitContainer;
	VisitInfo visitInfo;
	VisitItemsLayout visitListHelper;
	private TextView whiteButton;
	private TextView blueButton;
	private EditText nameEdit;
	List<VisitItemInfo> itemList;
	private TextView sourceText;
	/**
	 * True unless the launching intent sets SYSTEM_MY to false; it decides the title, the white
	 * button's action and whether the source line can appear.
	 */
	boolean isSystemModel;

	private View footView;

	String modelId;
	String modelName;
	boolean isEdited = false;

	Handler handler = new SystemVisitModelHandler(this);
	/**
	 * Static, so it is shared by every instance and outlives this one; onCreate clears it so a
	 * value left over from earlier does not force a reload on the first resume.
	 */
	public static boolean needRefresh = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		needRefresh = false;
		setContentView(R.layout.activity_visit);

		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needRefresh) {
			// Assumes a template was already filled, since visitListHelper and itemList are used
			// without null checks; removing the views also detaches footView, so fillVisitModel
			// can attach it to the new container.
			visitListHelper.getContainer().removeAllViews();
			needRefresh = false;
			itemList.clear();
			// With visitInfo nulled, fillVisitModel draws nothing until the reload supplies a new
			// one.
			visitListHelper = null;
			visitInfo = null;
			loadModel();
		}
	}

	private void initViews() {
		isSystemModel = getIntent().getBooleanExtra("SYSTEM_MY", true);
		modelId = getIntent().getStringExtra("MODEL_ID");
		sourceText = (TextView) findViewById(R.id.model_source);
		visitContainer = (LinearLayout) findViewById(R.id.ll_visit);
		nameEdit = (EditText) findViewById(R.id.visit_name);
		footView = View.inflate(getApplicationContext(), R.layout.foot_visit, null);
		footView.findViewById(R.id.simplell).setVisibility(View.VISIBLE);
		whiteButton = (TextView) footView.findViewById(R.id.bt_white);
		blueButton = (TextView) footView.findViewById(R.id.bt_bule);
		setupButtons();
		loadModel();
	}

	private void setupButtons() {
		if (!isSystemModel) {
			setPageName("yk1341");
			// 初始化标题
			TopBarUtils.createTopbarForActivity(this).setTitle("我的随访模板").setRightText("编辑", new EditClickListener(this));
			whiteButton.setText("删除该模板");
			whiteButton.setOnClickListener(new DeleteClickListener(this));
		} else {
			setPageName("yk1344");
			// 初始化标题
			TopBarUtils.createTopbarForActivity(this).setTitle("系统随访模板");
			whiteButton.setTextColor(getResources().getColor(R.color.text_main));
			whiteButton.setOnClickListener(new SaveClickListener(this));
		}
		blueButton.setOnClickListener(new PlanClickListener(this));
	}

	final void loadModel() {
		RequestHelper.showLoadingForLoadLayout(SystemVisitModelActivity.this);
		FollowUpRequests.getFollowUpTemplateItems(this, handler, modelId);
	}

	/**
	 * 绑定模板数据
	 */
	final void fillVisitModel() {
		// itemList must be set along with visitInfo; while visitInfo is still null nothing is
		// drawn.
		if (visitInfo != null) {
			nameEdit.setText(visitInfo.getVisitname());
			visitListHelper = new VisitItemsLayout(itemList, this, null, 1);
			visitListHelper.getContainer().addView(footView);
			// Passing the current child count appends the list after the views already in the
			// layout.
			visitContainer.addView(visitListHelper.getContainer(), visitContainer.getChildCount());
			if (isSystemModel) {
				String modelSource = visitInfo.getModel_source();
				// The source line stays hidden when the template has no source text, and is never
				// shown for the user's own templates.
				if (!StringUtils.isEmpty(modelSource)) {
					sourceText.setVisibility(View.VISIBLE);
					sourceText.setText("来源 : " + modelSource);
				}
			}
		}
	}

	final void openTemplateList(String toastMessage) {
		// Raises a shared flag before opening the template list; finish then removes this screen,
		// so back from the list does not return to it.
		AppConfig.refreshVisitTemplate = true;
		Intent intent = new Intent(SystemVisitModelActivity.this, VisitTemplateActivity.class);
		ToastUtils.showToast(toastMessage);
		startActivity(intent);
		finish();
	}
}
