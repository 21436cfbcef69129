/*
 * Holds one outgoing command: the JSON text and callback fixed when it is constructed, plus an
 * integer type and a typed payload that can be set later through setters that return the same
 * object.
 */
package com.calsalio.open.lib.control.bean;

import com.calsalio.open.lib.callback.ICtrlCallback;

import java.io.Serializable;

public class SendPacketData<T> implements Serializable {
    /**
     * send json
     * //发送JSON
     */
    private String json;
    private int type;

    public int getType() {
        return type;
    }

    /**
     * Returns this so setType and setData can be chained after the constructor; the return type is
     * raw, so the chain loses T.
     */
    public SendPacketData setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * send cmd callback
     * //发送指令回调
     */
    private ICtrlCallback callback;

    public SendPacketData(String json, ICtrlCallback callback) {
        this.json = json;
        this.callback = callback;
    }

    public T getData() {
        return data;
    }

    public SendPacketData setData(T data) {
        this.data = data;
        return this;
    }

    private T data;

    public String getJson() {
        return json;
    }

    public ICtrlCallback getCallback() {
        return callback;
    }
}
