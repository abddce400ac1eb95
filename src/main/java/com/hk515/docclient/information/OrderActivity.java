/*
 * Shows departments the user can subscribe to as rows with a radio button, and sends the chosen
 * set back to the server. loadSubscriptions posts an empty body to the subscription list endpoint,
 * and a callback handles the reply. saveSubscriptions posts a JSON array of department ids under
 * DepartmentIdList. The activity and DepartmentAdapter share the departments list, and each entry
 * is a map read through the four key constants.
 */
package com.hk515.docclient.information;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.util.HttpHelper;
import com.hk515.view.MListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅
 * 
 */
public class OrderActivity extends BaseActivity {
	MListView listView;
	List<Map<String, Object>> departments;
	DepartmentAdapter adapter;
	/**
	 * These keys must match the ones used when the departments maps are filled, since getView
	 * reads values only through them.
	 */
	final String 
	departmentNameKey="departN=_name",
	departmentIdKey = "department_id",
	checkedKey = "is_checked",
	enableOrderKey = "enable_order";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		initViews();
	}

	private void initViews() {
		setTitleText("订阅");
		setRightButtonText(R.string.confirm);
		listView = (MListView) findViewById(R.id.list);
		// Header, footer and pull-to-refresh are all turned off, so the list neither pages nor
		// refreshes by gesture.
		listView.hideFooter();
		listView.hideHeader();
		listView.setPullRefreshEnable(false);
		listView.setOnItemClickListener(new SubscriptionItemClickListener(this));
		rightButton.setOnClickListener(new OrderConfirmClickListener(this));
		loadSubscriptions();
	}
	
	private void loadSubscriptions() {
		HttpHelper.showProgressDialog(this);
		HttpHelper.post(this, new JSONObject(),
				"SpecialNews/GetSubscriptionList", new SubscriptionListCallback(this));
	}

	void saveSubscriptions(final JSONArray list){
		JSONObject params = new JSONObject();
		try{
			// If put throws, the exception is ignored and the update request is still sent.
			params.put("DepartmentIdList", list);
		}catch(JSONException exception){
			
		}
		HttpHelper.post(OrderActivity.this, params,
					"SpecialNews/UpdateSubscriptionList",
					new SubscriptionSaveCallback(this));
	}


	class DepartmentAdapter extends BaseAdapter {
		public DepartmentAdapter() {
			// Creates the list only when it is absent, so an adapter built after departments was
			// filled keeps that data.
			if(departments == null){
				departments = new ArrayList<Map<String,Object>>();
			}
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
			Map<String, Object> department = departments.get(position);
			DepartmentViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.lv_item_rdo, null);
				viewHolder = new DepartmentViewHolder();
				viewHolder.nameView = (TextView) convertView.findViewById(R.id.txt_name);
				viewHolder.checkBox = (RadioButton) convertView.findViewById(R.id.rdo_choice);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (DepartmentViewHolder)convertView.getTag();
			}
			viewHolder.nameView.setText((String)department.get(departmentNameKey));
			// Each map must hold Boolean values under checkedKey and enableOrderKey; a missing
			// value unboxes null and throws NullPointerException.
			if((Boolean)department.get(checkedKey)){
				viewHolder.checkBox.setChecked(true);
			}else{
				viewHolder.checkBox.setChecked(false);
			}
			// Enabled departments get black text and others gray; the radio button shows its
			// checked state either way.
			if((Boolean)department.get(enableOrderKey)){
				viewHolder.nameView.setTextColor(getResources().getColor(R.color.black));
			}else{
				viewHolder.nameView.setTextColor(getResources().getColor(R.color.gray_txt));
			}
			return convertView;
		}
	}

	private class DepartmentViewHolder {
		private TextView nameView;
		private RadioButton checkBox;
	}
}
