package com.calsalio.basic.base.helper;

import com.calsalio.basic.data.http.retrofit2.exception.ApiException;
import com.calsalio.basic.data.http.retrofit2.exception.ServerException;
import com.calsalio.basic.model.ApiResult;

import retrofit2.HttpException;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs a request on the io scheduler and delivers on the main thread. An HTTP error status
 * becomes an ApiException; _io_main also unwraps the ApiResult, and a code other than 0 becomes a
 * ServerException.
 */
public class RxSchedulers {

    public static <T> Observable.Transformer<T, T> io_main() {
        return observable -> observable
                .onErrorResumeNext(e -> Observable.error(toApiException(e)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> Observable.Transformer<ApiResult<T>, T> _io_main() {
        return observable -> observable
                .flatMap(result -> result.getCode() == 0
                        ? Observable.just(result.getData())
                        : Observable.<T>error(new ServerException(result.getCode(), result.getMsg())))
                .onErrorResumeNext(e -> Observable.error(toApiException(e)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static Throwable toApiException(Throwable e) {
        if (e instanceof HttpException) {
            return new ApiException(((HttpException) e).code(), e.getMessage());
        }
        return e;
    }
}
