package com.hk515.entity;

import java.io.Serializable;

/**
 * 科室信息实体
 * 
 */
public class DepartmentsInfo implements Serializable {
	/**
	 * Fixed explicitly, so the serialized form does not rely on a computed UID that shifts with
	 * class changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Numeric Id, kept apart from the string departmentsId. Its accessors are getiD and setiD.
	 */
	private int Id;
	// 科室ID
	private String departmentsId;
	// 科室名称
	private String departmentsName;
	/**
	 * False, not subscribed, until set.
	 */
	private boolean subscribeState;
	
	/**获取科室ID
	 * @return the departmentsId
	 */
	public String getDepartmentsId() {
		return departmentsId;
	}

	/**设置科室ID
	 * @param departmentsId the departmentsId to set
	 */
	public void setDepartmentsId(String departmentsId) {
		this.departmentsId = departmentsId;
	}

	/** 获取ID
	 * @return the id
	 */
	public int getiD() {
		return Id;
	}

	/**设置ID
	 * @param id the id to set
	 */
	public void setiD(int id) {
		Id = id;
	}

	/**获取科室名称
	 * @return the departmentsName
	 */
	public String getDepartmentsName() {
		return departmentsName;
	}

	/**设置科室名称
	 * @param departmentsName the departmentsName to set
	 */
	public void setDepartmentsName(String departmentsName) {
		this.departmentsName = departmentsName;
	}

	/** 获取订阅状态
	 * @return the subscribeState
	 */
	public boolean isSubscribeState() {
		return subscribeState;
	}

	/**设置订阅状态
	 * @param subscribeState the subscribeState to set
	 */
	public void setSubscribeState(boolean subscribeState) {
		this.subscribeState = subscribeState;
	}
	
}
