package com.midelia.zhwy.vo;

import com.selrorel.lib.restapi.vo.basiccommon.CustLoginVo;
import com.selrorel.lib.restapi.vo.property.LoginUserVo;
import com.selrorel.lib.restapi.vo.property.UserHouseVo;

import java.util.List;

/**
 * The stored user (USER_INFO): the property service's user of the current house, with the
 * customer login, the user's houses, the current house and the password.
 */
public class LoginUserExtVo extends LoginUserVo {
    private static final long serialVersionUID = 1L;

    private CustLoginVo custLoginVo;
    private List<UserHouseVo> userHouseList;
    private UserHouseVo userHouseVo;
    private String passwd;

    public CustLoginVo getCustLoginVo() {
        return custLoginVo;
    }

    public void setCustLoginVo(CustLoginVo custLoginVo) {
        this.custLoginVo = custLoginVo;
    }

    public List<UserHouseVo> getUserHouseList() {
        return userHouseList;
    }

    public void setUserHouseList(List<UserHouseVo> userHouseList) {
        this.userHouseList = userHouseList;
    }

    public UserHouseVo getUserHouseVo() {
        return userHouseVo;
    }

    public void setUserHouseVo(UserHouseVo userHouseVo) {
        this.userHouseVo = userHouseVo;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }
}
