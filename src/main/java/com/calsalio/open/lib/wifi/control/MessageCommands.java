/*
 * Calls the message endpoints on the open host through HttpCommands. Listing is a signed GET, and
 * deleting, reading and updating one message are signed POSTs by id. Each answer reaches the
 * callback through HttpCommands.call.
 */
package com.calsalio.open.lib.wifi.control;

import com.calsalio.open.lib.callback.IHetCallback;

import static com.calsalio.open.lib.wifi.control.HttpCommands.map;
import static com.calsalio.open.lib.wifi.control.HttpCommands.open;

/** The user's messages in the cloud. */
public class MessageCommands {
    public static void refreshList(IHetCallback callback, String userId, String pageNo, String pageSize) {
        HttpCommands.get(open(), "/v1/message/list", map("userId", userId, "pageNo", pageNo, "pageSize", pageSize), callback);
    }

    public static void loadList(IHetCallback callback, String userId, String pageNo, String pageSize) {
        // Sends the same request as refreshList; which page comes back depends only on pageNo and
        // pageSize.
        refreshList(callback, userId, pageNo, pageSize);
    }

    public static void deleteMessage(IHetCallback callback, String messageId) {
        HttpCommands.post(open(), "/v1/message/delete", map("messageId", messageId), callback);
    }

    public static void readMessage(IHetCallback callback, String messageId) {
        HttpCommands.post(open(), "/v1/message/read", map("messageId", messageId), callback);
    }

    public static void getByDeviceId(IHetCallback callback, String deviceId) {
        // Lists the messages of one device rather than of a user.
        HttpCommands.get(open(), "/v1/message/listByDevice", map("deviceId", deviceId), callback);
    }

    public static void updateMsg(IHetCallback callback, String messageId) {
        HttpCommands.post(open(), "/v1/message/update", map("messageId", messageId), callback);
    }
}
