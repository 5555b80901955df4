/*
 * Base for certificates identified by a hash of 25 bytes plus their full bytes. equals accepts any
 * RemoteCertificate. It compares hashes first and, only when they match, unwraps the other's bytes
 * through ObjectWrapper to compare them with certBytes. hashCode and certificateHash both return
 * that same stored hash.
 */
package app.play.check;

import android.os.RemoteException;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import androidx.core.util.Preconditions;
import common.RemoteCertificate;
import common.RemoteCertificateBase;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

/**
 * Base class for certificates that are compared by their bytes.
 */
abstract class GoogleCertificate extends RemoteCertificateBase {

    /**
     * Hash of the 25 bytes passed to the constructor.
     */
    private final int hash;

    /**
     * Requires exactly 25 bytes and keeps only their hash.
     */
    protected GoogleCertificate(byte[] bytes) {
        Preconditions.checkArgument(bytes.length == 25);
        this.hash = Arrays.hashCode(bytes);
    }


    /**
     * ISO-8859-1 maps each char up to U+00FF to one byte. Every Java platform must support it, so
     * the AssertionError marks an unreachable case.
     */
    protected static byte[] toLatin1Bytes(String str) {
        try {
            return str.getBytes("ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public final int certificateHash() {
        return this.hash;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj != null && (obj instanceof RemoteCertificate)) {
            try {
                RemoteCertificate other = (RemoteCertificate) obj;
                // A cheap rejection before fetching bytes, since the calls on the other object can
                // throw RemoteException.
                if (other.certificateHash() != this.hash) {
                    return false;
                }
                IObjectWrapper wrapped = other.wrappedBytes();
                if (wrapped == null) {
                    return false;
                }
                // Equal hashes are not enough; the full byte arrays must match too.
                return Arrays.equals(certBytes(), (byte[]) ObjectWrapper.unwrap(wrapped));
            } catch (RemoteException e) {
                Log.e("GoogleCertificates", "Failed to get Google certificates from remote", e);
            }
        }
        return false;
    }

    @Override
    public final IObjectWrapper wrappedBytes() {
        return ObjectWrapper.wrap(certBytes());
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }

    /**
     * Returns the bytes of the certificate belonging to this object.
     */
    abstract byte[] certBytes();
}
