/*
 * Defines the three callbacks a recorder service can send back to a client over Binder, and the
 * marshalling for them. A client implements Stub and hands it over as a binder. The other side
 * wraps that binder with asInterface and gets a Proxy, which packs each call into a Parcel that
 * starts with the descriptor token. Stub.onTransact checks that token, reads the single argument
 * in the same order and calls the matching method. Every call is sent one-way, so the sender never
 * waits and gets no result back.
 */
package com.cydato.sleeptalk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for one-way state, countdown and error callbacks from the recorder service.
 */
public interface RecorderServiceCallback extends IInterface {
    void stateChanged(String state) throws RemoteException;

    void onCountdown(int secondsLeft) throws RemoteException;

    void onError(int error) throws RemoteException;

    public abstract static class Stub extends Binder implements RecorderServiceCallback {
        /**
         * Interface token that every Proxy call writes first and onTransact checks; both sides
         * must use the same string, or enforceInterface throws and the call is refused.
         */
        private static final String DESCRIPTOR = "com.cydato.sleeptalk.service.RecorderServiceCallback";
        /**
         * Transaction codes shared by Proxy and onTransact; changing the order on one side only
         * would send a call to the wrong method.
         */
        static final int TRANSACTION_stateChanged = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onCountdown = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface returns it to
            // callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static RecorderServiceCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // In the same process the binder is this Stub itself, so it is returned directly and
            // no Parcel is used; a remote binder gets a Proxy instead.
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (localInterface == null || !(localInterface instanceof RecorderServiceCallback)) ? new Proxy(iBinder) : (RecorderServiceCallback) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // All calls are one-way, so nothing is written to reply except the descriptor query.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_stateChanged:
                    // Throws if the Parcel does not start with DESCRIPTOR, then reads the argument
                    // in the order Proxy wrote it.
                    data.enforceInterface(DESCRIPTOR);
                    stateChanged(data.readString());
                    return true;
                case TRANSACTION_onCountdown:
                    data.enforceInterface(DESCRIPTOR);
                    onCountdown(data.readInt());
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    onError(data.readInt());
                    return true;
                default:
                    // Codes other than these three go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements RecorderServiceCallback {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override // com.cydato.sleeptalk.service.RecorderServiceCallback
            public void stateChanged(String state) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(state);
                    // A null reply is enough because FLAG_ONEWAY returns as soon as the call is
                    // queued, without waiting for the receiver to run it.
                    this.mRemote.transact(TRANSACTION_stateChanged, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Gives the pooled Parcel back even when transact throws RemoteException.
                    data.recycle();
                }
            }

            @Override // com.cydato.sleeptalk.service.RecorderServiceCallback
            public void onCountdown(int secondsLeft) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(secondsLeft);
                    this.mRemote.transact(TRANSACTION_onCountdown, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override // com.cydato.sleeptalk.service.RecorderServiceCallback
            public void onError(int error) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(error);
                    this.mRemote.transact(TRANSACTION_onError, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
