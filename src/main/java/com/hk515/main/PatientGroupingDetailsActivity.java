/*
 * Shows the patients of one group, passed as the GroupInfo extra, in a read-only mode and an edit
 * mode. Read mode hides the name editor and the delete footer and shows a mass-texting button;
 * edit mode reveals the name editor, the checkboxes, a delete-group footer and an add-patient
 * footer. patients is the working list whose check flags edits change, originalPatients holds the
 * list as loaded, and hasChanges compares the checked entries against those originals. setEditMode
 * either reloads from the server after patients are added or restores clones of the originals.
 * Patients picked elsewhere come back through onActivityResult as an array under
 * EXTRA_SELECT_LIST.
 */
package com.hk515.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.GroupingInfo;
import com.hk515.entity.PatientInfo;
import com.hk515.utils.AppUtils;
import com.hk515.utils.BaseBindableView;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.ListBaseAdapter;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.view.MLetterView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组详情界面
 */
public class PatientGroupingDetailsActivity extends BaseActivity {
	

	/**
	 * Public, static and non-final; the key must match the one the picking screen uses for its
	 * result.
	 */
	public static String EXTRA_SELECT_LIST = "Select_GroupList";
	
	List<PatientInfo> patients;
	/**
	 * The baseline for hasChanges and the source restored by setEditMode; addPatients does not add
	 * to it.
	 */
	List<PatientInfo> originalPatients;
	PatientAdapter adapter;
	ListView listView;
	List<PatientInfo> checkedPatients;
	private View headView;
	private View footView;
	private View removeView;
	private View removeHeadView;
	EditText nameEdit;
	private View saveView;
	private View editView;
	String groupName;
	boolean readOnly = true;
	
