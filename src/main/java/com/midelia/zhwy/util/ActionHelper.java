package com.midelia.zhwy.util;

/**
 * Titles of the web screens opened for a push action.
 */
public class ActionHelper {

    public static String WebTitle(String action) {
        switch (action) {
            case "ONE_KEY_HELP":
                return "一键求助";
            case "ABNORMAL_REMIND":
                return "异常提醒";
            default:
                return "";
        }
    }
}
