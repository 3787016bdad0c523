/*
 * Client-side proxy for the binder interface named in the constructor: each call builds a request
 * with obtainAndWriteInterfaceToken, sends it with transactAndReadException under a fixed code (1,
 * 2 or 6), reads one value from the reply and recycles the reply parcel.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class zzg extends zza implements zze {
    public zzg(IBinder iBinder) {
        // The remote side checks this descriptor against the token written into each request, so
        // it must match the service's interface name.
        super(iBinder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    public final String getId() throws RemoteException {
        Parcel transactAndReadException = transactAndReadException(1, obtainAndWriteInterfaceToken());
        String readString = transactAndReadException.readString();
        transactAndReadException.recycle();
        return readString;
    }

    /**
     * Sends code 2 with whatever zzc.zza writes into the request.
     */
    public final boolean zzb(boolean z) throws RemoteException {
        Parcel obtainAndWriteInterfaceToken = obtainAndWriteInterfaceToken();
        zzc.zza(obtainAndWriteInterfaceToken);
        Parcel transactAndReadException = transactAndReadException(2, obtainAndWriteInterfaceToken);
        // The boolean read from the reply replaces z and is the method's result.
        z = zzc.zza_3(transactAndReadException);
        transactAndReadException.recycle();
        return z;
    }

    public final boolean zzc() throws RemoteException {
        Parcel transactAndReadException = transactAndReadException(6, obtainAndWriteInterfaceToken());
        boolean zza = zzc.zza_3(transactAndReadException);
        transactAndReadException.recycle();
        return zza;
    }
}
