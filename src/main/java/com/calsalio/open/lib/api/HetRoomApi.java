/*
 * Room management calls (list, add, rename and delete), each forwarded unchanged to RoomCommands
 * with the result sent to the callback.
 */
package com.calsalio.open.lib.api;

import com.calsalio.open.lib.wifi.control.RoomCommands;
import com.calsalio.open.lib.callback.IHetCallback;

public class HetRoomApi {
    private HetRoomApi() {

    }

    private static HetRoomApi mInstance;

    public static HetRoomApi getInstance() {
        if (mInstance == null) {
            synchronized (HetRoomApi.class) {
                mInstance = new HetRoomApi();
            }
        }
        return mInstance;
    }

    /**
     * The room methods are static, so they can be called on the class without getInstance, and
     * they use no state held by the singleton.
     */
    public static void getRoomList(IHetCallback iHetCallback) {
        RoomCommands.getRoomList(iHetCallback);
    }


    public static void addRoom(IHetCallback iHetCallback, String roomName) {
        RoomCommands.addRoom(iHetCallback,roomName);
    }


    public static void updateRoom(IHetCallback iHetCallback, String roomId, String roomName) {
        RoomCommands.updateRoom(iHetCallback,roomId,roomName);
    }

    public static void delRoom(IHetCallback iHetCallback, String roomId) {
        RoomCommands.delRoom(iHetCallback,roomId);
    }
}
