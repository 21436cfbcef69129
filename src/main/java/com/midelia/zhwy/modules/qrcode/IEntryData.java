/*
 * Requests the entry-data screen can make: the brand list for a project id, the court list, and
 * submitting a scanned device's MACs, name, brand, space and app ids.
 */
package com.midelia.zhwy.modules.qrcode;

public interface IEntryData {
    void getBrandList(String projectId);
    void getCourtList();
    void entryData(String wifiMac, String ethcMac, String deviceName, String brandId,
                                  long spaceId, String appId, String subAppId);
}
