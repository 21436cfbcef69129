/*
 * Static Bluetooth helpers used around device binding: checking whether BLE is supported and
 * enabled, turning the adapter on, reading location provider state, looking up GATT services and
 * characteristics, tearing down a connection and normalising MAC strings. isBleEnable relies on
 * isSupportBle having confirmed an adapter exists, and closeBluetoothGatt runs disconnect,
 * refreshDeviceCache and close in that order. No state is kept between calls.
 */
package com.calsalio.bluetoothbase.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import com.calsalio.log.Logc;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * 蓝牙工具类
 *
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleUtil {


    /**
     * 系统对话框形式打开蓝牙，回调中处理
     */
    public static void enableBluetooth(Activity activity, int requestCode) {
        // The system asks the user in a dialog; the answer arrives in the activity's
        // onActivityResult with the given requestCode.
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * 打开蓝牙
     */
    public static void enableBluetooth(Context context) {
        //1.判断上下文
        if (context == null) {
            return;
        }

        //2.设置BluetoothAdapter
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Returns silently when there is no Bluetooth service or adapter, so the caller gets no
        // signal; otherwise enable() switches the adapter on without a user dialog.
        if (bluetoothManager == null || bluetoothManager.getAdapter() == null) {
            return;
        }

        //3.直接打开蓝牙
        bluetoothManager.getAdapter().enable();

    }


    /**
     * 是否支持蓝牙
     */
    public static boolean isSupportBle(Context context) {
        // True only when the BLE system feature is present and the manager returns an adapter; a
        // device with classic Bluetooth only gives false.
        boolean result = false;
        // 使用此检查确定BLE是否支持在设备上，然后您可以有选择地禁用BLE相关功能。
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {

            // 初始化一个蓝牙适配器。 对于API级别18及以上，获取一个引用
            // BluetoothAdapter通过BluetoothManager。
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            //检测BluetoothAdapter是否为空
            if (bluetoothManager.getAdapter() != null)
                result = true;
        }
        return result;
    }


    /**
     * 判断是否打开蓝牙
     */
    public static boolean isBleEnable(Context context) {
        boolean result = false;

        // Checking support first means getAdapter() below was already seen to be non-null, so
        // isEnabled() is not called on a missing adapter.
        if (!isSupportBle(context)) {
            return result;
        }


        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        //判断是否打开蓝牙
        if (bluetoothManager.getAdapter().isEnabled())
            result = true;

        return result;
    }


    /**
     * The lists are empty until service discovery has completed, and Arrays.toString prints null
     * for values never read.
     */
    public static void printServices(BluetoothGatt gatt) {
        if (gatt != null) {
            for (BluetoothGattService service : gatt.getServices()) {
                Logc.d("service: " + service.getUuid());
                for (BluetoothGattCharacteristic ch : service.getCharacteristics()) {
                    Logc.d("  characteristic: " + ch.getUuid() + " value: " + Arrays.toString(ch.getValue()));
                    for (BluetoothGattDescriptor d : ch.getDescriptors()) {
                        Logc.v("        descriptor: " + d.getUuid() + " value: " + Arrays.toString(d.getValue()));
                    }
                }
            }
        }
    }


    /**
     * 判断定位服务状态
     *
     * @param context
     * @return true 表示存在GPS定位且GPS与网络定位都未开启；其余情况返回false
     */
    public static boolean isLocationOpen(final Context context) {
        LocationManager locationManager
                = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        boolean result = false;
        if (locationManager != null) {
            List<String> providNames = locationManager.getAllProviders();
            // Without a GPS provider the answer is false, the same as when location is on.
            if (providNames == null || !providNames.contains(LocationManager.GPS_PROVIDER)) {
                return false;
            }

            //gps定位
            boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            //网络定位
            boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            //两种定位都未开启时返回true
            result = !gps && !network;
        }
        // Example: GPS off and network on gives false; both off gives true; no LocationManager
        // gives false.
        return result;
    }


    /**
     * 跳转到GPS设置界面进行设置
     */
    public void gotoGpsSetting(Context context) {
        // Unlike the other helpers this is not static, so it needs a BleUtil instance.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }


    /**
     * 删除对应设备的缓存,清除上次连接时对应GATT的服务和特征等信息
     *
     * @param gatt
     * @return 刷新成功返回true，方法不存在或调用失败返回false
     */
    public static boolean refreshDeviceCache(BluetoothGatt gatt) {
        try {
            // refresh is a hidden BluetoothGatt method reached by reflection; getMethod throws
            // NoSuchMethodException instead of returning null when it is absent, and that, like
            // invoke on a null gatt, ends in the catch and a false result.
            final Method refresh = BluetoothGatt.class.getMethod("refresh");

            if (refresh != null) {
                boolean result = ((Boolean) refresh.invoke(gatt)).booleanValue();
                Logc.d("Refreshing result: " + result);
                return result;
            }
        } catch (Exception e) {
            Logc.e("An exception occurred while refreshing device", e);
        }
        return false;
    }


    public static void closeBluetoothGatt(BluetoothGatt mBluetoothGatt) {
        if (mBluetoothGatt != null) {
            // Disconnects first, clears the cached services while the object is still open, and
            // closes last to release the client; the passed object is not meant to be used again.
            mBluetoothGatt.disconnect();
            refreshDeviceCache(mBluetoothGatt);
            mBluetoothGatt.close();   //调用close()方法释放资源
        }
    }


    /**
     * 获取BluetoothGattService
     *
     * @param mBluetoothGatt 连接蓝牙的Gatt
     * @param serviceUUID    服务UUid
     * @return
     */
    public static BluetoothGattService getService(BluetoothGatt mBluetoothGatt, String serviceUUID) {
        // UUID.fromString throws IllegalArgumentException for a malformed string; an unknown
        // service gives null.
        return mBluetoothGatt.getService(UUID.fromString(serviceUUID));
    }

    public static BluetoothGattCharacteristic getCharacteristic(BluetoothGattService service, String charaUUID) {
        // A null service, e.g. from getService not finding the UUID, gives null instead of
        // throwing, so the two lookups can be chained.
        if (service != null) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(charaUUID));

            return characteristic;
        }

        return null;

    }


    /**
     * 公开方法用来获取bluetoothgattcharacteristic
     *
     * @param gatt             蓝牙模块服务列表
     * @param service_uuidStr  蓝牙模块更上级的服务，UUIDString
     * @param character_uuiStr 蓝牙模块指定的服务通道，UUIDString
     * @return
     */
    public static BluetoothGattCharacteristic getCharacteristic(BluetoothGatt gatt, String service_uuidStr, String character_uuiStr) {


        BluetoothGattCharacteristic characteristic = null;

        // Service_UUID
        BluetoothGattService mBluetoothGattService = gatt.getService(UUID.fromString(service_uuidStr));
        // A missing service or characteristic gives null, but gatt itself must not be null.
        if (mBluetoothGattService != null) {
            //CharacteristicUUID
            characteristic = mBluetoothGattService.getCharacteristic(UUID.fromString(character_uuiStr));
        }
        return characteristic;
    }


    /***
     * @param macAddress 蓝牙MAC地址
     * @throws IllegalArgumentException 如果不合法
     * @return 如果合法本方法会转化为冒号分隔形式的MAC地址
     */
    public static String convertValidMac(String macAddress) {
        String macDot = macAddress;
        if (macAddress == null) {
            //参数有问题，不是有效mac
            throw new IllegalArgumentException("Invalid mac !");
        }
        // Twelve characters get a colon after every pair except the last, so 0123456789AB becomes
        // 01:23:45:67:89:AB. The characters are not checked here; the patterns below reject
        // non-hex input.
        if (macAddress.length() == 12) {
            //加上冒号
            macDot = macAddress.replaceAll(".{2}(?!$)", "$0:");
        }

        if (macDot.length() != 17) {
            //参数有问题，不是有效mac
            throw new IllegalArgumentException("Invalid mac !");
        }
        if (macDot.matches("([A-Fa-f0-9]{2}:){5}[A-Fa-f0-9]{2}")) {
            // mac合法，已是冒号分隔
        } else {
            //取第三个字符作为分割符，检查是否全部以该分割符分隔
            String symbol = "" + macDot.charAt(2);
            // The separator is taken from position 2 and must appear between all six pairs, so
            // 01-23-45-67-89-AB becomes colon form while 01-23:45-67-89-AB is rejected. Letter
            // case is kept as given.
            if (macDot.matches("^[A-Fa-f0-9]{2}(" + symbol + "[A-Fa-f0-9]{2}){5}$")) {
                // mac合法，包含制定分割符
                macDot = macDot.replace(symbol.charAt(0), ':');
            } else {
                //mac不合法
                throw new IllegalArgumentException("Invalid mac !");
            }
        }
        return macDot;
    }


}
