/*
 * Robolectric tests for the availability checks and for certificate comparison. Notifications are
 * checked by sending a message to an AvailabilityHandler on the main looper and reading what the
 * shadow notification manager holds. The certificate tests compare ByteCertificate with anonymous
 * RemoteCertificate instances built from 25-byte arrays.
 */
package app.play.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import common.RemoteCertificate;

@RunWith(RobolectricTestRunner.class)
public class PlayCheckTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Posts the message, runs the main looper so the handler processes it, and returns every
     * notification posted so far in this test.
     */
    private List<Notification> afterMessage(int what) {
        new AvailabilityHandler(new AvailabilityChecker(), app).sendEmptyMessage(what);
        ShadowLooper.idleMainLooper();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Registers a package under the Play services name, with the given enabled flag, in the shadow
     * package manager.
     */
    private void installPlayServices(boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = AvailabilityChecker.PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = AvailabilityChecker.PACKAGE;
        info.applicationInfo.enabled = enabled;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void messageOneNotifiesWhenPlayServicesIsMissing() {
        // No package is installed in a fresh test, so getStatus fails the lookup and reports 1.
        List<Notification> posted = afterMessage(1);
        assertEquals(1, posted.size());
        assertTrue(posted.get(0).extras.getString(Notification.EXTRA_TEXT).contains("missing"));
    }

    @Test
    public void messageOneNotifiesWhenDisabledAndNotWhenAvailable() {
        installPlayServices(false);
        assertEquals(3, new AvailabilityChecker().getStatus(app));
        assertTrue(afterMessage(1).get(0).extras.getString(Notification.EXTRA_TEXT).contains("disabled"));
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Notifications are cleared first because afterMessage returns all of them. With the
        // package now enabled, getStatus gives 0 and nothing is expected.
        installPlayServices(true);
        assertEquals(0, afterMessage(1).size());
    }

    @Test
    public void anotherMessageIsOnlyLogged() {
        assertEquals(0, afterMessage(7).size());
        // An unhandled message value is expected to be logged under this tag, with the value at
        // the end.
        assertTrue(ShadowLog.getLogsForTag("GoogleApiAvailability").get(0).msg.endsWith(": 7"));
    }

    /**
     * A 25-byte array, zero except the first byte, so arrays differ only by that byte.
     */
    private static byte[] bytes(int first) {
        byte[] bytes = new byte[25];
        bytes[0] = (byte) first;
        return bytes;
    }

    /**
     * Its hash follows Arrays.hashCode, as ByteCertificate's is expected to; when fails is set,
     * reading its bytes throws RemoteException.
     */
    private static RemoteCertificate remote(byte[] bytes, boolean fails) {
        return new RemoteCertificate() {
            @Override
            public int certificateHash() {
                return Arrays.hashCode(bytes);
            }

            @Override
            public IObjectWrapper wrappedBytes() throws RemoteException {
                if (fails) {
                    throw new RemoteException("gone");
                }
                return ObjectWrapper.wrap(bytes);
            }
        };
    }

    @Test
    public void certificatesAreEqualByHashAndBytesAndARemoteFailureIsNotEqual() {
        ByteCertificate certificate = new ByteCertificate(bytes(1));
        assertEquals(certificate, new ByteCertificate(bytes(1)));
        assertEquals(certificate, remote(bytes(1), false));
        assertNotEquals(certificate, new ByteCertificate(bytes(2)));
        // Same bytes, but the remote read fails: the comparison is expected to give false, not
        // throw.
        assertNotEquals(certificate, remote(bytes(1), true));
        assertNotEquals(certificate, "certificate");
    }

    @Test
    public void aCertificateNeedsExactlyTwentyFiveBytes() {
        // A 24-byte array is expected to be rejected in the constructor with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new CachedCertificate(new byte[24]) {
            @Override
            protected byte[] computeBytes() {
                return new byte[24];
            }
        });
        // certificateHash is expected to equal Arrays.hashCode of the 25 bytes.
        assertEquals(Arrays.hashCode(bytes(3)), new ByteCertificate(bytes(3)).certificateHash());
    }
}
