/*
 * Passes text to ToastUtil to show as a long toast.
 */
package com.midelia.zhwy.util;

import com.midelia.zhwy.common.util.ToastUtil;

/**
 * Toasts from anywhere.
 */
public class Toasts {

    public static void showLong(String text) {
        ToastUtil.showLong(text);
    }
}
