package com.selrorel.lib.restapi.vo.tvbox;

/**
 * A family's scene as the TV-box service lists it: the basic common service's scene.
 */
public class SceneVo extends com.selrorel.lib.restapi.vo.basiccommon.SceneVo {
    private static final long serialVersionUID = 1L;
}
