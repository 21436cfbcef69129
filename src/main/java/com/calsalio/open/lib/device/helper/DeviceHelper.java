package com.calsalio.open.lib.device.helper;

/** Device helper held by DeviceControlDelegate2 (its field is never used). */
public class DeviceHelper {
}
