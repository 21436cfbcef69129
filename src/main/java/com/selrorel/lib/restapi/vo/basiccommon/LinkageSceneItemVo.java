/*
 * Describes one condition item of a linkage scene: the owning scene by id string, the device by
 * global id and type, the attribute watched and the operator applied. It is a mutable holder with
 * getters and setters only. Nothing here evaluates the condition or checks that linkageSceneId
 * matches a LinkageSceneVo id.
 */
package com.selrorel.lib.restapi.vo.basiccommon;

import com.selrorel.lib.restapi.vo.core.BaseValue;

/**
 * 联动情景项
 * @ClassName: LinkageSceneItemVo 
 *
 */
public class LinkageSceneItemVo extends BaseValue {
	
	private static final long serialVersionUID = -1L;

	protected String linkageSceneId;//联动情景id

	protected String linkageAttribute;//	联动属性（设备的运行状态，或者感应器采集到的变化度）

	/**
	 * Free text; no set of operators is enforced here.
	 */
	protected String oper; // 联动条件下的操作，如按下、双击、大于、小于等值
	
	protected String deviceGlobalId;
	
	protected String deviceType;

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getLinkageSceneId() {
		return linkageSceneId;
	}

	public void setLinkageSceneId(String linkageSceneId) {
		this.linkageSceneId = linkageSceneId;
	}

	public String getLinkageAttribute() {
		return linkageAttribute;
	}

	public void setLinkageAttribute(String linkageAttribute) {
		this.linkageAttribute = linkageAttribute;
	}

	public String getOper() {
		return oper;
	}

	public void setOper(String oper) {
		this.oper = oper;
	}

	public String getDeviceGlobalId() {
		return deviceGlobalId;
	}

	public void setDeviceGlobalId(String deviceGlobalId) {
		this.deviceGlobalId = deviceGlobalId;
	}

}
