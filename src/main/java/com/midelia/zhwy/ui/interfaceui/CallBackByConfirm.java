package com.midelia.zhwy.ui.interfaceui;

/**
 * Called when the user confirms a dialog.
 */
public interface CallBackByConfirm {
    void confirm();
}
