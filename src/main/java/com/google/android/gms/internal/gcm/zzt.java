/*
 * Weak reference to a throwable used as a map key by identity. Its hash is the throwable's
 * identity hash taken at construction, and two keys are equal when they have the same hash and the
 * same referent, or are the same object.
 */
package com.google.android.gms.internal.gcm;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public final class zzt extends WeakReference<Throwable> {
    public final int zzdv;

    public zzt(Throwable th, ReferenceQueue<Throwable> referenceQueue) {
        super(th, referenceQueue);
        if (th != null) {
            // The hash is stored once so it stays the same after the referent is cleared, letting
            // zzs still locate and remove the entry.
            this.zzdv = System.identityHashCode(th);
            return;
        }
        throw new NullPointerException("The referent cannot be null");
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != null && obj.getClass() == zzt.class) {
            if (this == obj) {
                return true;
            }
            zzt other = (zzt) obj;
            // A live lookup key never equals a cleared key because get() returns null only for the
            // cleared one; the cleared key is still found through the this == obj check.
            if (this.zzdv != other.zzdv || get() != other.get()) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.zzdv;
    }
}
