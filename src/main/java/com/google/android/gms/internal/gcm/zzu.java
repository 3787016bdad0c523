/*
 * Records suppressed throwables in a zzs table, keyed by the throwable they were suppressed by.
 * Self-suppression is rejected with IllegalArgumentException, and a null suppressed throwable with
 * NullPointerException.
 */
package com.google.android.gms.internal.gcm;

public final class zzu extends zzr {
    public final zzs zzdw = new zzs();

    public zzu() {
    }

    @Override
    public final void zzd(Throwable th, Throwable th2) {
        if (th2 == th) {
            throw new IllegalArgumentException("Self suppression is not allowed.", th2);
        } else if (th2 != null) {
            // A null th fails inside zzt's constructor with NullPointerException.
            this.zzdw.zzd(th).add(th2);
        } else {
            throw new NullPointerException("The suppressed exception cannot be null.");
        }
    }
}
