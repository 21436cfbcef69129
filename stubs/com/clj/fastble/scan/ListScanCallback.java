// Stand-in for FastBle 1.x (com.clj.fastble, not served): the devices of a timed scan, as they are
// seen and all at its end.
package com.clj.fastble.scan;

import com.clj.fastble.data.ScanResult;

public interface ListScanCallback {
    void onScanning(ScanResult result);

    void onScanComplete(ScanResult[] results);
}
