package com.selrorel.lib.restapi.vo.core;

/**
 * A service answer carrying one page of a list.
 */
public class DataPageValue<T> extends ReturnValue {
    private static final long serialVersionUID = 1L;
}
