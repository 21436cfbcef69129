package com.calsalio.h5.sdk.bean;

/** Device data pushed to the page: the data and its type (0 config, 1 run, 2 error, 3 data). */
public class DataBean<T> {
    private T data;
    private int type;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
