/*
 * Hands out one shared helper; each getLocation call starts a fresh location client, which reports
 * its first result and stops.
 */
package com.selrorel.lib.bdlocation;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * One-off positions from the Baidu location client.
 */
public class BdLocationHelper {
    private static BdLocationHelper instance;
    private final Application application;

    private BdLocationHelper(Application application) {
        this.application = application;
    }

    /**
     * The first Application passed is kept; later calls return the same helper and ignore their
     * argument.
     */
    public static synchronized BdLocationHelper getInstance(Application application) {
        if (instance == null) {
            instance = new BdLocationHelper(application);
        }
        return instance;
    }

    /** Finds the position once and reports it, or its failure, to callback. */
    public void getLocation(OnLocationCallback callback) {
        LocationClient client = new LocationClient(application);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Unregistering and stopping on the first result means each call reports at most
                // once, through one callback; the client handed to the callback is already
                // stopped.
                client.unRegisterLocationListener(this);
                client.stop();
                // A null location counts as a criteria error; only GPS or network fixes succeed,
                // so any other type, such as a cached or offline fix, goes to onFailLocation.
                int type = location == null ? BDLocation.TypeCriteriaException : location.getLocType();
                if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation) {
                    callback.onReceiveLocation(client, location);
                } else {
                    callback.onFailLocation(client);
                }
            }
        });
        client.start();
    }

    public interface OnLocationCallback {
        void onReceiveLocation(LocationClient client, BDLocation location);

        void onFailLocation(LocationClient client);
    }
}
