/*
 * Defines a binder contract for the recorder service and both ends of it. Stub runs in the service
 * process: onTransact checks the interface token, reads the arguments, calls the implementation
 * and writes a no-exception marker plus any result. Proxy runs in the client: each method writes
 * the token and arguments into a Parcel, makes a blocking transact, rethrows any exception sent
 * back and recycles both parcels. asInterface hands back the local Stub in the same process and a
 * Proxy otherwise. Transaction codes and argument order must match on both sides.
 */
package com.cydato.sleeptalk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the recorder service: its state as a ServiceState name, start after a delay
 * in minutes, stop, and the state callbacks.
 */
public interface RecorderInterface extends IInterface {
    String getServiceState() throws RemoteException;

    void start(long delayMinutes) throws RemoteException;

    void stop() throws RemoteException;

    void registerCallback(RecorderServiceCallback cb) throws RemoteException;

    void unregisterCallback(RecorderServiceCallback cb) throws RemoteException;

    public abstract static class Stub extends Binder implements RecorderInterface {
        /**
         * Proxy writes this token first in every call and enforceInterface checks it, throwing
         * SecurityException on a mismatch, so both ends must use the same string.
         */
        private static final String DESCRIPTOR = "com.cydato.sleeptalk.service.RecorderInterface";
        /**
         * Codes count up from FIRST_CALL_TRANSACTION, which is 1, so stop is 3. Proxy and
         * onTransact share these constants, which keeps both sides in step.
         */
        static final int TRANSACTION_getServiceState = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_start = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface finds
            // it when the caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A local RecorderInterface is returned as is, and its calls
         * skip parceling. Any other binder is wrapped in a Proxy.
         */
        public static RecorderInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (localInterface == null || !(localInterface instanceof RecorderInterface)) ? new Proxy(iBinder) : (RecorderInterface) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Every call waits for a reply, which starts with the no-exception marker.
            switch (code) {
                // Answers a descriptor query with the token; this is the only case that does not
                // call enforceInterface.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getServiceState:
                    data.enforceInterface(DESCRIPTOR);
                    String state = getServiceState();
                    reply.writeNoException();
                    reply.writeString(state);
                    return true;
                case TRANSACTION_start:
                    data.enforceInterface(DESCRIPTOR);
                    // The delay is read as a long at the position where Proxy.start wrote it,
                    // right after the token.
                    start(data.readLong());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stop:
                    data.enforceInterface(DESCRIPTOR);
                    stop();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a binder and is wrapped before registration, so the
                    // service can call back into the client.
                    registerCallback(RecorderServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallback(RecorderServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    // Codes not listed here go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements RecorderInterface {
            /**
             * Binder of the service side. Every call below goes through it, and asBinder returns
             * it.
             */
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // com.cydato.sleeptalk.service.RecorderInterface
            public String getServiceState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Flags 0 make the call synchronous: it blocks until the service's onTransact
                    // has written the reply.
                    this.mRemote.transact(TRANSACTION_getServiceState, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply; otherwise it
                    // consumes the no-exception marker, so the result is read next.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.cydato.sleeptalk.service.RecorderInterface
            public void start(long delayMinutes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeLong(delayMinutes);
                    this.mRemote.transact(TRANSACTION_start, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.cydato.sleeptalk.service.RecorderInterface
            public void stop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_stop, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.cydato.sleeptalk.service.RecorderInterface
            public void registerCallback(RecorderServiceCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null callback is sent as a null binder, so the receiving side gets no
                    // binder to wrap.
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_registerCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.cydato.sleeptalk.service.RecorderInterface
            public void unregisterCallback(RecorderServiceCallback cb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    this.mRemote.transact(TRANSACTION_unregisterCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
