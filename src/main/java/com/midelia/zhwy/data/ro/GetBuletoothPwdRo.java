/*
 * Holds the one customer global id that LoginProviderImpl.getBuletoothPwd sends to the property
 * API.
 */
package com.midelia.zhwy.data.ro;

/**
 * 查询蓝牙门禁密码的参数
 */
public class GetBuletoothPwdRo {

    private String custGlobalId;

    public String getCustGlobalId() {
        return custGlobalId;
    }

    public void setCustGlobalId(String custGlobalId) {
        this.custGlobalId = custGlobalId;
    }
}
