/*
 * Summarizes a visit schedule: an appointment status text, total and appointed register counts, a
 * list of dates and a list of schedule items.
 */
package com.hk515.entity;

import java.util.List;

public class TodayvisitInfo {
	
	private String AppointmentStatus = "";
	private int TotalRegisterNumber;
	private int AppointRegisterNumber;
	/**
	 * Both lists start null, and the getters return whatever list was set, by reference. Nothing
	 * here ties ScheduleDates entries to Schedules entries by index or checks that
	 * AppointRegisterNumber stays within TotalRegisterNumber.
	 */
	private List<String> ScheduleDates ; 
	private List<VisitItemInfo> Schedules ;

	
	public String getAppointmentStatus() {
		return AppointmentStatus;
	}
	public void setAppointmentStatus(String appointmentStatus) {
		AppointmentStatus = appointmentStatus;
	}
	public int getTotalRegisterNumber() {
		return TotalRegisterNumber;
	}
	public void setTotalRegisterNumber(int totalRegisterNumber) {
		TotalRegisterNumber = totalRegisterNumber;
	}
	public int getAppointRegisterNumber() {
		return AppointRegisterNumber;
	}
	public void setAppointRegisterNumber(int appointRegisterNumber) {
		AppointRegisterNumber = appointRegisterNumber;
	}
	public List<String> getScheduleDates() {
		return ScheduleDates;
	}
	public void setScheduleDates(List<String> scheduleDates) {
		ScheduleDates = scheduleDates;
	}
	public List<VisitItemInfo> getSchedules() {
		return Schedules;
	}
	public void setSchedules(List<VisitItemInfo> schedules) {
		Schedules = schedules;
	}



	
	
	
}
