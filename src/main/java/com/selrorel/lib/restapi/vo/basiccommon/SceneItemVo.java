/*
 * Describes one step of a scene: the owning scene, the command and extended command to run, its
 * place in the sequence, a run status, and the target device with display data. Timeline actions
 * appear twice, as a raw string and as a list of TimelineActionVo, and nothing here keeps the two
 * in step. No method sorts by seq or checks sceneId.
 */
package com.selrorel.lib.restapi.vo.basiccommon;

import com.selrorel.lib.restapi.vo.core.BaseValue;

import java.util.List;

/**
 * 情景item
 * @ClassName: SceneItemVo 
 *
 */
public class SceneItemVo extends BaseValue {
	
	private static final long serialVersionUID = -1L;
	
	/**
	 * id and sceneId are boxed Long so they can be null, and unboxing a null into a long throws
	 * NullPointerException.
	 */
	protected Long id;
	
	protected Long sceneId;//情景id
	
	protected String cmd;//命令

	/**
	 * Only stored here; ordering items by it, for example 1 before 2 before 3, is left to whatever
	 * code holds the list.
	 */
	protected Integer seq;//	顺序号，第几条处理的命令

	protected String extCmd;// 	扩展指令
	
	/**
	 * An Integer, while the status fields of DeviceVo, FamilyDeviceVo and LinkageSceneVo are
	 * strings. Compare it with Integer.valueOf(1).equals(status), not with "1".
	 */
	protected Integer status;// 状态 1：已运行
	
	protected String subType;
	
	/**
	 * Stored next to cmd and extCmd but not assembled from them here.
	 */
	protected String completeCmd;
	
	protected String timelineAction;
	
	protected String picUrl;
	
	protected String deviceGlobalId;
	
	protected String deviceName;
	
	protected String icon;
	
	protected List<TimelineActionVo> timelineActions;

	//情景中的联动设备类型
	protected String deviceType;

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getTimelineAction() {
		return timelineAction;
	}

	public void setTimelineAction(String timelineAction) {
		this.timelineAction = timelineAction;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public List<TimelineActionVo> getTimelineActions() {
		return timelineActions;
	}

	/**
	 * Stores the caller's list reference without copying, so it stays separate from the
	 * timelineAction string.
	 */
	public void setTimelineActions(List<TimelineActionVo> timelineActions) {
		this.timelineActions = timelineActions;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceGlobalId() {
		return deviceGlobalId;
	}

	public void setDeviceGlobalId(String deviceGlobalId) {
		this.deviceGlobalId = deviceGlobalId;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getExtCmd() {
		return extCmd;
	}

	public void setExtCmd(String extCmd) {
		this.extCmd = extCmd;
	}

	public Long getSceneId() {
		return sceneId;
	}

	public void setSceneId(Long sceneId) {
		this.sceneId = sceneId;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCompleteCmd() {
		return completeCmd;
	}

	public void setCompleteCmd(String completeCmd) {
		this.completeCmd = completeCmd;
	}

	public Integer getSeq() {
		return seq;
	}

	public void setSeq(Integer seq) {
		this.seq = seq;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

}
