package com.selrorel.lib.core.event;

/**
 * Base of the events posted on LoveBus: carries one piece of data to the subscriber.
 */
public class LoveEvent<T> {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
