/*
 * Parcelable result channel that can cross process boundaries through a binder. Writing it to a
 * parcel lazily creates a local ResultReceiverStub and writes its binder. Reading it from a parcel
 * wraps that binder in a proxy, so send on the reading side reaches the stub on the writing side.
 * There the result goes to onReceiveResult, posted to the handler when one is set or called
 * directly otherwise.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public class ResultReceiver implements Parcelable {
    /**
     * Required by Parcelable; createFromParcel builds the receiving-side instance around the
     * binder in the parcel.
     */
    public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>() {
        @Override
        public ResultReceiver createFromParcel(Parcel parcel) {
            return new ResultReceiver(parcel);
        }

        @Override
        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };
    final boolean isLocal;
    final Handler handler;
    IResultReceiver receiver;

    ResultReceiver(Parcel parcel) {
        // An instance read from a parcel has no handler and is not local, so its sends go through
        // receiver.
        isLocal = false;
        handler = null;
        receiver = IResultReceiver.Stub.asInterface(parcel.readStrongBinder());
    }

    protected void onReceiveResult(int resultCode, Bundle resultData) {

    }

    public void send(int resultCode, Bundle resultData) {
        if (isLocal) {
            if (handler != null) {
                handler.post(new ResultRunnable(resultCode, resultData));
            } else {
                onReceiveResult(resultCode, resultData);
            }
        } else if (receiver != null) {
            // A RemoteException, such as when the other process has died, is ignored, so send
            // gives no sign of delivery.
            try {
                receiver.send(resultCode, resultData);
            } catch (RemoteException e) {
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The lock makes concurrent parcelling create a single stub, and later writes reuse it, so
        // every copy points at the same binder.
        synchronized (this) {
            if (receiver == null) {
                receiver = new ResultReceiverStub();
            }
            parcel.writeStrongBinder(receiver.asBinder());
        }
    }

    class ResultReceiverStub extends IResultReceiver.Stub {

        @Override
        public void send(int resultCode, Bundle resultData) {
            if (handler != null) {
                handler.post(new ResultRunnable(resultCode, resultData));
            } else {
                onReceiveResult(resultCode, resultData);
            }
        }
    }

    class ResultRunnable implements Runnable {
        final int resultCode;
        final Bundle resultData;

        ResultRunnable(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run() {
            onReceiveResult(resultCode, resultData);
        }
    }
}
