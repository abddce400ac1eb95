/*
 * Holds a grouping with an id, a name, a checked flag and a display colour. The colour is worked
 * out from the id each time it is read, so the group id drives the colour and setColor only
 * matters while the id is empty.
 */
package com.hk515.entity;

import com.hk515.utils.StringUtils;

import java.io.Serializable;

public class GroupingInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	/***
	 * 组id
	 */
	private String GroupId;
	/**
	 * 组名称
	 */
	private String groupingname;
	/***
	 * 颜色
	 */
	private int color=0;
	/***
	 * 是否选中
	 */
	private boolean checked=false;
	/**
	 * When GroupId is not empty, its last character is parsed as an int and stored over any value
	 * from setColor. For example "g12" gives 2. A last character that is not a digit makes
	 * Integer.parseInt throw NumberFormatException. With an empty id the stored colour, 0 by
	 * default, is returned.
	 */
	public int getColor() {
		// 颜色取组id的最后一位数字
		if(!StringUtils.isEmpty(GroupId)){
			color=Integer.parseInt(GroupId.charAt(GroupId.length()-1)+"");
		}
		return color;
	}
	public void setColor(int color) {
		this.color = color;
	}
	public String getGroupId() {
		return GroupId;
	}
	public void setGroupId(String groupId) {
		GroupId = groupId;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public String getGroupingname() {
		return groupingname;
	}
	public void setGroupingname(String groupingname) {
		this.groupingname = groupingname;
	}
	

}
