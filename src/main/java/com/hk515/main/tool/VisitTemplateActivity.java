/*
 * Lists follow-up templates in two ListViews, the user's own and the system ones, each with a
 * header row, plus a create row under the user list. loadTemplates shows the loading layout,
 * creates fresh lists and passes them to FollowUpRequests.getFollowUpTemplates, with replies going
 * to VisitTemplateHandler. AppConfig.refreshVisitTemplate is cleared in onCreate and set
 * elsewhere, for example by SystemVisitModelHandler when a template name changes. When set, it
 * makes onResume drop both adapters and reload.
 */
package com.hk515.main.tool;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hk515.app.AppConfig;
import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.VisitInfo;
import com.hk515.main.FollowUpRequests;
import com.hk515.utils.BaseBindableView;
import com.hk515.utils.ListBaseAdapter;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.TopBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 随访选择现有模版页面
 * */
public class VisitTemplateActivity extends BaseActivity {
	private View createButtonView;
	private View myHeaderView;
	private View systemHeaderView;
	ListView templateList;
	ListView systemList;

	List<VisitInfo> myTemplates;
	List<VisitInfo> systemTemplates;

	TemplateAdapter myAdapter;
	TemplateAdapter systemAdapter;

	Intent intent;
	ScrollView scrollView;

	private Handler handler = new VisitTemplateHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageName("yk1340");
		// 是否需要刷新数据
		AppConfig.refreshVisitTemplate = false;

		setContentView(R.layout.activity_visit_template);
		setHandler(handler);

		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (AppConfig.refreshVisitTemplate) {
			// Both adapters are dropped along with the lists, since loadTemplates creates new
			// ones.
			myAdapter = null;
			systemAdapter = null;

			loadTemplates();
			// Cleared after loading starts, so later resumes do not reload until something sets it
			// again.
			AppConfig.refreshVisitTemplate = false;
		}
	}

	private void initViews() {
		TopBarUtils.TopbarView topBarUtils = TopBarUtils
				.createTopbarForActivity(VisitTemplateActivity.this);
		topBarUtils.setTitle("随访模板");

		templateList = (ListView) findViewById(R.id.list);
		systemList = (ListView) findViewById(R.id.list_foot);
		createButtonView = View.inflate(this,
				R.layout.composite_head_foot_list, null);
		((TextView) createButtonView.findViewById(R.id.composite_bule_txt))
				.setText("+ 创建我的随访模板");
		createButtonView.findViewById(R.id.composite_txt).setVisibility(
				View.GONE);

		myHeaderView = View.inflate(this, R.layout.composite_head_foot_list,
				null);
		((TextView) myHeaderView.findViewById(R.id.composite_txt)).setText("我的随访模板");
		myHeaderView.findViewById(R.id.composite_bule_txt).setVisibility(
				View.GONE);

		systemHeaderView = View.inflate(this,
				R.layout.composite_head_foot_list, null);
		((TextView) systemHeaderView.findViewById(R.id.composite_txt))
				.setText("系统模板");
		systemHeaderView.findViewById(R.id.composite_bule_txt).setVisibility(
				View.GONE);

		scrollView = (ScrollView) findViewById(R.id.visit_scroll);
		initListeners();
		loadTemplates();
	}

	private void initListeners() {

		// Header and footer are added as not selectable, so taps on them do not reach the item
		// click listeners; older Android versions require them to be added before an adapter is
		// set.
		templateList.addHeaderView(myHeaderView, null, false);
		templateList.addFooterView(createButtonView, null, false);
		systemList.addHeaderView(systemHeaderView, null, false);

		// ListView positions passed to these listeners count the header row, so the first template
		// is at position 1.
		templateList
				.setOnItemClickListener(new VisitTemplateSystemItemClickListener(
						this));

		systemList
				.setOnItemClickListener(new VisitTemplateMyItemClickListener(
						this));

		// The create row needs its own listener because, as a non-selectable footer, it gets no
		// item clicks.
		createButtonView
				.setOnClickListener(new VisitTemplateCreateClickListener(this));
	}

	private void loadTemplates() {

		RequestHelper.showLoadingForLoadLayout(this);

		// New lists on each load keep earlier results from mixing with the new reply.
		myTemplates = new ArrayList<VisitInfo>();
		systemTemplates = new ArrayList<VisitInfo>();

		// 获取随访模板
		refreshTemplates();
	}

	/**
	 * Sends only the request, without the loading layout or fresh lists, so calling it directly
	 * reuses the current lists.
	 */
	final void refreshTemplates() {
		FollowUpRequests.getFollowUpTemplates(this, handler, myTemplates,
				systemTemplates);
	}

	/**
	 * Row view for one template: createView inflates the row and keeps its text view, and
	 * onDataUpdated writes the template name into it, so createView must run first.
	 */
	private class TemplateHolder extends BaseBindableView<VisitInfo> {

		TextView nameText;

		@Override
		public void onDataUpdated() {
			VisitInfo info = getData();
			nameText.setText(info.getVisitname());

		}

		@Override
		public View createView() {
			View view = View.inflate(getApplicationContext(),
					R.layout.item_bug_item_text, null);
			nameText = (TextView) view.findViewById(R.id.simple_text);
			return view;
		}

	}

	/**
	 * Supplies a new TemplateHolder for each row of the given template list.
	 */
	class TemplateAdapter extends ListBaseAdapter<VisitInfo> {

		public TemplateAdapter(List<VisitInfo> items) {
			super(items);
		}

		@Override
		public BaseBindableView<VisitInfo> getHolder() {
			return new TemplateHolder();
		}
	}
}
