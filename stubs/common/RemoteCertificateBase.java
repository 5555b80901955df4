// Stand-in for the Play services certificate base class, here without a binder.
package common;

public abstract class RemoteCertificateBase implements RemoteCertificate {
}
