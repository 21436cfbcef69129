package com.selrorel.lib.webapi.event;

import java.util.List;

/**
 * Event for the "uploadImg" bridge call. The pictures that the picker gave the page.
 */
public class UploadPhotoBridgeHandlerEvent extends BridgeHandlerEvent<String> {
    private List<String> imgUrls;

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }
}
