package com.midelia.zhwy.vo;

/**
 * A photo or video file kept on the phone: its path, when it was last changed (epoch seconds) and,
 * for a video, its length as "mm:ss".
 */
public class MediaFileItem {
    private final String mFilePath;
    private final String fileModified;
    private final String fileDuration;

    public MediaFileItem(String filePath, String fileModified, String fileDuration) {
        this.mFilePath = filePath;
        this.fileModified = fileModified;
        this.fileDuration = fileDuration;
    }

    public String getmFilePath() {
        return mFilePath;
    }

    public String getFileModified() {
        return fileModified;
    }

    public String getFileDuration() {
        return fileDuration;
    }
}
