/*
 * Certificate whose bytes come lazily from computeBytes and are held through a weak reference, so
 * they can be recomputed after collection.
 */
package app.play.check;

import java.lang.ref.WeakReference;

abstract class CachedCertificate extends GoogleCertificate {
    /**
     * Shared reference whose get returns null, forcing the first certBytes call to compute.
     */
    private static final WeakReference emptyRef = new WeakReference(null);
    private WeakReference cachedRef = emptyRef;

    CachedCertificate(byte[] bytes) {
        super(bytes);
    }

    /**
     * Returns the bytes of the certificate belonging to this object.
     */
    protected abstract byte[] computeBytes();

    @Override
    final byte[] certBytes() {
        byte[] bytes;
        // The local variable keeps the bytes strongly reachable until returned, even if the
        // reference is cleared afterward.
        synchronized (this) {
            bytes = (byte[]) this.cachedRef.get();
            if (bytes == null) {
                bytes = computeBytes();
                this.cachedRef = new WeakReference(bytes);
            }
        }
        return bytes;
    }
}
