package com.calsalio.open.lib.model;

import java.io.Serializable;

/** A user that a device is shared with. */
public class DeviceAuthUserBean implements Serializable {
    private String userId;
    private String userName;
    private String account;
}
