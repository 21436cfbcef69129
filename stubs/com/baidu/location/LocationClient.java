// Stand-in for the Baidu location SDK (a location service, not rebuilt): start() reports the
// position that Android's LocationManager has (the newest last known fix, else the next fix of an
// enabled provider), with the address Android's Geocoder gives when it has one; with no provider on
// or no permission it reports TypeCriteriaException.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationListener waiting;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location best = null;
            List<String> enabled = manager.getProviders(true);
            for (String provider : enabled) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) {
                    best = last;
                }
            }
            if (best != null || enabled.isEmpty()) {
                // In this stub the listeners are called before start() returns, on the calling
                // thread; the Baidu SDK instead delivers its result later, from its own location
                // service.
                report(best);
                return;
            }
            waiting = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    manager.removeUpdates(this);
                    waiting = null;
                    report(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            for (String provider : enabled) {
                manager.requestLocationUpdates(provider, 0, 0, waiting, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            report(null);
        }
    }

    public void stop() {
        if (waiting != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(waiting);
            waiting = null;
        }
    }

    private void report(Location location) {
        BDLocation bdLocation = new BDLocation();
        if (location != null) {
            bdLocation.locType = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                    ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
            bdLocation.latitude = location.getLatitude();
            bdLocation.longitude = location.getLongitude();
            try {
                List<Address> addresses = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    bdLocation.addrStr = addresses.get(0).getAddressLine(0);
                    bdLocation.locationDescribe = addresses.get(0).getFeatureName();
                }
            } catch (Exception e) {
                // no geocoder on this phone: the position goes without an address
            }
        }
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(bdLocation);
        }
    }
}
