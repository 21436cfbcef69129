/*
 * Pairs an OEM code and name with total, weekly and daily counts in a plain bean, whose getters
 * return fields as stored and whose setters overwrite them without checks.
 */
package com.selrorel.lib.restapi.vo.basiccommon;

import com.selrorel.lib.restapi.vo.core.BaseValue;

public class UserOemInfoVo extends BaseValue{
	
	private static final long serialVersionUID = -1L;
	/**
	 * The boxed counts stay null until set, so arithmetic on them needs a null check first.
	 */
	protected Integer numTotal;
	protected String oemName;
	protected Integer numWeek;
	protected String oemCode;
	protected Integer numDay;
	public Integer getNumTotal() {
		return numTotal;
	}
	public void setNumTotal(Integer numTotal) {
		this.numTotal = numTotal;
	}
	public String getOemName() {
		return oemName;
	}
	public void setOemName(String oemName) {
		this.oemName = oemName;
	}
	public Integer getNumWeek() {
		return numWeek;
	}
	public void setNumWeek(Integer numWeek) {
		this.numWeek = numWeek;
	}
	public String getOemCode() {
		return oemCode;
	}
	public void setOemCode(String oemCode) {
		this.oemCode = oemCode;
	}
	public Integer getNumDay() {
		return numDay;
	}
	public void setNumDay(Integer numDay) {
		this.numDay = numDay;
	}

	 
	
}
