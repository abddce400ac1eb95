/*
 * Holds one patient evaluation of a service: ids for the appraisal, service, doctor and patient,
 * the patient's display name and phone, the appraisal time and text, an appeal status, a service
 * type, and attitude, speciality and total scores, each as a bar string and a level or star
 * string. A second pair of fields, time and evaluate, is filled by the three-argument constructor
 * together with the display name. All strings start empty and both ints start at 0.
 */
package com.hk515.entity;

import java.io.Serializable;

/**
 * Implements Serializable without declaring serialVersionUID, so the runtime derives one from the
 * class structure; adding or removing members changes it, and instances serialized earlier then
 * fail to read back.
 */
public class PatientEvaluate implements Serializable
{
	private String time = "";
	private String evaluate = "";
	
	private String ServiceAppraiseId = "";
	private String PatientServiceId = "";
	private String DoctorUserId = "";
	private String PatientUserId = "";
	private String PatientShowName = "";
	private String MobilePhone = "";
	private String AppraiseDateTime = "";
	private String AppraiseContent = "";
	private int AppealStatus;

	
	private int ServiceType;
	/**
	 * Scores are kept as strings and never parsed here, so any numeric format is up to whoever
	 * sets them.
	 */
	private String ServiceAttitudeScoreBar = "";
	private String ServiceAttitude = "";
	private String SpecialityLevelScoreBar = "";
	private String SpecialityLevel = "";
	private String TotalScoreBar = "";
	private String TotalStar = "";
	
	/**
	 * Leaves every field at its initializer, with strings empty and ints 0.
	 */
	public PatientEvaluate()
	{
		super();
	}

	
	/**
	 * Writes only PatientShowName, time and evaluate, so AppraiseDateTime and AppraiseContent stay
	 * empty; callers using this constructor must read getTime and getEvaluate instead of the
	 * appraisal getters. Arguments are stored as given, including null.
	 */
	public PatientEvaluate(String name, String updateTime, String content)
	{
		this.PatientShowName = name;
		this.time = updateTime;
		this.evaluate = content;
	}


	public int getServiceType()
	{
		return ServiceType;
	}

	public void setServiceType(int serviceType)
	{
		ServiceType = serviceType;
	}

	public String getPatientServiceId()
	{
		return PatientServiceId;
	}

	public void setPatientServiceId(String patientServiceId)
	{
		PatientServiceId = patientServiceId;
	}

	public String getDoctorUserId()
	{
		return DoctorUserId;
	}

	public void setDoctorUserId(String doctorUserId)
	{
		DoctorUserId = doctorUserId;
	}

	public String getPatientUserId()
	{
		return PatientUserId;
	}

	public void setPatientUserId(String patientUserId)
	{
		PatientUserId = patientUserId;
	}

	public String getPatientShowName()
	{
		return PatientShowName;
	}

	public void setPatientShowName(String patientShowName)
	{
		PatientShowName = patientShowName;
	}

	public String getMobilePhone()
	{
		return MobilePhone;
	}

	public void setMobilePhone(String mobilePhone)
	{
		MobilePhone = mobilePhone;
	}

	public String getAppraiseDateTime()
	{
		return AppraiseDateTime;
	}

	public void setAppraiseDateTime(String appraiseDateTime)
	{
		AppraiseDateTime = appraiseDateTime;
	}

	public String getAppraiseContent()
	{
		return AppraiseContent;
	}

	public void setAppraiseContent(String appraiseContent)
	{
		AppraiseContent = appraiseContent;
	}

	public int getAppealStatus()
	{
		return AppealStatus;
	}

	public void setAppealStatus(int appealStatus)
	{
		AppealStatus = appealStatus;
	}

	public String getSpecialityLevel()
	{
		return SpecialityLevel;
	}

	public void setSpecialityLevel(String specialityLevel)
	{
		SpecialityLevel = specialityLevel;
	}

	public String getServiceAttitude()
	{
		return ServiceAttitude;
	}

	public void setServiceAttitude(String serviceAttitude)
	{
		ServiceAttitude = serviceAttitude;
	}

	public String getTotalStar()
	{
		return TotalStar;
	}

	public void setTotalStar(String totalStar)
	{
		TotalStar = totalStar;
	}

	public String getServiceAppraiseId()
	{
		return ServiceAppraiseId;
	}

	public void setServiceAppraiseId(String serviceAppraiseId)
	{
		ServiceAppraiseId = serviceAppraiseId;
	}

	public String getSpecialityLevelScoreBar()
	{
		return SpecialityLevelScoreBar;
	}

	public void setSpecialityLevelScoreBar(String specialityLevelScoreBar)
	{
		SpecialityLevelScoreBar = specialityLevelScoreBar;
	}

	public String getServiceAttitudeScoreBar()
	{
		return ServiceAttitudeScoreBar;
	}

	public void setServiceAttitudeScoreBar(String serviceAttitudeScoreBar)
	{
		ServiceAttitudeScoreBar = serviceAttitudeScoreBar;
	}

	public String getTotalScoreBar()
	{
		return TotalScoreBar;
	}

	public void setTotalScoreBar(String totalScoreBar)
	{
		TotalScoreBar = totalScoreBar;
	}
	public String getTime()
	{
		return time;
	}
	public void setTime(String time)
	{
		this.time = time;
	}
	public String getEvaluate()
	{
		return evaluate;
	}
	public void setEvaluate(String evaluate)
	{
		this.evaluate = evaluate;
	}


	
}
