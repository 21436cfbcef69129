/*
 * Started service that reports the last known location on a main-thread timer. onStartCommand sets
 * the interval and restarts the one Runnable, which reports and then schedules itself again after
 * intervalMillis; onDestroy removes it.
 */
package com.midelia.zhwy.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.midelia.zhwy.SelrorelFactory;
import com.midelia.zhwy.common.util.LogUtils;
import com.midelia.zhwy.util.PreferencesProvider;

/**
 * Reports the phone's location for the logged-in user to the back end, every TimeInterval seconds
 * (extra, default 180).
 */
public class LocationService extends Service {

    private static final String TAG = "LocationService";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long intervalMillis;
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            reportLocation();
            handler.postDelayed(this, intervalMillis);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on the system's restart of this sticky service, falls back to 180
        // seconds; for example, TimeInterval 60 gives 60000 ms.
        int seconds = intent == null ? 180 : intent.getIntExtra("TimeInterval", 180);
        intervalMillis = seconds * 1000L;
        // Removing before posting keeps a single chain of reports when the service is started
        // again; the first report runs right away.
        handler.removeCallbacks(report);
        handler.post(report);
        return START_STICKY;
    }

    private void reportLocation() {
        String mobile = PreferencesProvider.getUserInfo().getMobile();
        // Skips this round without stopping the timer when there is no user mobile or fine
        // location is not granted.
        if (mobile == null || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Reads only cached fixes, GPS first and then network; no new fix is requested, so a round
        // with neither cached sends nothing.
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            return;
        }
        SelrorelFactory.getBasicCommonApiSingleton()
                .saveLocation(mobile, String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()))
                .subscribe(value -> LogUtils.d(TAG, "location saved: " + value.isSuccess()),
                        throwable -> LogUtils.e(TAG, "location not saved: " + throwable));
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(report);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
