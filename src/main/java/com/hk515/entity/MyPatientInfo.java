/*
 * Extends PatientInfo with a service time, a score and three flags for deletion, payment and
 * dossier popup, and keeps its own disease value.
 */
package com.hk515.entity;

/**
 * 我的患者实体
 * 
 */
public class MyPatientInfo extends PatientInfo {
	/**
	 * 已经用过的服务时间
	 */
	private int serviceTime = 0;

	/**
	 * Starts as an empty string, so getDisease returns "" rather than null until a value is set.
	 */
	private String disease = "";
	/**
	 * 已经评过的积分
	 */
	private float score = 0;

	/**
	 * 是否可删除该患者
	 */
	private boolean canDelete;

	/**
	 * 是否已经购买医生服务
	 */
	private boolean isPayed;

	/**
	 * 是否能弹出资料
	 */
	private boolean isDossierPop;

	/**
	 * Both overrides use this class's own disease field in place of the inherited accessors.
	 */
	@Override
	public String getDisease() {
		return disease;
	}

	@Override
	public void setDisease(String disease) {
		this.disease = disease;
	}

	/**
	 * @return the serviceTime
	 */
	public int getServiceTime() {
		return serviceTime;
	}

	/**
	 * @param serviceTime the serviceTime to set
	 */
	public void setServiceTime(int serviceTime) {
		this.serviceTime = serviceTime;

	}

	/**
	 * @return the score
	 */
	public float getScore() {
		return score;
	}

	/**
	 * @param score the score to set
	 */
	public void setScore(float score) {
		this.score = score;
	}

	public boolean isCanDelete() {
		return canDelete;
	}

	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}

	public boolean isPayed() {
		return isPayed;
	}

	public void setPayed(boolean isPayed) {
		this.isPayed = isPayed;
	}

	public boolean isDossierPop() {
		return isDossierPop;
	}

	public void setDossierPop(boolean isDossierPop) {
		this.isDossierPop = isDossierPop;
	}

}
