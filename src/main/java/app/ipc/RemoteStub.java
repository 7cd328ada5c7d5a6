/*
 * Server-side base for a Binder interface. The constructor registers this object under its
 * descriptor. onTransact lets Binder try system codes first and checks the interface token on
 * ordinary codes. Any call it has not resolved goes to onTransactExtra, which subclasses override
 * and which returns false by default.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface {

    protected RemoteStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            // Codes above LAST_CALL_TRANSACTION are system transactions; Binder gets the first chance to handle them.
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // Throws SecurityException when the token in data does not match this descriptor.
            data.enforceInterface(getInterfaceDescriptor());
        }

        return onTransactExtra(code, data, reply, flags);
    }

    protected boolean onTransactExtra(int code, Parcel data, Parcel reply, int flags) {
        return false;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }
}
