/*
 * Holds one field code and its value as plain strings, tied to an infoCode string; it extends
 * BaseValue and adds only getters and setters with no checks, so a field never set reads back as
 * null.
 */
package com.selrorel.lib.restapi.vo.basiccommon;

import com.selrorel.lib.restapi.vo.core.BaseValue;

/**
 * 
 * @ClassName: DataValueVo 
 * @Description: 数据表Vo 
 *
 */
public class DataValueVo extends BaseValue {
	
	private static final long serialVersionUID = -1L;
	
	protected String fieldCode;//字段编码
	
	protected String infoCode;//备注 (外键设备编码)
	
	protected String fieldValue;//字段值
	
	public String getFieldCode() {
		return fieldCode;
	}
	
	public void setFieldCode(String fieldCode) {
		this.fieldCode = fieldCode;
	}
	
	public String getInfoCode() {
		return infoCode;
	}
	
	public void setInfoCode(String infoCode) {
		this.infoCode = infoCode;
	}
	
	public String getFieldValue() {
		return fieldValue;
	}
	
	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}

}
