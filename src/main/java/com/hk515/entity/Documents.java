/*
 * Holds one literature record: title, author, abstract, publication details, preview and download
 * URLs, keywords, department and a connection flag. It implements Serializable, so the whole
 * object can be written and read back as a unit. The fields are public and also have getters and
 * setters.
 */
package com.hk515.entity;

import java.io.Serializable;

/**
 * 功能： 文献实体类
 */
public class Documents  implements Serializable{

	/**
	 * The field and its getTitlte and setTitlte accessors share this spelling, so callers must use
	 * it as is.
	 */
	public String Titlte;		//文献标题
	public String Author;		//作者
	public String Description;	//摘要
	public String PublishDate;		//出版时间
	public String Publisher; 		//出版商
	public String PreviewUrl;		   //地址
	public String DownloadUrl;    //文献下载地址
	public String Keywords;       //关键字列表，英文分号相隔
	/**
	 * A bare int starting at 0; its only accessors are getIsConnection and setIsConnection.
	 */
	public int isConnection;	
	public String ProDepartmentName; //科室
	/**
	 * AddPreviewUrl is set independently of PreviewUrl; neither is derived from the other.
	 */
	public String  AddPreviewUrl;
	
 
	public int getIsConnection() {
		return isConnection;
	}

	public String getAddPreviewUrl() {
		return AddPreviewUrl;
	}

	public void setAddPreviewUrl(String addPreviewUrl) {
		AddPreviewUrl = addPreviewUrl;
	}

	public void setIsConnection(int isConnection) {
		this.isConnection = isConnection;
	}

	public String getTitlte() {
		return Titlte;
	}
	
	public void setTitlte(String titlte) {
		Titlte = titlte;
	}
	
	public String getAuthor() {
		return Author;
	}
	
	public void setAuthor(String author) {
		Author = author;
	}
	
	public String getDescription() {
		return Description;
	}
	
	public void setDescription(String description) {
		Description = description;
	}
	
	public String getPublishDate() {
		return PublishDate;
	}
	
	public void setPublishDate(String publishDate) {
		PublishDate = publishDate;
	}
	
	public String getPublisher() {
		return Publisher;
	}
	
	public void setPublisher(String publisher) {
		Publisher = publisher;
	}
	
	public String getPreviewUrl() {
		return PreviewUrl;
	}
	
	public void setPreviewUrl(String previewUrl) {
		PreviewUrl = previewUrl;
	}
	
	public String getDownloadUrl() {
		return DownloadUrl;
	}
	
	public void setDownloadUrl(String downloadUrl) {
		DownloadUrl = downloadUrl;
	}

	public String getKeywords() {
		return Keywords;
	}

	public void setKeywords(String keywords) {
		Keywords = keywords;
	}

	public String getProDepartmentName() {
		return ProDepartmentName;
	}

	public void setProDepartmentName(String proDepartmentName) {
		ProDepartmentName = proDepartmentName;
	}
	
	
	
	
	
	  



	
	
}
