/*
 * Carries one device as seen within a family: identity, status readings, householder details,
 * command sets, an attribute map and a list of child FamilyDeviceVo objects. Like DeviceVo it
 * forms a tree, but it is a separate type with its own field names, and no conversion between the
 * two happens here. All state is mutable and set through setters with no checks, so any field
 * never set reads as null. Fields are protected, so subclasses can reach them without the
 * accessors.
 */
package com.selrorel.lib.restapi.vo.basiccommon;

import com.selrorel.lib.restapi.vo.core.BaseValue;

import java.util.List;
import java.util.Map;

public class FamilyDeviceVo extends BaseValue {
	
	/**
	 * serialVersionUID is scoped to each class, so the same number used by the other classes in
	 * this package causes no clash.
	 */
	private static final long serialVersionUID = -1L;
	
	protected String type;//设备类型
	protected String subType;
	protected String brandId; // 设备品牌ID
	protected String deviceId; //设备ID
	protected String deviceName; //设备名称
	/**
	 * deviceId and deviceGlobalId are two identifiers kept side by side; neither is derived from
	 * the other.
	 */
	protected String deviceGlobalId; //设备全局ID
	protected String version; //版本
	protected String mac;//设备MAC地址
	protected String manufacturer;//厂家名称
	protected String parentGlobalId; //父设备全局ID
	protected String icon;//图标url
	protected String cmd; //全局命令
	protected String sn; //设备SN号
	protected String runStatus; //当前设备运行状态值
	protected String electricity; //电量
	protected String signalIntensity; //信号强度
	/**
	 * electricity and signalIntensity are strings, while this level is a boxed Integer. The level
	 * is not computed from the intensity here, so the caller must set both, and unboxing a null
	 * level into an int throws NullPointerException.
	 */
	protected Integer signalIntensityLevel; //信号等级
	protected String usbStatus; //USB状态
	/**
	 * Kept apart from runStatus and status; each of the three is its own string and none is
	 * derived from the others.
	 */
	protected String deviceOnOrOffStatus; //设备在线/下线状态
	protected String ctrlPriv; //控制权限
	protected String status; //设备可用状态
	protected String linkageDevice; //是否联动设备
	protected String householderMobile; //户主手机号
	protected String loopValue; //父设备循环体信息
	/**
	 * Stored as a string, so test it with "1".equals(boxStatus). Values other than 0 and 1 are
	 * accepted as given.
	 */
	protected String boxStatus;//是否无线连接   0：未连接，1：已连接
	/**
	 * Not computed from childDevices, so the count and the list can disagree; null means the count
	 * was not set.
	 */
	protected Integer subDeviceNum; //子设备数
	protected String roomLabel; //设备房间标签
	/**
	 * lastUseTime, authTime, produceDate and activateTime are plain strings; no date format is
	 * enforced, so any text is accepted.
	 */
	protected String lastUseTime; //最后使用时间
	protected String roomLabelName; //设备房间标签名称
	
	protected String authTime; //授权时间
	protected String produceDate;//生产日期
	protected String activateTime;//激活时间
	protected String activateStatus;//激活状态
	/**
	 * The setter keeps the caller's map reference without copying, so later edits by the caller
	 * show up here; a lookup of an absent key on it returns null.
	 */
	protected Map<String, String> deviceAttr;//设备属性
	protected List<CmdSetVo> actionCmds;//设备动作集合
	/**
	 * Recursive: each child is a FamilyDeviceVo with its own children, and a null list at any
	 * level means none were set.
	 */
	protected List<FamilyDeviceVo> childDevices;//子设备集合
	protected String brandName;//设备品牌名称
	protected String familyId;
	protected String registerStatus;//注册状态
	
	/**
	 * householderName and householderMobile are plain strings; the mobile number has no format
	 * check.
	 */
	protected String householderName; //拥有者

	 public String getRoomLabelName() {
			return roomLabelName;
		}

		public void setRoomLabelName(String roomLabelName) {
			this.roomLabelName = roomLabelName;
		}
	public String getLastUseTime() {
		return lastUseTime;
	}

	public void setLastUseTime(String lastUseTime) {
		this.lastUseTime = lastUseTime;
	}

	public String getSignalIntensity() {
		return signalIntensity;
	}

