// Stand-in for the Play Store's licensing service (the licence server, reached by binding the action
// "com.android.vending.licensing.ILicensingService"; not served). It always refuses: every check is
// answered NOT_LICENSED (response code 1) without signed data.
package com.android.vending.licensing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ILicensingService extends IInterface {

    void checkLicense(long nonce, String packageName, ILicenseResultListener listener) throws RemoteException;

    abstract class Stub extends Binder implements ILicensingService {

        public static ILicensingService asInterface(IBinder binder) {
            // The binder is ignored, and asBinder gives null. Unlike the real one-way service, the
            // listener is called at once on the caller's thread.
            return new ILicensingService() {
                @Override
                public void checkLicense(long nonce, String packageName, ILicenseResultListener listener)
                        throws RemoteException {
                    listener.verifyLicense(1, null, null);
                }

                @Override
                public IBinder asBinder() {
                    return null;
                }
            };
        }
    }
}
