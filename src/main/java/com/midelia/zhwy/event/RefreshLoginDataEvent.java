package com.midelia.zhwy.event;

/**
 * EventBus event: the login data changed. refreshData tells what changed (e.g. "removeFamilyId"),
 * isAutoRefresh whether the web pages refresh themselves on resume.
 */
public class RefreshLoginDataEvent {

    private boolean isAutoRefresh;
    private String refreshData;

    public RefreshLoginDataEvent(boolean isAutoRefresh, String refreshData) {
        this.isAutoRefresh = isAutoRefresh;
        this.refreshData = refreshData;
    }

    public boolean isAutoRefresh() {
        return isAutoRefresh;
    }

    public String getRefreshData() {
        return refreshData;
    }
}
