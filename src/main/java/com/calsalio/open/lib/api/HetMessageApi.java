/*
 * Singleton that forwards message-list operations to MessageCommands: refreshing or loading more
 * pages of a user's messages, deleting a message, marking it read, updating it, and fetching
 * messages for a device. Each call passes its arguments unchanged and without checks, and the
 * outcome reaches the IHetCallback.
 */
package com.calsalio.open.lib.api;

import com.calsalio.open.lib.wifi.control.MessageCommands;
import com.calsalio.open.lib.callback.IHetCallback;

public class HetMessageApi {
    private HetMessageApi() {

    }

    private static HetMessageApi mInstance;

    public static HetMessageApi getInstance() {
        if (mInstance == null) {
            synchronized (HetMessageApi.class) {
                mInstance = new HetMessageApi();
            }
        }
        return mInstance;
    }

    /**
     * 刷新列表
     */
    public void refreshList(IHetCallback iHetCallback, String userId, String pageNo, String pageSize) {
        // pageNo and pageSize are Strings passed as given; refreshList and loadList take the same
        // arguments and differ only in which MessageCommands method they call.
        MessageCommands.refreshList(iHetCallback, userId, pageNo, pageSize);
    }


    /**
     * 加载更多消息列表
     */
    public void loadList(IHetCallback iHetCallback, String userId, String pageNo, String pageSize) {
        MessageCommands.loadList(iHetCallback, userId, pageNo, pageSize);
    }

    /**
     * 删除消息
     */
    public void deleteMessage(IHetCallback iHetCallback, String message_id) {
        MessageCommands.deleteMessage(iHetCallback, message_id);
    }


    /**
     * 设置消息已读
     */
    public void readMessage(IHetCallback iHetCallback, String message_id) {
        MessageCommands.readMessage(iHetCallback, message_id);
    }

    /**
     * 根据设备id，获取相应的消息列表
     */
    public void getBydeviceId(IHetCallback iHetCallback, String device_id) {
        // This takes a device id rather than a message id, and the id is not checked for empty.
        MessageCommands.getByDeviceId(iHetCallback, device_id);
    }

    /**
     * 更新消息状态
     */
    public void updateMsg(IHetCallback iHetCallback, String messageId) {
        MessageCommands.updateMsg(iHetCallback, messageId);
    }
}
