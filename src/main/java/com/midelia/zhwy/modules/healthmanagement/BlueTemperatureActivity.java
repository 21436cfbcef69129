/*
 * Screen for a Bluetooth thermometer whose MAC address was saved to preferences when the device
 * was bound; if none is stored, the activity closes at once. Otherwise it binds BluetoothService,
 * and once bound it installs blueToothCallback and asks the service to scan for and connect to
 * that MAC. When services are discovered it subscribes to one characteristic, and every value
 * received goes to BlueTemperaturePresenter for parsing. The parsed temperature, or an error text,
 * is shown on btnStatus. That button also signals connection state through its text, size and
 * clickability, set by onConnecting, connect and disConnect.
 */
package com.midelia.zhwy.modules.healthmanagement;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.clj.fastble.conn.BleCharacterCallback;
import com.clj.fastble.data.ScanResult;
import com.clj.fastble.exception.BleException;
import com.selrorel.lib.restapi.vo.basiccommon.CustLoginVo;
import com.midelia.zhwy.R;
import com.midelia.zhwy.common.util.ToastUtil;
import com.midelia.zhwy.modules.common.CommonWebActivity;
import com.midelia.zhwy.modules.common.mvp.ToolbarActivity;
import com.midelia.zhwy.modules.common.mvp.presenter.IBaseActivityPresenter;
import com.midelia.zhwy.modules.healthmanagement.presenter.BlueTemperaturePresenter;
import com.midelia.zhwy.modules.healthmanagement.temperature.BlueTemperatureDataModel;
import com.midelia.zhwy.service.BluetoothService;
import com.midelia.zhwy.util.PreferencesProvider;

/**
 * 蓝牙体温计的界面
 */

public class BlueTemperatureActivity extends ToolbarActivity {

    private static final String TAG = BlueTemperatureActivity.class.getSimpleName();

    /**
     * Service and characteristic that onServicesDiscovered subscribes to for temperature
     * indications; both must match the device's GATT layout.
     */
    private static final String UUID_SERVICE = "0000feba-0000-1000-8000-00805f9b34fb";      //uuid相关
    private static final String UUID_CHARACTERISTIC = "0000fec8-feba-f1f1-99c0-7e0ce07d0c03";

    @Bind(R.id.iv_inCheck)
    Button btnStatus;     //按钮的状态

    @Bind(R.id.tv_tip)
    TextView tvTip;

    @Bind(R.id.tv_line)
    TextView tvLine;

    @Bind(R.id.tv_Aims)
    TextView tvAims;

    @Bind(R.id.ll_temperature_aims)
    LinearLayout llBloodAims;

    @Bind(R.id.tv_record)
    TextView tvRecord;

    @Bind(R.id.ll_temperature)
    LinearLayout llTemperature;

    @Bind(R.id.tv_device_not_conn)
    TextView tvNotConn;

