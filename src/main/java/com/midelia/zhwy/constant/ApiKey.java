package com.midelia.zhwy.constant;

/**
 * Values shared across the app.
 */
public class ApiKey {

    /**
     * The family the pages currently work on.
     */
    public static String familyId;
}
