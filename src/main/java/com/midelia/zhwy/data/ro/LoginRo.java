/*
 * Mutable login request read by LoginProviderImpl.login: phone number, password and device id. Any
 * field left unset is passed on as null.
 */
package com.midelia.zhwy.data.ro;

/**
 * 登录参数
 */
public class LoginRo {

    private String mobile;
    private String password;
    private String mobileId;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobileId() {
        return mobileId;
    }

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }
}
