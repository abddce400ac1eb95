/*
 * Holds whether an identity has been set for withdrawal and the identity card number. The
 * constructor starts them at false and "", so until the setters run the card number is an empty
 * string, never null.
 */
package com.hk515.entity;

/**
 * 功能:提现model
 */
public class Drawcash
{
	/**
	 * 身份是否设置过
	 */
	private boolean hasSet;
	/**
	 * 身份证号
	 */
	private String identityCardNumber;

	public Drawcash()
	{
		this.hasSet = false;
		this.identityCardNumber = "";
	}

	public boolean isHasSet()
	{
		return hasSet;
	}

	public void setHasSet(boolean hasSet)
	{
		this.hasSet = hasSet;
	}

	public String getIdentityCardNumber()
	{
		return identityCardNumber;
	}

	public void setIdentityCardNumber(String identityCardNumber)
	{
		this.identityCardNumber = identityCardNumber;
	}
}
