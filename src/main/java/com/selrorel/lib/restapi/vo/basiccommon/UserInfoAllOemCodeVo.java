/*
 * Carries three user counts (overall, weekly and daily) as boxed Integers with plain getters and
 * setters. Any count left unset reads back as null, not 0, so callers must check for null before
 * unboxing.
 */
package com.selrorel.lib.restapi.vo.basiccommon;

import com.selrorel.lib.restapi.vo.core.BaseValue;

public class UserInfoAllOemCodeVo extends BaseValue{

	private static final long serialVersionUID = -1L;
	protected Integer numAll;
	protected Integer numWeek;
	protected Integer numDay;
	public Integer getNumAll() {
		return numAll;
	}
	public void setNumAll(Integer numAll) {
		this.numAll = numAll;
	}
	public Integer getNumWeek() {
		return numWeek;
	}
	public void setNumWeek(Integer numWeek) {
		this.numWeek = numWeek;
	}
	public Integer getNumDay() {
		return numDay;
	}
	public void setNumDay(Integer numDay) {
		this.numDay = numDay;
	}
	 
	
}
