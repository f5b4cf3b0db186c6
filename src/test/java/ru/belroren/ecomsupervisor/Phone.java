/*
 * Phone keeps a stack of Screen entries with the front activity last. open pauses and stops the
 * current front before building the new activity, and close destroys one entry, hands its result
 * to the caller, handles an Up target from UP and restarts whatever is now in front. pump repeats
 * rounds of work until four rounds in a row find nothing to do while no loader thread is busy.
 * Each round idles the main looper, opens activities the screens started, closes finishing ones
 * and runs NetworkService intents in place. screenText and collect turn the visible texts into
 * plain lines.
 */
package ru.belroren.ecomsupervisor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Does the phone's part, as Robolectric does not: opens each activity the app starts (delivering
 * results to startActivityForResult callers), runs each service intent the app starts, and idles
 * the main looper until the loaders' threads have nothing more to deliver.
 */
class Phone {
    /** One opened activity, with who started it and under which request code (-1: no result). */
    static class Screen {
        /**
         * The controller owns the activity, and the caller is the one whose onActivityResult
         * receives this screen's result.
         */
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final int requestCode;
        /**
         * The flag starts true because setup() leaves the activity resumed. open and close read it
         * so that pause and stop run once per screen.
         */
        boolean resumed = true;

        Screen(ActivityController<? extends Activity> controller, Activity caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    /** Screens that went Up, with the parent they went up to (see UpShadow). */
    static final Map<Activity, Intent> UP = new HashMap<>();

    /**
     * The stack order is that the last entry is in front. pump, open and close all rely on it.
     */
    final List<Screen> screens = new ArrayList<>();

    /** The phone's clock shows the real time (Robolectric's starts in 1970). */
    Phone() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        // The screen is opened with no caller and code -1, so it never returns a result. The pump
        // afterwards lets its first requests and loaders finish before the caller sees it.
        open(activityClass, intent, null, -1);
        T activity = activityClass.cast(front());
        pump();
        return activity;
    }

