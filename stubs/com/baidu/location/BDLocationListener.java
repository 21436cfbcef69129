// Stand-in for the Baidu location SDK (a location service, not rebuilt): what LocationClient reports to.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
