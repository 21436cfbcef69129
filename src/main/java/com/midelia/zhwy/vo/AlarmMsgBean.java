package com.midelia.zhwy.vo;

/**
 * An alarm message: the home it comes from and its type ("1" door lock, "2" defence, "3" smoke,
 * else an emergency call).
 */
public class AlarmMsgBean {

    private String homeName;
    private String type;

    public String getHomeName() {
        return homeName;
    }

    public String getType() {
        return type;
    }
}
