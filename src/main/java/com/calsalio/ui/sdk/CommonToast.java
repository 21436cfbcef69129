/*
 * Shows a message as a short toast; the call needs a thread with a Looper, normally the main
 * thread.
 */
package com.calsalio.ui.sdk;

import android.content.Context;
import android.widget.Toast;

/** A short toast. */
public class CommonToast {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
