/*
 * Static helpers that send either a device data query or a GPRS bind request to the cloud, and
 * report the outcome through an IHetCallback. queryDataWithIndex subscribes to the DeviceDataApi
 * stream with one action for emitted results and one for errors, and turns each outcome into a
 * callback call. startBind hands its request and the same kind of callback to HttpCommands. No
 * state is kept between calls.
 */
package com.calsalio.open.lib.wifi.control;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.open.lib.wifi.api.DeviceDataApi;
import com.calsalio.open.lib.callback.IHetCallback;

import rx.functions.Action1;

public class DataRequest {
    public static void queryDataWithIndex(final IHetCallback callback, String deviceId, String message, int position) {
        // Subscribes with separate next and error actions. The callback may be null; every branch
        // checks it before calling.
        DeviceDataApi.getInstance().queryData(deviceId, message, position).
                subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        // The raw Action1 receives a plain Object, so the emitted item is cast to
                        // ApiResult<String> before it is handled.
                        onResult((ApiResult<String>) o);
                    }

                    public void onResult(ApiResult<String> responesBody) {
                        // A null parsed body is reported through onSuccess with status -1 and
                        // "server error", not through onFailed. Callers must therefore check the
                        // status code inside onSuccess.
                        if (responesBody == null) {//body 解析为空
                            if (callback != null) {
                                callback.onSuccess(-1, "server error");
                            }
                            return;
                        }
                        //根据返回结果处理相关回调
                        if (responesBody.getCode() == 0) {
                            Object data = responesBody.getData();
                            if (callback != null) {
                                // Code 0 is the only success. The data is passed as its toString()
                                // text, or null when the server sent none; for example, data "abc"
                                // gives onSuccess(0, "abc").
                                callback.onSuccess(0, data == null ? null : (String) data.toString());
                            }

                        } else {
                            if (callback != null) {
                                // Any non-zero server code becomes the same -1 "server error"
                                // result, and the server's own code and message are not passed on.
                                callback.onSuccess(-1, "server error");

                            }
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        onError((Throwable) o);
                    }

                    public void onError(Throwable e) {
                        // Only an ApiException keeps its own code and message and goes to
                        // onFailed. Any other throwable comes back through onSuccess(-1, "server
                        // error").
                        if (e instanceof ApiException) {
                            if (callback != null) {
                                callback.onFailed(((ApiException) e).getCode(),e.getMessage());
                            }

                        } else {
                            if (callback != null) {
                                callback.onSuccess(-1,"server error");

                            }

                        }
                    }
                });
    }


    /**
     * GPRS bind: the cloud binds the device (deviceId, its product and price) to the user.
     */
    public static void startBind(IHetCallback callback, String deviceId, String price, int productId) {
        // The product id is turned into text so that all three parameters reach HttpCommands as
        // strings. The result reaches the callback through that call.
        HttpCommands.post(HttpCommands.open(), "/v1/device/bind/gprs",
                HttpCommands.map("deviceId", deviceId, "price", price, "productId", String.valueOf(productId)), callback);
    }
}