	GroupingInfo groupInfo = null;
	/**
	 * Set to true when setEditMode reloads after adding patients.
	 */
	boolean changed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_friends);
		setPageName("yk1221");
		setHandler(handler);
		findViewById(R.id.refreshLayout).setEnabled(false);
		initViews();
	}
	
	private void initViews(){
		listView = (ListView)findViewById(R.id.list);
		
		headView = View.inflate(this, R.layout.head_compile_grouping_name, null);
		removeHeadView = headView.findViewById(R.id.remove);
		nameEdit = (EditText)headView.findViewById(R.id.edt_name);
		
		listView.addHeaderView(headView);
		
		footView = View.inflate(this, R.layout.foot_patient_grouping, null);
		saveView = footView.findViewById(R.id.foot_bt);
		editView = footView.findViewById(R.id.foot_txt);
		removeView = footView.findViewById(R.id.foot_remove);
		listView.addFooterView(footView,null,false);
		
		((MLetterView)findViewById(R.id.letter_view)).setVisibility(View.GONE);
		
		groupInfo = (GroupingInfo)getIntent().getSerializableExtra("GroupInfo");//分组信息
		// The GroupInfo extra is required; without it getGroupingname() throws a
		// NullPointerException before anything loads.
		groupName = groupInfo.getGroupingname();
		
		TopBarUtils.createTopbarForActivity(this).setTitle(StringUtils.emptyIfNull(groupName));
		loadData();
	}
	
	
	final void setupListeners(){
		saveView.setOnClickListener(new MassTextingClickListener(this));
		removeHeadView.setOnClickListener(new ClearGroupNameClickListener(this));
		removeView.setOnClickListener(new DeleteGroupClickListener(this));
		editView.setOnClickListener(new AddGroupPatientClickListener(this));
		listView.setOnItemLongClickListener(new PatientLongClickListener(this));
		listView.setOnItemClickListener(new GroupPatientItemClickListener(this));
	}
	
	final void updateEditMode(){
		footView.setVisibility(View.VISIBLE);
		if(readOnly){
			removeView.setVisibility(View.GONE);
			TopBarUtils.createTopbarForActivity(PatientGroupingDetailsActivity.this).setRightText("编辑",  new EditGroupClickListener(PatientGroupingDetailsActivity.this));
			headView.setVisibility(View.GONE);
			// In read mode the list content is shifted up by 50 dp; edit mode resets the padding
			// to zero.
			listView.setPadding(0, - AppUtils.dpToPx(50.0F), 0, 0);
			editView.setVisibility(View.GONE);
			saveView.setVisibility(View.VISIBLE);
			// An empty group hides the whole footer, so mass texting is not offered for it.
			if(patients == null || patients.size() < 1){
				footView.setVisibility(View.GONE);
			}
		}else{
			headView.setVisibility(View.VISIBLE);
			removeView.setVisibility(View.VISIBLE);
			listView.setPadding(0, 0, 0, 0);
			nameEdit.setText(groupName);
			TopBarUtils.createTopbarForActivity(this).setRightText("保存",  new SaveGroupNameClickListener(this));
			saveView.setVisibility(View.GONE);
			editView.setVisibility(View.VISIBLE);
		}
	}
	
	private void loadData(){
		patients = new ArrayList<PatientInfo>();
		originalPatients = new ArrayList<PatientInfo>();
		requestPatients();
	}
	
	private void requestPatients(){
		RequestHelper.showLoadingForLoadLayout(this);
		// Without groupInfo the loading layout is shown but no request is sent.
		if(groupInfo != null)
			PatientApi.queryPatientsByGroup(this, handler, groupInfo.getGroupId());//已分组的患者信息
	}
	
	
	Handler handler = new PatientGroupingDetailsHandler(this);
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			// Assumes data is non-null on RESULT_OK and that every array element is a PatientInfo,
			// since addPatients casts each one.
			Object[] selectPatients = (Object[]) data.getSerializableExtra(EXTRA_SELECT_LIST);
			addPatients(patients, selectPatients);
		}
	}
	
	/**
	 * Also refills checkedPatients as a side effect. Only the larger side is reduced: originals
	 * A,B,C with checked A,B remove to C, giving size 1 and true. With equal sizes, originals A,B
	 * against checked A,D leave D, also true. Matching relies on PatientInfo.equals.
	 */
	final boolean hasChanges(){//列表中的患者是否有添加与被移除
		List<PatientInfo> checked = new ArrayList<PatientInfo>();
		for(PatientInfo info : patients){
			if(info.isChecked()){
				checked.add(info);
			}
		}
		if(checkedPatients == null){
			checkedPatients = new ArrayList<PatientInfo>();
		}else{
			checkedPatients.clear();
		}
		checkedPatients.addAll(checked);
		
		List<PatientInfo> originals = new ArrayList<PatientInfo>();
		originals.addAll(originalPatients);
		
		// checked was created above and is never null, so this branch always runs.
		if(checked != null){
			int originalSize = originals.size();
			int currentSize = checked.size();
			if(originalSize > currentSize){
				originals.removeAll(checked);
			}else{
				checked.removeAll(originals);
			}
			int changeSize = originalSize > currentSize?originals.size():checked.size();
			if(changeSize > 0){
				return true;
			}
		} 
		return false;
	}

	
	
	
	class PatientAdapter extends ListBaseAdapter<PatientInfo>{

		public PatientAdapter(List<PatientInfo> list) {
			super(list);
		}
		@Override
		public BaseBindableView<PatientInfo> getHolder() {
			return new PatientHolder();
		}
		
	}
	
	
	class PatientHolder extends BaseBindableView<PatientInfo>{

		ImageView photoView;
		TextView nameView;
		TextView alphaView;
		View dividerView;
		CheckBox checkBox;
		View checkLayout;
		
		@Override
		public View createView() {
			View convertView = View.inflate(PatientGroupingDetailsActivity.this, R.layout.item_doctor_friends, null);
			checkLayout = convertView.findViewById(R.id.ll_checkbox);
			checkBox = (CheckBox)convertView.findViewById(R.id.patient_checkbox);
			photoView = (ImageView)convertView.findViewById(R.id.image_photo);
			nameView = (TextView)convertView.findViewById(R.id.text_name);
			alphaView = (TextView)convertView.findViewById(R.id.text_alpha);
			dividerView = convertView.findViewById(R.id.diviver);
			return convertView;
		}

		@Override
		public void onDataUpdated() {
			PatientInfo info = getData();
			if(!readOnly){
				checkLayout.setVisibility(View.VISIBLE);
				checkBox.setChecked(info.isChecked());
				checkBox.setFocusable(false);
			}else{
				checkLayout.setVisibility(View.GONE);
			}
			ImageDisplayer.displayImageWithDefault(info.getPhotoUrl(), photoView, 
					info.getSex() == 1 ? R.drawable.icon_photo_default_patient_female : R.drawable.icon_photo_default_patient_male);
			nameView.setText(info.getName());
			alphaView.setVisibility(View.GONE);
			dividerView.setVisibility(View.VISIBLE);
		}
	}
	
	
	private void addPatients(List<PatientInfo> target, Object[] info){
		if(target != null && info != null){
			List<PatientInfo> newList = new ArrayList<PatientInfo>();
			for(int i=0;i<info.length;i++){
				newList.add((PatientInfo)info[i]);
			}
			target.addAll(newList);
			// The list is rebound only if an adapter already exists; with adapter null the entries
			// are appended, but no new adapter is set here.
			if(adapter != null){
				adapter = new PatientAdapter(target);
				listView.setAdapter(adapter);
			}
		}
	}
	
	final void setEditMode(boolean readMode, boolean addPatient){
		readOnly = readMode;
		// Adding patients reloads from the server and marks changed. Otherwise copies of the
		// originals are restored, dropping unsaved check changes.
		adapter = null;
		if(addPatient){
			changed = true;
			loadData();
		}else if(patients != null && originalPatients != null){
			patients.clear();
			for (PatientInfo info : originalPatients) {
				// Clones keep later check toggles in patients from altering the originalPatients
				// baseline.
				patients.add(info.clone());
			}
			adapter = new PatientAdapter(patients);
			listView.setAdapter(adapter);
		}
		updateEditMode();
	}
	
	
	final void confirmRemove(String msg, final boolean removeGroup){
		// removeGroup is passed to the confirm listener, which decides between removing patients
		// and deleting the group.
		DialogHelper.showSingleAlert(this, 0, msg, 
				new PatientGroupingReloadListener(this, removeGroup));
	}
	
}
