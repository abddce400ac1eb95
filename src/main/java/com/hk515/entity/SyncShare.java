/*
 * Public share texts for patients and for doctors, with no accessors and all empty by default,
 * plus a cache flag that starts false.
 */
package com.hk515.entity;

import java.io.Serializable;

public class SyncShare implements Serializable
{

	public boolean isFromCache = false;

	//患者分享内容
	public String pTitle = "";
	public String pContent = "";
	public String pImgUrl = "";
	public String pLinkUrl = "";

	//医生分享内容
	public String dTitle = "";
	public String dContent = "";
	public String dImgUrl = "";
	public String dLinkUrl = "";




}
