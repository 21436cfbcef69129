/*
 * Holds a list of SceneBean as one Serializable value. The list is kept by reference, and
 * serializing succeeds only if the list and its elements are serializable.
 */
package com.midelia.zhwy.modules.speech.bean;

import java.io.Serializable;
import java.util.List;

public class SceneBeanList implements Serializable {
    private List<SceneBean> sceneList;

    public SceneBeanList(List<SceneBean> sceneList) {
        this.sceneList = sceneList;
    }

    public List<SceneBean> getSceneList() {
        return sceneList;
    }

    public void setSceneList(List<SceneBean> sceneList) {
        this.sceneList = sceneList;
    }
}
