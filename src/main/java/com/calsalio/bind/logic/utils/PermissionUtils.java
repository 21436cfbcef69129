/*
 * Decides whether to ask for location permissions before a Bluetooth scan and reports the outcome
 * through PermissionListener.onGrant. A request is made only on API 23 and above, when
 * BleUtil.isLocationOpen reports location off or fine location is not granted; every other branch
 * reports true at once. A null listener is allowed in each branch.
 */
package com.calsalio.bind.logic.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.utils.permissions.RxPermissions;
import com.calsalio.bluetoothbase.utils.BleUtil;
import com.calsalio.log.Logc;

public class PermissionUtils {


    /**
     * 检查并申请蓝牙搜索所需的定位权限
     */
    public static void checkBleLocationPermission(Context context,  PermissionListener listener) {
        // Runtime permissions start at API 23, so older versions are treated as granted.
        if (Build.VERSION.SDK_INT >= 23) {
            //蓝牙搜索需要定位权限
            // isLocationOpen is true when location is off; with it on, a missing permission is asked for
            if (BleUtil.isLocationOpen(context) || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    /*
                程序中请求授权
                 */
                RxPermissions.getInstance(AppDelegate.getAppContext())
                        .request(Manifest.permission.ACCESS_COARSE_LOCATION,//模糊定位权限
                                Manifest.permission.ACCESS_FINE_LOCATION//位置权限
                        )
                        .subscribe(grant -> {
                            // The outcome is logged, with a refusal under the device-bind error
                            // tag, before the listener sees it.
                            if (grant) {
                                Logc.i("@@@@@@@@@@@@@权限:申请成功");
                            } else {
                                Logc.e(Logc.HetLogRecordTag.DEVICE_BIND_ERROR, "@@@@@@@@@@@@@权限:申请失败");
                            }
                            if (listener != null) {
                                listener.onGrant(grant);
                            }
                        });
            }else{
                if (listener != null) {
                    listener.onGrant(true);
                }
            }

        }  else {
            if (listener != null) {
                listener.onGrant(true);
            }
        }

    }
}
