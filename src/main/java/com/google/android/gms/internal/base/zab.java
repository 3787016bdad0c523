/*
 * Base for a binder service object that registers itself under a descriptor and answers for its
 * own IBinder. Incoming transactions with system codes go to Binder; all others have their
 * interface token checked and then go to dispatchTransaction, which in this class throws
 * NullPointerException.
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zab extends Binder implements IInterface {

    public zab(String str) {
        attachInterface(this, str);
    }

    /**
     * Called for each transaction that Binder did not handle.
     */
    public boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        throw null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        boolean onTransact;
        // codes above IBinder.LAST_CALL_TRANSACTION are system transactions handled by Binder
        if (i > 16777215) {
            onTransact = super.onTransact(i, parcel, parcel2, i2);
        } else {
            // enforceInterface throws SecurityException when the caller's token differs from this
            // object's descriptor, so a mismatched request never reaches dispatchTransaction.
            parcel.enforceInterface(getInterfaceDescriptor());
            onTransact = false;
        }
        // Only a system code that Binder handled stops here; every application code falls through
        // because onTransact was set to false.
        if (onTransact) {
            return true;
        }
        return dispatchTransaction(i, parcel, parcel2, i2);
    }
}