	public void setSignalIntensity(String signalIntensity) {
		this.signalIntensity = signalIntensity;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getAuthTime() {
		return authTime;
	}

	public void setAuthTime(String authTime) {
		this.authTime = authTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getParentGlobalId() {
		return parentGlobalId;
	}

	public void setParentGlobalId(String parentGlobalId) {
		this.parentGlobalId = parentGlobalId;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getProduceDate() {
		return produceDate;
	}

	public void setProduceDate(String produceDate) {
		this.produceDate = produceDate;
	}

	public Integer getSubDeviceNum() {
		return subDeviceNum;
	}

	public void setSubDeviceNum(Integer subDeviceNum) {
		this.subDeviceNum = subDeviceNum;
	}

	public String getRoomLabel() {
		return roomLabel;
	}

	public void setRoomLabel(String roomLabel) {
		this.roomLabel = roomLabel;
	}

	public String getUsbStatus() {
		return usbStatus;
	}

	public void setUsbStatus(String usbStatus) {
		this.usbStatus = usbStatus;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes to it change this object.
	 */
	public List<CmdSetVo> getActionCmds() {
		return actionCmds;
	}

	public void setActionCmds(List<CmdSetVo> actionCmds) {
		this.actionCmds = actionCmds;
	}

	public String getHouseholderName() {
		return householderName;
	}

	public void setHouseholderName(String householderName) {
		this.householderName = householderName;
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getActivateStatus() {
		return activateStatus;
	}

	public void setActivateStatus(String activateStatus) {
		this.activateStatus = activateStatus;
	}

	public String getRunStatus() {
		return runStatus;
	}

	public void setRunStatus(String runStatus) {
		this.runStatus = runStatus;
	}

	public Map<String, String> getDeviceAttr() {
		return deviceAttr;
	}

	public void setDeviceAttr(Map<String, String> deviceAttr) {
		this.deviceAttr = deviceAttr;
	}

	/**
	 * Returns the live child list; adding to it attaches a device here without calling
	 * setChildDevices.
	 */
	public List<FamilyDeviceVo> getChildDevices() {
		return childDevices;
	}

	public void setChildDevices(List<FamilyDeviceVo> childDevices) {
		this.childDevices = childDevices;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getActivateTime() {
		return activateTime;
	}

	public void setActivateTime(String activateTime) {
		this.activateTime = activateTime;
	}

	public String getElectricity() {
		return electricity;
	}

	public void setElectricity(String electricity) {
		this.electricity = electricity;
	}

	/**
	 * May return null when no level was set.
	 */
	public Integer getSignalIntensityLevel() {
		return signalIntensityLevel;
	}

	public void setSignalIntensityLevel(Integer signalIntensityLevel) {
		this.signalIntensityLevel = signalIntensityLevel;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * @return the boxStatus
	 */
	public String getBoxStatus() {
		// Returns the raw string, which may be null as well as "0" or "1".
		return boxStatus;
	}

	/**
	 * @param boxStatus the boxStatus to set
	 */
	public void setBoxStatus(String boxStatus) {
		this.boxStatus = boxStatus;
	}

	/**
	 * @return the deviceOnOrOffStatus
	 */
	public String getDeviceOnOrOffStatus() {
		return deviceOnOrOffStatus;
	}

	/**
	 * @param deviceOnOrOffStatus the deviceOnOrOffStatus to set
	 */
	public void setDeviceOnOrOffStatus(String deviceOnOrOffStatus) {
		this.deviceOnOrOffStatus = deviceOnOrOffStatus;
	}

	/**
	 * @return the deviceGlobalId
	 */
	public String getDeviceGlobalId() {
		// May be null if only deviceId was set; the two are not filled from each other.
		return deviceGlobalId;
	}

	/**
	 * @param deviceGlobalId the deviceGlobalId to set
	 */
	public void setDeviceGlobalId(String deviceGlobalId) {
		this.deviceGlobalId = deviceGlobalId;
	}

	public String getFamilyId() {
		return familyId;
	}

	/**
	 * familyId is stored as given, with no check against the family of any child in childDevices.
	 */
	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}

	/**
	 * @return the loopValue
	 */
	public String getLoopValue() {
		return loopValue;
	}

	/**
	 * @param loopValue the loopValue to set
	 */
	public void setLoopValue(String loopValue) {
		this.loopValue = loopValue;
	}

	/**
	 * @return the brandId
	 */
	public String getBrandId() {
		return brandId;
	}

	/**
	 * @param brandId the brandId to set
	 */
	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	/**
	 * @return the registerStatus
	 */
	public String getRegisterStatus() {
		return registerStatus;
	}

	/**
	 * @param registerStatus the registerStatus to set
	 */
	public void setRegisterStatus(String registerStatus) {
		this.registerStatus = registerStatus;
	}

	/**
	 * @return the householderMobile
	 */
	public String getHouseholderMobile() {
		return householderMobile;
	}

	/**
	 * @param householderMobile the householderMobile to set
	 */
	public void setHouseholderMobile(String householderMobile) {
		this.householderMobile = householderMobile;
	}

	/**
	 * @return the subType
	 */
	public String getSubType() {
		return subType;
	}

	/**
	 * @param subType the subType to set
	 */
	public void setSubType(String subType) {
		this.subType = subType;
	}

	/**
	 * @return the cmd
	 */
	public String getCmd() {
		return cmd;
	}

	/**
	 * @param cmd the cmd to set
	 */
	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	/**
	 * @return the linkageDevice
	 */
	public String getLinkageDevice() {
		return linkageDevice;
	}

	/**
	 * @param linkageDevice the linkageDevice to set
	 */
	public void setLinkageDevice(String linkageDevice) {
		this.linkageDevice = linkageDevice;
	}

	/**
	 * @return the ctrlPriv
	 */
	public String getCtrlPriv() {
		// Returns the stored value only; no permission is checked here, so acting on it is left to
		// the reader.
		return ctrlPriv;
	}

	/**
	 * @param ctrlPriv the ctrlPriv to set
	 */
	public void setCtrlPriv(String ctrlPriv) {
		this.ctrlPriv = ctrlPriv;
	}

	public String getStatus() {
		// Independent of deviceOnOrOffStatus and runStatus; setting this leaves them unchanged.
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	

}
