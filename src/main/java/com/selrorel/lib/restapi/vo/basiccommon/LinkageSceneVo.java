/*
 * Describes a linkage scene: owner and family ids, trigger mode, scene type, an active time
 * window, a delay, a week schedule and a list of LinkageSceneItemVo conditions. Each setter stores
 * its value as given. The rules noted beside the fields, such as lockingStatus applying only when
 * repeat is 2, are not enforced here, and no method evaluates times or triggers.
 */
package com.selrorel.lib.restapi.vo.basiccommon;

import com.selrorel.lib.restapi.vo.core.BaseValue;

import java.util.List;

/**
 * 设备联动情景
 * @ClassName: LinkageSceneVo 
 *
 */
public class LinkageSceneVo extends BaseValue {
	
	private static final long serialVersionUID = -1L;
	
	protected String id;
	
	protected String custGlobalId;//	客户ID
	
	/**
	 * A string, so test it with "1".equals(repeat) or "2".equals(repeat).
	 */
	protected String repeat;//情景触发类型，条件满足后，是一直触发还是只触发一次，1:一直触发, 2:触发一次

	protected String sceneType;//情景类型 手动执行（A）  比如“回家”情景， 自动触发（Z）   比如“回家”情景， 定时执行（D）  比如”接送孩子放学“

	protected String  picUrl;//情景背景图片

	/**
	 * Stored as given, with no check against the value of repeat.
	 */
	protected String lockingStatus;//	级联状态, 1：不级联, 2：级联, 仅当repeat=2时有效

	protected String familyId;//	家庭ID

	/**
	 * timingStart and timingEnd are raw strings. No parsing happens here and no check that start
	 * precedes end, so a window crossing midnight such as 22:00:00 to 06:00:00 is stored like any
	 * other.
	 */
	protected String timingStart;//	生效时间区间的开始时间, 生效区间内才会执行手动或联动情景，09:00:00

	protected String timingEnd;//	生效时间区间的结束时间, 生效区间内才会执行手动或联动情景

	protected String status;
	
	protected String name;	// 自建情景名称
	
	/**
	 * The setter keeps the caller's list reference without a copy, and the getter returns that
	 * same list, so edits through either side change this object.
	 */
	protected List<LinkageSceneItemVo> linkageSceneItem;

	/**
	 * May be null. For example, 90 means a delay of one and a half minutes, and unboxing a null
	 * value into an int throws NullPointerException.
	 */
	protected Integer timeDelayed;	// 单位秒，延时执行
	
	protected String linkageType;	// 联动类型：1设备联动设备 2设备联动场景
	
	protected String linkageAttribute;
	
	/**
	 * A plain string with no format defined here.
	 */
	protected String weekTime;
	
	/**
	 * Kept separately from linkageSceneItem; nothing here converts between the two, so they can
	 * differ.
	 */
	protected String sceneItemStr;	// 设备联动场景执行的时候需要的情景信息
	
	protected String deviceGlobalId;
	
	protected String deviceType;

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getSceneItemStr() {
		return sceneItemStr;
	}

	public void setSceneItemStr(String sceneItemStr) {
		this.sceneItemStr = sceneItemStr;
	}

	public String getWeekTime() {
		return weekTime;
	}

	public void setWeekTime(String weekTime) {
		this.weekTime = weekTime;
	}

	public String getLinkageAttribute() {
		return linkageAttribute;
	}

	public void setLinkageAttribute(String linkageAttribute) {
		this.linkageAttribute = linkageAttribute;
	}

	public String getLinkageType() {
		return linkageType;
	}

	public void setLinkageType(String linkageType) {
		this.linkageType = linkageType;
	}

	public Integer getTimeDelayed() {
		return timeDelayed;
	}

	public void setTimeDelayed(Integer timeDelayed) {
		this.timeDelayed = timeDelayed;
	}

	public String getDeviceGlobalId() {
		return deviceGlobalId;
	}

	public void setDeviceGlobalId(String deviceGlobalId) {
		this.deviceGlobalId = deviceGlobalId;
	}

	public String getTimingStart() {
		return timingStart;
	}

	public void setTimingStart(String timingStart) {
		this.timingStart = timingStart;
	}

	public String getFamilyId() {
		return familyId;
	}

	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}

	public String getLockingStatus() {
		return lockingStatus;
	}

	public void setLockingStatus(String lockingStatus) {
		this.lockingStatus = lockingStatus;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getSceneType() {
		return sceneType;
	}

	public void setSceneType(String sceneType) {
		this.sceneType = sceneType;
	}

	public String getRepeat() {
		return repeat;
	}

	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}

	public String getCustGlobalId() {
		return custGlobalId;
	}

	public void setCustGlobalId(String custGlobalId) {
		this.custGlobalId = custGlobalId;
	}

	public List<LinkageSceneItemVo> getLinkageSceneItem() {
		return linkageSceneItem;
	}

	public void setLinkageSceneItem(List<LinkageSceneItemVo> linkageSceneItem) {
		this.linkageSceneItem = linkageSceneItem;
	}

	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTimingEnd() {
		return timingEnd;
	}

	public void setTimingEnd(String timingEnd) {
		this.timingEnd = timingEnd;
	}

}
