/*
 * Carries one string from the constructor to getData, unchanged and possibly null.
 */
package com.midelia.zhwy.event;

/**
 * LoveBus 事件：交给页面公共方法 publicFn 的数据
 */
public class PublicFnEvent {

    private String data;

    public PublicFnEvent(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
