/*
 * Carries one call, send(resultCode, resultData), across a binder. Proxy writes the interface
 * token, the code, a 0/1 presence flag and then the optional Bundle into a Parcel. Stub.onTransact
 * reads them back in that same order and then calls its own send.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface behind ResultReceiver, written as AIDL would generate it. In the same process
 * asInterface hands back the local Stub itself; otherwise a Proxy sends the result over the
 * binder as a one-way call.
 */
public interface IResultReceiver extends IInterface {

    void send(int resultCode, Bundle resultData) throws RemoteException;

    abstract class Stub extends Binder implements IResultReceiver {
        /**
         * Proxy writes this as the interface token, and onTransact checks it with
         * enforceInterface, so both sides rely on this one constant.
         */
        private static final String DESCRIPTOR = "unnamed.IResultReceiver";
        static final int TRANSACTION_send = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this Stub under DESCRIPTOR, so queryLocalInterface in asInterface finds it
            // when the binder lives in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IResultReceiver asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IResultReceiver) {
                return (IResultReceiver) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_send) {
                data.enforceInterface(DESCRIPTOR);
                int resultCode = data.readInt();
                // A flag of 0 means the sender passed a null Bundle; any other value means a
                // Bundle follows in the parcel.
                Bundle resultData = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                send(resultCode, resultData);
                return true;
            }
            // Any other code, including the binder's own system transactions, goes to Binder's
            // default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IResultReceiver {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void send(int resultCode, Bundle resultData) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(resultCode);
                    // The flag has to come before the Bundle so that onTransact knows whether to
                    // read one.
                    if (resultData != null) {
                        data.writeInt(1);
                        resultData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // With FLAG_ONEWAY, transact returns without waiting for the receiver, which
                    // is why no reply parcel is passed.
                    remote.transact(TRANSACTION_send, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the pooled Parcel is returned even when transact
                    // throws.
                    data.recycle();
                }
            }
        }
    }
}
