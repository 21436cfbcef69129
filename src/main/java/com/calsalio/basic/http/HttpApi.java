/*
 * Fetches a URL with the shared OkHttp client and hands back its body copied into memory,
 * delivered on the main thread.
 */
package com.calsalio.basic.http;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.data.http.retrofit2.exception.ApiException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;

/** Plain requests to any URL. */
public class HttpApi {

    /** GETs url; an HTTP error status fails with an ApiException. */
    public Observable<ResponseBody> doGetUrl(String url) {
        return Observable.fromCallable(() -> {
            Response response = RetrofitManager.getClient().newCall(new Request.Builder().url(url).build()).execute();
            if (!response.isSuccessful()) {
                // Closed before throwing, since the body of a failed response is never read.
                response.close();
                throw new ApiException(response.code(), response.message());
            }
            ResponseBody body = response.body();
            // bytes() reads the whole body and closes it, so the copy stays readable after the
            // connection is released.
            return ResponseBody.create(body.contentType(), body.bytes());
        }).compose(RxSchedulers.<ResponseBody>io_main());
    }
}
