/*
 * Holds one scene record as a plain bean. Each protected field has a getter that returns it as
 * stored and a setter that overwrites it, with no validation, conversion or defaults, so every
 * field reads null until it is set. The record nests a list of SceneItemVo entries and one
 * BoxTodoActionVo. Subclasses can reach the fields directly because they are protected.
 */
package com.selrorel.lib.restapi.vo.basiccommon;

import com.selrorel.lib.restapi.vo.core.BaseValue;

import java.util.List;

public class SceneVo extends BaseValue{

	/**
	 * Java serialization reads this version id, so changing it makes instances serialized under
	 * the old value fail to deserialize.
	 */
	private static final long serialVersionUID = -1L;
	/**
	 * The delay is a boxed Integer, so an unset delay is null rather than 0, and code that unboxes
	 * it must check for null first.
	 */
	protected Integer delayedSecond;
	protected String creatorName;
	protected String lockUid;//锁定人
	protected String community;//社区
	protected Integer timeLineEnable;
	protected String deviceGlobalId;//设备id
	protected String familyId;//家庭id
	/**
	 * The lock flag is kept as text rather than a boolean, so checks must compare strings, and
	 * null means it was never set.
	 */
	protected String isLock;// 是已锁定

	protected String picUrl;//图片
	protected Integer isDefault;
	/**
	 * The creation time is kept as raw text, and this class does no date parsing or format check
	 * on it.
	 */
	protected String createTime;
	/**
	 * The mode is stored as a String, so its codes compare as text, not as numbers.
	 */
	protected String sceneType;//场景模式,0本地,1云端
	protected String cmdList;
	/**
	 * The count is set independently of sceneItems, and nothing here keeps it equal to that list's
	 * size.
	 */
	protected Integer sceneItemNum;// 场景项数量
	protected String name;
	/**
	 * The getter returns this same list reference and the setter stores the caller's list as
	 * given, so changes made through either side show up in this object.
	 */
	protected List<SceneItemVo> sceneItems;
	protected String busiType;
	protected Long id;
	/**
	 * Like sceneType, the category is stored as a String, so category codes are compared as text.
	 */
	protected String category;//分类 0 手动done，1 定时，2 自定义
	protected String createUid;//创建人
	protected String houseNum;//房屋
	protected Integer status;
	protected BoxTodoActionVo todoActionInfo;

	public BoxTodoActionVo getTodoActionInfo() {
		return todoActionInfo;
	}
	public void setTodoActionInfo(BoxTodoActionVo todoActionInfo) {
		this.todoActionInfo = todoActionInfo;
	}
	public Integer getDelayedSecond() {
		return delayedSecond;
	}
	public void setDelayedSecond(Integer delayedSecond) {
		this.delayedSecond = delayedSecond;
	}
	public String getCreatorName() {
		return creatorName;
	}
	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}
	public String getLockUid() {
		return lockUid;
	}
	public void setLockUid(String lockUid) {
		this.lockUid = lockUid;
	}
	public String getCommunity() {
		return community;
	}
	public void setCommunity(String community) {
		this.community = community;
	}
	public Integer getTimeLineEnable() {
		return timeLineEnable;
	}
	public void setTimeLineEnable(Integer timeLineEnable) {
		this.timeLineEnable = timeLineEnable;
	}
	 
	public String getDeviceGlobalId() {
		return deviceGlobalId;
	}
	public void setDeviceGlobalId(String deviceGlobalId) {
		this.deviceGlobalId = deviceGlobalId;
	}
	public String getFamilyId() {
		return familyId;
	}
	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}
	public String getIsLock() {
		return isLock;
	}
	public void setIsLock(String isLock) {
		this.isLock = isLock;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public Integer getIsDefault() {
		return isDefault;
	}
	public void setIsDefault(Integer isDefault) {
		this.isDefault = isDefault;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getSceneType() {
		return sceneType;
	}
	public void setSceneType(String sceneType) {
		this.sceneType = sceneType;
	}
	public String getCmdList() {
		return cmdList;
	}
	public void setCmdList(String cmdList) {
		this.cmdList = cmdList;
	}
	public Integer getSceneItemNum() {
		return sceneItemNum;
	}
	public void setSceneItemNum(Integer sceneItemNum) {
		this.sceneItemNum = sceneItemNum;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<SceneItemVo> getSceneItems() {
		return sceneItems;
	}
	public void setSceneItems(List<SceneItemVo> sceneItems) {
		this.sceneItems = sceneItems;
	}
	public String getBusiType() {
		return busiType;
	}
	public void setBusiType(String busiType) {
		this.busiType = busiType;
	}
	 
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getCreateUid() {
		return createUid;
	}
	public void setCreateUid(String createUid) {
		this.createUid = createUid;
	}
	public String getHouseNum() {
		return houseNum;
	}
	public void setHouseNum(String houseNum) {
		this.houseNum = houseNum;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}

	
	
}
