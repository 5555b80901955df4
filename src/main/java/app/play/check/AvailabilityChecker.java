/*
 * Reports whether the Play services package is present and enabled by asking the package manager,
 * and posts a notification for a status the user can act on. getStatus only ever yields 0, 1 or 3.
 * shouldNotify filters statuses before notifyStatus is called. notifyStatus chooses its message
 * from the status value alone.
 */
package app.play.check;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Whether Google Play services is installed and enabled: 0 when it is, 1 when it is missing and 3
 * when it is disabled. 1, 2 (update required) and 3 are statuses the user can fix.
 */
public class AvailabilityChecker {
    /**
     * Package-visible so tests can install a package under this exact name.
     */
    static final String PACKAGE = "com.google.android.gms";
    private static final String CHANNEL = "play_services";

    public int getStatus(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(PACKAGE, 0);
            // A package that is installed but disabled reports enabled as false, which gives 3.
            return info.enabled ? 0 : 3;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }

    public boolean shouldNotify(int status) {
        return status == 1 || status == 2 || status == 3;
    }

    public void notifyStatus(Context context, int status) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26, where a notification needs one; creating the same
        // channel id again is allowed.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Google Play services", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Any status other than 1 or 2 falls through to the disabled text.
        String text = status == 1 ? "Google Play services is missing: install it."
                : status == 2 ? "Google Play services needs an update."
                : "Google Play services is disabled: enable it.";
        android.app.Notification notification = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_error)
                .setContentTitle("Google Play services")
                .setContentText(text)
                .build();
        // The status doubles as the notification id, so posting the same status again replaces its
        // earlier notice.
        manager.notify(status, notification);
    }
}
