package com.calsalio.bluetoothbase.utils.permission;

import android.content.Context;

import com.calsalio.basic.base.RxManage;

/**
 * Holds the BLE SDK's context and its event hub (mRxManage), on which a device's pending writes
 * wait for history sync to pause.
 */
public class PermissionCheck {
    private static PermissionCheck instance;
    private final Context context;
    public final RxManage mRxManage = new RxManage();

    private PermissionCheck(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        instance = new PermissionCheck(context);
    }

    public static PermissionCheck getInstance() {
        if (instance == null) {
            throw new NullPointerException("Please init bluetooth sdk");
        }
        return instance;
    }
}
