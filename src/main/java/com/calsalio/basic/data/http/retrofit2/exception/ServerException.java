package com.calsalio.basic.data.http.retrofit2.exception;

/** The cloud answered with a code other than 0. */
public class ServerException extends RuntimeException {
    private final int errCode;

    public ServerException(int errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
