/*
 * Wraps one H5NativeBridge and one H5WebviewManager for a single Activity and WebView, and is the
 * native side's way of pushing data and state to the loaded page. The constructor wires the bridge
 * first and then hands it to the WebView manager, which sets up the view. After that, each send
 * method goes through the bridge's sendDataToH5 with a fixed event name and a string payload.
 * Typed payloads are wrapped in a DataBean with a numeric type tag and turned into JSON by
 * repaintJson before sending. relNativeProxyHttp stands apart: it runs an HTTP request through
 * H5HttpRequestApi and reports the outcome to a callback.
 */
package com.calsalio.h5.sdk.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.model.DeviceBean;
import com.calsalio.h5.sdk.bean.DataBean;
import com.calsalio.h5.sdk.biz.H5NativeBridge;
import com.calsalio.h5.sdk.biz.H5WebviewManager;
import com.calsalio.h5.sdk.biz.HetH5SdkBaseManager;
import com.calsalio.h5.sdk.callback.IGetBleDataInterface;
import com.calsalio.h5.sdk.callback.IH5BridgeInterface;
import com.calsalio.h5.sdk.callback.IMethodCallBack;
import com.calsalio.h5.sdk.mvp.api.H5HttpRequestApi;
import com.calsalio.log.Logc;
import com.tencent.smtt.sdk.WebView;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * html5统一管理类
 */
public class H5BridgeManager {
    private final String TAG = HetH5SdkBaseManager.COMMON_TAG + H5BridgeManager.class.getSimpleName();
    /**
     * Assigned once in the constructor, either the caller's own bridge or a new one; every send
     * and setter method here routes through it.
     */
    private H5NativeBridge h5NativeBridge;
    protected Activity activity;
    private IH5BridgeInterface ih5BridgeInterface;
    /**
     * Created lazily by repaintJson on the first non-string payload and reused afterwards; all
     * callers of repaintJson are synchronized, so creation happens under the instance lock.
     */
    private Gson gson;
    private H5WebviewManager h5WebviewManager;


    public H5BridgeManager(Activity activity, WebView mWebView, IH5BridgeInterface ih5BridgeInterface) {
        this(activity, mWebView, ih5BridgeInterface, null);
    }

    /**
     * 将activity对象，webview对象，空间对象，返回的bean 对象传入
     *
     * @param activity            activity
     * @param mWebView            WebView
     * @param ih5BridgeInterface  返回对象需要实现此接口
     * @param switchableInterface 需要访问的native对象,if null use the default
     */
    public H5BridgeManager(Activity activity, WebView mWebView, IH5BridgeInterface ih5BridgeInterface, Object switchableInterface) {
        // Both argument checks run before any bridge or WebView manager is built, so a bad
        // argument stops construction before the view is touched.
        if (activity == null) {
            throw new IllegalArgumentException("activity is null...");
        }
        this.activity = activity;
        if (ih5BridgeInterface == null) {
            throw new IllegalArgumentException("ih5BridgeInterface is null...");
        }
        this.ih5BridgeInterface = ih5BridgeInterface;
        // A caller-supplied H5NativeBridge, such as a subclass, is reused but rewired to this
        // activity, callback and WebView; null or an object of any other type is ignored and a
        // fresh bridge is built instead.
        if (switchableInterface != null && switchableInterface instanceof H5NativeBridge) {
            h5NativeBridge = (H5NativeBridge) switchableInterface;
            h5NativeBridge.setActivity(activity);
            h5NativeBridge.setIh5BridgeInterface(ih5BridgeInterface);
            h5NativeBridge.setWebView(mWebView);
        } else {
            h5NativeBridge = new H5NativeBridge(ih5BridgeInterface, activity, mWebView);
        }
        // The WebView manager takes the finished bridge, so it must be created after the branch
        // above; initWebView then configures the view.
        h5WebviewManager = new H5WebviewManager(activity, mWebView, h5NativeBridge, ih5BridgeInterface);
        h5WebviewManager.initWebView();
    }

    /**
     * 如果要获取蓝牙的数据，则需要在IGetBleeDataInterface 中设置回去蓝牙数据的call ，当h5 调用这个函数的时候去拉取数据
     * * 调用完传递命令后，获取到对象中的下桔梗指令码，通过蓝牙状态的回调来帮其设置进去
     *
     * @param iGetBleeDataInterface IGetBleeDataInterface
     */
    public void setGetBleeDataInterface(IGetBleDataInterface iGetBleeDataInterface) {
        if (h5NativeBridge != null) {
            h5NativeBridge.setGetBleeDataInterface(iGetBleeDataInterface);
        }
    }

