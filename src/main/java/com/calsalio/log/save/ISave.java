package com.calsalio.log.save;

/**
 * Saves log messages to the file of their log type.
 */
public interface ISave {

    void writeLog(String msg, String logType);

    void writePageLog(String msg, String logType);

    void writePageCompleteLog(String msgIn, String msgOut, String logInType, String logOutType);
}
