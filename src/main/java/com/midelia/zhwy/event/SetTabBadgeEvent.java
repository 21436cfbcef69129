/*
 * The count travels as a string, stored by the constructor and returned by getData without
 * parsing.
 */
package com.midelia.zhwy.event;

/**
 * LoveBus 事件：物业标签的未读数
 */
public class SetTabBadgeEvent {

    private String data;

    public SetTabBadgeEvent(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
