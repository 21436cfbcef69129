package com.calsalio.h5.sdk.callback;

/** A location provider that the host app hands to the SDK (HetH5SdkManager.setUserLocation). */
public interface IUserLocationInterface {
    void onUserLocation(String type, boolean altitude, ILocationCallback callback);
}