    /**
     * * 0. 发送蓝牙连接 失败  ,1.蓝牙断开连接, 2: 蓝牙正在连接,3:蓝牙连接成功 ,4:蓝牙重连接成功，5：退出时候 断开连接
     * 6.蓝牙连接 自动断开
     *
     * @param state 0. 发送蓝牙连接 失败  ,1.蓝牙断开连接, 2: 蓝牙正在连接,3:蓝牙连接成功 ,4:蓝牙重连接成功，5：退出时候 断开连接
     *              6.蓝牙连接 自动断开
     */
    public void sendBleState(int state) {
        if (h5NativeBridge != null) {
            // The state travels as its decimal text, so 3 is sent as "3"; the value is not checked
            // against the documented range.
            String bleState = state + "";
            h5NativeBridge.sendDataToH5("sendBLEStateType", bleState);
        }
    }


    /**
     * * 发送 蓝牙 数据  的原始缓存  需要h5端自己 解析这种数据
     *
     * @param data 下发的令令指令的解析数据
     */
    public void sendBLEStatusData(String data) {
        if (h5NativeBridge != null) {
            h5NativeBridge.sendDataToH5("sendBLEStatusData", data);
        }
    }

    /**
     * 发送当前的 设备的连接信号强度
     *
     * @param power 在蓝牙回调的，current power ，返回类型为 信号强度（距离）
     */
    public void sendBLEPower(int power) {
        if (h5NativeBridge != null) {
            h5NativeBridge.sendDataToH5("sendBLEPower", power + "");
        }
    }

    /**
     * 这个要设置，注销 当前 ble 需要在 onDetory 中进行注销操作
     */
    public void unregisterBleStateChange() {
        if (h5NativeBridge != null) {
            h5NativeBridge.unregisterBleStateChange();
        }
    }

    /**
     * 主动上报设备状态
     *
     * @param deviceBean DeviceBean
     */
    public void setDeviceBean(DeviceBean deviceBean) {
        if (deviceBean == null) {
            // A null bean fails fast even when no bridge exists.
            throw new IllegalArgumentException("eviceBean is null");
        }
        if (h5NativeBridge != null) {
            h5NativeBridge.setDeviceBean(deviceBean);
        }
    }

    public void updateDeviceState(int state) {
        if (h5NativeBridge != null) {
            // The int is sent as decimal text, as in sendBleState.
            h5NativeBridge.sendDataToH5("updataOnOffState", state + "");
        }
    }

    /**
     * 手动扩展可以值gson 的解析方式 用 json 返回出去
     *
     * @param method 方法名称
     * @param data   json
     */
    public void setExtensionMethods(String method, String data) {
        // An empty or null method name or data throws before the bridge is used.
        if (TextUtils.isEmpty(method) || TextUtils.isEmpty(data)) {
            throw new IllegalArgumentException("args is null");
        }
        if (h5NativeBridge == null) {
            throw new IllegalArgumentException("please call repaint after init webview...");
        }
        this.h5NativeBridge.setExtensionMethods(method, data);
    }


    /**
     * @param title title
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            throw new IllegalArgumentException("title is null");
        }
        if (h5NativeBridge == null) {
            throw new IllegalArgumentException("please call repaint after init webview...");
        }
        this.h5NativeBridge.setTitle(title);
    }


    /**
     * 发送运行数据
     *
     * @param run T
     * @param <T> T
     */
    public synchronized <T> void updateRunData(T run) {
        // A null payload is dropped silently here, while updateConfigData throws for null.
        if (null == run) {
            return;
        }
        DataBean<T> runData = new DataBean<>();
        runData.setData(run);
        runData.setType(1);
        // Example: if run is the string {"a":1}, it is parsed to a JSONObject and the page
        // receives {"data":{"a":1},"type":1}; a non-string object is instead serialized by Gson
        // with its fields under their own names.
        String jsonRun = repaintJson(runData);
        // An empty result means packaging failed with a JSONException that was already logged, so
        // nothing is sent.
        if (TextUtils.isEmpty(jsonRun)) {
            return;
        }
        if (h5NativeBridge != null) {
            h5NativeBridge.sendDataToH5("updataRunData", jsonRun);
        }
    }

