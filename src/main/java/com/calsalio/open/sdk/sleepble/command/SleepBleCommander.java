/*
 * Drives a sleep device over BLE through CSleepBleHelper.getHelper: it reads live data, sends an
 * upgrade file, and syncs stored data, then posts it to the data upload path and sends a
 * clear-data command to the device. Results go back through a caller-supplied ICmdStateListener.
 * readRealTimeData and syncAndUploadData build RxJava chains that subscribe on the io scheduler
 * and deliver on the Android main thread, while syncData nests plain callbacks. When needVersion
 * is set, the terminal version from the protocol head is also posted to a version endpoint, and
 * that report never affects the sync result.
 */
package com.calsalio.open.sdk.sleepble.command;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.csleep.library.ble.csleep.CSleepBleHelper;
import com.csleep.library.ble.csleep.common.ICmdStateListener;
import com.csleep.library.ble.csleep.common.ProtocolHead;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.log.Logc;
import com.calsalio.open.lib.api.HetSdk;
import com.calsalio.open.sdk.sleepble.command.net.api.HetApiClient;

import java.io.File;
import java.util.Arrays;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SleepBleCommander {
    /**
     * Passed as the last argument of the sync command in syncData; syncAndUploadData passes the
     * literal 3 in the same position.
     */
    private final static int retryCount = 3;


    private static SleepBleCommander instance;


    /**
     * Lazily creates the shared instance on first call. Only the Bluetooth state checks at the end
     * need it, since the command methods are static.
     */
    public static SleepBleCommander getInstance() {
        if (instance == null) {
            instance = new SleepBleCommander();
        }
        return instance;
    }


    /**
     * 读取设备实时数据
     */
    public static void readRealTimeData(final String mac, final ICmdStateListener listener) {


        // The source emits the command's bytes or an error but never calls onCompleted, so the
        // subscriber below ends the exchange itself in handleData.
        Observable.create(new Observable.OnSubscribe<byte[]>() {
            @Override
            public void call(Subscriber<? super byte[]> subscriber) {

                CSleepBleHelper.getHelper(mac).sendRealTimeDataCmd(new ICmdStateListener() {
                    @Override
                    public void onComplete(byte[] data) {
                        subscriber.onNext(data);
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        // The helper's error code and message are dropped; the listener later gets
                        // code -1 and the fixed text "realTimedata fail!".
                        subscriber.onError(new Throwable("realTimedata fail!"));
                    }
                }, 0);


            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<byte[]>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                listener.onError(-1, e.getMessage());

            }

            @Override
            public void onNext(byte[] bytes) {
                handleData(bytes);
            }

            // Forwards the bytes to the caller on the main thread; the onCompleted it then calls
            // is empty and has no further effect.
            public void handleData(byte[] bytes) {
                listener.onComplete(bytes);
                this.onCompleted();
            }
        });


    }


    /**
     * 升级设备
     */
    public static void upgradeDevice(String serviceUUID, String chaUUID, String path, ICmdStateListener listener) {
        // Here the helper is looked up by serviceUUID rather than a mac. chaUUID, the file built
        // from path and a literal 3 go to sendUpgradeCmd, and the caller's listener receives its
        // callbacks directly, with no thread switching in this method.
        File file = new File(path);
        CSleepBleHelper.getHelper(serviceUUID).sendUpgradeCmd(chaUUID, file, listener, 3);
    }

    /**
     * 同步数据并上传
     *
     * @param chaUUID       上传数据时使用的设备ID
     * @param device        获取蓝牙操作对象所用的设备标识
     * @param needVersion   是否上报设备版本
     * @param cmdStateListener
     */
    public static void syncData(final String chaUUID, final String device, final boolean needVersion, final ICmdStateListener cmdStateListener) {
        // Every outcome reaches cmdStateListener from inside these callbacks, on whatever thread
        // the helper invokes them.
        CSleepBleHelper.getHelper(device).sendSyncDataCmd(new ICmdStateListener() {
            @Override
            public void onComplete(final byte[] bytes) {
                Logc.e("sendSyncDataCmd", Arrays.toString(bytes));
                // No stored data: the caller is told the sync finished, with the same null or
                // empty array, and nothing is uploaded or cleared.
                if (bytes == null || bytes.length == 0) {
                    cmdStateListener.onComplete(bytes);
                    Logc.e("sendSyncDataCmd", "onComplete");
                } else {
                    // setClifeUrl is called before the request is built and setOpenUrl as soon as
                    // subscribe returns, so the pair brackets the upload call rather than its
                    // response.
                    HetSdk.getInstance().setClifeUrl();
                    // Sends a multipart body with a deviceId part set to chaUUID and the synced
                    // bytes as an octet-stream part named data, carrying access token, signature
                    // and timestamp.
                    HetApiClient.getInstance().postParts("/v1/device/data/upload",
                            new HetParamsMerge()
                                    .addPart("deviceId", chaUUID)
                                    .addBytes("application/octet-stream", "", "data", bytes)
                                    .accessToken(true)
                                    .sign(true)
                                    .timeStamp(true)
                                    .buildParts()
                            , String.class).subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                            // The device is told to clear its data only after the upload
                            // completes. The clear command's result is ignored, and the caller is
                            // notified without waiting for it.
                            CSleepBleHelper.getHelper(device).sendClearDataCmd(new ICmdStateListener() {
                                @Override
                                public void onComplete(byte[] bytes) {

                                }

                                @Override
                                public void onError(int i, String s) {

                                }
                            }, 0);

                            // The caller receives the synced bytes, not the server reply.
                            cmdStateListener.onComplete(bytes);

                            Logc.e("sendSyncDataCmd", "onComplete1");
                        }

                        @Override
                        public void onError(Throwable e) {
                            // An upload failure reaches the caller as -1 with the same text as a
                            // failed sync, and the clear command is never sent.
                            cmdStateListener.onError(-1, "sync fail!");

                            Logc.e("sendSyncDataCmd", "onError1");
                        }

                        @Override
                        public void onNext(Object o) {
                            // The reply body is not inspected. Any reply counts as success:
                            // the call completes after it, and onCompleted runs once then.
                            handleResult((String) o);
                        }


                        public void handleResult(String o) {
                        }
                    });

                    HetSdk.getInstance().setOpenUrl();
                }


            }

            @Override
            public void onError(int errorCode, String msg) {
                // The helper's code and message are not passed on; the caller gets -1 and "sync
                // fail!".
                Logc.e("sendSyncDataCmd", "onError");
                cmdStateListener.onError(-1, "sync fail!");
            }


            @Override
            public void onDataProgress(int dp) {
                // Progress goes straight to the caller after the base implementation runs.
                super.onDataProgress(dp);
                Logc.e("sendSyncDataCmd", "onDataProgress " + dp);
                cmdStateListener.onDataProgress(dp);

            }

            @Override
            public void onGetCmdHead(ProtocolHead protocolHead) {
                super.onGetCmdHead(protocolHead);
                cmdStateListener.onGetCmdHead(protocolHead);
                Logc.e("sendSyncDataCmd", "onGetCmdHead ");

                Logc.e("onGetCmdHead", (int) protocolHead.getProtocolVersion() + " " + (int) protocolHead.getTerminalVersion());
                // The version is reported only when needVersion is set. The terminal version is
                // read as three 5-bit fields at bits 10 to 14, 5 to 9 and 0 to 4. For example,
                // 1091 gives (1091>>10)&31 = 1, (1091>>5)&31 = 2 and 1091&31 = 3, so extVersion is
                // "1.2.3" while mainVersion is the raw "1091".
                if (needVersion && protocolHead != null) {
                    //上报版本
                    //第1.2.3版本
                    int TV = (protocolHead.getTerminalVersion() >> 10) & 0x1F;
                    int SV = (protocolHead.getTerminalVersion() >> 5) & 0x1F;
                    int MV = protocolHead.getTerminalVersion() & 0x1F;

                    final String extVersion = TV + "." + SV + "." + MV;

                    final String mainVersion = (int) protocolHead.getTerminalVersion() + "";


                    HetSdk.getInstance().setClifeUrl();
                    // The version report only logs its result, so its success or failure never
                    // reaches cmdStateListener or changes the sync.
                    HetApiClient.getInstance().post("v1/device/setBleVersion",
                            new HetParamsMerge().add("deviceId", chaUUID)
                                    .add("extVersion", extVersion)
                                    .add("mainVersion", mainVersion)
                                    .add("deviceBrandId", "1")
                                    .accessToken(true)
                                    .sign(true)
                                    .timeStamp(true).getParams(), String.class).subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {
                            Logc.e("setBleVersion ", "onCompleted" + extVersion + " " + mainVersion);
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logc.e("setBleVersion ", "onCompleted" + extVersion + " " + mainVersion);
                        }

                        @Override
                        public void onNext(Object o) {
                            handleResult((String) o);
                        }

                        public void handleResult(String o) {
                            onCompleted();
                        }
                    });
                    // Called as soon as subscribe returns, mirroring the upload branch.
                    HetSdk.getInstance().setOpenUrl();
                }


            }


        }, retryCount);
    }


    /**
     * 同步并上传数据，上传后清除设备端数据
     */
    public static void syncAndUploadData(final String chaUUID, final String device, final boolean needVersion, final ICmdStateListener cmdStateListener) {

       // Three stages: the sync command emits the device's bytes, the first flatMap uploads them
       // and passes the same bytes on, and the second emits them again and sends the clear
       // command. A sync or upload error skips the later stages and reaches
       // cmdStateListener.onError.
       Observable.create(new Observable.OnSubscribe<byte[]>() {
           @Override
           public void call(final Subscriber<? super byte[]> subscriber) {

               CSleepBleHelper.getHelper(device).sendSyncDataCmd(new ICmdStateListener() {

                   @Override
                   public void onComplete(byte[] bytes) {
                       Logc.e("sendSyncDataCmd", Arrays.toString(bytes));
                       // Empty or null data completes the source with no value, so no upload or
                       // clear happens and the final subscriber reports a null array.
                       if (bytes == null || bytes.length == 0) {
                          subscriber.onCompleted();
                       } else {
                           subscriber.onNext(bytes);
                       }
                   }

                   @Override
                   public void onError(int errorCode, String msg) {
                       // The helper's code and message are dropped; the final subscriber passes -1
                       // and "syncdata fail!" to the listener.
                       subscriber.onError(new Throwable("syncdata fail!"));

                   }


                   @Override
                   public void onDataProgress(int dp) {
                       super.onDataProgress(dp);
                       // Called from the helper's callback, outside the Rx chain, so observeOn
                       // does not move it to the main thread; the same holds for onGetCmdHead.
                       cmdStateListener.onDataProgress(dp);

                   }

                   @Override
                   public void onGetCmdHead(ProtocolHead protocolHead) {
                       super.onGetCmdHead(protocolHead);
                       cmdStateListener.onGetCmdHead(protocolHead);


                       Logc.e("onGetCmdHead", (int) protocolHead.getProtocolVersion() + " " + (int) protocolHead.getTerminalVersion());
                       // Same version report as in syncData: a terminal version of 1091 is sent as
                       // extVersion "1.2.3" and mainVersion "1091", and its result is only logged.
                       if (needVersion && protocolHead != null) {
                           //上报版本
                           //第1.2.3版本
                           int TV = (protocolHead.getTerminalVersion() >> 10) & 0x1F;
                           int SV = (protocolHead.getTerminalVersion() >> 5) & 0x1F;
                           int MV = protocolHead.getTerminalVersion() & 0x1F;

                           final String extVersion = TV + "." + SV + "." + MV;

                           final String mainVersion = (int) protocolHead.getTerminalVersion() + "";


                           HetSdk.getInstance().setClifeUrl();
                           HetApiClient.getInstance().post("v1/device/setBleVersion",
                                   new HetParamsMerge()
                                           .add("deviceId", chaUUID)
                                           .add("extVersion", extVersion)
                                           .add("mainVersion", mainVersion)
                                           .add("deviceBrandId", "1")
                                           .accessToken(true)
                                           .sign(true)
                                           .timeStamp(true).getParams(),
                                   String.class).subscribe(new Subscriber ()

                               {
                                   @Override
                                   public void onCompleted() {
                                       Logc.e("setBleVersion ", "onCompleted" + extVersion + " " + mainVersion);
                                   }

                                   @Override
                                   public void onError(Throwable e) {
                                       Logc.e("setBleVersion ", "onCompleted" + extVersion + " " + mainVersion);
                                   }

                                   @Override
                                   public void onNext(Object o) {
                                       handleResult((String) o);
                                   }

                                   public void handleResult(String o) {
                                       onCompleted();

                                   }
                               }

                                      );
                              HetSdk.getInstance().setOpenUrl();
                              }


                           }


                           }, 3);
                      }
        }).flatMap(new Func1<byte[], Observable<byte[]>>() {
            //上传数据到服务器
                   @Override
                   public Observable<byte[]> call(byte[] bytes) {
                       return uploadData(bytes);
                   }

            public Observable<byte[]> uploadData(final byte[] bytes){
                // This inner observable never calls onCompleted, so the stage yields a value or an
                // error but no completion, and the final subscriber has to end the exchange
                // itself.
                return  Observable.create(new Observable.OnSubscribe<byte[]>() {
                    @Override
                    public void call(final Subscriber<? super byte[]> subscriber) {
                        // setClifeUrl and setOpenUrl bracket the post as in syncData, with
                        // setOpenUrl running once subscribe returns.
                        HetSdk.getInstance().setClifeUrl();
                        HetApiClient.getInstance().postParts("/v1/device/data/upload",
                                new HetParamsMerge()
                                        .addPart("deviceId", chaUUID)
                                        .addBytes("data", bytes)
                                        .accessToken(true)
                                        .sign(true)
                                        .timeStamp(true)
                                        .buildParts()
                                , String.class).subscribe(new Subscriber() {

                            @Override
                            public void onCompleted() {
                                // Passes on the synced bytes rather than the server reply, once
                                // the call completes after it. The reply is not checked.
                                subscriber.onNext(bytes);

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Turns any upload failure into this fixed message, so the clear
                                // stage never runs and the device keeps its data.
                                subscriber.onError(new Throwable("uploasd fail!"));
                            }

                            @Override
                            public void onNext(Object o) {
                                handleResult((String) o);
                            }


                            public void handleResult(String o) {
                            }
                        });
                        HetSdk.getInstance().setOpenUrl();

                    }
                });
            }

       })
               .flatMap(new Func1<byte[], Observable<byte[]>>() {
                   //清除设备端数据
                   @Override
                   public Observable<byte[]> call(final byte[] bytes) {
                       return clearData(bytes);
                   }

                   public Observable<byte[]> clearData(final byte[] bytes){
                       return  Observable.create(new Observable.OnSubscribe<byte[]>() {
                           @Override
                           public void call(final Subscriber<? super byte[]> subscriber) {

                               // The bytes go downstream before the clear command is even sent, so
                               // success is signalled without waiting for the device, and the
                               // clear result is ignored.
                               subscriber.onNext(bytes);
                               CSleepBleHelper.getHelper(device).sendClearDataCmd(new ICmdStateListener() {
                                   @Override
                                   public void onComplete(byte[] bytes) {

                                   }

                                   @Override
                                   public void onError(int i, String s) {

                                   }
                               }, 0);
                           }
                       });
                   }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(

                        new Subscriber<byte[]> ()

                      {
                    // Holds the bytes seen in onNext; it stays null when the sync returned no
                    // data, and that null is what onComplete then receives.
                    byte[] data=null;
                    @Override
                    public void onCompleted() {
                        // Reached either from handleData after a value or from the source
                        // completing on empty data.
                        cmdStateListener.onComplete(data);

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The message is the fixed text chosen at the failing stage, and the code
                        // is always -1.
                        cmdStateListener.onError(-1, e.getMessage());
                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        handleData(bytes);
                    }

                    // Stores the bytes and ends the exchange at once, since none of the upstream
                    // stages completes after emitting a value.
                    public void  handleData(byte[] bytes){
                        data=bytes;
                        onCompleted();
                    }
                }

                       );
        }


    /**
     * 是否支持低功耗蓝牙
     */
    @TargetApi(18)
    public boolean isBleSupported() {
        // Returns false when the system lacks the BLE feature; otherwise the result is true only
        // if the Bluetooth service has an adapter.
        if (!AppDelegate.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return false;
        }
        BluetoothManager bluetoothManager = (BluetoothManager) AppDelegate.getAppContext().getSystemService(Context.BLUETOOTH_SERVICE);
        return bluetoothManager.getAdapter() != null;
    }

    /**
     * 蓝牙是否已打开
     */
    @TargetApi(18)
    public boolean isBluetoothEnabled() {
        // isBleSupported has already confirmed the adapter is non-null, so getAdapter is not
        // null-checked again here.
        if (!isBleSupported()) {
            return false;
        }
        BluetoothManager bluetoothManager = (BluetoothManager) AppDelegate.getAppContext().getSystemService(Context.BLUETOOTH_SERVICE);
        return bluetoothManager.getAdapter().isEnabled();
    }

    /**
     * Always returns false; this class keeps no connection state.
     */
    public boolean isConnected() {
        return false;
    }

}
