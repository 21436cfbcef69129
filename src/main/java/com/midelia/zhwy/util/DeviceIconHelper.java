/*
 * Chooses the drawable resource for a device from its type string and on/off status. Most types
 * map to a closed icon when status is 0 and an open icon for any other value, while a few always
 * use one icon. Names are matched exactly and case-sensitively, and several aliases share one pair
 * of icons.
 */
package com.midelia.zhwy.util;

import com.midelia.zhwy.R;

public class DeviceIconHelper {

    /**
     * type must not be null, since a switch on a null String throws NullPointerException. For
     * example, ("TV", 1) returns icon_tv_open and ("LAMP", 0) returns icon_type_lamp2.
     */
    public static int GetDevieIcon(String type,int status)
    {
        // Stays the result for SOCKET and SOCKET01, whose cases break without assigning.
        int icon=R.drawable.icon_type_socket;
        switch (type)
        {
            case "WALL_LAMP":
            case "WALL_LAMP_SWITCH":
                // Status 0 picks the closed icon, and 1, -1 or any other non-zero value picks the
                // open one.
                icon = status==0?R.drawable.wall_lamp_close:R.drawable.wall_lamp_open;
                break;
            case "MIRROR_LIGHT_SWITCH":
            case "MIRROR_LIGHT_SOCKET":
                icon = status==0?R.drawable.mirror_light_close:R.drawable.mirror_light_open;
                break;
            case "LIGHT_STRIP_SWITCH":
            case "LIGHT_STRIP_SOCKET":
                icon = status==0?R.drawable.light_strip_close:R.drawable.light_strip_open;
                break;
            case "MODULATOR_TUBE_SWITCH":
                icon = status==0?R.drawable.modulator_tube_close:R.drawable.modulator_tube_open;
                break;
            case "ELECTRIC_FAN_SWITCH":
            case "ELECTRIC_FAN_SOCKET":
            case "IF_ELECTRIC_FAN":
                icon = status==0?R.drawable.electric_fan_close:R.drawable.electric_fan_open;
                break;
            case "VENTILATOR_SWITCH":
            case "VENTILATOR_SOCKET":
                icon = status==0?R.drawable.ventilator_close:R.drawable.ventilator_open;
                break;
            case "RANGE_HOOD":
                icon = status==0?R.drawable.range_hood_close:R.drawable.range_hood_open;
                break;
            // Fixed icon: the status is ignored for this type.
            case "LAMP":
                icon = R.drawable.icon_type_lamp2;
                break;
            case "DROPLIGHT":
            case "DROPLIGHT_SWITCH":
                icon = status==0?R.drawable.droplight_close:R.drawable.droplight_open;
                break;
            case "FLOORLIGHT":
            case "FLOORLIGHT_SWITCH":
            case "FLOORLIGHT_SOCKET":
                icon = status==0?R.drawable.floorlight_close:R.drawable.floorlight_open;
                break;
            case "TABLELAMP":
            case "TABLELAMP_SOCKET":
                icon = status==0?R.drawable.tablelamp_close:R.drawable.tablelamp_open;
                break;
            // Three type names, including the IF_ variant, share the air conditioner pair.
            case "AIR_CONDITION":
            case "AIR_CONDITIONER":
            case "IF_AIR_CONDITIONER":
                icon = status==0?R.drawable.air_conditioner_close:R.drawable.air_conditioner_open;
                break;
            // Plain SWITCH gets one fixed icon, while SWITCH01 to SWITCH03 each have their own
            // closed and open pair.
            case "SWITCH":
                icon = R.drawable.icon_type_switch;
                break;
            case "SWITCH01":
                icon = status==0?R.drawable.switch01_close:R.drawable.switch01_open;
                break;
            case "SWITCH02":
                icon = status==0?R.drawable.switch02_close:R.drawable.switch02_open;
                break;
            case "SWITCH03":
                icon = status==0?R.drawable.switch03_close:R.drawable.switch03_open;
                break;
            // Keeps the initial socket icon whatever the status.
            case "SOCKET":
                break;
            case "SOCKET02":
                icon = status==0?R.drawable.socket02_close:R.drawable.socket02_open;
                break;
            case "SOCKET03":
                icon = status==0?R.drawable.socket03_close:R.drawable.socket03_open;
                break;
            case "SOCKET01":
                break;
            case "ADJUST_LIGHT_COLOR":
                icon = status==0?R.drawable.adjust_light_color_close:R.drawable.adjust_light_color_open;
                break;
            case "CEILING_LAMP":
            case "CEILING_LAMP_SWITCH":
                icon = status==0?R.drawable.ceiling_lamp_close:R.drawable.ceiling_lamp_open;
                break;
            // TVBOX has a fixed icon, while TV and IF_TV below follow the status.
            case "TVBOX":
                icon = R.drawable.tvbox3;
                break;
            case "TV":
            case "IF_TV":
                icon = status==0?R.drawable.icon_tv_close:R.drawable.icon_tv_open;
                break;
            case "CAMERA":
                icon = R.drawable.icon_camera;
                break;
            // SCENE_PANEL below reuses this same drawable.
            case "SCENE_PANEL_EIGHT":
                icon = R.drawable.scene_panel_eight;
                break;
            case "SCENE_PANEL_SEVEN":
            case "SEVEN_KEY":
                icon = R.drawable.scene_panel_seven2;
                break;
            case "SCENE_PANEL":
                icon = R.drawable.scene_panel_eight;
                break;
            // From here on most cases use fixed icons; only LEAVES_SHADE, LITRE_FALL and
            // FINGERPRINT_LOCK depend on status.
            case "INFRARED":
                icon = R.drawable.icon_infrared;
                break;

            case "LEAVES_SHADE":
                icon = status==0?R.drawable.leaves_shade_close:R.drawable.leaves_shade_open;
                break;
            case "IF_CUSTOM":
                icon = R.drawable.icon_if_custom;
                break;
            case "LITRE_FALL":
                icon = status==0?R.drawable.litre_fall_close:R.drawable.litre_fall_open;
                break;
            case "FINGERPRINT_LOCK":
                icon = status==0?R.drawable.fingerprint_lock_close:R.drawable.fingerprint_lock_open;
                break;
            // Always shows doorlock_off1, whatever the status.
            case "DOORLOCK":
                icon = R.drawable.doorlock_off1;
                break;
            case "SOCKET_XIAOMI":
                icon = R.drawable.icon_type_xiaomi_socket;
                break;
            case "INF_FORWARD":
                icon = R.drawable.inf_forward;
                break;
            // Unknown types, including an empty string, get the ceiling lamp pair rather than the
            // initial socket icon, so only the two socket cases ever return that icon.
            default:
                icon = status==0?R.drawable.ceiling_lamp_close:R.drawable.ceiling_lamp_open;
                break;
        }
        return icon;
    }
}
