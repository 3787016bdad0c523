/*
 * Stand-in for the app-update library's DownloadManager (not served by the registry): downloads the
 * APK URL for real over HTTP into the given folder on a background thread, and reports start,
 * progress, done or error to the configured listener on the main thread.
 */
package com.azhon.appupdate.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager {
    private static DownloadManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private String apkName;
    private String apkUrl;
    private String downloadPath;
    private int smallIcon;
    private boolean showNewerToast;
    private UpdateConfiguration configuration = new UpdateConfiguration();
    private volatile boolean released;

    private DownloadManager() {
    }

    /** The manager made by getInstance(context), or null before that. */
    public static DownloadManager getInstance() {
        return instance;
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
        return this;
    }

    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public DownloadManager setShowNewerToast(boolean showNewerToast) {
        this.showNewerToast = showNewerToast;
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    /** Stops reporting to the listener and forgets this manager; getInstance(context) makes a new one. */
    public void release() {
        released = true;
        synchronized (DownloadManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * Unlike the library, which downloads in a service and shows a notification with the small
     * icon, this stub downloads on a plain thread and shows no notification; smallIcon,
     * showNewerToast and the configuration's flags are stored but never read.
     */
    public void download() {
        final OnDownloadListener listener = configuration.getOnDownloadListener();
        final File apk = new File(downloadPath, apkName);
        post(() -> listener.start());
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(apkUrl).openConnection();
                int max = connection.getContentLength();
                apk.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                    byte[] buffer = new byte[1024];
                    int progress = 0;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        if (released) {
                            return;
                        }
                        out.write(buffer, 0, n);
                        progress += n;
                        final int done = progress;
                        post(() -> listener.downloading(max, done));
                    }
                }
                post(() -> listener.done(apk));
            } catch (Exception e) {
                post(() -> listener.error(e));
            }
        }).start();
    }

    private void post(Runnable report) {
        main.post(() -> {
            if (!released && configuration.getOnDownloadListener() != null) {
                report.run();
            }
        });
    }
}
