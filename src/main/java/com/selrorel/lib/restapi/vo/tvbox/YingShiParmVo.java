/*
 * Value object of the tvbox service holding an access token and a validation code, both read only
 * through getters.
 */
package com.selrorel.lib.restapi.vo.tvbox;

import com.selrorel.lib.restapi.vo.core.BaseValue;

/**
 * Value object of the tvbox service.
 */
public class YingShiParmVo extends BaseValue {
    private static final long serialVersionUID = 1L;

    private String accessToken;
    private String validateCode;

    public String getAccessToken() {
        return accessToken;
    }

    public String getValidateCode() {
        return validateCode;
    }

}
