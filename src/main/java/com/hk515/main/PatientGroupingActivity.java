/*
 * Lists patient groups in one of two modes chosen by the PATIENT_SELECT extra. The management mode
 * has a "新建" button plus click and long-press actions; the select mode shows checkboxes, a "新建分组"
 * footer and a "确定" button. Both modes start with loadGroups, which resets groupList and sends a
 * PatientApi query answered by PatientGroupingHandler. setupListeners, setupSelectListeners,
 * adapter and groupList are package-visible and are not wired within the class itself. A static
 * needRefresh flag makes the next onResume reload, and each row shows the first character of the
 * group name on a GradientDrawable tinted from a ten-entry color table.
 */
package com.hk515.main;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.GroupingInfo;
import com.hk515.utils.BaseBindableView;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.ListBaseAdapter;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者分组界面
 */
public class PatientGroupingActivity extends BaseActivity {
	
	/**
	 * Static, so it is shared by every instance and can be set from anywhere. It is read and
	 * cleared only in onResume after a reload is started.
	 */
	public static boolean needRefresh = false;
	List<GroupingInfo> groupList;
	GroupingAdapter adapter;
	ListView listView;
	private View footView;
	private TextView footTextView;
	private View countFootView;
	TextView countView;
	boolean selectMode = false;
	int selectedIndex = -1;
	boolean refreshing = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);	
		setHandler(handler);
		selectMode = getIntent().getBooleanExtra("PATIENT_SELECT", false);
		// Pull-to-refresh is switched off; reloads come only through needRefresh or explicit
		// calls.
		findViewById(R.id.refreshLayout).setEnabled(false);
		initViews();
		if(selectMode){
			setupSelectMode();
		}else{
			setupGroupList();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(needRefresh){
			adapter = null;
			loadGroups();
			needRefresh = false;
		}
	}

	private void initViews(){
		listView = (ListView)findViewById(R.id.list);
		listView.setDivider(null);
		countFootView = View.inflate(this, R.layout.foot_grouping_count, null);
		countView = (TextView)countFootView.findViewById(R.id.grouping_count);
		// Added as non-selectable (false), so taps on the count footer do not reach the list's
		// item listener.
		listView.addFooterView(countFootView,null,false);
	}
	
	private void setupGroupList(){
		TopBarUtils.createTopbarForActivity(this).setTitle("分组");
		loadGroups();
	}
	
	final void setupListeners(){
		TopBarUtils.createTopbarForActivity(this).setRightText("新建", new AddGroupClickListener(this));
		listView.setOnItemLongClickListener(new GroupLongClickListener(this));
		listView.setOnItemClickListener(new GroupItemClickListener(this));
	}
	
	
	final void loadGroups(){
		// A fresh list replaces the old one, so checkbox states from an earlier load are
		// discarded.
		groupList = new ArrayList<GroupingInfo>();
		requestGroups();
	}
	
	private void requestGroups(){
		RequestHelper.showLoadingForLoadLayout(this);
		if(selectMode){
			// A non-empty patientUserId selects the per-patient group query; otherwise, and
			// outside select mode, all groups are queried.
			if(!StringUtils.isEmpty(getIntent().getStringExtra("patientUserId"))){
				setPageName("yk1232");
				PatientApi.queryGroupByPatient(this, handler, getIntent().getStringExtra("patientUserId"));//选择分组
			}else{
				setPageName("yk1311");
				PatientApi.queryPatientGroups(this, handler);//选择分组
			}
		}else{
			setPageName("yk1220");
			PatientApi.queryPatientGroups(this, handler);
		}
	}
	
	final void addGroup(String groupName){
		// An empty name only shows a toast and leaves the dialog open; a valid name closes it
		// before the request.
		if(StringUtils.isEmpty(groupName)){
			ToastUtils.showToast("请输入分组名称。");
		}else{
			DialogHelper.dismissDialog(getApplicationContext());
			RequestHelper.showPopLoading(this);
			PatientApi.addGroup(this, handler, groupName);
		}
	}
	
	
	final void deleteGroup(String groupId){
		PatientApi.deleteGroup(this, handler, groupId);
	}
	
	class GroupingAdapter extends ListBaseAdapter<GroupingInfo>{
		public GroupingAdapter(List<GroupingInfo> list) {
			super(list);
		}
		@Override
		public BaseBindableView<GroupingInfo> getHolder() {
			return new GroupingHolder();
		}
		
	}
	
	private class GroupingHolder extends BaseBindableView<GroupingInfo>{
		TextView titleView;
		TextView contentView;
		CheckBox checkBox;
		@Override
		public void onDataUpdated() {
			GroupingInfo groupingInfo = getData();
			// Takes the first character of the name; an empty name throws
			// StringIndexOutOfBoundsException and a null name a NullPointerException.
			titleView.setText(groupingInfo.getGroupingname().subSequence(0, 1));
			contentView.setText(groupingInfo.getGroupingname());
			// checkBox is created only in select mode, so every access to it is guarded by the
			// same flag.
			if(selectMode){
				checkBox.setChecked(groupingInfo.isChecked());
			}
			setGroupColor(titleView, groupingInfo.getColor());
		}

		@Override
		public View createView() {
			View convertView = View.inflate(getApplicationContext(), R.layout.item_grouping, null);
			titleView = (TextView)convertView.findViewById(R.id.grouping_title);
			contentView = (TextView)convertView.findViewById(R.id.grouping_content);
			if(selectMode){
				checkBox = (CheckBox)convertView.findViewById(R.id.patient_checkbox);
				checkBox.setVisibility(View.VISIBLE);
				// Non-focusable, so tapping the row still delivers the ListView item click instead
				// of the checkbox taking focus.
				checkBox.setFocusable(false);
			}
			return convertView;
		}
	}
	
	/**
	 * 选择分组----------------------------------
	 */
	private void setupSelectMode(){
		TopBarUtils.createTopbarForActivity(this).setTitle("选择分组");
		footView = View.inflate(this, R.layout.foot_patient_grouping, null);
		footTextView = (TextView)footView.findViewById(R.id.foot_txt);
		footTextView.setText("新建分组");
		footView.findViewById(R.id.ls).setVisibility(View.GONE);
		// The footer is non-selectable, so only footTextView's own listener reacts to taps on it.
		listView.addFooterView(footView,null,false);
		loadGroups();
	}
	
	final void setupSelectListeners(){
		TopBarUtils.createTopbarForActivity(this).setRightText("确定",  new SaveGroupingClickListener(this));
		footTextView.setOnClickListener(new NewGroupClickListener(this));
		listView.setOnItemClickListener(new GroupCheckItemClickListener(this));
	}
	
	/**
	 * Ids are returned in groupList order; the result is empty when groupList is null or nothing
	 * is checked.
	 */
	final List<String> getSelectedIds(){
		List<String> ids = new ArrayList<String>();
		List<GroupingInfo> selectedGroups = getCheckedGroups();
		for(GroupingInfo info : selectedGroups){
			ids.add(info.getGroupId());
		}
		return ids;
	}
	
	
	final List<GroupingInfo> getCheckedGroups(){
		List<GroupingInfo> selectedGroups = new ArrayList<GroupingInfo>();
		if(groupList != null){
			for(GroupingInfo info : groupList){
				if(info.isChecked()){
					selectedGroups.add(info);
				}
			}
		}
		
		return selectedGroups;
	}
	

	/**
	 * set color of grouping letter
	 */
	private void setGroupColor(View textView, int colorIndex){
		// The colors are resolved on first use rather than in onCreate.
		if(colors == null){
			initColors();
		}
		if(textView != null){
			GradientDrawable background = (GradientDrawable) textView.getBackground();
			// colorIndex must be 0 to 9, or the lookup throws ArrayIndexOutOfBoundsException; the
			// row background must be a GradientDrawable, or the cast throws ClassCastException.
			background.setColor(colors[colorIndex]);
		}
	}
	
	private int[] colors = null;
	private void initColors(){
		// Order is gouping_1 through gouping_9 followed by gouping_0, so index 9 maps to gouping_0
		// and index 0 to gouping_1.
		colors = new int[]{
				getResources().getColor(R.color.gouping_1), getResources().getColor(R.color.gouping_2), 
				getResources().getColor(R.color.gouping_3), getResources().getColor(R.color.gouping_4),
				getResources().getColor(R.color.gouping_5), getResources().getColor(R.color.gouping_6), 
				getResources().getColor(R.color.gouping_7), getResources().getColor(R.color.gouping_8),
				getResources().getColor(R.color.gouping_9), getResources().getColor(R.color.gouping_0)};
	}
	
	private int colorIndex = 0;
	
	Handler handler = new PatientGroupingHandler(this);
}
