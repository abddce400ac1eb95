/*
 * One schedule slot: separate date and time strings, a combined scheduleDateTime, an id, the
 * isAppointment flag and the PatientInfo attached to the slot. Nothing keeps scheduleDateTime in
 * step with date and time, so each must be set on its own. Every field starts null or false.
 */
package com.hk515.entity;

public class ScheduleInfo {
	/**
	 * date and time are package-private, so other classes in com.hk515.entity can read them
	 * directly, bypassing the getters.
	 */
	String date;
	String time;
	private String scheduleDateTime;
	private boolean isAppointment;
	private PatientInfo patientInfo;
	private String scheduleId;

	public String getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}

	public String getScheduleDateTime() {
		return scheduleDateTime;
	}

	public void setScheduleDateTime(String scheduleDateTime) {
		this.scheduleDateTime = scheduleDateTime;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isAppointment() {
		return isAppointment;
	}

	/**
	 * The accessors drop the "is" prefix, so the property is exposed as appointment.
	 */
	public void setAppointment(boolean isAppointment) {
		this.isAppointment = isAppointment;
	}

	public PatientInfo getPatientInfo() {
		return patientInfo;
	}

	public void setPatientInfo(PatientInfo patientInfo) {
		this.patientInfo = patientInfo;
	}

}
