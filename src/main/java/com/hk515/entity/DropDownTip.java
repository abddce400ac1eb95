/*
 * Holds one drop-down tip: the owner's id, the simple name of the screen the tip belongs to, and
 * its text. The no-argument constructor sets every field to 0 or "". _id can be read but has no
 * setter.
 */
package com.hk515.entity;

/**
 * 下拉tips
 */
public class DropDownTip
{

	/**
	 * _id                      ：数据库自增id
	 * ownerId                  ：所属人的id
	 * belongActivitySimpleName ：所属activity或者fragment的简明名称（getSimpleName）
	 * content                  ：tip的内容
	 */

	private long _id;
	private String ownerId;
	private String belongActivitySimpleName;
	private String content;

	public DropDownTip()
	{
		this._id = 0;
		this.ownerId = "";
		this.belongActivitySimpleName = "";
		this.content = "";
	}

	/**
	 * Leaves _id at Java's default of 0 for a long, the same value the no-argument constructor
	 * sets explicitly.
	 */
	public DropDownTip(String ownerId, String belongActivitySimpleName, String content)
	{
		this.ownerId = ownerId;
		this.belongActivitySimpleName = belongActivitySimpleName;
		this.content = content;
	}

	/**
	 * Returns the database id. No setter exists, so the value stays 0 on any instance built with
	 * these constructors.
	 */
	public long get_id()
	{
		return _id;
	}

	public String getOwnerId()
	{
		return ownerId;
	}

	public void setOwnerId(String ownerId)
	{
		this.ownerId = ownerId;
	}

	public String getBelongActivitySimpleName()
	{
		return belongActivitySimpleName;
	}

	public void setBelongActivitySimpleName(String belongActivitySimpleName)
	{
		this.belongActivitySimpleName = belongActivitySimpleName;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent(String content)
	{
		this.content = content;
	}
}
