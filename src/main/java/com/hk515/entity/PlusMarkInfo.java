/*
 * Serializable record linking a registration application id to a patient and a doctor. It also
 * holds an hour period type and period text, an addition date-time, a status, the patient's name,
 * sex and age, notes, a can-cancel flag and a chat id. Each setter stores its argument unchanged.
 */
package com.hk515.entity;

import java.io.Serializable;

public class PlusMarkInfo implements Serializable{
	
	   /**
	    * Fixed at 1L so the stream identifier stays the same when members change; added or removed
	    * fields still deserialize, but a changed field type fails on read.
	    */
	   private static final long serialVersionUID = 1L;

       private String ApplyRegistrationNumberId = "";
	   private String PatientUserId             = "";
	   private String DoctorUserId              = "";
       /**
        * Starts at 0, as do Status, Sex and Age; the class gives these codes no meaning and stores
        * any int.
        */
       private int    HourPeriodType            = 0;
	   private String AdditionDateTime          = "";
	   private String HourPeriods               = "";
	   private int    Status                    = 0;
	   /**
	    * PatientName and Notes have no initializer and read null until set, unlike the other
	    * strings here, which start empty, so check for null before using them.
	    */
	   private String PatientName;
       private String Notes;
       private int    Sex                       = 0;
       private int    Age                       = 0;
       /**
        * Exposed as isIsCanCancel and setIsCanCancel, so bean tools see both accessors under the
        * property name isCanCancel.
        */
       private boolean IsCanCancel = false;
       private String ChatId           		 = "";

	
	
	
	public boolean isIsCanCancel() {
		return IsCanCancel;
	}
	public void setIsCanCancel(boolean isCanCancel) {
		IsCanCancel = isCanCancel;
	}
	public String getChatId() {
		return ChatId;
	}
	public void setChatId(String chatId) {
		ChatId = chatId;
	}
	public String getNotes() {
		return Notes;
	}
	public void setNotes(String notes) {
		Notes = notes;
	}
	public int getAge() {
		return Age;
	}
	public void setAge(int age) {
		Age = age;
	}
	public String getApplyRegistrationNumberId()
	{
		return ApplyRegistrationNumberId;
	}
	public void setApplyRegistrationNumberId(String applyRegistrationNumberId)
	{
		ApplyRegistrationNumberId = applyRegistrationNumberId;
	}
	public String getPatientUserId()
	{
		return PatientUserId;
	}
	public void setPatientUserId(String patientUserId)
	{
		PatientUserId = patientUserId;
	}
	public String getDoctorUserId()
	{
		return DoctorUserId;
	}
	public void setDoctorUserId(String doctorUserId)
	{
		DoctorUserId = doctorUserId;
	}
	public int getHourPeriodType()
	{
		return HourPeriodType;
	}
	public void setHourPeriodType(int hourPeriodType)
	{
		HourPeriodType = hourPeriodType;
	}
	public String getAdditionDateTime()
	{
		return AdditionDateTime;
	}
	public void setAdditionDateTime(String additionDateTime)
	{
		AdditionDateTime = additionDateTime;
	}
	public String getHourPeriods()
	{
		return HourPeriods;
	}
	public void setHourPeriods(String hourPeriods)
	{
		HourPeriods = hourPeriods;
	}
	public int getStatus()
	{
		return Status;
	}
	public void setStatus(int status)
	{
		Status = status;
	}
	public String getPatientName()
	{
		return PatientName;
	}
	public void setPatientName(String patientName)
	{
		PatientName = patientName;
	}
	public int getSex() {
		return Sex;
	}
	public void setSex(int sex) {
		Sex = sex;
	}
	 

}
