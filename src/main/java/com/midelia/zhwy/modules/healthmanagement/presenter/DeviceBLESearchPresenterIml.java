/*
 * Runs a Bluetooth LE device search for a view contract. StarSearch first makes sure location
 * permission is granted, then binds BluetoothService. Once the binder arrives, it registers a
 * callback and starts a scan. Each scan result comes through that callback, is appended to a list
 * the view reads through getScanResultList, and triggers an adapter refresh. When the scan
 * completes, the view is told to stop and is given the full list. StopSearch unbinds and drops the
 * service reference, so the next StarSearch binds again.
 */
package com.midelia.zhwy.modules.healthmanagement.presenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.clj.fastble.data.ScanResult;
import com.midelia.zhwy.common.util.ApplicationUtils;
import com.midelia.zhwy.common.util.FlexiblePermissionHelper;
import com.midelia.zhwy.common.util.LogUtils;
import com.midelia.zhwy.common.util.PermissionUtils;
import com.midelia.zhwy.modules.common.mvp.presenter.BasePresenterImpl;
import com.midelia.zhwy.modules.healthmanagement.contract.IDeviceBLESearchContract;
import com.midelia.zhwy.service.BluetoothService;

import java.util.ArrayList;
import java.util.List;

public class DeviceBLESearchPresenterIml extends BasePresenterImpl implements IDeviceBLESearchPresenter {
    private final String TAG = "DeviceBLESearchPresenterIml";
    private IDeviceBLESearchContract mBLESearchContract;
    private IDeviceBLESearchPresenter mPresenter;
    private BluetoothService mBluetoothService;
    /**
     * The same list instance is returned by getScanResultList and passed to ShowList, so the view
     * sees entries added later.
     */
    private List<ScanResult> scanResultList = new ArrayList<>();

    public DeviceBLESearchPresenterIml(IDeviceBLESearchContract iBLESearchContract) {
        mBLESearchContract = iBLESearchContract;
    }

    @Override
    public void StarSearch() {
        // A null service means it is not bound yet, or was unbound by StopSearch. In that case the
        // scan starts in onServiceConnected rather than here.
        if (mBluetoothService == null) {
            FlexiblePermissionHelper permissionHelper
                    = new FlexiblePermissionHelper(ApplicationUtils.getInstance().getCurrentActivity());
            permissionHelper.setNeedPermissionStr(PermissionUtils.Group.LOCATION);
            if (permissionHelper.hasPermission()) {
                bindService();
            } else {
                // If the user rejects the request, the helper is told to offer the settings
                // dialog; on failure nothing is bound and only a log line is written.
                permissionHelper.showSettingDialogWhenReject(true);
                permissionHelper.requestPermission(new FlexiblePermissionHelper.RequestCallback() {
                    @Override
                    public void onSuccess() {
                        bindService();
                    }

                    @Override
                    public void onFailed() {
                        LogUtils.d(TAG, "onFailed: 没有权限");
                    }
                });
            }
        } else {
            mBluetoothService.scanDevice();
        }
        // The view is told right away, whether the scan started now, will start after binding, or
        // is waiting on the permission request.
        mBLESearchContract.StarSearch();
    }

    @Override
    public void StopSearch() {
        // This does not stop the scan itself; it only releases the binding, so callbacks from the
        // service are no longer routed through this connection.
        unbindService();
    }

    @Override
    public List<ScanResult> getScanResultList(){
        return scanResultList;
    }

    /**
     * Binding is asynchronous, so the service reference, the callback and the first scan are all
     * set up here rather than in bindService.
     */
    private ServiceConnection mFhrSCon = new ServiceConnection() {
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mBluetoothService = ((BluetoothService.BluetoothBinder) iBinder).getService();
            mBluetoothService.setCallback(callback);
            mBluetoothService.scanDevice();
        }

        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothService = null;
        }
    };

    private void bindService() {
        Intent bindIntent = new Intent(mBLESearchContract.getActivityContext(), BluetoothService.class);
        mBLESearchContract.getActivityContext().bindService(bindIntent, mFhrSCon, Context.BIND_AUTO_CREATE);
    }

    private void unbindService() {
        mBLESearchContract.getActivityContext().unbindService(mFhrSCon);
        // Cleared by hand because Android calls onServiceDisconnected only on an unexpected loss,
        // not on unbind. A stale reference would make StarSearch skip binding.
        mBluetoothService = null;
    }

    /**
     * Relays scan and connection events from the service to the view. onConnecting and
     * onServicesDiscovered do nothing here.
     */
    private BluetoothService.Callback callback = new BluetoothService.Callback() {
        @Override
        public void onStartScan() {
            //清空变量并通知适配器刷新
            mBLESearchContract.cleanAdapte();
            mBLESearchContract.refrshAdapter();
        }

        @Override
        public void onConnecting() {

        }

        @Override
        public void onConnectFail() {
            mBLESearchContract.showToast("连接失败");
        }

        @Override
        public void onDisConnected() {
            mBLESearchContract.showToast("连接断开");
        }

        @Override
        public void onScanning(ScanResult result) {
            // Every result the service reports is appended, and the adapter is refreshed once per
            // result.
            scanResultList.add(result);
            mBLESearchContract.refrshAdapter();
        }

        @Override
        public void onScanComplete() {
            mBLESearchContract.StopSearch();
            mBLESearchContract.ShowList(scanResultList);
        }

        @Override
        public void onServicesDiscovered() {

        }
    };
}
