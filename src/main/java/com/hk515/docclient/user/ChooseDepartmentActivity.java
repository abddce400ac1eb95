/*
 * Lets the user pick a department from a list loaded from BasicData/GetDepartments with a fixed
 * DepartmentType. The previously chosen id arrives as the "DepartmentID" extra, and its row is
 * shown checked. Row taps and the confirm button go to listener objects holding this activity. The
 * response goes to a DepartmentsResponseListener that can supply the departments list the adapter
 * reads.
 */
package com.hk515.docclient.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.DepartmentsInfo;
import com.hk515.util.HttpHelper;
import com.hk515.utils.StringUtils;
import com.hk515.view.MListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择科室
 * 
 */
public class ChooseDepartmentActivity extends BaseActivity
{
	MListView listView;
	DepartmentAdapter adapter;
	/**
	 * No initialiser, so it must be assigned before a DepartmentAdapter is attached; getCount
	 * reads its size directly.
	 */
	List<DepartmentsInfo> departments;
	String departmentName = "";
	String selectedDepartmentId = "";

	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_chose);

		setPageCode("ZC1212");
		
		initViews();
		setListeners();
	}

	private void initViews() {

		setTitleText("选择科室");
		setRightButtonText(R.string.confirm);
		
		listView = (MListView) findViewById(R.id.list);
		
		listView.hideHeaderView();
		listView.hideFooterView();
		listView.setPullRefreshEnable(false);

		// getStringExtra returns null when the extra is missing, which replaces the "" default.
		selectedDepartmentId = getIntent().getStringExtra("DepartmentID");
	
		// The load starts from initViews, before setListeners has attached the click listeners.
		loadDepartments();
	}
	
	private void setListeners(){
		rightButton.setOnClickListener(new DepartmentConfirmClickListener(this));
		listView.setOnItemClickListener(new DepartmentItemClickListener(this));
	}
	
	final void loadDepartments(){
		JSONObject jsonO = new JSONObject();
		try
		{
			// The department type is a fixed value; a JSONException is only printed and the
			// request still goes out.
			jsonO.put("DepartmentType", 8);
		} catch (JSONException e){
			e.printStackTrace();
		}

		HttpHelper.showLoading(this);
		HttpHelper.post(this, jsonO, "BasicData/GetDepartments", new DepartmentsResponseListener(this));
	}
	
	@Override
	protected void onStop() {
		// Only calls the superclass; the request started by loadDepartments is not cancelled here.
		super.onStop();
	}

	class DepartmentAdapter extends BaseAdapter{

		public DepartmentAdapter(){
		}
		
		@Override
		public int getCount() {
			return departments.size();
		}
		
		@Override
		public Object getItem(int position) {
			return departments.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final DepartmentsInfo department = departments.get(position);
			DepartmentViewHolder holder = null;
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.lv_item_rdo, null);
				holder = new DepartmentViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.txt_name);	
				holder.radioButton = (RadioButton) convertView.findViewById(R.id.rdo_choice);
				convertView.setTag(holder);	
			}else{
				holder = (DepartmentViewHolder) convertView.getTag();
			}
			holder.nameText.setText(department.getDepartmentsName());
			if(!StringUtils.isEmpty(selectedDepartmentId)){
				// equals is called on the selected id, which is known to be non-empty at this
				// point.
				if(selectedDepartmentId.equals(department.getDepartmentsId())){
					holder.radioButton.setChecked(true);
				}else{
					holder.radioButton.setChecked(false);
				}
			}else{
				holder.radioButton.setChecked(false);
			}
			return convertView;
		}
	}
	
	private class DepartmentViewHolder{
		private TextView nameText;
		private RadioButton radioButton;
	}
}
