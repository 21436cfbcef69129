// Stand-in for OkGo's request callback (com.lzy.okgo.callback.Callback): the answer is converted
// on OkHttp's thread, success and error are told on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public interface Callback<T> {

    T convertResponse(okhttp3.Response response) throws Throwable;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);
}
