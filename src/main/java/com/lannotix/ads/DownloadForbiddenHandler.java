/*
 * Defines a one-method Binder interface that asks a handler whether a download is forbidden,
 * passing a ForbiddenCallback binder along. Stub is the receiving side: onTransact unpacks the
 * call and runs checkForbidden on the local implementation. Proxy is the calling side: it writes
 * the interface token and callback binder into a Parcel, sends FIRST_CALL_TRANSACTION and reads
 * back an exception header and an int. asInterface picks between them, so both sides must agree on
 * the descriptor string and the Parcel field order.
 */
package com.lannotix.ads;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DownloadForbiddenHandler extends IInterface {
    boolean checkForbidden(ForbiddenCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements DownloadForbiddenHandler {
        public Stub() {
            // Registers this object under the descriptor so queryLocalInterface in asInterface can
            // hand it back directly.
            attachInterface(this, "com.ss.android.socialbase.downloader.depend.IDownloadForbiddenAidlHandler");
        }

        public static DownloadForbiddenHandler asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.ss.android.socialbase.downloader.depend.IDownloadForbiddenAidlHandler");

            // A caller in the same process gets the local object and skips marshalling. Any other
            // binder is wrapped in Proxy.
            if (localInterface != null && localInterface instanceof DownloadForbiddenHandler)
                return (DownloadForbiddenHandler) localInterface;
            return new Proxy(binder);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != IBinder.FIRST_CALL_TRANSACTION) {
                // The reply is the descriptor string, which must match the one used everywhere
                // else in this file.
                if (code != IBinder.INTERFACE_TRANSACTION)
                    return super.onTransact(code, data, reply, flags);
                reply.writeString("com.ss.android.socialbase.downloader.depend.IDownloadForbiddenAidlHandler");
                return true;
            }
            // A Parcel whose interface token does not match makes this throw SecurityException
            // before anything else is read.
            data.enforceInterface("com.ss.android.socialbase.downloader.depend.IDownloadForbiddenAidlHandler");
            boolean result = checkForbidden(ForbiddenCallback.Stub.asInterface(data.readStrongBinder()));
            // The reply holds an exception header, then 1 or 0. Proxy reads them in this order.
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements DownloadForbiddenHandler {
            public IBinder remote;

            public Proxy(IBinder remoteImp) {
                remote = remoteImp;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean checkForbidden(ForbiddenCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ss.android.socialbase.downloader.depend.IDownloadForbiddenAidlHandler");
                    // A null callback is sent as a null binder.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flag 0 makes this a blocking two-way call, so the reply is filled in before
                    // transact returns.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                    // Rethrows on this side any exception the remote side wrote into the reply
                    // header.
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    // Both Parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
