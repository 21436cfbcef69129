/*
 * Singleton wrapper over HttpCommands for GET and POST requests, including file uploads, to API
 * paths such as those in the javadocs. Each method maps to one static HttpCommands call and
 * returns nothing, and responses arrive through the IHetCallback. The clife variants route to the
 * clife versions of HttpCommands, except hetClifePost, which calls the same HttpCommands.post as
 * hetPost.
 */
package com.calsalio.open.lib.api;

import android.support.annotation.NonNull;

import com.calsalio.open.lib.wifi.control.HttpCommands;
import com.calsalio.open.lib.callback.IHetCallback;

import java.io.File;
import java.util.TreeMap;

public class HetHttpApi {
    private HetHttpApi() {

    }

    private static HetHttpApi mInstance;

    public static HetHttpApi getInstance() {
        if (mInstance == null) {
            synchronized (HetHttpApi.class) {
                mInstance =  new HetHttpApi();
            }
        }
        return mInstance;
    }

    /**
     * post
     *
     * @param url      api的地址 如(/1.0/auth/wx_gongzhonghao_accessToken_login)
     * @param formData post的数据，用TreeMap &ltString,String&gt 包装
     */
    public void hetPost(@NonNull String url, TreeMap formData, IHetCallback cb) {
        // formData is a raw TreeMap, so its keys and values are not type-checked at compile time;
        // the javadoc expects String to String.
        HttpCommands.post(url, formData, cb);
    }

    /**
     * 上传文件
     *
     * @param url      api的地址 如(/1.0/auth/wx_gongzhonghao_accessToken_login)
     * @param formData post的数据，用TreeMap &ltString,String&gt 包装
     * @param fileKey  文件的key
     * @param file     文件
     */
    public void hetPostFile(@NonNull String url, TreeMap formData, String fileKey, File file, IHetCallback cb) {
        HttpCommands.postFile(url, formData, fileKey, file, cb);
    }

    /**
     * clife的post
     */
    public void hetClifePost(@NonNull String url, TreeMap formData, IHetCallback cb) {
        HttpCommands.post(url, formData, cb);
    }

    /**
     * clife上传文件
     */
    public void hetClifePostFile(@NonNull String url, TreeMap formData, String fileKey, File file, IHetCallback cb) {
        // Unlike hetPostFile, this goes to HttpCommands.clifePostFile.
        HttpCommands.clifePostFile(url, formData, fileKey, file, cb);
    }


    /**
     * 不带参数的get
     */
    public void hetGet(@NonNull String url, IHetCallback cb) {
        HttpCommands.get(url, cb);
    }

    /**
     * clife的get
     */
    public void hetClifeGet(@NonNull String url, IHetCallback cb) {
        HttpCommands.clifeGet(url, cb);
    }


    /**
     * get
     *
     * @param path      api的地址 如(/1.0/auth/wx_gongzhonghao_accessToken_login)
     * @param paramData get的参数，用TreeMap &ltString,String&gt 包装
     */
    public void hetGet(@NonNull String path, TreeMap paramData, IHetCallback cb) {
        // This overloads hetGet: the one-argument form sends no parameters, while this one passes
        // paramData to getWithParams.
        HttpCommands.getWithParams(path, paramData, cb);
    }

    public void hetClifeGet(@NonNull String path, TreeMap paramData, IHetCallback cb) {
        HttpCommands.clifeGetWithParams(path, paramData, cb);
    }
}
