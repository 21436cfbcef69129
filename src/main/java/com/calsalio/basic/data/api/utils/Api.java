/*
 * Offers one shared instance with two transfers over the SDK's OkHttp client. uploadDeviceFiles
 * builds a signed multipart body with HetParamsMerge, posts it through a Retrofit service on the
 * current cloud host and delivers the cloud's answer on the main thread. download streams a URL
 * into a file on the io scheduler and reports each stage to a DownloadProgressListener instead of
 * returning a result.
 */
package com.calsalio.basic.data.api.utils;

import com.calsalio.basic.base.helper.RxSchedulers;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.okhttp.listener.DownloadProgressListener;
import com.calsalio.basic.data.http.okhttp.util.OkHttpTag;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import rx.Observable;
import rx.schedulers.Schedulers;

/** File transfers: downloads with progress, and device data uploads to the cloud. */
public class Api {
    private static final Api instance = new Api();

    /**
     * The path is inserted encoded, so slashes in it stay path separators.
     */
    interface UploadService {
        @Multipart
        @POST("{path}")
        Observable<ApiResult<String>> upload(@Path(value = "path", encoded = true) String path, @Part List<MultipartBody.Part> parts);
    }

    public static Api getInstance() {
        return instance;
    }

    /** Uploads a device's data file (signed, with access token) to path. */
    public Observable<ApiResult<String>> uploadDeviceFiles(String path, String deviceId, byte[] data) {
        // The signature is computed over the same path the request is sent to, with deviceId,
        // appId when set, timestamp and token; the data bytes are outside it.
        List<MultipartBody.Part> parts = new HetParamsMerge()
                .addPart("deviceId", deviceId)
                .addBytes("data", data)
                .setPath(path)
                .accessToken(true)
                .sign(true)
                .timeStamp(true)
                .buildParts();
        return RetrofitManager.getRetrofit(new OkHttpTag(getClass().getName())).create(UploadService.class)
                .upload(path, parts).compose(RxSchedulers.<ApiResult<String>>io_main());
    }

    /** Downloads url into the directory dir, under the URL's last path segment. */
    public void download(String url, String dir, DownloadProgressListener listener) {
        Observable.fromCallable(() -> {
            listener.onStart();
            Request request = new Request.Builder().url(url).build();
            try (Response response = RetrofitManager.getClient().newCall(request).execute()) {
                // A non-2xx status becomes an IOException which, like any other failure in this
                // callable, reaches onFailed.
                if (!response.isSuccessful()) {
                    throw new java.io.IOException("download failed: HTTP " + response.code());
                }
                // The file is named after the URL's last path segment, still percent-encoded; e.g.
                // ".../fw/a%20b.bin" is saved as dir/a%20b.bin.
                File file = new File(dir, request.url().encodedPathSegments().get(request.url().pathSize() - 1));
                file.getParentFile().mkdirs();
                // contentLength is -1 when the server sends no length, and that value is passed to
                // update as it is.
                long total = response.body().contentLength();
                long read = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        read += n;
                        listener.update(read, total, false);
                    }
                }
                // A final update with done set to true follows the loop, then onComplete; every
                // listener call runs on an io thread.
                listener.update(read, total, true);
                listener.onComplete(file.getAbsolutePath());
                return file.getAbsolutePath();
            }
        }).subscribeOn(Schedulers.io()).subscribe(path -> {
        }, listener::onFailed);
    }
}
