/*
 * Describes a doctor's service settings: an integer value, on/off flags for the service as a whole
 * and for per-consultation and monthly modes, a free-consultation limit and two prices held as
 * text. Flags start false and numbers start at 0.
 */
package com.hk515.entity;

public class PatientServiceInfo {

	/**
	 * Has no initializer, so it reads 0 until set; nothing here relates it to the other fields.
	 */
	private int value ;
	
	private boolean 	OpenService ;
	/**
	 * Stored as given; the class does not check it against OpenService or reject negatives.
	 */
	private int 	FreeConsultationsLimited  = 0;
	private String 	PriceForOneTimeService   = "";  //每次服务的价格

	/**
	 * The three flags are independent, so nothing here stops both modes from being on, or either
	 * from being on while OpenService is off.
	 */
	private boolean 	 OpenConsultationPerService ;
	private boolean 	OpenMonthlyService ;
	private String		PriceForMonthlyService = "";  //每月服务的价格
	
	public int getValue() {
		return value;
	}
	public void setValue(int value) {
		this.value = value;
	}
	public boolean isOpenService() {
		return OpenService;
	}
	public void setOpenService(boolean openService) {
		OpenService = openService;
	}
	public int getFreeConsultationsLimited() {
		return FreeConsultationsLimited;
	}
	public void setFreeConsultationsLimited(int freeConsultationsLimited) {
		FreeConsultationsLimited = freeConsultationsLimited;
	}
	public String getPriceForOneTimeService() {
		return PriceForOneTimeService;
	}
	public void setPriceForOneTimeService(String priceForOneTimeService) {
		PriceForOneTimeService = priceForOneTimeService;
	}
	public boolean isOpenConsultationPerService() {
		return OpenConsultationPerService;
	}
	public void setOpenConsultationPerService(boolean openConsultationPerService) {
		OpenConsultationPerService = openConsultationPerService;
	}
	public boolean isOpenMonthlyService() {
		return OpenMonthlyService;
	}
	public void setOpenMonthlyService(boolean openMonthlyService) {
		OpenMonthlyService = openMonthlyService;
	}
	public String getPriceForMonthlyService() {
		return PriceForMonthlyService;
	}
	public void setPriceForMonthlyService(String priceForMonthlyService) {
		PriceForMonthlyService = priceForMonthlyService;
	}

	
	


}
