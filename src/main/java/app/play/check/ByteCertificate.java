/*
 * Certificate holding its full byte array, hashing only its first 25 bytes.
 */
package app.play.check;

import java.util.Arrays;

final class ByteCertificate extends GoogleCertificate {
    private final byte[] bytes;

    ByteCertificate(byte[] bytes) {
        super(Arrays.copyOfRange(bytes, 0, 25));
        this.bytes = bytes;
    }

    @Override
    final byte[] certBytes() {
        return this.bytes;
    }
}
