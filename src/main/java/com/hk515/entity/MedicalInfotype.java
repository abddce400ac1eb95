/*
 * Serializable holder for one record: an int id, a title, the int id of a parent record and a URL
 * string, with a getter and setter per field and no other logic.
 */
package com.hk515.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and changing the
 * members changes that id for any stored serialized form.
 */
public class MedicalInfotype implements Serializable {
	private int medicineTypeId;// 栏目id
	private String medicineTypeTitle;// 栏目名称
	/**
	 * An int defaults to 0, so a record whose parent id was never set reads back as 0.
	 */
	private int medicineTypeParentId; // 父栏目id 
	private String noteUrl; //栏目对应的网址
	
	
	public int getMedicineTypeId() {
		return medicineTypeId;
	}
	public void setMedicineTypeId(int medicineTypeId) {
		this.medicineTypeId = medicineTypeId;
	}
	public String getMedicineTypeTitle() {
		return medicineTypeTitle;
	}
	public void setMedicineTypeTitle(String medicineTypeTitle) {
		this.medicineTypeTitle = medicineTypeTitle;
	}

	
	public int getMedicineTypeParentId() {
		return medicineTypeParentId;
	}
	public void setMedicineTypeParentId(int medicineTypeParentId) {
		this.medicineTypeParentId = medicineTypeParentId;
	}

	public String getNoteUrl() {
		return noteUrl;
	}
	public void setNoteUrl(String noteUrl) {
		this.noteUrl = noteUrl;
	}

	
	
	

}
