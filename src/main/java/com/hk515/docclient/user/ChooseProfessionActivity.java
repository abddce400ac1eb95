/*
 * Lets the user pick a doctor's professional title from a list loaded from
 * BasicData/GetDoctorTitle with an empty body. Any earlier choice arrives as "ProfessionId" and
 * "ProfessionName" extras; its row is shown checked. When both extras are non-empty, a result
 * intent carrying them is prepared up front. Row taps and the confirm button go to listener
 * objects holding this activity, and requests are cancelled in onStop.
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
import com.hk515.entity.DoctorInfo;
import com.hk515.util.HttpHelper;
import com.hk515.utils.StringUtils;
import com.hk515.view.MListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择职称
 * 
 */
public class ChooseProfessionActivity extends BaseActivity
{
	MListView listView;
	ProfessionAdapter adapter;
	List<DoctorInfo> professions;
	String professionName = "";
	String professionId = "";

	Intent resultIntent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_chose);
		
		setPageCode("ZC1213");
		
		initViews();
		// Runs after initViews, which has already created the professions list and read the
		// earlier id that getView compares against.
		loadProfessions();
		setListeners();
	}
	
	private void initViews() {
		setTitleText("选择职称");
		setRightButtonText(R.string.confirm);
		
		listView = (MListView) findViewById(R.id.list);
		
		listView.hideHeaderView();
		listView.hideFooterView();
		listView.setPullRefreshEnable(false);

		professions = new ArrayList<DoctorInfo>();
		professionId = getIntent().getStringExtra("ProfessionId");
		professionName = getIntent().getStringExtra("ProfessionName");
		// Both values must be non-empty for resultIntent to exist. The incoming key
		// "ProfessionName" is written back under "Profession"; otherwise resultIntent stays null.
		if(!StringUtils.isEmpty(professionId) && !StringUtils.isEmpty(professionName)){
			resultIntent = new Intent();
			resultIntent.putExtra("ProfessionId", professionId);
			resultIntent.putExtra("Profession",professionName );
		}
	}
	
	private void setListeners(){
		rightButton.setOnClickListener(new ProfessionConfirmClickListener(this));
		listView.setOnItemClickListener(new ProfessionItemClickListener(this));
	}

	final void loadProfessions(){
		JSONObject jsonO = new JSONObject();
		
		HttpHelper.showLoading(this);
		HttpHelper.post(this, jsonO, "BasicData/GetDoctorTitle", new ProfessionsResponseListener(this));
	} 
	
	@Override
	protected void onStop() {
		super.onStop();
		
		HttpHelper.cancelRequests(this);
	}

	class ProfessionAdapter extends BaseAdapter{

		public ProfessionAdapter(){
		}
		
		@Override
		public int getCount() {
			return professions.size();
		}
		
		@Override
		public Object getItem(int position) {
			return professions.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final DoctorInfo profession = professions.get(position);
			ProfessionViewHolder holder = null;
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.lv_item_rdo, null);
				holder = new ProfessionViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.txt_name);	
				holder.radioButton = (RadioButton) convertView.findViewById(R.id.rdo_choice);
				convertView.setTag(holder);	
			}else{
				holder = (ProfessionViewHolder) convertView.getTag();
			}
			holder.nameText.setText(profession.getProfessional());
			// A row is checked only when its id equals professionId; an empty id leaves every row
			// unchecked. Each branch sets the state so recycled rows are reset.
			if(!StringUtils.isEmpty(professionId)){
				if(profession.getId().equals(professionId)){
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
	
	private class ProfessionViewHolder{
		private TextView nameText;
		private RadioButton radioButton;
	}
}
