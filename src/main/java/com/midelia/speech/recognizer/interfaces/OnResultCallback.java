/*
 * Single-method callback delivering one result of type T, e.g. a permission request's Boolean
 * outcome.
 */
package com.midelia.speech.recognizer.interfaces;

/**
 * 类说明: 结果回调
 */
public interface OnResultCallback<T> {
    void onResult(T data);
}
