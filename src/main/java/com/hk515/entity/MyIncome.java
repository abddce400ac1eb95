/*
 * Carries an income summary: balance, total and monthly order counts and income, all held as
 * strings, plus whether a withdrawal password exists. Plain getters and setters expose each field.
 */
package com.hk515.entity;

import java.io.Serializable;

/**
 * 我的收益 entity
 */
public class MyIncome extends BaseEntity implements Serializable {

    private String balance;//账户余额
    private String times_order;//累计订单数
    private String times_income;//累计收益
    private String month_order;//本月订单
    private String month_income;//本月收益
    /**
     * False by default, so an object whose flag is never set reports no withdrawal password.
     */
    private boolean withdrawpassword;//是否存在提现密码


    /**
     * Sets only the id inherited from BaseEntity; every income field stays null and the flag stays
     * false.
     */
    public MyIncome(String value){
        this.id = value;
    }
    public MyIncome(){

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

    public boolean isWithdrawpassword() {
        return withdrawpassword;
    }

    public void setWithdrawpassword(boolean withdrawpassword) {
        this.withdrawpassword = withdrawpassword;
    }
}
