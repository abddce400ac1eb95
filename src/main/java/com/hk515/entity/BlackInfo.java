/*
 * Holds one blacklist entry in two independent sets of fields. One set is capitalised, such as
 * UserID, UserName and Sex; the other is lower-case, such as oppesiteId, doctor, name and age.
 * Each field has its own getter and setter, and nothing copies one set into the other. A caller
 * fills and reads whichever set it uses, and the other set stays at null, 0 or false.
 */
package com.hk515.entity;

/** A user on the blacklist (settings). */
public class BlackInfo {
	private int UserID;
	private String UserName;
	private String ReName;
	private int UserType;
	/**
	 * Sex is a number and SexInfo a separate text; both are set independently and nothing here
	 * keeps them in step.
	 */
	private int Sex;
	private String SexInfo;
	private String PicPath;
	private String AreaName;
	private String TypeName;

	public int getUserID() {
		return UserID;
	}

	public void setUserID(int userID) {
		this.UserID = userID;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		this.UserName = userName;
	}

	public String getReName() {
		return ReName;
	}

	public void setReName(String reName) {
		this.ReName = reName;
	}

	public int getUserType() {
		return UserType;
	}

	public void setUserType(int userType) {
		this.UserType = userType;
	}

	public int getSex() {
		return Sex;
	}

	public void setSex(int sex) {
		this.Sex = sex;
	}

	public String getSexInfo() {
		return SexInfo;
	}

	public void setSexInfo(String sexInfo) {
		this.SexInfo = sexInfo;
	}

	public String getPicPath() {
		return PicPath;
	}

	public void setPicPath(String picPath) {
		this.PicPath = picPath;
	}

	public String getAreaName() {
		return AreaName;
	}

	public void setAreaName(String areaName) {
		this.AreaName = areaName;
	}

	public String getTypeName() {
		return TypeName;
	}

	public void setTypeName(String typeName) {
		this.TypeName = typeName;
	}

	/* Generation B's blacklist (docclient.set.privacyset): the other user's id, doctor or patient, and what its row shows. */
	private String oppesiteId;
	/**
	 * doctor defaults to false, so an entry whose flag was never set reads as not a doctor.
	 */
	private boolean doctor;
	private String name;
	private String professional;
	private String hospital;
	private String photoUrl;
	/**
	 * age is an int, so an age that was never set reads as 0 rather than absent.
	 */
	private int age;
	private String disease;
	private String department;
	private String city;

	public String getOppesiteId() {
		return oppesiteId;
	}

	public void setOppesiteId(String oppesiteId) {
		this.oppesiteId = oppesiteId;
	}

	public boolean isDoctor() {
		return doctor;
	}

	public void setDoctor(boolean doctor) {
		this.doctor = doctor;
	}

	/**
	 * getName returns the lower-case name field, not UserName or ReName, which are set and read
	 * through their own accessors.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProfessional() {
		return professional;
	}

	public void setProfessional(String professional) {
		this.professional = professional;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getDisease() {
		return disease;
	}

	public void setDisease(String disease) {
		this.disease = disease;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
