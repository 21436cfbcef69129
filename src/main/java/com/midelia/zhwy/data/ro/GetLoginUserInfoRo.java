/*
 * Immutable holder: the four values are set once in the constructor and only read back afterwards.
 * LoginProviderImpl.getLoginUser reads them in the same order.
 */
package com.midelia.zhwy.data.ro;

/**
 * 查询房产登录用户的参数：房产 id、住户类型、房屋 id 和 oemCode
 */
public class GetLoginUserInfoRo {

    private String id;
    private String type;
    private String houseId;
    private String oemCode;

    public GetLoginUserInfoRo(String id, String type, String houseId, String oemCode) {
        this.id = id;
        this.type = type;
        this.houseId = houseId;
        this.oemCode = oemCode;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getHouseId() {
        return houseId;
    }

    public String getOemCode() {
        return oemCode;
    }
}
