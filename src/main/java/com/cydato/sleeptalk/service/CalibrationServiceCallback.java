/*
 * Binder interface with a single one-way call, onSoundIntensity(int), that carries a
 * sound-intensity value between processes. Stub is the receiving side: it unpacks incoming
 * transactions and calls its own onSoundIntensity. Proxy is the sending side and packs the int
 * into a Parcel. asInterface picks between a local object and a Proxy, and Default does nothing.
 */
package com.cydato.sleeptalk.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CalibrationServiceCallback extends IInterface {
    void onSoundIntensity(int soundIntensity) throws RemoteException;

    public abstract static class Stub extends Binder implements CalibrationServiceCallback {
        private static final String DESCRIPTOR = "com.cydato.sleeptalk.service.CalibrationServiceCallback";
        /**
         * Transaction code of the only method; Proxy and onTransact must agree on it.
         */
        static final int TRANSACTION_onSoundIntensity = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process finds it.
            attachInterface(this, DESCRIPTOR);
        }

        public static CalibrationServiceCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // In the same process the Stub itself is returned and called directly; otherwise calls
            // go through a Proxy that parcels them.
            IInterface localInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            return (localInterface == null || !(localInterface instanceof CalibrationServiceCallback)) ? new Proxy(iBinder) : (CalibrationServiceCallback) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The interface-descriptor query is answered with DESCRIPTOR.
            if (code != TRANSACTION_onSoundIntensity) {
                if (code != INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Rejects a parcel whose interface token differs from the one Proxy writes; no reply
            // is written because the call is one-way.
            data.enforceInterface(DESCRIPTOR);
            // Reads the int in the order Proxy wrote it, after the token.
            onSoundIntensity(data.readInt());
            return true;
        }

        private static class Proxy implements CalibrationServiceCallback {
            /**
             * Static, so one fallback serves every Proxy; set at most once through setDefaultImpl.
             */
            public static CalibrationServiceCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.cydato.sleeptalk.service.CalibrationServiceCallback
            public void onSoundIntensity(int soundIntensity) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(soundIntensity);
                    // The call is one-way with no reply; the default impl is used only if transact
                    // returns false.
                    if (!this.mRemote.transact(TRANSACTION_onSoundIntensity, data, null, IBinder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onSoundIntensity(soundIntensity);
                    }
                } finally {
                    data.recycle();
                }
            }
        }

        /**
         * Throws once a fallback is set, even for a null argument; a null argument with no
         * fallback set returns false and sets nothing.
         */
        public static boolean setDefaultImpl(CalibrationServiceCallback calibrationServiceCallback) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (calibrationServiceCallback == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = calibrationServiceCallback;
                return true;
            }
        }

        public static CalibrationServiceCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * A no-op implementation whose asBinder returns null.
     */
    class Default implements CalibrationServiceCallback {

        @Override // com.cydato.sleeptalk.service.CalibrationServiceCallback
        public void onSoundIntensity(int soundIntensity) throws RemoteException {
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }
    }
}
