/*
 * Runs a ZXing scanner view. The camera starts in onResume and stops in onPause. Each decoded
 * result arrives in handleResult, which either resumes the preview for another try or posts the
 * text on the bus and finishes the screen.
 */
package com.midelia.zhwy.modules.qrcode;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.zxing.Result;
import com.midelia.zhwy.R;
import com.midelia.zhwy.event.QrCodeResultEvent;
import com.midelia.zhwy.modules.common.mvp.ToolbarActivity;
import com.midelia.zhwy.modules.common.mvp.presenter.IBaseActivityPresenter;
import com.selrorel.lib.core.LoveBus;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Scans a QR code with the camera and posts what it read as a QrCodeResultEvent, with the extra
 * "event" that names the page call that asked for it, then closes itself.
 */
public class QrCodeActivity extends ToolbarActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView scannerView;

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_qr_code_layout;
    }

    @Override
    protected IBaseActivityPresenter providePresenter() {
        return null;
    }

    @Override
    public boolean canBack() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scannerView = (ZXingScannerView) findViewById(R.id.scanner_view);
        setTitle(R.string.screen_qr_code);
    }

    @Override
    public void handleResult(Result result) {
        // A null or empty read does not close the screen. The preview has to be resumed because
        // the scanner stops delivering frames after it hands over a result.
        if (result == null || TextUtils.isEmpty(result.getText())) {
            scannerView.resumeCameraPreview(this);
            return;
        }
        // Without the event extra, the posted event carries 0.
        LoveBus.getLovelySeat().post(new QrCodeResultEvent(result.getText(), getIntent().getIntExtra("event", 0)));
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is set again on each resume, before startCamera, so results keep reaching
        // this activity after it returns from the background.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The camera is released whenever the screen leaves the foreground, so it is free for
        // other apps and for the next onResume.
        scannerView.stopCamera();
    }
}
