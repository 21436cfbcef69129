/*
 * Static helpers for protocol queries and user feedback, each reporting its outcome through an
 * IHetCallback. queryProtocol sends a device's query message through DeviceProtocolApi and
 * subscribes with one action for results and one for errors. It maps a null body, a server code or
 * a thrown error onto the callback. addFeedback passes its two fields and the callback to
 * HttpCommands. The class holds no state.
 */
package com.calsalio.open.lib.wifi.control;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.open.lib.wifi.api.DeviceProtocolApi;
import com.calsalio.open.lib.callback.IHetCallback;

import rx.functions.Action1;

/**
 * 协议数据请求统一接口
 *
 */
public class ProtocolRequest {


    /**
     * 接口发送数据 查询指令对应的数据
     *
     */
    public static void queryProtocol(final IHetCallback callback, String deviceId, String message) {
        // Two actions are subscribed: the first handles emitted results, the second handles
        // errors. Every branch tolerates a null callback.
        DeviceProtocolApi.getInstance().queryProtocol(deviceId, message).
                subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        // The raw Action1 hands over an Object, which is cast to ApiResult<Object>
                        // here.
                        onResult((ApiResult<Object>) o);
                    }

                    public void onResult(ApiResult<Object> responesBody) {
                        // A null parsed body is reported as onSuccess(-1, "server error"), so
                        // callers must read the status code even on the success path.
                        if (responesBody == null) {//body 解析为空
                            if (callback != null) {
                                callback.onSuccess(-1,"server error");
                            }
                            return;
                        }
                        //根据返回结果处理相关回调
                        if (responesBody.getCode() == 0) {
                            Object data = responesBody.getData();
                            if (callback != null) {
                                // Code 0 is the only success. The data's toString() text is
                                // delivered, or null when the server sent no data.
                                callback.onSuccess(0,data == null ? null : (String) data.toString());
                            }

                        } else {
                            if (callback != null) {
                                // Every non-zero code is reported the same way, and the server's
                                // code and message are not passed on.
                                callback.onSuccess(-1,"server error");
                            }

                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        onError((Throwable) o);
                    }

                    public void onError(Throwable e) {
                        // An ApiException passes its own code and message to onFailed. Any other
                        // throwable is reported as onSuccess(-1, "server error").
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
     * Sends the user's feedback text and phone number to the cloud.
     */
    public static void addFeedback(IHetCallback callback, String content, String phone) {
        // The text and phone number are sent under the keys "content" and "phone". The callback
        // receives the outcome from HttpCommands.
        HttpCommands.post(HttpCommands.open(), "/v1/feedback/add", HttpCommands.map("content", content, "phone", phone), callback);
    }
}
