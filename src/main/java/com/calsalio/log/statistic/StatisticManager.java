package com.calsalio.log.statistic;

/**
 * Page statistics of the log SDK: the app id put into every record.
 */
public class StatisticManager {

    public static String mAppId;

    /**
     * Ends the statistics of the page on show. No page statistics are started in this SDK, so
     * there is none to end.
     */
    public static void onPause() {
    }
}
