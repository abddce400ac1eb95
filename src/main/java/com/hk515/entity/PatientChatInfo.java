/*
 * Carries a patient's chat state and profile as one mutable bean: whether the user has rights and
 * a bound doctor, the order-service id, its type as both an int and a string, the remaining free
 * consultations, a permanent-free flag and a price text, then name, age, sex, photo URL and chat
 * id. Every field starts non-null, with strings empty, numbers zero and flags false. Each setter
 * stores its argument unchanged, so a null passed in is what later getters return.
 */
package com.hk515.entity;

public class PatientChatInfo  {

	/**
	 * Read through isHasRight and written through setIsHasRight, so the two accessor names differ
	 * by the Is prefix; keep both names in mind when renaming.
	 */
	private boolean IsHasRight                     = false;
	private boolean IsBindDoctor               = false;
	private String  PatientOrderServiceId      = "";
	/**
	 * ServiceType and serviceTypeStr are set separately; nothing here keeps the numeric type and
	 * its text in step.
	 */
	private int  ServiceType				= 0;
	private String  serviceTypeStr			= "";
	/**
	 * Starts at 0 and is stored as given, with no lower bound, so a negative count from a caller
	 * is kept.
	 */
	private int  RemainFreeConsultTimes     = 0;
	private boolean isForeverFreeUser    = false;
	private String  priceDetail 				= "";
	
	private String  patientName				= "";
	private int  patientAge				= 0;
	private int  patientSex				= 0;
	private String  patientPhotoUrl		= "";
	private String  patientChatId				= "";

	
	public boolean isHasRight()
	{
		return IsHasRight;
	}
	public void setIsHasRight(boolean isHasRight)
	{
		IsHasRight = isHasRight;
	}
	public boolean isBindDoctor()
	{
		return IsBindDoctor;
	}
	public void setIsBindDoctor(boolean isBindDoctor)
	{
		IsBindDoctor = isBindDoctor;
	}
	public String getPatientOrderServiceId()
	{
		return PatientOrderServiceId;
	}
	public void setPatientOrderServiceId(String patientOrderServiceId)
	{
		PatientOrderServiceId = patientOrderServiceId;
	}
	public int getServiceType()
	{
		return ServiceType;
	}
	public void setServiceType(int serviceType)
	{
		ServiceType = serviceType;
	}
	public String getServiceTypeStr()
	{
		return serviceTypeStr;
	}
	public void setServiceTypeStr(String serviceTypeStr)
	{
		this.serviceTypeStr = serviceTypeStr;
	}
	public int getRemainFreeConsultTimes()
	{
		return RemainFreeConsultTimes;
	}
	public void setRemainFreeConsultTimes(int remainFreeConsultTimes)
	{
		RemainFreeConsultTimes = remainFreeConsultTimes;
	}
	public String getPriceDetail()
	{
		return priceDetail;
	}
	public void setPriceDetail(String priceDetail)
	{
		this.priceDetail = priceDetail;
	}
	public String getPatientName()
	{
		return patientName;
	}
	public void setPatientName(String patientName)
	{
		this.patientName = patientName;
	}
	public int getPatientAge()
	{
		return patientAge;
	}
	public void setPatientAge(int patientAge)
	{
		this.patientAge = patientAge;
	}
	public int getPatientSex()
	{
		return patientSex;
	}
	public void setPatientSex(int patientSex)
	{
		this.patientSex = patientSex;
	}
	public String getPatientPhotoUrl()
	{
		return patientPhotoUrl;
	}
	public void setPatientPhotoUrl(String patientPhotoUrl)
	{
		this.patientPhotoUrl = patientPhotoUrl;
	}
	public String getPatientChatId()
	{
		return patientChatId;
	}
	public void setPatientChatId(String patientChatId)
	{
		this.patientChatId = patientChatId;
	}
	public boolean isForeverFreeUser() {
		return isForeverFreeUser;
	}
	public void setIsForeverFreeUser(boolean isForeverFreeUser) {
		this.isForeverFreeUser = isForeverFreeUser;
	}
	

	

}
