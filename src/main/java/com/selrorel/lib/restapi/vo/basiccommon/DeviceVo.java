/*
 * Carries one device's descriptive and status data as mutable properties, mostly strings, plus a
 * list of command sets, a string-to-string attribute map and a list of child DeviceVo objects, so
 * one instance can head a tree of devices. Callers fill it through setters and read it through
 * getters, and no method validates, parses or derives anything. Any field never set reads back as
 * null. Fields are protected, so subclasses can read and write them directly without these
 * accessors.
 */
package com.selrorel.lib.restapi.vo.basiccommon;

import com.selrorel.lib.restapi.vo.core.BaseValue;

import java.util.List;
import java.util.Map;

public class DeviceVo extends BaseValue {

    /**
     * Fixed serialization version id. If instances pass through Java serialization, the id read
     * back must equal this one, so changing it makes data written with the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = -1L;
    
    protected String id;//ID
    protected String registerStatus; //注册状态
    protected String brandId; //品牌Id
    protected String brandName;//品牌名称
    protected String deviceTypeIcon; //设备类型对应的图标
    protected String globalId;	//设备唯一标识
    protected String subType;//网关子类型
    protected String type; //设备类型
    /**
     * globalId and parentGlobalId are independent strings. Nothing here checks that a child's
     * parentGlobalId names the device that holds it in childDevices.
     */
    protected String	parentGlobalId;//父设备ID
    protected String	deviceTypeName;//设备类型名称
    protected String parentName;//网关/猫眼的名称
    /**
     * The setter stores the caller's list reference as is, with no copy, so later changes the
     * caller makes to that list show through this object, and null stays null.
     */
    protected List<CmdSetVo> actionCmds;//模板命令集合
    protected Map<String, String> attrMap;//模板属性
    protected String sn;//设备SN号
    protected String runStatus;
    protected String oemCode;//网关oemCode
    protected String repeater;//是否组网
    protected String manufacturer;//生产厂家
    protected String produceDate;//生产日期
    protected String remark;//备注
    protected String regUser;//注册人
    /**
     * The type is recursive: each child is itself a DeviceVo that may hold its own children. A
     * null list at any level means no children were set, so a tree walk has to allow for it.
     */
    protected List<DeviceVo> childDevices;//子设备集合
    protected String name;//设备名称
    /**
     * A boxed Integer so the count can be absent. It is not computed from childDevices, so the two
     * can disagree, and unboxing a null value into an int throws NullPointerException.
     */
    protected Integer subDeviceNum;//设备包含子设备数量
    protected String roomLabel; //设备房间标签
    protected String activateTime;//激活时间
    protected String buyTime;//购买时间
    /**
     * activateTime, buyTime, createTime and produceDate are plain strings. No date type or format
     * is enforced here, so any text is accepted.
     */
    protected String createTime;//创建时间
    /**
     * Held as a string, not a number or boolean, so test it with "1".equals(exotic); == on strings
     * compares references, not contents.
     */
    protected String exotic;//异形码0标准码1异形码
    protected String alarmValue;//最新状态
    protected String activateStatus; //激活状态
    protected String familyId; //家庭ID
    protected String loopValue; //设备最新状态报文
    protected String installPosition; //安装位置
    protected String category;	//设备大类
    protected String cmd;//设备命令
    protected String  status;//互感器设备可用状态
    protected String usbRunStatus;//USB运行状态
    protected String exoticDeviceId;//异形码设备ID
    protected String roomLabelName;//房间标签
    

    /**
     * roomLabelName is set independently of roomLabel; the name is not looked up from the label
     * here.
     */
    public String getRoomLabelName() {
		return roomLabelName;
	}

	public void setRoomLabelName(String roomLabelName) {
		this.roomLabelName = roomLabelName;
	}

	public String getExoticDeviceId() {
		return exoticDeviceId;
	}

	public void setExoticDeviceId(String exoticDeviceId) {
		this.exoticDeviceId = exoticDeviceId;
	}

