package com.midelia.zhwy.vo;

/**
 * The page's setOffLineCache request: the key and the value (any JSON) to keep.
 */
public class SetOffLineVo {
    private String key;
    private Object value;

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
