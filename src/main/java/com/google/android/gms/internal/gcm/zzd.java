/*
 * Proxy base that holds a remote IBinder and its interface descriptor. zzd() starts a request
 * parcel with the descriptor token, and zzd(Parcel) sends it as transaction code 2 and rethrows
 * any exception the remote side wrote into the reply.
 */
package com.google.android.gms.internal.gcm;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zzd implements IInterface {
    public final String zze;
    public final IBinder zzd;

    public zzd(IBinder iBinder, String str) {
        this.zzd = iBinder;
        this.zze = str;
    }

    /**
     * The caller fills this parcel after the token and hands it to zzd(Parcel).
     */
    public final Parcel zzd() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.zze);
        return obtain;
    }

    @Override
    public IBinder asBinder() {
        return this.zzd;
    }

    /**
     * Takes ownership of the parcel: it is recycled here even when the call throws, so the caller
     * must not use it again.
     */
    public final void zzd(Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.zzd.transact(2, parcel, obtain, 0);
            obtain.readException();
        } finally {
            parcel.recycle();
            obtain.recycle();
        }
    }
}