    /**
     * Zero until onCreate sets it. Every UI state method resets the button to this size except
     * showTemperature, which enlarges it.
     */
    private float btnOriginValue;    //按钮的原始大小
    private String mac;      //蓝牙体温计的mac地址
    /**
     * Stays null until onServiceConnected runs, so onViewClicked checks it before rescanning.
     */
    private BluetoothService bluetoothService;     //蓝牙服务
    private BlueTemperaturePresenter blueTemperaturePresenter;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_bluetooth_temperture_layout;
    }

    @Override
    protected IBaseActivityPresenter providePresenter() {
        // Kept in a field because onCreate and handleTemValue call this presenter directly.
        blueTemperaturePresenter = new BlueTemperaturePresenter();
        return blueTemperaturePresenter;
    }

    @Override
    public boolean canBack() {
        return true;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setTitle("蓝牙体温计");

        // A missing key yields the default value, which the check below treats the same as no
        // bound device.
        mac = getSharedPreferences("BLEMacVo", Context.MODE_PRIVATE).getString("blemac", "");

        if (mac == null || mac.equals("")) {
            ToastUtil.show("没有绑定设备，请重新绑定设备！");
            finish();
            // Returning here skips presenter setup and service binding; onDestroy's try/catch then
            // absorbs the unbind of a connection that was never bound.
            return;
        }

        blueTemperaturePresenter.onCreate(savedInstanceState);

        btnOriginValue = 20;     //button原来是20sp，开始检测的时候文字字号加大到35sp

        // Binding is asynchronous: scanning starts later in onServiceConnected, so onConnecting
        // shows the connecting state right away.
        bindBlueService();
        onConnecting();
    }


    @OnClick({R.id.iv_inCheck, R.id.ll_temperature_aims, R.id.ll_temperature})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_inCheck:       //按钮点击重新扫描并连接设备
                // A tap before the service is bound does nothing. After connect() the button is no
                // longer clickable, so rescans only happen from the connecting or disconnected
                // states.
                if (bluetoothService != null) {
                    bluetoothService.scanAndConnect5(mac);
                    onConnecting();
                }
                break;
            case R.id.ll_temperature_aims:
                //体温指标，目前只做提示
                ToastUtil.show("体温指标");
                break;
            case R.id.ll_temperature:
                //跳转到体温记录页面
                CustLoginVo custLoginVo = PreferencesProvider.getUserInfo().getCustLoginVo();
                // Without login info the tap is ignored and no page opens.
                if (custLoginVo != null) {
                    String globalId = custLoginVo.getGlobalId();
                    // The nickname becomes a URL path segment and is percent-encoded, while
                    // globalId is inserted as is. For example, globalId "42" and nickname "Li Lei"
                    // give a URL ending in /42/Li%20Lei.
                    String name = Uri.encode(custLoginVo.getNickName());
                    String remoteUrl = "https://health.example/healthyIndex.html#/healthyEnvTemp/" + globalId + "/" + name;
                    CommonWebActivity.open(this, remoteUrl, "体温");
                }
                break;
        }
    }

    /**
     * 绑定蓝牙服务
     */
    private void bindBlueService() {
        Intent intent = new Intent(this, BluetoothService.class);
        // BIND_AUTO_CREATE starts the service if needed, and blueToothConnect receives the binder
        // once it is ready.
        bindService(intent, blueToothConnect, Context.BIND_AUTO_CREATE);
    }

    /**
     * 连接服务的回调
     */
    ServiceConnection blueToothConnect = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            BluetoothService.BluetoothBinder bluetoothBinder = (BluetoothService.BluetoothBinder) service;
            bluetoothService = bluetoothBinder.getService();    //获取服务
            // The callback is set before scanning starts so that the scan and connect events reach
            // this activity.
            bluetoothService.setCallback(blueToothCallback);      //设置回调
            bluetoothService.scanAndConnect5(mac);         //开始扫描设备
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected: ");
        }
    };

    /**
     * 蓝牙扫描服务的回调
     */
    BluetoothService.Callback blueToothCallback = new BluetoothService.Callback() {
        @Override
        public void onStartScan() {
            Log.d(TAG, "onStartScan: ");
        }

        @Override
        public void onScanning(ScanResult result) {
            Log.d(TAG, "onScanning: ");
        }

        @Override
        public void onScanComplete() {
            Log.d(TAG, "onScanComplete: ");

        }

        @Override
        public void onConnecting() {
            Log.d(TAG, "onConnecting: ");
        }

        @Override
        public void onConnectFail() {
            // A failed connect returns the button to its tap-to-connect state.
            ToastUtil.show("未找到对应设备");
            disConnect();
        }

        @Override
        public void onDisConnected() {
            Log.d(TAG, "onDisConnected: ");
            disConnect();
        }

        @TargetApi(18)
        @Override
        public void onServicesDiscovered() {

            // The UI switches to "start measuring" and the button is locked before the
            // subscription is requested.
            connect();

            bluetoothService.indicate(UUID_SERVICE, UUID_CHARACTERISTIC, new BleCharacterCallback() {
                @Override
                public void onSuccess(BluetoothGattCharacteristic characteristic) {

                    byte[] value = characteristic.getValue();

                    handleTemValue(value);

                }

                @Override
                public void onFailure(BleException exception) {
                    ToastUtil.show("设备连接失败");
                    // A failed subscription is handled like a disconnect, so the user can tap to
                    // reconnect.
                    disConnect();
                }
            });
        }

    };

    /**
     * 获取体温数据并解析之后进行显示
     *
     * @param temvalue 设备返回的原始数据
     */
    private void handleTemValue(byte[] temvalue) {

        // The presenter decodes the raw bytes; a null result or one flagged as a warning takes the
        // error path below.
        final BlueTemperatureDataModel.TemperatureCommandInfo temperatureCommandInfo = blueTemperaturePresenter.handleTemValue(temvalue);

        // showTemperature posts its own UI update, while the error path is posted here, so both
        // touch views on the main thread.
        if (temperatureCommandInfo != null && !temperatureCommandInfo.isWaring()) {
            showTemperature(temperatureCommandInfo);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showErrorStatus(temperatureCommandInfo);
                }
            });
        }

    }

    private void showErrorStatus(BlueTemperatureDataModel.TemperatureCommandInfo temperatureCommandInfo) {
        //显示错误信息
        btnStatus.setTextSize(btnOriginValue);
        // The size reset above still applies when info is null, but the button keeps its previous
        // text.
        if (temperatureCommandInfo == null) {
            return;
        }
        btnStatus.setText(temperatureCommandInfo.getErrorDes());
    }

    private void showTemperature(BlueTemperatureDataModel.TemperatureCommandInfo temperatureCommandInfo) {
        //显示体温
        final String measureMode = temperatureCommandInfo.getMeasureMode();
        final String temperature = temperatureCommandInfo.getTemperature();
        final String unit = temperatureCommandInfo.getUnit();

        Log.d(TAG, "handleTemValue: " + measureMode + temperature + unit);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With btnOriginValue at 20 this gives 35 for a reading.
                btnStatus.setTextSize(btnOriginValue + 15);   //原来20，增加15sp
                // Value and unit are joined with no separator, for example "36.5" directly
                // followed by the unit text.
                btnStatus.setText(temperature + unit);
            }
        });

    }


    /**
     * 断开连接后刷新界面
     */
    private void disConnect() {
        // The not-connected label reappears and the button stays tappable so the user can trigger
        // scanAndConnect5 again.
        tvNotConn.setVisibility(View.VISIBLE);
        btnStatus.setTextSize(btnOriginValue);
        btnStatus.setText("点击连接设备");  //按钮文字点击连接设备
        btnStatus.setClickable(true);      //按钮可点击
    }

    /**
     * 正在连接时显示
     */
    private void onConnecting() {
        tvNotConn.setVisibility(View.GONE);
        btnStatus.setTextSize(btnOriginValue);
        btnStatus.setText("正在连接");  //按钮文字变为正在连接
        // Still tappable so that a tap while connecting restarts the scan.
        btnStatus.setClickable(true);
    }

    /**
     * 连接成功之后
     */
    private void connect() {
        btnStatus.setTextSize(btnOriginValue);   //恢复原大小
        tvNotConn.setVisibility(View.GONE);
        btnStatus.setText("开始检测");  //按钮文字变为开始检测
        // Locked while connected, which keeps onViewClicked from rescanning in the middle of a
        // measurement.
        btnStatus.setClickable(false);  //按钮不可点击
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // unbindService throws if this connection was never bound, as when onCreate finished
            // early for lack of a stored MAC.
            unbindService(blueToothConnect);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