	public String getUsbRunStatus() {
		return usbRunStatus;
	}

	public void setUsbRunStatus(String usbRunStatus) {
		this.usbRunStatus = usbRunStatus;
	}

	public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRegUser() {
        return regUser;
    }

    public void setRegUser(String regUser) {
        this.regUser = regUser;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParentGlobalId() {
        return parentGlobalId;
    }

    public void setParentGlobalId(String parentGlobalId) {
        this.parentGlobalId = parentGlobalId;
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

    /**
     * Accepts null to mark the count as unknown; no range or sign check is made.
     */
    public void setSubDeviceNum(Integer subDeviceNum) {
        this.subDeviceNum = subDeviceNum;
    }

    public String getAlarmValue() {
        return alarmValue;
    }

    public void setAlarmValue(String alarmValue) {
        this.alarmValue = alarmValue;
    }

    public String getRoomLabel() {
		return roomLabel;
	}

	public void setRoomLabel(String roomLabel) {
		this.roomLabel = roomLabel;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller that modifies it changes this
	 * object.
	 */
	public List<CmdSetVo> getActionCmds() {
        return actionCmds;
    }

    public void setActionCmds(List<CmdSetVo> actionCmds) {
        this.actionCmds = actionCmds;
    }

    public String getExotic() {
        return exotic;
    }

    public void setExotic(String exotic) {
        this.exotic = exotic;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    /**
     * Returns the live child list; adding to it attaches a device to this node without going
     * through setChildDevices.
     */
    public List<DeviceVo> getChildDevices() {
        return childDevices;
    }

    public void setChildDevices(List<DeviceVo> childDevices) {
        this.childDevices = childDevices;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getDeviceTypeIcon() {
        return deviceTypeIcon;
    }

    public void setDeviceTypeIcon(String deviceTypeIcon) {
        this.deviceTypeIcon = deviceTypeIcon;
    }

    public String getGlobalId() {
        return globalId;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }

    public String getActivateTime() {
        return activateTime;
    }

    public void setActivateTime(String activateTime) {
        this.activateTime = activateTime;
    }

    public String getBuyTime() {
        return buyTime;
    }

    public void setBuyTime(String buyTime) {
        this.buyTime = buyTime;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public String getOemCode() {
        return oemCode;
    }

    public void setOemCode(String oemCode) {
        this.oemCode = oemCode;
    }

    public Map<String, String> getAttrMap() {
        return attrMap;
    }

    /**
     * Keys and values are both strings and no key set is defined here; Map.get on the stored map
     * returns null for a key that was never put.
     */
    public void setAttrMap(Map<String, String> attrMap) {
        this.attrMap = attrMap;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getLoopValue() {
        return loopValue;
    }

    public void setLoopValue(String loopValue) {
        this.loopValue = loopValue;
    }

    public String getInstallPosition() {
		return installPosition;
	}

	public void setInstallPosition(String installPosition) {
		this.installPosition = installPosition;
	}

	public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegisterStatus() {
        return registerStatus;
    }

    public void setRegisterStatus(String registerStatus) {
        this.registerStatus = registerStatus;
    }

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	/**
	 * @return the cmd
	 */
	public String getCmd() {
		// cmd is one string, kept apart from the actionCmds list; neither is filled from the
		// other.
		return cmd;
	}

	/**
	 * @param cmd the cmd to set
	 */
	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	/**
	 * @return the category
	 */
	public String getCategory() {
		// category, type and subType are three separate strings with no relation checked among
		// them.
		return category;
	}

	/**
	 * @param category the category to set
	 */
	public void setCategory(String category) {
		this.category = category;
	}

	public String getRepeater() {
		return repeater;
	}

	public void setRepeater(String repeater) {
		this.repeater = repeater;
	}

	/**
	 * status is separate from runStatus, usbRunStatus, activateStatus and registerStatus; setting
	 * one leaves the others untouched.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
    
}
