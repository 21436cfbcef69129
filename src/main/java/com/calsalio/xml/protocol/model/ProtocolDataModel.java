package com.calsalio.xml.protocol.model;

import java.util.List;

/** A product's protocol as the cloud gives it: product, protocol date and messages. */
public class ProtocolDataModel {
    private int productId;
    private String protocolDate;
    private List<ProtocolBean> list;

    public int getProductId() {
        return productId;
    }

    public String getProtocolDate() {
        return protocolDate;
    }

    public List<ProtocolBean> getList() {
        return list;
    }
}
