/*
 * Holds the global id for the houses lookup. It can be given in the constructor or set later, and
 * stays null otherwise.
 */
package com.midelia.zhwy.data.ro;

/**
 * 查询用户房产的参数
 */
public class GetUserHousesRo {

    private String globalId;

    public GetUserHousesRo() {
    }

    public GetUserHousesRo(String globalId) {
        this.globalId = globalId;
    }

    public String getGlobalId() {
        return globalId;
    }

    public void setGlobalId(String globalId) {
        this.globalId = globalId;
    }
}
