/*
 * Handler that, on message code 1, asks its AvailabilityChecker for the current status and lets
 * the checker decide whether to notify; any other code is logged and dropped.
 */
package app.play.check;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import android.os.Handler;

@SuppressLint({"HandlerLeak"})
final class AvailabilityHandler extends Handler {
    private final Context appContext;
    final AvailabilityChecker owner;

    public AvailabilityHandler(AvailabilityChecker checker, Context context) {
        // Binds to the constructing thread's looper, or to the main looper when that thread has
        // none, since a Handler needs a looper.
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
        this.owner = checker;
        // Keeps the application context, so a queued message holds no shorter-lived context.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public final void handleMessage(Message message) {
        int what = message.what;
        if (what != 1) {
            Log.w("GoogleApiAvailability", "Don't know how to handle this message: " + what);
            return;
        }
        // Re-check the status and notify only when the owner asks for it
        int status = this.owner.getStatus(this.appContext);
        if (this.owner.shouldNotify(status)) {
            this.owner.notifyStatus(this.appContext, status);
        }
    }
}
