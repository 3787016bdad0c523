/*
 * Implements zzl with a zzd that returns null for every name and number.
 */
package com.google.android.gms.internal.gcm;

public final class zzn implements zzl {
    public final zzo zzd(String str, int i) {
        return null;
    }
}
