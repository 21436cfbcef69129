package com.selrorel.lib.restapi.vo.core;

/**
 * A service answer carrying one value.
 */
public class DataValue<T> extends ReturnValue {
    private static final long serialVersionUID = 1L;

    /**
     * The code of a successful answer.
     */
    public static String SUCCESS = "200";

    protected T data;

    public T getData() {
        return data;
    }
}
