/*
 * Finds the user's location from the device's public IP address in two chained asynchronous
 * requests. The first fetches a text page from a URL that a system property can override, and the
 * first dotted IPv4 address found in it becomes the ip parameter of a second request to the app's
 * own host. That reply, an IpLocationBean, is turned into a UserLocationBean. Results and errors
 * reach the caller only through the two Action1 callbacks, and a failure of either request goes to
 * the throwable callback.
 */
package com.calsalio.h5.sdk.manager;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.http.HeTHttpApi;
import com.calsalio.basic.http.HttpApi;
import com.calsalio.h5.sdk.bean.IpLocationBean;
import com.calsalio.h5.sdk.bean.UserLocationBean;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import rx.functions.Action1;

/**
 * 功能说明:通过IP 定位用户地址
 */

public class IpLocationApi {

    private static final String REGEX = "((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))";

    public static void getLocationForIpAddress(Action1<UserLocationBean> userLocationCallBack, Action1<Throwable> throwableCallBack) {
        getNetWorkIpAddress(userLocationCallBack, throwableCallBack);
    }

    private static void getNetWorkIpAddress(final Action1<UserLocationBean> userLocationCallBack, final Action1<Throwable> throwableCallBack) {
        String url = System.getProperty("calsalio.ip.url", "http://pv.sohu.com/cityjson?ie=utf-8");
        new HttpApi().doGetUrl(url).subscribe(new Action1<ResponseBody>() {
            @Override
            public void call(ResponseBody responseBody) {
                StringBuilder strber = new StringBuilder();
                try {
                    strber.append(responseBody.string());
                } catch (IOException e) {
                    e.printStackTrace();
                    throwableCallBack.call(e);
                    return;
                }
                Pattern pattern = Pattern.compile(REGEX);
                Matcher matcher = pattern.matcher(strber.toString());
                // Only the first match is used; if the text holds no address, the error callback
                // receives null rather than an exception.
                if (matcher.find()) {
                    String ipLine = matcher.group();
                    authDevice(ipLine, userLocationCallBack, throwableCallBack);
                } else {
                    throwableCallBack.call(null);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwableCallBack.call(throwable);
            }
        });
    }


    private static void authDevice(final String ip, final Action1<UserLocationBean> userLocationCallBack, final Action1<Throwable> throwableCallBack) {
        String path = "/" + AppDelegate.getHttpVersion() + "/app/clife/env/ipLocation";
        HetParamsMerge param = new HetParamsMerge();
        if (!TextUtils.isEmpty(ip)) {
            param.add("ip", ip);
        }
        Type type = new TypeToken<IpLocationBean>() {
        }.getType();
        // The request goes over HTTPS with a timestamp but without a signature or access token.
        param.setPath(path).isHttps(true).sign(false).accessToken(false).timeStamp(true);
        Map params = param.getParams();
        HeTHttpApi httpApi = new HeTHttpApi();
        httpApi.get(AppGlobalHost.getHost(), path, params, type).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                System.out.println(o.toString());
                // A reply of any other type reaches neither callback.
                if (o instanceof IpLocationBean) {
                    UserLocationBean userLocationBean = toUserLocationBean((IpLocationBean) o);
                    if (userLocationBean != null) {
                        userLocationCallBack.call(userLocationBean);
                    } else {
                        throwableCallBack.call(null);
                    }
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwableCallBack.call(throwable);
            }
        });
    }


    private static UserLocationBean toUserLocationBean(IpLocationBean ipLocationBean) {
        UserLocationBean use = new UserLocationBean();
        // Latitude and longitude are parsed only when present; missing values stay at
        // UserLocationBean's defaults.
        if (!TextUtils.isEmpty(ipLocationBean.getLatitude())) {
            use.setLatitude(Double.valueOf(ipLocationBean.getLatitude()));
        }
        if (!TextUtils.isEmpty(ipLocationBean.getLongitude())) {
            use.setLongitude(Double.valueOf(ipLocationBean.getLongitude()));
        }
        use.setCityName(ipLocationBean.getCityName());
        // The parts are joined with no separator, so country A, province B and city C give ABC,
        // and a null part shows as the text null; the name is set to the same string.
        use.setAddress(ipLocationBean.getCountryName() + ipLocationBean.getProvinceName() + ipLocationBean.getCityName());
        use.setName(use.getAddress());
        return use;
    }
}
