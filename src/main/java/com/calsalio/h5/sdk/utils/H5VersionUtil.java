package com.calsalio.h5.sdk.utils;

/** The cloud's paths of the H5 packages: the app's common package and a product's latest plug-in. */
public class H5VersionUtil {
    public static String H5_GET_PATH = "/v1/app/h5/common/get";
    public static String H5_GETLATEST_PATH = "/v1/app/h5/plugin/getLatest";
}
