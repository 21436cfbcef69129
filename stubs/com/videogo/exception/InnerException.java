// Stand-in for the EZVIZ (Ezviz Open) camera SDK, which is not served: the camera cloud and its
// devices are not rebuilt. The host (a run or a test) adds the devices and tells the player how a
// play attempt ends; the calls the app makes answer from that.
package com.videogo.exception;

public class InnerException extends Exception {

    public InnerException(String message) {
        super(message);
    }
}
