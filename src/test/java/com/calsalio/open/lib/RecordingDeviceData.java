/*
 * Records every IWifiDeviceData callback as a prefixed string in arrival order, so tests can wait
 * for and match device events.
 */
package com.calsalio.open.lib;

import com.calsalio.open.lib.callback.IWifiDeviceData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps what a device reports, as "config:json", "run:json", "error:json", "status:n", "fail:code". */
public class RecordingDeviceData implements IWifiDeviceData {
    /**
     * A copy-on-write list, because callbacks add events while the test's await loop reads them.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Matches by prefix only, for payloads whose tail varies, such as a run report with extra
     * fields.
     */
    public boolean has(String prefix) {
        return events.stream().anyMatch(e -> e.startsWith(prefix));
    }

    @Override
    public void onGetConfigData(String json) {
        events.add("config:" + json);
    }

    @Override
    public void onGetRunData(String json) {
        events.add("run:" + json);
    }

    @Override
    public void onGetErrorData(String json) {
        events.add("error:" + json);
    }

    @Override
    public void onDeviceStatues(int status) {
        events.add("status:" + status);
    }

    @Override
    public void onDataError(int code, String msg) {
        // Only the code is kept and the message is dropped.
        events.add("fail:" + code);
    }
}
