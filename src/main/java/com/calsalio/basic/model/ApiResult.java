package com.calsalio.basic.model;

import java.io.Serializable;

/** The cloud's answer: code 0 for success, a message, and the data. */
public class ApiResult<T> implements Serializable {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
