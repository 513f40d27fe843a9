/*
 * Binder IPC contract with a single call, onDownloadTask, that passes two parcelable objects and
 * an int across processes. Proxy runs in the calling process and writes the arguments into a
 * Parcel. Stub runs in the receiving process, reads them back in the same order and calls its own
 * onDownloadTask. asInterface picks between the two.
 */
package com.lannotix.ads;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ss.android.socialbase.downloader.e.a;
import com.ss.android.socialbase.downloader.g.c;

public interface DownloadAidlDepend extends IInterface {

    void onDownloadTask(c downloadTask, a taskConfig, int enqueueType) throws RemoteException;

    abstract class Stub extends Binder implements DownloadAidlDepend {
        private static final java.lang.String DESCRIPTOR = "com.ss.android.socialbase.downloader.depend.IDownloadAidlDepend";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static DownloadAidlDepend asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds the object only when the binder lives in this process, so
            // same-process callers skip parceling and get the Stub directly.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof DownloadAidlDepend) {
                return (DownloadAidlDepend) iin;
            }
            return new DownloadAidlDepend.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query, so a caller can check which interface
                // the binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onDownloadTask: {
                    // Rejects a parcel whose interface token does not match DESCRIPTOR, as written
                    // by Proxy through writeInterfaceToken.
                    data.enforceInterface(DESCRIPTOR);
                    c _arg0;
                    // Each object argument is preceded by a flag int: 0 means null and no data
                    // follows, anything else means its CREATOR reads the data next.
                    if (0 != data.readInt()) {
                        _arg0 = c.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    a _arg1;
                    if (0 != data.readInt()) {
                        _arg1 = a.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    int _arg2 = data.readInt();
                    this.onDownloadTask(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled here go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }


        public static class Proxy implements DownloadAidlDepend {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onDownloadTask(c downloadTask, a taskConfig, int enqueueType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (downloadTask != null) {
                        // Flag 1 then the object, or flag 0 alone; this order must match the reads
                        // in onTransact or every later field shifts.
                        _data.writeInt(1);
                        downloadTask.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (taskConfig != null) {
                        _data.writeInt(1);
                        taskConfig.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(enqueueType);
                    // Flags 0 make this a two-way call that waits for the reply; readException
                    // then rethrows an exception the remote side wrote into it.
                    remote.transact(Stub.TRANSACTION_onDownloadTask, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        static final int TRANSACTION_onDownloadTask = (IBinder.FIRST_CALL_TRANSACTION);
    }
}
