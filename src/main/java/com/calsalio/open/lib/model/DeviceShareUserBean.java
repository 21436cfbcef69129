package com.calsalio.open.lib.model;

import java.io.Serializable;

/** A user found by account, to invite to a device. */
public class DeviceShareUserBean implements Serializable {
    private String userId;
    private String userName;
    private String account;
}
