/*
 * Keeps a launch count and a first-launch time in private shared preferences and shows a rate
 * dialog based on them. Settings live on one shared instance: with stores the application context
 * that monitor needs, and the setters tune the thresholds. The static showIfReady reads that same
 * instance. with must run before monitor, whose context is otherwise unset.
 */
package launch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts launches and days since the first launch, and asks the user to rate the app once both
 * thresholds are met. With repeat off it asks only once.
 */
public final class LaunchPrompt {
    private static final String PREFS = "launch_prompt";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    /**
     * Single instance, so settings made in one with chain apply to every later call.
     */
    private static final LaunchPrompt INSTANCE = new LaunchPrompt();

    private Context context;
    private int minDays = 10;
    private int minLaunches = 10;
    private boolean repeat = true;

    public static LaunchPrompt with(Activity activity) {
        // The application context outlives the activity passed in.
        INSTANCE.context = activity.getApplicationContext();
        return INSTANCE;
    }

    public LaunchPrompt setMinDays(int days) {
        minDays = days;
        return this;
    }

    public LaunchPrompt setMinLaunches(int launches) {
        minLaunches = launches;
        return this;
    }

    public LaunchPrompt setRepeat(boolean repeat) {
        this.repeat = repeat;
        return this;
    }

    /** Counts this launch and keeps the date of the first one. */
    public void monitor() {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit().putInt("launches", prefs.getInt("launches", 0) + 1);
        // Written only once, so later launches never move the start date.
        if (!prefs.contains("first_launch")) {
            editor.putLong("first_launch", System.currentTimeMillis());
        }
        editor.apply();
    }

    public static boolean showIfReady(Activity activity) {
        SharedPreferences prefs = prefs(activity);
        // With no stored first launch the time defaults to now, and days is 0. Integer division
        // floors: 10.5 days elapsed gives 10.
        long days = (System.currentTimeMillis() - prefs.getLong("first_launch", System.currentTimeMillis())) / DAY_MILLIS;
        // With repeat on, the asked flag is ignored and the dialog shows on every call once both
        // thresholds hold.
        if ((prefs.getBoolean("asked", false) && !INSTANCE.repeat)
                || prefs.getInt("launches", 0) < INSTANCE.minLaunches || days < INSTANCE.minDays) {
            return false;
        }
        // Marked as asked before the dialog appears, so a dismissal also counts.
        prefs.edit().putBoolean("asked", true).apply();
        new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Rate now", (dialog, which) -> openStore(activity))
                .setNegativeButton("No, thanks", null)
                .show();
        return true;
    }

    private static void openStore(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // Tries the market scheme first and falls back to the web page when nothing handles
            // it.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
