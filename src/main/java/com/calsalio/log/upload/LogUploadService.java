/*
 * IntentService runs onHandleIntent on its worker thread, so the blocking execute call does not
 * hold up the main thread. Each file's whole text is held in memory while the request is built. On
 * any refusal or exception the files stay in place for a later run.
 */
package com.calsalio.log.upload;

import android.app.IntentService;
import android.content.Intent;

import com.calsalio.basic.constact.AppGlobalHost;
import com.calsalio.basic.data.api.token.HetParamsMerge;
import com.calsalio.basic.data.http.retrofit2.RetrofitManager;
import com.calsalio.basic.model.ApiResult;
import com.calsalio.basic.utils.GsonUtil;
import com.calsalio.log.HetLogRecord;
import com.calsalio.log.Logc;
import com.calsalio.log.io.ReadWriteUtils;
import com.calsalio.log.save.LogConstant;

import java.io.File;

import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Started by HetLogRecord.startUploadService (action com.calsalio.log.action.startLogUploadService):
 * posts the saved log files to the SDK's cloud in one multipart request, one part per file, deletes
 * them once the cloud took them, and stops.
 */
public class LogUploadService extends IntentService {
    public static final String UPLOAD_PATH = "/v1/app/log/upload";

    public LogUploadService() {
        super("LogUploadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Only names ending in ".log" are sent. listFiles gives null when the folder is missing or
        // unreadable, which ends the run like an empty folder.
        File[] files = new File(HetLogRecord.getInstance().getLogROOTPath())
                .listFiles((dir, name) -> name.endsWith(LogConstant.LOG_FILE_SUFFIX));
        if (files == null || files.length == 0) {
            return;
        }
        try {
            // The request is set up for UPLOAD_PATH with accessToken, sign and timeStamp switched
            // on; buildParts later turns these and the file bytes into form parts.
            HetParamsMerge params = new HetParamsMerge().setPath(UPLOAD_PATH).accessToken(true).sign(true).timeStamp(true);
            for (File file : files) {
                // The file name serves both as the part's field name and as its file name, and the
                // text is sent re-encoded as UTF-8.
                params.addBytes("text/plain", file.getName(), file.getName(),
                        ReadWriteUtils.readFile(file.getPath()).toString().getBytes("UTF-8"));
            }
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (MultipartBody.Part part : params.buildParts()) {
                body.addPart(part);
            }
            Request request = new Request.Builder().url(AppGlobalHost.getHost() + UPLOAD_PATH).post(body.build()).build();
            // try-with-resources closes the response even on the early return.
            try (Response response = RetrofitManager.getClient().newCall(request).execute()) {
                // The body is parsed before the status check, so a body that is not JSON throws
                // into the catch below and the files are kept.
                ApiResult result = GsonUtil.getInstance().getGson().fromJson(response.body().string(), ApiResult.class);
                // Upload counts as accepted only with an HTTP 2xx and a result code of 0; anything
                // else keeps every file.
                if (!response.isSuccessful() || result == null || result.getCode() != 0) {
                    Logc.e(HetLogRecord.TAG, "log upload refused: HTTP " + response.code());
                    return;
                }
            }
            // Files are deleted only after acceptance, and only the ones listed at the start.
            for (File file : files) {
                file.delete();
            }
        } catch (Exception e) {
            // This goes through Logc.e, so when the error switch is on the failure lands in the
            // error log file and is sent on the next upload.
            Logc.e(HetLogRecord.TAG, "log upload failed: " + e);
        }
    }
}
