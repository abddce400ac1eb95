/*
 * Holds the signed-in doctor's login data as plain string fields with getters and setters and no
 * logic. Every field, including the states and the user type, is a String that starts as null, so
 * callers must check for null before using any value. password and passwordDecrypt are separate
 * fields, and the class never derives one from the other; each must be set on its own.
 */
package com.hk515.entity;

/**
 * Generation A's signed-in doctor, as common.PropertiesManage keeps it in "doc.cfg": the login name
 * and password sent with each request, and the fields of UserServices/DoctorLogin's answer.
 */
public class UserLogin {
	private String id;
	private String loginName;
	private String password;
	private String passwordDecrypt;
	/**
	 * isExperienceState and loginState hold text, not booleans, so compare them with equals rather
	 * than ==, and guard against null first.
	 */
	private String isExperienceState;
	private String loginState;
	private String doctorName;
	/**
	 * A String here, while User keeps its userType as an int; moving a value between the two needs
	 * a conversion.
	 */
	private String userType;
	private String phone;
	private String qualificationPic;
	private String literaturePassword;
	/**
	 * Kept apart from qualificationPic; setting one leaves the other unchanged.
	 */
	private String minPicPath;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPasswordDecrypt() {
		return passwordDecrypt;
	}

	public void setPasswordDecrypt(String passwordDecrypt) {
		this.passwordDecrypt = passwordDecrypt;
	}

	public String getIsExperienceState() {
		return isExperienceState;
	}

	public void setIsExperienceState(String isExperienceState) {
		this.isExperienceState = isExperienceState;
	}

	public String getLoginState() {
		return loginState;
	}

	public void setLoginState(String loginState) {
		this.loginState = loginState;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getQualificationPic() {
		return qualificationPic;
	}

	public void setQualificationPic(String qualificationPic) {
		this.qualificationPic = qualificationPic;
	}

	public String getLiteraturePassword() {
		return literaturePassword;
	}

	public void setLiteraturePassword(String literaturePassword) {
		this.literaturePassword = literaturePassword;
	}

	public String getMinPicPath() {
		return minPicPath;
	}

	public void setMinPicPath(String minPicPath) {
		this.minPicPath = minPicPath;
	}
}
