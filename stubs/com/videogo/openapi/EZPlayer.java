// Stand-in for the EZVIZ (Ezviz Open) camera SDK, which is not served: the camera cloud and its
// devices are not rebuilt. The host (a run or a test) adds the devices and tells the player how a
// play attempt ends; the calls the app makes answer from that.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;

import java.io.File;
import java.io.IOException;

/**
 * Plays a camera: startRealPlay reports success (102) to the handler, or failure (103) with the
 * error code that the host set on EZOpenSDK. Recording makes an empty file, a
 * snapshot is a grey frame; talk and sound are accepted while playing.
 */
public class EZPlayer {

    public static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
    public static final int MSG_REALPLAY_PLAY_FAIL = 103;

    private final String deviceSerial;
    private Handler handler;
    private boolean playing;
    private File recordFile;

    EZPlayer(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSurfaceHold(SurfaceHolder holder) {
    }

    public void setPlayVerifyCode(String code) {
    }

    public boolean startRealPlay() {
        int errorCode = EZOpenSDK.getInstance().playErrorCode(deviceSerial);
        playing = errorCode == 0;
        EZOpenSDK.getInstance().setPlaying(deviceSerial, playing);
        if (handler != null) {
            handler.obtainMessage(playing ? MSG_REALPLAY_PLAY_SUCCESS : MSG_REALPLAY_PLAY_FAIL,
                    playing ? null : new ErrorInfo(errorCode)).sendToTarget();
        }
        return playing;
    }

    public boolean stopRealPlay() {
        playing = false;
        EZOpenSDK.getInstance().setPlaying(deviceSerial, false);
        return true;
    }

    public void release() {
        stopRealPlay();
        handler = null;
    }

    /**
     * Creates the (empty) record file while playing.
     */
    public boolean startLocalRecordWithFile(String path) {
        if (!playing) {
            return false;
        }
        recordFile = new File(path);
        try {
            recordFile.getParentFile().mkdirs();
            return recordFile.createNewFile() || recordFile.exists();
        } catch (IOException e) {
            return false;
        }
    }

    public boolean stopLocalRecord() {
        boolean wasRecording = recordFile != null;
        recordFile = null;
        return wasRecording;
    }

    /**
     * A grey frame while playing, else null.
     */
    public Bitmap capturePicture() {
        if (!playing) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF808080);
        return bitmap;
    }

    public boolean startVoiceTalk() {
        return playing;
    }

    public boolean stopVoiceTalk() {
        return true;
    }

    public void setVoiceTalkStatus(boolean isOpen) {
    }

    public boolean openSound() {
        return playing;
    }

    public boolean closeSound() {
        return true;
    }
}
