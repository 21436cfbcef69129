package com.midelia.zhwy.vo;

import java.io.Serializable;

/**
 * The stored Bluetooth door-opening records.
 */
public class BleOpenDoorRecorListdVo implements Serializable {
}
