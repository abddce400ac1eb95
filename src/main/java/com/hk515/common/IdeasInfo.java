package com.hk515.common;

/**
 * A complaint or suggestion of the settings' idea list (SetupManagementServices/GetComplaintsInfo,
 * read by Gson: fields as the server names them); Info is the answer to it.
 */
public class IdeasInfo {
	private String UserName;
	private String ComplaintsContent;
	private String CreateDate;
	private String MinFace;
	private String MinImage;
	private String MaxImage;
	private IdeasInfo Info;

	public String getUserName() {
		return UserName;
	}

	public String getComplaintsContent() {
		return ComplaintsContent;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public String getMinFace() {
		return MinFace;
	}

	public String getMinImage() {
		return MinImage;
	}

	public String getMaxImage() {
		return MaxImage;
	}

	public IdeasInfo getInfo() {
		return Info;
	}
}
