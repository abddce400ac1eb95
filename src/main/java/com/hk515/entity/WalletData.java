/*
 * Holds a doctor's wallet figures: the balance plus order and income totals for two periods, all
 * as strings exactly as supplied. The doctor's id is kept in the id field inherited from
 * BaseEntity.
 */
package com.hk515.entity;

import java.io.Serializable;

/**
 * 钱包 model
 */
public class WalletData extends BaseEntity implements Serializable {
    /**
     * Amounts are kept as String, so no number parsing or rounding happens here; formatting is
     * left to whoever sets or reads them.
     */
    private String balance;
    private String times_order;
    private String times_income;
    private String month_order;
    private String month_income;
    public WalletData() {
    }
    /**
     * Stores the doctor id in the inherited id field, not in a field of this class, so the wallet
     * is keyed by the same id as the doctor.
     */
    public WalletData(String doctorId) {
        super.id = doctorId;
    }
    public String getBalance() {
        return balance;
    }
    public void setBalance(String balance) {
        this.balance = balance;
    }
    public String getTimes_order() {
        return times_order;
    }
    public void setTimes_order(String times_order) {
        this.times_order = times_order;
    }
    public String getTimes_income() {
        return times_income;
    }
    public void setTimes_income(String times_income) {
        this.times_income = times_income;
    }
    public String getMonth_order() {
        return month_order;
    }
    public void setMonth_order(String month_order) {
        this.month_order = month_order;
    }
    public String getMonth_income() {
        return month_income;
    }
    public void setMonth_income(String month_income) {
        this.month_income = month_income;
    }
}