    /** The activity in front, or null when every activity has finished. */
    Activity front() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).controller.get();
    }

    /** Activities open before a service's answer comes back, as on a phone the network is slower than the screen. */
    void pump() {
        // quiet counts idle rounds in a row; any work resets it to 0. An idle round sleeps 20 ms,
        // so pump returns only after at least 80 ms with nothing started, finished or loading.
        for (int quiet = 0; quiet < 4; ) {
            boolean busy = false;
            shadowOf(Looper.getMainLooper()).idle();
            // The loop walks a copy because open appends to screens during it.
            for (Screen screen : new ArrayList<>(screens)) {
                ShadowActivity.IntentForResult next;
                // Every pending start of a screen is drained and opened above the stack, keeping
                // that screen as caller and the request code so close can deliver the result.
                while ((next = shadowOf(screen.controller.get()).getNextStartedActivityForResult()) != null) {
                    busy = true;
                    open(classOf(next.intent), next.intent, screen.controller.get(), next.requestCode);
                }
            }
            // close removes entries and can open new ones, so this loop also walks a copy.
            for (Screen screen : new ArrayList<>(screens)) {
                if (screen.controller.get().isFinishing()) {
                    busy = true;
                    close(screen);
                }
            }
            Intent service;
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                busy = true;
                // Only NetworkService intents run, directly on this thread through onHandleIntent,
                // so the request finishes before pump goes on. Other services are taken off the
                // queue and dropped.
                if (service.getComponent().getClassName().equals(NetworkService.class.getName())) {
                    Robolectric.buildService(NetworkService.class, service).create().get().onHandleIntent(service);
                }
                // Idling after each service delivers its broadcasts before the next intent runs.
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (busy) {
                quiet = 0;
            } else {
                // A round with a loader still running does not count as quiet. The loop has no
                // upper bound, so a loader that never finishes keeps pump waiting.
                if (!loading()) quiet++;
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // The interrupt flag is set again so callers can still see the interruption.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /** Whether a loader's query is still running on the loaders' threads (androidx's and the platform's). */
    private static boolean loading() {
        try {
            // getField finds only public fields. A missing class or field becomes
            // IllegalStateException instead of a silent "not loading".
            Field pool = Class.forName("androidx.loader.content.ModernAsyncTask").getField("THREAD_POOL_EXECUTOR");
            pool.setAccessible(true);
            return running((Executor) pool.get(null)) || running(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean running(Executor executor) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
        // The pool counts as busy when a task runs or one waits in its queue. The cast requires
        // the executor to be a ThreadPoolExecutor.
        return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
    }

    private void open(Class<? extends Activity> activityClass, Intent intent, Activity caller, int requestCode) {
        // A front that is already stopped is left alone, so pause and stop never run twice on it.
        if (!screens.isEmpty() && screens.get(screens.size() - 1).resumed) {
            screens.get(screens.size() - 1).controller.pause().stop();
            screens.get(screens.size() - 1).resumed = false;
        }
        screens.add(new Screen(Robolectric.buildActivity(activityClass, intent).setup(), caller, requestCode));
    }

    private void close(Screen screen) {
        // This has to be read before the remove, or the screen below would look like the closed
        // one.
        boolean wasFront = screen == screens.get(screens.size() - 1);
        Activity activity = screen.controller.get();
        screens.remove(screen);
        // A result goes back only when a code of 0 or more was asked for and the caller is still
        // alive. The caller gets the closed activity's intent, result code and result data.
        if (screen.requestCode >= 0 && screen.caller != null && !screen.caller.isFinishing()) {
            ShadowActivity shadow = shadowOf(activity);
            shadowOf(screen.caller).receiveResult(activity.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        }
        if (screen.resumed) screen.controller.pause().stop();
        screen.controller.destroy();
        // A screen that went Up is looked up in UP. When no open screen has the parent's class, a
        // new parent opens on top and the method returns without restarting the old front.
        Intent up = UP.remove(activity);
        if (up != null) {
            boolean parentOpen = false;
            for (Screen below : screens) parentOpen |= below.controller.get().getClass().getName().equals(up.getComponent().getClassName());
            if (!parentOpen) {
                open(classOf(up), up, null, -1);
                return;
            }
            while (!front().getClass().getName().equals(up.getComponent().getClassName())) front().finish();
        }
        // The new front restarts only when the closed screen was in front. A front that is itself
        // finishing is closed in the next pump round instead.
        if (wasFront && !screens.isEmpty() && !front().isFinishing()) {
            screens.get(screens.size() - 1).controller.restart().resume();
            screens.get(screens.size() - 1).resumed = true;
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // The class comes from the intent's explicit component; an implicit intent has none
            // and fails here.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The title and the visible texts of the screen in front, its drawer's header, and a dialog shown over it. */
    String screenText() {
        Activity activity = front();
        if (activity == null) return "(no activity: the app has closed)";
        CharSequence title = activity.getTitle();
        // The support action bar's title is used when there is one, because that is the title
        // shown on screen.
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            title = ((AppCompatActivity) activity).getSupportActionBar().getTitle();
        }
        StringBuilder out = new StringBuilder(activity.getClass().getSimpleName() + ": " + title + "\n");
        collectTexts(activity.getWindow().getDecorView(), out);
        // The drawer header is collected on its own, since a closed drawer's views need not be
        // visible under the window.
        View drawer = activity.findViewById(R.id.navigation);
        if (drawer instanceof NavigationView) {
            out.append("-- drawer --\n");
            collectTexts(((NavigationView) drawer).getHeaderView(0), out);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog still showing is added, so one already dismissed does not leak into the
        // next screen's text.
        if (dialog != null && dialog.isShowing()) {
            out.append("-- dialog --\n");
            collectTexts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    /** The visible texts under view, one a line. */
    static String collect(View view) {
        StringBuilder out = new StringBuilder();
        collectTexts(view, out);
        return out.toString();
    }

    static void collectTexts(View view, StringBuilder out) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out. EditText is a TextView, so typed text is collected too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
