package com.calsalio.basic.base;

import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;

import java.lang.reflect.ParameterizedType;

/** A model whose Retrofit service api is built from the subclass's type argument. */
public abstract class BaseRetrofit<T> {
    protected T api;

    @SuppressWarnings("unchecked")
    protected BaseRetrofit() {
        Class<T> type = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        api = RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(type);
    }
}
