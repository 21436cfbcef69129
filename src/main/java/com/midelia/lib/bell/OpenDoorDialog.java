/*
 * Builds a door-guard popup whose message carries the guard device id and camera serial, plus the
 * project name and house number when the stored user has a house. The ignore button only forwards
 * to pressCallBack. The open button posts an OpenDoorActionHandlerEvent on the LoveBus seat, then
 * tells pressCallBack through pressDownLoad.
 */
package com.midelia.lib.bell;

import android.content.Context;

import com.midelia.lib.bell.event.OpenDoorActionHandlerEvent;
import com.midelia.lib.bell.interfacecallback.PressCallBack;
import com.midelia.zhwy.modules.pushpopup.widget.DoorGuardDialog;
import com.midelia.zhwy.util.PreferencesProvider;
import com.midelia.zhwy.vo.DoorMsgBean;
import com.selrorel.lib.core.LoveBus;
import com.selrorel.lib.restapi.vo.property.UserHouseVo;

/**
 * The door-ring popup of a door station, for the logged-in user's house: "open" opens the door
 * (OpenDoorActionHandlerEvent), then pressCallBack hears the answer.
 */
public class OpenDoorDialog extends DoorGuardDialog {
    /**
     * Public and set after construction; each button handler checks it for null at press time, so
     * a dialog with no listener still posts the open event.
     */
    public PressCallBack pressCallBack;

    public OpenDoorDialog(Context context, int style, final String guardDeviceId, final String camerasn, final String name) {
        super(context, style, new DoorMsgBean(guardDeviceId, camerasn, house() == null ? null : house().getProjectName(),
                house() == null ? null : house().getHouseNum()));
        setButtonCallback(new PressCallback() {
            @Override
            public void onPressIgnore() {
                if (pressCallBack != null) {
                    pressCallBack.pressIgnore();
                }
            }

            @Override
            public void onPressOpen() {
                LoveBus.getLovelySeat().post(new OpenDoorActionHandlerEvent(guardDeviceId, name, camerasn));
                if (pressCallBack != null) {
                    pressCallBack.pressDownLoad();
                }
            }
        });
    }

    private static UserHouseVo house() {
        return PreferencesProvider.getUserInfo().getUserHouseVo();
    }
}
