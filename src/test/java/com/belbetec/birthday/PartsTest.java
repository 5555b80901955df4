/*
 * Tests the app-open ad manager and the bottom-navigation scroll behavior apart from the screens.
 * The ad test resets the process-wide lifecycle owner by reflection, so that leaving and returning
 * counts as a real foreground event. It then counts the manager's log lines. The behavior test
 * calls the nested-scroll callbacks directly and reads the bar's translation after its animation
 * ends.
 */
package com.belbetec.birthday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    /**
     * Counts entries with exactly this message under the AppOpenManager tag. ShadowLog keeps every
     * entry of the current test, so the counts grow as the test goes on.
     */
    private static long logged(String message) {
        return ShadowLog.getLogsForTag("AppOpenManager").stream().filter(log -> log.msg.equals(message)).count();
    }

    /**
     * Earlier tests' applications and activities are still known to the one ProcessLifecycleOwner
     * of this JVM: keep only this app's observer and put the process back in the background.
     */
    private static void freshProcessLifecycle() throws Exception {
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        LifecycleRegistry registry = (LifecycleRegistry) owner.getLifecycle();
        List<LifecycleObserver> others = new ArrayList<>();
        // The registry's observer map is private, so it is read by reflection and iterated as
        // entries keyed by observer.
        for (Map.Entry<LifecycleObserver, ?> entry : (Iterable<Map.Entry<LifecycleObserver, ?>>) field(LifecycleRegistry.class, "mObserverMap").get(registry)) {
            if (entry.getKey() != RuntimeEnvironment.getApplication()) {
                others.add(entry.getKey());
            }
        }
        // Removal happens after the loop so the map is not changed while it is being iterated.
        others.forEach(registry::removeObserver);
        // Zeroed counters and both sent flags set to true are the owner's state after the app has
        // gone to the background. The next activity start then counts as the first one and moves
        // the process to the foreground.
        field(ProcessLifecycleOwner.class, "mStartedCounter").setInt(owner, 0);
        field(ProcessLifecycleOwner.class, "mResumedCounter").setInt(owner, 0);
        field(ProcessLifecycleOwner.class, "mPauseSent").setBoolean(owner, true);
        field(ProcessLifecycleOwner.class, "mStopSent").setBoolean(owner, true);
        // CREATED is the state the owner reports while the process is in the background.
        registry.setCurrentState(Lifecycle.State.CREATED);
    }

    /**
     * Returns a declared field of the given class made accessible; it throws NoSuchFieldException
     * if the name is absent.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void comingToTheForegroundLoadsTheAppOpenAdAndRetriesAFailedLoadOnce() throws Exception {
        Robo.registerHostProviders();
        freshProcessLifecycle();
        ActivityController<SplashBirthday> controller = Robolectric.buildActivity(SplashBirthday.class).setup();
        // After setup, the first foreground event logged one "not ready" and two "No fill."
        // entries.
        assertEquals(1, logged("The app open ad is not ready yet."));
        assertEquals(2, logged("No fill."));

        // Stopping the only activity sends the process to the background. Idling one second lets
        // the owner's delayed pause and stop dispatch run before the activity returns.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.start().resume();
        // Coming back adds exactly one "not ready" and one "No fill." entry, giving 2 and 3.
        assertEquals(2, logged("The app open ad is not ready yet."));
        assertEquals(3, logged("No fill."));
    }

    @Test
    public void withNoAdTheCallbackRunsAtOnce() {
        BirthdayGifApp app = (BirthdayGifApp) RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(SplashBirthday.class).setup().get();
        AtomicInteger completed = new AtomicInteger();
        // AppOpenManager is an inner class, so it is created through the application instance.
        // With no ad loaded, showIfAvailable must call the callback synchronously, exactly once.
        app.new AppOpenManager(app).showIfAvailable(activity, completed::incrementAndGet);
        assertEquals(1, completed.get());
    }

    @Test
    public void bottomNavigationHidesOnScrollDownAndShowsOnScrollUp() {
        BottomNavigationViewBehavior behavior = new BottomNavigationViewBehavior();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AHBottomNavigation bar = new AHBottomNavigation(activity);
        activity.setContentView(bar);
        Robo.idle();
        // Idling lays the bar out first, so its height is a positive distance to slide.
        float height = bar.getHeight();
        assertTrue(height > 0);
        // Only vertical nested scrolls are accepted.
        assertTrue(behavior.onStartNestedScroll(null, bar, bar, bar, ViewCompat.SCROLL_AXIS_VERTICAL));
        assertFalse(behavior.onStartNestedScroll(null, bar, bar, bar, ViewCompat.SCROLL_AXIS_HORIZONTAL));

        // A positive dy scrolls down and slides the bar down by its full height; idling one second
        // lets the animation finish.
        behavior.onNestedScroll(null, bar, bar, 0, 12, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(height, bar.getTranslationY(), 0.01);
        // A dy of zero leaves the bar where it is.
        behavior.onNestedScroll(null, bar, bar, 0, 0, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(height, bar.getTranslationY(), 0.01);
        // A negative dy brings the bar back to translation zero.
        behavior.onNestedScroll(null, bar, bar, 0, -12, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, bar.getTranslationY(), 0.01);
    }
}
