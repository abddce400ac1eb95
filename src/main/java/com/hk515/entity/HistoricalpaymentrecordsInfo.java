/*
 * Holds one payment record: name, consult type, a min and a max date, amount and order number.
 * equals and hashCode group records by the first seven characters of mindate, so a hash set or map
 * holds one record per such prefix. Records with a short or empty mindate never compare equal to
 * any other record, and fall back to identity hashing.
 */
package com.hk515.entity;

import com.hk515.utils.LogUtils;
import com.hk515.utils.StringUtils;

import java.io.Serializable;

public class HistoricalpaymentrecordsInfo implements Serializable{

	/**
	 * 名称
	 */
	 private String name;
	 /**
	  * 问诊\咨询类型
	  */
	 private String consultmodel;
	 /**
	  * 时间
	  */
	 private String mindate;
	 /**
	  * 最大时间
	  */
	 private String maxdate;
	 /**
	  * 是不是需要月份
	  */
	 private boolean isdate;
	 
	 /**
	  * 费用
	  */
	 private double money=0;
	 /**
	  * 编号
	  */
	 private String ordernumber;

	public String getOrdernumber() {
		return ordernumber;
	}

	public void setOrdernumber(String ordernumber) {
		this.ordernumber = ordernumber;
	}

	public boolean isIsdate() {
		return isdate;
	}
	public void setIsdate(boolean isdate) {
		this.isdate = isdate;
	}
	public String getMaxdate() {
		return maxdate;
	}
	public void setMaxdate(String maxdate) {
		this.maxdate = maxdate;
	}
	public String getMindate() {
		return mindate;
	}
	public void setMindate(String mindate) {
		this.mindate = mindate;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getConsultmodel() {
		return consultmodel;
	}
	public void setConsultmodel(String consultmodel) {
		this.consultmodel = consultmodel;
	}
	public double getMoney() {
		return money;
	}
	public void setMoney(double money) {
		this.money = money;
	}
	// 两条记录的 mindate 前7位（年月）相同即视为相等
	@Override
	public boolean equals(Object o) {
		boolean b=false;
		if(o instanceof HistoricalpaymentrecordsInfo){
			HistoricalpaymentrecordsInfo info=(HistoricalpaymentrecordsInfo)o;
			if (StringUtils.isEmpty(this.getMindate())
					|| StringUtils.isEmpty(info.getMindate())) {
				b=false;
			} else {
				if(this.getMindate().length()>7&&info.getMindate().length()>7){
					String m=this.getMindate().substring(0, 7);
					String n=info.getMindate().substring(0, 7);
					// Every comparison that reaches this point writes both prefixes to the error
					// log, including inside hash set lookups.
					LogUtils.logError(m+"-----"+n);
					if(m.equals(n)){
						b=true;
					}
				}
			}
		}
		return b;
	}

	@Override
	public int hashCode() {
		String d=this.getMindate();
		if(d!=null&&d.length()>7){
			return d.substring(0, 7).hashCode();
		}
		return super.hashCode();
	}
	 
}
