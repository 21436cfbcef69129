package com.selrorel.lib.restapi.vo.core;

import java.util.List;

/**
 * A service answer carrying a list.
 */
public class DataListValue<T> extends ReturnValue {
    private static final long serialVersionUID = 1L;

    protected List<T> dataList;

    public List<T> getDataList() {
        return dataList;
    }
}
