package com.calsalio.open.lib.model;

import java.io.Serializable;

/** A product's digital parameter; value is the JSON text of a DeviceConfigBean. */
public class DigitalBean implements Serializable {
    private String value;

    public String getValue() {
        return value;
    }
}
