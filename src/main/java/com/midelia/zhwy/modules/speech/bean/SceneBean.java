package com.midelia.zhwy.modules.speech.bean;

import com.selrorel.lib.restapi.vo.core.BaseValue;

/**
 * A scene the user can trigger by voice: an old-style scene by id, or a linkage scene by its
 * newSceneId.
 */
public class SceneBean extends BaseValue {
    private static final long serialVersionUID = 1L;

    private Long id;
    private String newSceneId;
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNewSceneId() {
        return newSceneId;
    }

    public void setNewSceneId(String newSceneId) {
        this.newSceneId = newSceneId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
