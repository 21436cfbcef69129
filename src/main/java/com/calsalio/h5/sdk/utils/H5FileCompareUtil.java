/*
 * Checks cached H5 package records in shared preferences against the files on disk, using each
 * folder's total size as a fingerprint. For a product, the stored URL locates the package, "/page"
 * is stripped to reach its root, and the current size is compared with the recorded one. For the
 * common folder, the record is keyed by appSign plus "H5_COMMON_SIZE". Whenever a check fails, the
 * related keys are reset, so later reads see no record.
 */
package com.calsalio.h5.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.basic.utils.SharePreferencesUtil;

import java.io.File;

public class H5FileCompareUtil {

    /**
     * Returns true only when the stored URL is non-empty, H5FileUtils reports its folder present,
     * the URL contains "/page", and both sizes are positive and equal. Every false path clears the
     * product's record first. For example, a recorded size of 2048 and a current size of 2048
     * gives true; a current size of 2050 gives false and clears the record.
     */
    public static boolean judgeH5PlugFolder(Context mContext, String productId) {
        boolean isChange;
        String curLocalUrl = SharePreferencesUtil.getString(mContext, "H5_PRODUCTID_URL_DEV" + productId);
        if (!TextUtils.isEmpty(curLocalUrl)) {
            if (H5FileUtils.isPlugH5FolderExit(curLocalUrl)) {
                if (curLocalUrl.contains("/page")) {
                    // replace strips every "/page" occurrence, so ".../pkg/page" becomes
                    // ".../pkg".
                    String currentPath = curLocalUrl.replace("/page", "");
                    long curSize = H5FileUtils.getfolderSize(mContext, currentPath);
                    long lastSize = SharePreferencesUtil.getLong(mContext, "H5_PRODUCTID_SIZE" + productId);
                    // A stored size of 0, as written by clearH5plugRecord, can never match, so a
                    // cleared record stays invalid.
                    if (lastSize > 0 && curSize > 0 && curSize == lastSize) {
                        isChange = true;
                    } else {
                        isChange = false;
                        clearH5plugRecord(mContext, productId);
                    }
                } else {
                    isChange = false;
                    clearH5plugRecord(mContext, productId);
                }
            } else {
                isChange = false;
                clearH5plugRecord(mContext, productId);
            }
        } else {
            isChange = false;
            clearH5plugRecord(mContext, productId);
        }
        return isChange;
    }


    /**
     * Returns the base path plus "/common/", with a trailing slash, or null if the base path is
     * empty or that directory does not exist.
     */
    public static String isComFolderExit(Context mContext) {
        String comFodderPath = H5FileUtils.getfolderPath(mContext);
        if (!TextUtils.isEmpty(comFodderPath)) {
            String currentPath = comFodderPath + "/common/";
            File file = new File(currentPath);
            if (file.exists()) {
                return currentPath;
            }
        }
        return null;
    }


    /**
     * Returns nothing; callers see the result only through the preferences. The version is kept
     * only when both sizes are positive and equal.
     */
    public static void judgeCommonFolderChange(Context mContext, String appSign) {
        String curVersion = SharePreferencesUtil.getString(mContext, appSign);
        if (!TextUtils.isEmpty(curVersion)) {
            String currentPath = isComFolderExit(mContext);
            if (!TextUtils.isEmpty(currentPath)) {
                long curSize = H5FileUtils.getfolderSize(mContext, currentPath);
                long lastSize = SharePreferencesUtil.getLong(mContext, "H5_COMMON_SIZE" + appSign);
                if (curSize > 0 && lastSize > 0) {
                    if (curSize != lastSize) {//common与记录不一致
                        SharePreferencesUtil.putString(mContext, appSign, null);
                        SharePreferencesUtil.putLong(mContext, "H5_COMMON_SIZE" + appSign, 0);
                    }
                } else {
                    SharePreferencesUtil.putString(mContext, appSign, null);
                    SharePreferencesUtil.putLong(mContext, "H5_COMMON_SIZE" + appSign, 0);
                }
            } else {
                SharePreferencesUtil.putString(mContext, appSign, null);
                SharePreferencesUtil.putLong(mContext, "H5_COMMON_SIZE" + appSign, 0);
            }
        } else {
            SharePreferencesUtil.putString(mContext, appSign, null);
            SharePreferencesUtil.putLong(mContext, "H5_COMMON_SIZE" + appSign, 0);
        }
    }

    /**
     * Sets the size to 0 and the URL and version to null, which judgeH5PlugFolder treats as having
     * no record.
     */
    public static void clearH5plugRecord(Context mContext, String productId) {
        SharePreferencesUtil.putLong(mContext, "H5_PRODUCTID_SIZE" + productId, 0);
        SharePreferencesUtil.putString(mContext, "H5_PRODUCTID_URL_DEV" + productId, null);
        SharePreferencesUtil.putString(mContext, "H5_PRODUCTID_VERSION" + productId, null);
    }

}
