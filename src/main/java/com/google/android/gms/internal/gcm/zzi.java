/*
 * Builds fixed-size thread pools for the gcm code: zzd makes a pool of i threads whose idle
 * threads, core ones included, end after 60 seconds, and returns it wrapped so callers cannot
 * resize or reconfigure it.
 */
package com.google.android.gms.internal.gcm;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class zzi implements zzf {
    public zzi() {
    }

    public final ExecutorService zzd(int i, ThreadFactory threadFactory, int i2) {
        // With an unbounded queue the pool never grows past i threads; further tasks wait in the
        // queue.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(i, i, 60, TimeUnit.SECONDS, new LinkedBlockingQueue(), threadFactory);
        // Lets an idle pool shrink to zero threads after 60 seconds and start new ones on the next
        // task.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        return Executors.unconfigurableExecutorService(threadPoolExecutor);
    }

    public zzi(zzh marker) {
        this();
    }
}
