/*
 * Binder interface with no methods of its own. Stub is the local side and registers itself under a
 * fixed descriptor. asInterface turns an IBinder back into the interface, giving either the local
 * object or a Proxy that only holds the remote binder.
 */
package com.lannotix.ads;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface passed to DownloadForbiddenHandler.checkForbidden.
 */
public interface ForbiddenCallback extends IInterface {

    abstract class Stub extends Binder implements ForbiddenCallback {
        private static final String DESCRIPTOR = "com.lannotix.ads.ForbiddenCallback";

        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface in asInterface find
            // this object within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from the same process yields the local object; any other binder is wrapped.
         */
        public static ForbiddenCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ForbiddenCallback) {
                return (ForbiddenCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class Proxy implements ForbiddenCallback {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
