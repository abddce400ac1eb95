/*
 * Holds one doctor payment account: its record id, display name, account identifier and an integer
 * account type, all starting empty or 0, alongside what it inherits from BaseEntity.
 */
package com.hk515.entity;

public class PaymentAccountType extends BaseEntity {

	private String PaymentAccountName = "";
	private String AccountIdentify = ""; 
	/**
	 * This int field shares the class's name; in expressions such as the setter's assignment, Java
	 * resolves the simple name to the field, not the type.
	 */
	private int  PaymentAccountType = 0; 
	private String  DoctorPaymentAccountId = ""; 

	public String getDoctorPaymentAccountId()
	{
		return DoctorPaymentAccountId;
	}
	public void setDoctorPaymentAccountId(String doctorPaymentAccountId)
	{
		DoctorPaymentAccountId = doctorPaymentAccountId;
	}
	public String getPaymentAccountName()
	{
		return PaymentAccountName;
	}
	public void setPaymentAccountName(String paymentAccountName)
	{
		PaymentAccountName = paymentAccountName;
	}
	public String getAccountIdentify()
	{
		return AccountIdentify;
	}
	public void setAccountIdentify(String accountIdentify)
	{
		AccountIdentify = accountIdentify;
	}
	public int getPaymentAccountType()
	{
		return PaymentAccountType;
	}
	public void setPaymentAccountType(int paymentAccountType)
	{
		PaymentAccountType = paymentAccountType;
	}



	

}
