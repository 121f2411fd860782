// Stand-in for the Play Store licensing service's result callback (see ILicensingService; not served).
package com.android.vending.licensing;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ILicenseResultListener extends IInterface {

    void verifyLicense(int responseCode, String signedData, String signature) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one attaches no descriptor and has no asInterface.
     */
    abstract class Stub extends Binder implements ILicenseResultListener {

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
