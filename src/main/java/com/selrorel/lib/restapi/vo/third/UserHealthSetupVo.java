/*
 * Holds one health setup entry for a customer: a setup code with its value and its min and max
 * bounds, plus an id and a modification time. Every field is a String with a plain getter and
 * setter.
 */
package com.selrorel.lib.restapi.vo.third;

import com.selrorel.lib.restapi.vo.core.BaseValue;

public class UserHealthSetupVo extends BaseValue{

	private static final long serialVersionUID = -1L;
	/**
	 * The bounds are text, so comparing them numerically with setupValue means parsing them first.
	 * Nothing here checks that min is below max or that the value lies between them.
	 */
	protected String setupValueMax;
	/**
	 * The modification time is stored as raw text and is never parsed in this class.
	 */
	protected String gmtModified;
	protected String setupCode;
	protected String setupValue; 
	protected String custGlobalId;
	protected String id;
	protected String setupValueMin;
	public String getSetupValueMax() {
		return setupValueMax;
	}
	public void setSetupValueMax(String setupValueMax) {
		this.setupValueMax = setupValueMax;
	}
	public String getGmtModified() {
		return gmtModified;
	}
	public void setGmtModified(String gmtModified) {
		this.gmtModified = gmtModified;
	}
	public String getSetupCode() {
		return setupCode;
	}
	public void setSetupCode(String setupCode) {
		this.setupCode = setupCode;
	}
	public String getSetupValue() {
		return setupValue;
	}
	public void setSetupValue(String setupValue) {
		this.setupValue = setupValue;
	}
	public String getCustGlobalId() {
		return custGlobalId;
	}
	public void setCustGlobalId(String custGlobalId) {
		this.custGlobalId = custGlobalId;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSetupValueMin() {
		return setupValueMin;
	}
	public void setSetupValueMin(String setupValueMin) {
		this.setupValueMin = setupValueMin;
	}
	 

}
