/*
 * Maintains the list behind a group-member GridView: real members come first, followed by
 * placeholder entries named GROUP_INVITE and GROUP_REMOVE that the adapter shows as buttons. The
 * constructor's mode decides which placeholders are appended. getMemberCount derives the number of
 * real members as list size minus mode plus placeholderOffset. Any change to the list should
 * therefore go through addDoctors and updateRemoveItem to keep that arithmetic true.
 */
package com.hk515.utils;

import android.widget.GridView;

import com.hk515.entity.DoctorInfo;
import com.hk515.entity.User;
import com.hk515.group.group_chat.DoctorGroupAdapter;

import java.util.ArrayList;
import java.util.List;

/***
 * 医生圈 - 群成员数据处理辅助工具类
 */
public class GroupMemberGridHelper {
	
	/**
	 * 0: 只展示成员
	 * 1: 包含邀请按钮
	 * 2: 包含邀请按钮和删除按钮
	 */
	private int mode = 2;
	private GridView gridView;
	/**
	 * Set to 1 once the delete placeholder has been taken out, so getMemberCount stops subtracting
	 * a slot that is no longer there.
	 */
	private int placeholderOffset = 0;
	/**
	 * The delete placeholder instance that updateRemoveItem adds and removes. It is built in
	 * initList before any list exists.
	 */
	private DoctorInfo removeItem;
	private List<DoctorInfo> doctors = null;
	private DoctorGroupAdapter adapter;
	private boolean isStudioMaster;

	/**
	 * @param gridView GridView对象
	 * @param isEdit 是否显示编辑按钮
	 */
	public GroupMemberGridHelper(GridView gridView ,boolean isEdit) {
		this.gridView = gridView;
		mode = isEdit ? 2 : 1;
		
		initList();
	}	

	/**
	 * @param gridView GridView对象
	 * @param isEdit 是否可以编辑
	 * @param isStudioMaster 自己是否为工作室负责人
	 */
	public GroupMemberGridHelper(GridView gridView,boolean isEdit,boolean isStudioMaster) {
		this.gridView = gridView;
		mode = isEdit ? 2 : 1;
		this.isStudioMaster = isStudioMaster;
		
		initList();
	}
	
	/**
	 *
	 * @param gridView GridView
	 * @param doctors 群成员集合
	 * @param isEdit 是否展示编辑
	 * @param isMemberOnly 不可编辑时是否只展示成员
	 */
	public GroupMemberGridHelper(GridView gridView, List<DoctorInfo> doctors, boolean isEdit, boolean isMemberOnly) {
		this.gridView = gridView;
		// The caller's list is used directly and mutated, because placeholders are appended to it.
		this.doctors = doctors;
		if(isMemberOnly){
			mode = isEdit ? 2 : 0;
		}else{
			mode = isEdit ? 2:1;
		}
		initList();
	}
	
    public void setAdapter(DoctorGroupAdapter adapter) {
    	this.adapter = adapter;
    }
    
	private void initList() {
		// Must exist before createInitialList runs, since mode 2 puts this exact object in the
		// third slot.
		removeItem = new DoctorInfo();
		removeItem.setName("GROUP_REMOVE");
		removeItem.setId("删除");

		if (doctors == null) {
			doctors = createInitialList();
		}else{
			addInviteAndRemoveItems();
		}

		// Runs last so that a list without real members loses its delete placeholder from the
		// start.
		updateRemoveItem();
	}

	public List<DoctorInfo> getDoctors() {
		return doctors;
	}
	
	/**
	 * 获取真实直接拥有的Members
	 */
	public List<DoctorInfo> getMembersWithoutPlaceholders() {
		List<DoctorInfo> mems = new ArrayList<>();
		// 去除 邀请和删除 占位
		for (DoctorInfo doc : doctors) {
			if (doc.getName().equals("GROUP_REMOVE") || doc.getName().equals("GROUP_INVITE")) {
			} else {
				mems.add(doc);
			}
		}
		return mems;
	}
	
	public void setRemoveMode(DoctorGroupAdapter adapter, boolean isRemove) {
		if (doctors != null && doctors.size() > 0 && adapter != null) {
			for (DoctorInfo doctor : doctors) {
				if (!doctor.isMaster()) {			// 群主不能移除自己
					doctor.setIsRemove(isRemove);
				}
			}
			// Notifies only when the list is non-empty and an adapter is passed in; the stored
			// adapter field is not used here.
			adapter.notifyDataSetChanged();
		}
	}
	
	public void addDoctors(List<DoctorInfo> docs) {
		if (doctors == null || docs == null || gridView == null) {
			return;
		}

		int memberCount = getMemberCount();
		// New members go right after the existing ones, ahead of the placeholders. For example,
		// [self, invite, delete] in mode 2 gives a count of 3-2+0=1, so the new members are
		// inserted at index 1.
		int insertIndex = (memberCount == 0 && mode == 2) ? 1 : memberCount;	
		doctors.addAll(insertIndex, docs);
		
		// 邀请成员之后需要 更新 删除占位
		updateRemoveItem();
		
		if (adapter != null) {
			// Resetting the adapter redraws the grid. Without an adapter the list still changes
			// but the grid is not refreshed.
			gridView.setAdapter(adapter);
		}
	}

	public int getMemberCount() {
		return doctors != null ? doctors.size() - mode + placeholderOffset : 0;
	}

	public void updateRemoveItem() {
		int memberCount = getMemberCount();
		if (mode == 2) {
			// After removal, placeholderOffset 1 compensates in getMemberCount. For example,
			// [self, invite] then gives 2-2+1=1. Once members exist again, removeItem is re-added
			// at the end and the offset returns to 0.
			if (memberCount < 1) {	//没有成员时隐藏删除按钮 	
				doctors.remove(removeItem);
				placeholderOffset = 1;
			} else if (!doctors.contains(removeItem)) {
				doctors.add(removeItem);
				placeholderOffset = 0;
			}
		}
	}

	private ArrayList<DoctorInfo> createInitialList() {
		ArrayList<DoctorInfo> docList = new ArrayList<>();
		User user = UserManager.getInstance().getUser();
		if (user != null) {
			// The three slots are built only when a user is logged in; otherwise the list starts
			// empty. Outside mode 2 the third slot stays a blank DoctorInfo.
			for (int i = 0; i < 3; i++) {
				DoctorInfo doc = new DoctorInfo();
				if (i == 0) {
					// 默认第一个为自己
					doc.setId(user.getId());
					doc.setName(user.getName());
					doc.setPhotoUrl(user.getThumbnailurl());
					doc.setIsMaster(true);
					if(isStudioMaster){
						doc.setIsStudioMaster(true);
					}
				}
				if (i == 1) {
					doc.setName("GROUP_INVITE");
				}
				if (mode == 2) {
					if (i == 2) {
						doc = removeItem;
					}
				}
				docList.add(doc);
			}
		}
		return docList;
	}

	private void addInviteAndRemoveItems() {

		if (doctors == null)
			return;

		// Modes 1 and 2 append an invite entry after the given members; only mode 2 also appends a
		// delete entry after it.
		if (mode > 0) {
			DoctorInfo  doc = new DoctorInfo(); 
			doc.setName("GROUP_INVITE");
			doctors.add(doc);
		}

		if (mode == 2) {
			DoctorInfo doc = new DoctorInfo();
			doc.setId("删除");
			doc.setName("GROUP_REMOVE");
			doctors.add(doc);
		}
	}
}
