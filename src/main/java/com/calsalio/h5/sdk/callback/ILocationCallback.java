package com.calsalio.h5.sdk.callback;

import com.calsalio.h5.sdk.bean.UserLocationBean;

/** Answer of the host app's location provider. */
public interface ILocationCallback {
    void onSucess(UserLocationBean location);

    void onFailed(String json);
}
