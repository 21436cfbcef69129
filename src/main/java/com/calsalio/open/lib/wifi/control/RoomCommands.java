/*
 * Wraps the cloud's room endpoints: each method sends one request through HttpCommands, a GET for
 * the list and a POST for add, update and delete, and builds the parameters with map from
 * name-value pairs.
 */
package com.calsalio.open.lib.wifi.control;

import com.calsalio.open.lib.callback.IHetCallback;

import static com.calsalio.open.lib.wifi.control.HttpCommands.map;
import static com.calsalio.open.lib.wifi.control.HttpCommands.open;

/** The user's rooms in the cloud. */
public class RoomCommands {
    public static void getRoomList(IHetCallback callback) {
        // The list request carries no parameters, so map() is called with none.
        HttpCommands.get(open(), "/v1/room/list", map(), callback);
    }

    public static void addRoom(IHetCallback callback, String roomName) {
        HttpCommands.post(open(), "/v1/room/add", map("roomName", roomName), callback);
    }

    public static void updateRoom(IHetCallback callback, String roomId, String roomName) {
        // The room is picked by roomId, and roomName is sent alongside it as the name to store.
        HttpCommands.post(open(), "/v1/room/update", map("roomId", roomId, "roomName", roomName), callback);
    }

    public static void delRoom(IHetCallback callback, String roomId) {
        HttpCommands.post(open(), "/v1/room/del", map("roomId", roomId), callback);
    }
}
