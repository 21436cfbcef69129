// Stand-in for the Ping++ payment SDK (a payment service, not rebuilt): createPayment opens the
// stand-in PaymentActivity, which answers every charge unpaid.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {
    /** The request code of the payment screen; its result comes back to the caller's onActivityResult. */
    public static final int REQUEST_CODE_PAYMENT = 0x1C0D;

    /** Starts paying the charge (the JSON of the charge that the back end made). */
    public static void createPayment(Activity activity, String charge) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_CHARGE, charge);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
