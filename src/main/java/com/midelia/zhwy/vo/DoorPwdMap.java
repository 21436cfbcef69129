package com.midelia.zhwy.vo;

import java.util.HashMap;

/**
 * Bluetooth door passwords by device SN.
 */
public class DoorPwdMap extends HashMap<String, String> {
}
