/*
 * Part of the stand-in for the app-update library (not served by the registry): the download's
 * settings. Only the listener changes what the stand-in does; the others are kept as given.
 */
package com.azhon.appupdate.config;

import com.azhon.appupdate.listener.OnDownloadListener;

public class UpdateConfiguration {
    private OnDownloadListener onDownloadListener;
    private boolean jumpInstallPage;
    private boolean showBgdToast;
    private boolean showNotification;
    private boolean enableLog;

    public UpdateConfiguration setJumpInstallPage(boolean jumpInstallPage) {
        this.jumpInstallPage = jumpInstallPage;
        return this;
    }

    public UpdateConfiguration setShowBgdToast(boolean showBgdToast) {
        this.showBgdToast = showBgdToast;
        return this;
    }

    public UpdateConfiguration setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public UpdateConfiguration setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
        return this;
    }

    public UpdateConfiguration setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
        return this;
    }

    public OnDownloadListener getOnDownloadListener() {
        return onDownloadListener;
    }
}
