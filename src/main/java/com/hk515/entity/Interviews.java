/*
 * Holds one entry of the interview booking list: interview id and title, the doctor's id, name and
 * face image, dates, state as both an int and a name, department, permission values and several
 * flags. Fields are private, with getters and setters. Boolean fields use "is" getters:
 * isSubscibe, isMicroIinterViewRead and isPermissionState. Nothing here keeps related fields
 * consistent.
 */
package com.hk515.entity;

/**
 * 功能： 微访谈预约列表
 */
public class Interviews {
	private int microInterviewID; //微访谈Id
	private String  microInterviewTitle;    //微访谈的标题
	private int doctorUserID;    //医生Id
	private String doctorName;
	/**
	 * face is a plain string, stored unchanged.
	 */
	private String  face; 
	/**
	 * sendDate is kept as a string, like startTime and endTime, and is never parsed here.
	 */
	private String sendDate;
    /**
     * stateName and state are set separately; changing one does not change the other.
     */
    private String stateName;  
    private int state;
    private String startTime;   //开始时间
    private String endTime;    //结束时间
    private String departmentsName;
    /**
     * permission is an int kept apart from the PermissionState boolean; they are set through
     * different setters and are not linked.
     */
    private int permission;
    private boolean subscibe;//用户是否已经预约，true-已预约、false-未预约
    /**
     * Starts as false until setMicroIinterViewRead is called; the accessors keep this spelling.
     */
    private boolean microIinterViewRead;
    private int isNamingPic;//医生预约列表角标
    /**
     * smallPIcPath is kept as given; its accessors use the same capitalisation.
     */
    private String smallPIcPath;
    /**
     * The capitalised field is reached through isPermissionState and setPermissionState.
     */
    private boolean PermissionState; //点击医生肖像查看权限
	
	
	public boolean isPermissionState() {
		return PermissionState;
	}
	public void setPermissionState(boolean permissionState) {
		PermissionState = permissionState;
	}
	
	public String getSmallPIcPath() {
		return smallPIcPath;
	}
	public void setSmallPIcPath(String smallPIcPath) {
		this.smallPIcPath = smallPIcPath;
	}
	public int getIsNamingPic() {
		return isNamingPic;
	}
	public void setIsNamingPic(int isNamingPic) {
		this.isNamingPic = isNamingPic;
	}
	public boolean isMicroIinterViewRead() {
		return microIinterViewRead;
	}
	public void setMicroIinterViewRead(boolean microIinterViewRead) {
		this.microIinterViewRead = microIinterViewRead;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getDepartmentsName() {
		return departmentsName;
	}
	public void setDepartmentsName(String departmentsName) {
		this.departmentsName = departmentsName;
	}
	public int getPermission() {
		return permission;
	}
	public void setPermission(int permission) {
		this.permission = permission;
	}
	public boolean isSubscibe() {
		return subscibe;
	}
	public void setSubscibe(boolean subscibe) {
		this.subscibe = subscibe;
	}
	public int getMicroInterviewID() {
		return microInterviewID;
	}
	public void setMicroInterviewID(int microInterviewID) {
		this.microInterviewID = microInterviewID;
	}
	public String getMicroInterviewTitle() {
		return microInterviewTitle;
	}
	public void setMicroInterviewTitle(String microInterviewTitle) {
		this.microInterviewTitle = microInterviewTitle;
	}
	public int getDoctorUserID() {
		return doctorUserID;
	}
	public void setDoctorUserID(int doctorUserID) {
		this.doctorUserID = doctorUserID;
	}
	public String getFace() {
		return face;
	}
	public void setFace(String face) {
		this.face = face;
	}
	public String getDoctorName() {
		return doctorName;
	}
	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}
	public String getSendDate() {
		return sendDate;
	}
	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}
	public String getStateName() {
		return stateName;
	}
	public void setStateName(String stateName) {
		this.stateName = stateName;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}  
	
	
	
	
	
	

	
	
}
