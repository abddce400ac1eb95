/*
 * Holds one payment account record on top of the id and name kept by BaseEntity: account name,
 * branch, bound owner name, account number, two identifiers and an integer type. Every string
 * field starts as an empty string, so getters return "" rather than null unless a setter is given
 * null.
 */
package com.hk515.entity;

public class AccountType extends BaseEntity {

    public AccountType() {
    }

    /**
     * Both constructors leave every field declared here at its default; only BaseEntity receives
     * the id and name.
     */
    public AccountType(String id, String name) {
        super(id, name);
    }

    /**
     * 账户名称
     */
    private String PaymentAccountName = "";

    public String getPaymentAccountName() {
        return PaymentAccountName;
    }

    public void setPaymentAccountName(String paymentAccountName) {
        PaymentAccountName = paymentAccountName;
    }

    /**
     * 开户支行
     */
    private String BranchBank = "";

    public String getBranchBank() {
        return BranchBank;
    }

    public void setBranchBank(String branchBank) {
        BranchBank = branchBank;
    }

    /**
     * 绑定姓名
     */
    private String OwerName = "";

    public String getOwerName() {
        return OwerName;
    }

    public void setOwerName(String owerName) {
        OwerName = owerName;
    }

    /**
     * 绑定账号
     */
    private String AccountId = "";

    public String getAccountId() {
        return AccountId;
    }

    public void setAccountId(String accountId) {
        AccountId = accountId;
    }

    private String AccountIdentify = "";

    public String getAccountIdentify() {
        return AccountIdentify;
    }

    public void setAccountIdentify(String accountIdentify) {
        AccountIdentify = accountIdentify;
    }

    private String DoctorPaymentAccountId = "";

    public String getDoctorPaymentAccountId() {
        return DoctorPaymentAccountId;
    }

    public void setDoctorPaymentAccountId(String doctorPaymentAccountId) {
        DoctorPaymentAccountId = doctorPaymentAccountId;
    }

    /**
     * 账户类型
     */
    private int AccountType = 0;

    public int getAccountType() {
        return AccountType;
    }

    public void setAccountType(int accountType) {
        AccountType = accountType;
    }

}
