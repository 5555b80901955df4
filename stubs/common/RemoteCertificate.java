// Stand-in for the Play services certificate interface: a hash and the wrapped certificate bytes,
// both remote calls that may throw RemoteException.
package common;

import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface RemoteCertificate {
    int certificateHash() throws RemoteException;

    IObjectWrapper wrappedBytes() throws RemoteException;
}
