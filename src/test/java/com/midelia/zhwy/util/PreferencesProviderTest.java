/*
 * Round-trips values through PreferencesProvider. It first checks the defaults with nothing
 * stored: no login, H5 version 101, an empty door map and an empty scene list. It then checks that
 * each setter's value comes back from its getter, and that removing the USER_INFO key resets the
 * user.
 */
package com.midelia.zhwy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.midelia.zhwy.modules.speech.bean.SceneBean;
import com.midelia.zhwy.modules.speech.bean.SceneBeanList;
import com.midelia.zhwy.vo.DoorPwdMap;
import com.midelia.zhwy.vo.LoginUserExtVo;
import com.midelia.zhwy.vo.OpenDoorPwd;
import com.selrorel.lib.restapi.vo.basiccommon.AppReleaseVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PreferencesProviderTest {

    @Test
    public void keepsAndReturnsUserDoorPasswordsScenesAndH5Package() {
        // With no user stored, getUserInfo still returns an object whose custLoginVo is null, so
        // callers test the field rather than the object.
        assertNull(PreferencesProvider.getUserInfo().getCustLoginVo());
        // The default package version is 101, which is why 102 counts as newer in the download
        // test.
        assertEquals(Integer.valueOf(101), PreferencesProvider.getH5OfflinePackageInfo().getVersionCode());
        assertTrue(PreferencesProvider.getDoorPwdMap().isEmpty());
        assertTrue(PreferencesProvider.getNewSceneList().getSceneList().isEmpty());

        LoginUserExtVo user = new LoginUserExtVo();
        user.setPasswd("123456");
        PreferencesProvider.setUserInfo(user);
        DoorPwdMap pwdMap = new DoorPwdMap();
        pwdMap.put("SN-1", "1111");
        PreferencesProvider.setDoorPwdMap(pwdMap);
        // The open-door password is saved together with its project, here p-01.
        PreferencesProvider.setOpenDoorPwd(new OpenDoorPwd("p-01", "阳光花园", "246810"));
        SceneBean scene = new SceneBean();
        scene.setName("回家");
        PreferencesProvider.setOldSceneList(new SceneBeanList(Collections.singletonList(scene)));
        AppReleaseVo h5 = new AppReleaseVo();
        h5.setVersionCode(102);
        PreferencesProvider.setH5OfflinePackageInfo(h5);

        assertEquals("123456", PreferencesProvider.getUserInfo().getPasswd());
        assertEquals("1111", PreferencesProvider.getDoorPwdMap().get("SN-1"));
        assertEquals("246810", PreferencesProvider.getOpenDoorPwd().getPassword());
        assertEquals("回家", PreferencesProvider.getOldSceneList().getSceneList().get(0).getName());
        assertEquals(Integer.valueOf(102), PreferencesProvider.getH5OfflinePackageInfo().getVersionCode());

        // remove takes the raw key name; afterwards the getter again gives an empty user whose
        // passwd is null.
        PreferencesProvider.remove("USER_INFO");
        assertNull(PreferencesProvider.getUserInfo().getPasswd());
    }
}
