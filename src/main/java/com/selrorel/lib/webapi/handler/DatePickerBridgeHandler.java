/*
 * Bridge handler "datePicker": opens a date dialog set to today and answers the chosen date as
 * yyyy-MM-dd text.
 */
package com.selrorel.lib.webapi.handler;

import android.app.DatePickerDialog;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.selrorel.lib.webapi.BaseBridgeHandler;

import java.util.Calendar;
import java.util.Locale;

/**
 * Lets the user pick a date, starting from today. Answers it as yyyy-MM-dd.
 */
public class DatePickerBridgeHandler extends BaseBridgeHandler {

    @Override
    public String getHandlerName() {
        return "datePicker";
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH and the listener's month are zero-based, so month + 1 writes month 0 as
        // 01; %02d and %04d pad, as day 9 to 09, and Locale.US keeps the digits ASCII.
        new DatePickerDialog(getBridgeWebView().getContext(),
                (view, year, month, day) -> function.onCallBack(
                        String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day)),
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))
                .show();
    }
}
