/*
 * Groups ScheduleInfo entries under a month label. monthItemCount is stored on its own and is
 * never derived from the list's size, so callers must keep the two in step; the list starts null.
 */
package com.hk515.entity;

import java.util.List;

public class ScheduleMonthInfo {
	String scheduleMonth;
	List<ScheduleInfo> scheduleInfoList;
	int monthItemCount = 0;

	public int getMonthItemCount() {
		return monthItemCount;
	}

	public void setMonthItemCount(int monthItemCount) {
		this.monthItemCount = monthItemCount;
	}

	public String getScheduleMonth() {
		return scheduleMonth;
	}

	public void setScheduleMonth(String scheduleMonth) {
		this.scheduleMonth = scheduleMonth;
	}

	public List<ScheduleInfo> getScheduleInfoList() {
		return scheduleInfoList;
	}

	public void setScheduleInfoList(List<ScheduleInfo> scheduleInfoList) {
		this.scheduleInfoList = scheduleInfoList;
	}
}