    /**
     * 加载路径
     *
     * @param path url
     */
    public synchronized void loadUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("path is null");
        }
        if (h5WebviewManager != null) {
            h5WebviewManager.loadUrl(path);
        }
    }


    /**
     * 发送配置信息
     *
     * @param config T
     * @param <T>    T
     */
    public synchronized <T> void updateConfigData(T config) {
        if (config == null) {
            throw new IllegalArgumentException("config is null");
        }
        DataBean<T> configData = new DataBean<>();
        configData.setData(config);
        // Type tags in this class: 0 for config, 1 for run data, 2 for errors and 3 in updateData.
        configData.setType(0);
        String jsonConfig = repaintJson(configData);
        if (TextUtils.isEmpty(jsonConfig)) {
            return;
        }
        if (TextUtils.isEmpty(jsonConfig)) {
            return;
        }
        if (h5NativeBridge != null) {
            h5NativeBridge.sendDataToH5("updataControlData", jsonConfig);
        }
    }


    /**
     * 发送错误信息
     *
     * @param error T
     * @param <T>   T
     */
    public synchronized <T> void updateErrorData(T error) {
        if (null == error) {
            return;
        }
        DataBean<T> errorData = new DataBean<>();
        errorData.setData(error);
        errorData.setType(2);
        String jsonDate = repaintJson(errorData);
        if (TextUtils.isEmpty(jsonDate)) {
            return;
        }
        if (TextUtils.isEmpty(jsonDate)) {
            return;
        }
        if (h5NativeBridge != null) {
            h5NativeBridge.sendDataToH5("updataErrorData", jsonDate);
        }
    }


    /**
     * 发送固件的类型
     *
     * @param data T
     * @param <T>  T
     */
    public synchronized <T> void updateData(T data) {
        if (null == data) {
            return;
        }
        DataBean<T> errorData = new DataBean<>();
        errorData.setData(data);
        errorData.setType(3);
        String jsonDate = repaintJson(errorData);
        if (TextUtils.isEmpty(jsonDate)) {
            return;
        }
        if (TextUtils.isEmpty(jsonDate)) {
            return;
        }
        if (h5NativeBridge != null) {
            h5NativeBridge.sendDataToH5("updataConfigData", jsonDate);
        }
    }


    /**
     * Chooses the conversion by payload type and replaces the bean's data in place. A String
     * payload is first tried as a JSON object, so the page gets nested JSON rather than an escaped
     * string, and is then packaged with org.json. Any other payload goes through Gson.
     */
    private String repaintJson(DataBean obj) {
        String json;
        if (obj.getData() != null && obj.getData() instanceof String) {
            Object object = isStringNotObject(obj.getData());
            obj.setData(object);
            json = packageJson(obj);
        } else {
            if (gson == null) {
                gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                        .create();
            }
            json = gson.toJson(obj);
        }
        return json;
    }

    /**
     * Returns a JSONObject when the text parses as one. Otherwise it logs the parse error and
     * returns the input unchanged, so plain text such as abc, or array text such as [1,2], stays a
     * string inside the data key.
     */
    private Object isStringNotObject(Object string) {
        if (string instanceof String) {
            String json = (String) string;
            Object obj = null;
            try {
                obj = new JSONObject(json);
                return obj;
            } catch (JSONException e) {
                Logc.e(TAG, e.toString());
            }
        }
        return string;
    }

    /**
     * Builds an object with exactly the keys data and type, and returns null if a put throws;
     * callers treat that as empty and skip sending.
     */
    private String packageJson(DataBean dataBean) {
        String json = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", dataBean.getData());
            jsonObject.put("type", dataBean.getType());
            json = jsonObject.toString();
        } catch (JSONException e) {
            Logc.e(TAG, e.toString());
        }
        return json;
    }


    /**
     * Returns at once, and the outcome arrives later through iMethodCallBack. Success reports code
     * 0 with the raw ApiResult. An ApiException reports its own code and message, and any other
     * error reports -1 with the text server error. With a null callback the outcome is discarded.
     * postOrGet and isNet are passed through unchanged.
     */
    public void relNativeProxyHttp(String url, TreeMap<String, String> params, int postOrGet, final int isNet, final IMethodCallBack iMethodCallBack) {
        H5HttpRequestApi.getInstance().relNativeProxyHttp(url, params, postOrGet, isNet)
                .subscribe(new Action1<ApiResult<Object>>() {
                    @Override
                    public void call(ApiResult<Object> objectApiResult) {
                        if (iMethodCallBack != null) {
                            iMethodCallBack.onSucess(0, objectApiResult);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (throwable instanceof ApiException) {
                            if (iMethodCallBack != null) {
                                iMethodCallBack.onFailed(((ApiException) throwable).getCode(), throwable.getMessage());
                            }
                        } else {
                            if (iMethodCallBack != null) {
                                iMethodCallBack.onFailed(-1, "server error");
                            }
                        }
                    }
                });
    }




    /**
     * 发送网络状态
     */
    public void sendNetworkState() {
        if (h5NativeBridge != null) {
            // The bridge works out and sends the network type itself; no value is passed from
            // here.
            h5NativeBridge.sendNetworkType();
        }
    }
}
