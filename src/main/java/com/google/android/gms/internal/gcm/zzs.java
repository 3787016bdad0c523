/*
 * Keeps a list of suppressed throwables for each throwable, matched by identity, without keeping
 * the throwables alive. Keys are weak zzt references registered with zzdu, and every lookup first
 * removes entries whose throwable has been collected.
 */
package com.google.android.gms.internal.gcm;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public final class zzs {
    public final ReferenceQueue<Throwable> zzdu = new ReferenceQueue();
    /**
     * Concurrency level 10 lets several threads update the table with little contention.
     */
    public final ConcurrentHashMap<zzt, List<Throwable>> zzdt = new ConcurrentHashMap(16, 0.75f, 10);

    public zzs() {
    }

    // drops entries of collected throwables, then returns the suppressed list kept for this one
    public final List zzd(Throwable th) {
        // Each collected throwable's reference appears once on the queue, and removing it by that
        // same reference deletes its entry.
        while (true) {
            Reference poll = this.zzdu.poll();
            if (poll == null) {
                break;
            }
            this.zzdt.remove(poll);
        }
        // A lookup key is made without the queue, so it is never enqueued and cannot remove
        // anything.
        zzt lookupKey = new zzt(th, null);
        List list = (List) this.zzdt.get(lookupKey);
        if (list != null) {
            return list;
        }
        Vector<Throwable> vector = new Vector<>(2);
        // putIfAbsent resolves a race: if another thread stored a list first, that list is
        // returned, so both callers add to one list.
        List list2 = (List) this.zzdt.putIfAbsent(new zzt(th, this.zzdu), vector);
        return list2 == null ? vector : list2;
    }
}
