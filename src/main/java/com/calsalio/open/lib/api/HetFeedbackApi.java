/*
 * Singleton that forwards a feedback submission, with its content and phone number, to
 * ProtocolRequest.addFeedback, and reports the outcome through the callback.
 */
package com.calsalio.open.lib.api;

import com.calsalio.open.lib.wifi.control.ProtocolRequest;
import com.calsalio.open.lib.callback.IHetCallback;

public class HetFeedbackApi {
    private HetFeedbackApi() {

    }

    private static HetFeedbackApi mInstance;

    public static HetFeedbackApi getInstance() {
        if (mInstance == null) {
            synchronized (HetFeedbackApi.class) {
                mInstance =  new HetFeedbackApi();
            }
        }
        return mInstance;
    }


    /**
     * @param content 反馈内容
     * @param phone   手机
     */
    public void addFeedback(IHetCallback iHetCallback, String content, String phone) {
        // No argument is checked here, so null or empty content and phone reach ProtocolRequest as
        // given.
        ProtocolRequest.addFeedback(iHetCallback, content, phone);
    }

}
