package com.midelia.zhwy.vo;

/**
 * The page's getOffLineCache request: the key of the value kept.
 */
public class GetOffLineVo {
    private String key;

    public String getKey() {
        return key;
    }
}
