package com.calsalio.basic.data.http.okhttp.listener;

/** Reports a file download: start, bytes so far, failure, and the saved file's path. */
public interface DownloadProgressListener {
    void onStart();

    void update(long bytesRead, long contentLength, boolean done);

    void onFailed(Throwable e);

    void onComplete(String path);
}
