/*
 * Extends ChatRoom with studio data: membership flags, member counts, owner and home-page images,
 * whether the current user created the studio, and good-at labels. It also holds articles with a
 * more-available flag, a status, service evaluations, a chat group status and a fans group. Each
 * constructor only forwards its arguments to the ChatRoom constructor with the same number of
 * parameters. Every accessor reads or writes one field without checks.
 */
package com.hk515.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smackx.muc.MultiUserChat;

public class Studio extends ChatRoom implements Serializable
{
	private boolean IsChatGroupMember;
	private int GroupUserCount;
	/**
	 * Stored apart from GroupUserCount and WorkingMemberCount; nothing here derives one count from
	 * another or keeps them consistent.
	 */
	private int leftGroupUserCount;
	private int WorkingMemberCount;
	private boolean IsInternalMember;

	private String ownerPicUrl = "";
	/**
	 * Starts null, unlike ownerPicUrl, which starts empty, so readers must check this one for null
	 * even before any setter runs.
	 */
	private String homePagePicUrl = null;
	private boolean isMyCreateStudio = false;
	/**
	 * Starts as an empty list, so getGoodAtLables returns non-null unless setGoodAtLables is
	 * passed null. The getter hands out the live list, so a caller's adds and removes change this
	 * studio.
	 */
	private ArrayList<String> goodAtLables = new ArrayList<String>();
	/**
	 * articles and serviceEvaluations start null and are filled only by their setters.
	 */
	private List<Article> articles;
	private boolean hasMoreArticle = false;

	private int Status = 0;

    private ArrayList<ServiceEvaluation> serviceEvaluations = null;

	/**
	 * Starts at -1, while Status starts at 0; both are stored as given.
	 */
	private int ChatGroupStatus = -1;

	//工作室粉丝组
	private String fansGroupId = "";
	private String fansGroupName = "";
	private String fansGroupAvatarUrl = "";

	/**
	 * Implicitly calls ChatRoom's no-argument constructor.
	 */
	public Studio()
	{
	}


	public Studio(String studioId, String studioName)
	{
		super(studioId, studioName);
	}


	/**
	 * Passes goodAtConditions as the second argument and doctorName as the third, so callers must
	 * keep that order; swapped strings still compile.
	 */
	public Studio(String studioId, String goodAtConditions, String doctorName)
	{
		super(studioId, goodAtConditions, doctorName);
	}

	
	
	/**
	 * The MultiUserChat and the doctor list go straight to ChatRoom; this class keeps no copy of
	 * them.
	 */
	public Studio(String studioId, String name, MultiUserChat chat, List<DoctorInfo> doctorList)
	{
		super(studioId, name, chat, doctorList);
	}

	public int getLeftGroupUserCount()
	{
		return leftGroupUserCount;
	}

	public void setLeftGroupUserCount(int leftGroupUserCount)
	{
		this.leftGroupUserCount = leftGroupUserCount;
	}

	public List<Article> getArticles()
	{
		return articles;
	}

	public void setArticles(List<Article> articles)
	{
		this.articles = articles;
	}

	public boolean isHasMoreArticle()
	{
		return hasMoreArticle;
	}

	public void setHasMoreArticle(boolean hasMoreArticle)
	{
		this.hasMoreArticle = hasMoreArticle;
	}

	public int getStatus()
	{
		return Status;
	}

	public void setStatus(int status)
	{
		Status = status;
	}

	public String getOwnerPicUrl()
	{
		return ownerPicUrl;
	}

	public void setOwnerPicUrl(String ownerPicUrl)
	{
		this.ownerPicUrl = ownerPicUrl;
	}

	public String getHomePagePicUrl()
	{
		return homePagePicUrl;
	}

	public void setHomePagePicUrl(String homePagePicUrl)
	{
		this.homePagePicUrl = homePagePicUrl;
	}

	public boolean isMyCreateStudio()
	{
		return isMyCreateStudio;
	}

	public void setIsMyCreateStudio(boolean isMyCreateStudio)
	{
		this.isMyCreateStudio = isMyCreateStudio;
	}

	public ArrayList<String> getGoodAtLables()
	{
		return goodAtLables;
	}

	public void setGoodAtLables(ArrayList<String> goodAtLables)
	{
		this.goodAtLables = goodAtLables;
	}

	public ArrayList<ServiceEvaluation> getServiceEvaluations() {
		return serviceEvaluations;
	}

	public void setServiceEvaluations(ArrayList<ServiceEvaluation> serviceEvaluations) {
		this.serviceEvaluations = serviceEvaluations;
	}

	public String getFansGroupId()
	{
		return fansGroupId;
	}

	public void setFansGroupId(String fansGroupId)
	{
		this.fansGroupId = fansGroupId;
	}

	public String getFansGroupName()
	{
		return fansGroupName;
	}

	public void setFansGroupName(String fansGroupName)
	{
		this.fansGroupName = fansGroupName;
	}

	public String getFansGroupAvatarUrl()
	{
		return fansGroupAvatarUrl;
	}

	public void setFansGroupAvatarUrl(String fansGroupAvatarUrl)
	{
		this.fansGroupAvatarUrl = fansGroupAvatarUrl;
	}

	public boolean isInternalMember()
	{
		return IsInternalMember;
	}
	public void setIsInternalMember(boolean isInternalMember)
	{
		IsInternalMember = isInternalMember;
	}
	public int getChatGroupStatus()
	{
		return ChatGroupStatus;
	}
	public void setChatGroupStatus(int chatGroupStatus)
	{
		ChatGroupStatus = chatGroupStatus;
	}

	public boolean isChatGroupMember()
	{
		return IsChatGroupMember;
	}
	public void setIsChatGroupMember(boolean isChatGroupMember)
	{
		IsChatGroupMember = isChatGroupMember;
	}

	public int getWorkingMemberCount()
	{
		return WorkingMemberCount;
	}
	public void setWorkingMemberCount(int workingMemberCount)
	{
		WorkingMemberCount = workingMemberCount;
	}
	public int getGroupUserCount()
	{
		return GroupUserCount;
	}
	public void setGroupUserCount(int groupUserCount)
	{
		GroupUserCount = groupUserCount;
	}


	
}
