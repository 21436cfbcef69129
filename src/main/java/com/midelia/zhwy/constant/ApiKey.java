package com.midelia.zhwy.constant;

/**
 * Values shared across the app.
 */
public class ApiKey {

    /**
     * The family the pages currently work on.
     */
    public static String familyId;

    /**
     * The name under which the back end releases the offline H5 package of a build flavour.
     */
    public static String getFlavorOffLinePackageName(String flavor) {
        return "com.midelia.zhwy.h5." + flavor;
    }
}
