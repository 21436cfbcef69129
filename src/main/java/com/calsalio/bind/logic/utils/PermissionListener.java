package com.calsalio.bind.logic.utils;

/** Whether the permissions asked for were granted. */
public interface PermissionListener {
    void onGrant(boolean grant);
}
