package com.weibo.sso;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the Weibo client's SSO service interface (AIDL): it names the client's package and
 * its login activity. Stub.asInterface wraps a bound service's binder.
 */
public interface RemoteSsoService extends IInterface {

    String DESCRIPTOR = "com.sina.sso.RemoteSSO";

    String getPackageName() throws RemoteException;

    String getActivityName() throws RemoteException;

    abstract class Stub {
        static final int TRANSACTION_getPackageName = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getActivityName = IBinder.FIRST_CALL_TRANSACTION + 1;

        public static RemoteSsoService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RemoteSsoService) {
                return (RemoteSsoService) local;
            }
            return new Proxy(binder);
        }
    }

    final class Proxy implements RemoteSsoService {
        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        private String call(int code) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                remote.transact(code, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public String getPackageName() throws RemoteException {
            return call(Stub.TRANSACTION_getPackageName);
        }

        @Override
        public String getActivityName() throws RemoteException {
            return call(Stub.TRANSACTION_getActivityName);
        }
    }
}
