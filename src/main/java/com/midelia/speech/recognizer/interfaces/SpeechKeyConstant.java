/*
 * Map keys for the recognized target name of each command type: device, scene, guard, activity,
 * video and telephone.
 */
package com.midelia.speech.recognizer.interfaces;

public interface SpeechKeyConstant {
    String KEY_DEVICE_NAME = "deviceName";
    String KEY_SCENE_NAME = "sceneName";
    String KEY_GUARD_NAME = "guardName";
    String KEY_ACTIVITY_NAME = "activityName";
    String KEY_VIDEO_NAME = "videoName";
    String KEY_TELEPHONE_NAME = "telephoneName";
}
