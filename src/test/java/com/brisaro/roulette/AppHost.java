package com.brisaro.roulette;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.roulette.activities.MainMenuActivity;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Does the Android host's part under Robolectric: starts the manifest's LAUNCHER activity, starts each
 * activity the app asks for (and hands results back when one finishes), and runs the commands a person
 * gives (tree, png, click, type, back, wait) on the window on top: the showing dialog, else the activity, and
 * says each toast the app shows.
 */
final class AppHost implements AutoCloseable {

    /** An activity the host started, with the request code it was started for (-1: none). */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    private final Deque<Entry> stack = new ArrayDeque<>();
    private final File out;
    /** What stopped the app while an activity was being started, or null. */
    RuntimeException stopped;
    private int frame;
    /** The last toast the host has said. */
    private android.widget.Toast toastSeen;
    /** The intents the app started that no activity of its own takes (a web page, a share), handed on as the system would. */
    final List<Intent> outside = new java.util.ArrayList<>();

    AppHost(File out) {
        this.out = out;
    }

    /** Starts the activity that the manifest names as MAIN/LAUNCHER, as a device would, and saves its first frame. */
    Activity launch() throws Exception {
        newProcess();
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no LAUNCHER activity in the manifest");
        }
        start(main.setClassName(app, found.get(0).activityInfo.name), -1);
        System.out.println("rendered " + png().getAbsolutePath());
        follow();
        return current();
    }

    /** What the device has at the start of the app's process, whatever the last run in this JVM left. */
    private void newProcess() {
        // frames come as the clock moves, as on a device: a running animation doesn't move the clock itself
        ShadowChoreographer.setPaused(true);
        // the device plays each sound it is given (Robolectric decodes none) as a day-long one, so that a looping player never
        // reaches its end (which the shadow repeats at once, its clock still), and a player refuses a call in a wrong state as a device's does
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(86_400_000, 0));
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // a launch is a new process: the lobby's click guard and the app's ready flag (statics) start unset, whatever the last run left
        com.brisaro.common.platform.Constants.BUTTONS_LAST_CLICK_TS = 0;
        com.brisaro.common.CommonApplication.appReady = false;
        com.brisaro.common.platform.Constants.UDID = null; // the app reads this install's id again, not the last test's device
    }

    Activity current() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** The showing dialog of the current activity, or null. */
    Dialog dialog() {
        // the last one shown that still shows (a progress dialog shown and hidden over it doesn't count)
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            // a dialog made with new X(activity) has no owner set: its context leads to the activity
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (d.isShowing() && (d.getOwnerActivity() == current() || c == current())) {
                return d;
            }
        }
        return null;
    }

    /** The root view of the window on top. */
    View top() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    /** The view with this id name, looked for on the window on top first, then on the activity. */
    View find(String idName) {
        View v = Screens.find(top(), idName);
        return v != null ? v : Screens.find(current().getWindow().getDecorView(), idName);
    }

    /** Runs the main looper for ms of app time, letting real background work (sockets, threads) run alongside. */
    void waitFor(long ms) throws InterruptedException {
        for (long left = ms; left > 0; left -= 50) {
            Thread.sleep(Math.min(50, left));
            idle(Math.min(50, left));
            follow();
        }
        idle(0);
        follow();
    }

    /** Lets the app run, a tenth of a second at a time for up to a minute, until the condition holds; fails if the app stopped or the time ran out. */
    void until(String what, BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 600 && !condition.getAsBoolean() && stopped == null; i++) {
            waitFor(100);
        }
        assertNull(String.valueOf(stopped), stopped);
        assertTrue(what, condition.getAsBoolean());
    }

    /** Launches the app and waits for the lobby with the platform's profile. */
    MainMenuActivity lobby() throws Exception {
        launch();
        until("the lobby opens with its profile", () -> current() instanceof MainMenuActivity && CommonApplication.getInstance().getMainResponse() != null);
        return (MainMenuActivity) current();
    }

    /** Runs what is due on the main looper within ms; what the app throws there stops it, as on a device. */
    private void idle(long ms) {
        try {
            ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        } catch (RuntimeException e) {
            stop(e);
        }
    }

    /** Runs one command and returns what it prints. */
    String command(String line) throws Exception {
        String[] w = line.trim().split(" ", 3);
        switch (w[0]) {
            case "tree": {
                StringBuilder sb = new StringBuilder(current().getClass().getName() + (dialog() != null ? " + " + dialog().getClass().getName() : "") + "\n");
                Screens.dump(top(), "", sb);
                return sb.toString();
            }
            case "png":
                return "rendered " + png().getAbsolutePath();
            case "click": {
                View v = w.length > 1 ? find(w[1]) : null;
                String said = v != null && v.performClick() ? "clicked " + w[1] : "no clickable view " + (w.length > 1 ? w[1] : "");
                settle();
                return said;
            }
            case "type": {
                View v = w.length > 1 ? find(w[1]) : null;
                if (!(v instanceof TextView)) {
                    return "no text field " + (w.length > 1 ? w[1] : "");
                }
                ((TextView) v).setText(w.length > 2 ? w[2] : "");
                settle();
                return "typed into " + w[1];
            }
            case "touch": { // touch <id-name> <x> <y>: a finger's tap at x, y px inside the view (a list's row, a drawn surface)
                String[] a = line.trim().split(" +");
                View v = a.length > 3 ? find(a[1]) : null;
                if (v == null) {
                    return "no view " + (a.length > 1 ? a[1] : "");
                }
                long t = SystemClock.uptimeMillis();
                float x = Float.parseFloat(a[2]), y = Float.parseFloat(a[3]);
                v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                idle(200);
                settle();
                return "touched " + a[1] + " at " + x + "," + y;
            }
            case "back": {
                Dialog d = dialog();
                if (d != null) {
                    d.onBackPressed();
                } else {
                    current().onBackPressed();
                }
                settle();
                return "back: " + (current() == null ? "no activity left" : current().getClass().getName());
            }
            case "wait":
                waitFor(Long.parseLong(w[1]));
                return "now on " + (current() == null ? "nothing" : current().getClass().getName());
            case "":
                return "";
            default:
                return "? " + line + "  (commands: tree | png | click <id-name> | type <id-name> <text> | touch <id-name> <x> <y> | back | wait <ms> | quit)";
        }
    }

    /** Hands an intent to the activity it names, as the system does for a link or a notification's tap. */
    Activity deliver(Intent intent) {
        if (!stack.isEmpty()) {
            stack.peek().controller.pause().stop();
        } else {
            newProcess();
        }
        start(intent, -1);
        follow();
        return current();
    }

    /** Hands a broadcast to the receiver it names, as the system does when an alarm goes off. */
    void broadcast(Intent intent) throws Exception {
        ((BroadcastReceiver) Class.forName(intent.getComponent().getClassName()).getDeclaredConstructor().newInstance())
                .onReceive(RuntimeEnvironment.getApplication(), intent);
        settle();
    }

    File png() throws Exception {
        idle(ShadowChoreographer.getFrameDelay().toMillis()); // a frame, to lay out what just started
        Dialog d = dialog();
        File file = new File(out, "frame-" + frame++ + ".png");
        return d != null
                ? Screens.renderPng(file, current().getWindow().getDecorView(), d.getWindow().getDecorView())
                : Screens.renderPng(file, current().getWindow().getDecorView());
    }

    private void settle() {
        idle(ShadowChoreographer.getFrameDelay().toMillis());
        follow();
    }

    /** Starts the activities the app asked for and closes the ones that finished, until nothing changes. */
    void follow() {
        try {
            followStarts();
        } catch (RuntimeException e) {
            stop(e);
        }
        // a toast shows over whatever is on top, as on a device: the host says it once
        android.widget.Toast shown = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (shown != null && shown != toastSeen) {
            toastSeen = shown;
            System.out.println("toast: " + toast());
        }
    }

    private void followStarts() {
        boolean changed = true;
        while (changed && !stack.isEmpty() && stopped == null) {
            changed = false;
            Activity a = current();
            IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
            // an activity's start is recorded on the application too: take it from there once only
            Intent fromApp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && fromApp != null && fromApp.filterEquals(next.intent)) {
                fromApp = null;
            }
            if (next != null || fromApp != null) {
                Intent intent = next != null ? next.intent : fromApp;
                if (startable(intent)) {
                    stack.peek().controller.pause().stop();
                    start(intent, next != null ? next.requestCode : -1);
                } else {
                    System.out.println("(outside the app) " + intent);
                    outside.add(intent);
                }
                changed = true;
            } else if (a.isFinishing()) {
                Entry done = stack.pop();
                done.controller.pause().stop().destroy();
                System.out.println("finished " + a.getClass().getName());
                if (!stack.isEmpty()) {
                    if (done.requestCode >= 0) {
                        shadowOf(current()).receiveResult(done.controller.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                    }
                    stack.peek().controller.start().resume().visible();
                }
                changed = true;
            }
            ShadowLooper.idleMainLooper();
        }
    }

    private boolean startable(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        if (intent.getComponent() == null) {
            ResolveInfo r = app.getPackageManager().resolveActivity(intent, 0);
            if (r == null || !app.getPackageName().equals(r.activityInfo.packageName)) {
                return false;
            }
            intent.setClassName(app, r.activityInfo.name);
        }
        return app.getPackageName().equals(intent.getComponent().getPackageName());
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, int requestCode) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("the activity " + intent.getComponent().getClassName() + " is not in the build", e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.push(new Entry(controller, requestCode));
        System.out.println("started " + cls.getName());
        try {
            // an activity that finishes in onCreate is not started, as on a device
            if (!controller.create().get().isFinishing()) {
                controller.start().postCreate(null).resume().visible().topActivityResumed(true);
            }
        } catch (RuntimeException e) {
            stop(e);
        }
    }

    /** As a device would: the app stops, its last screen stays to be looked at. */
    private void stop(RuntimeException e) {
        stopped = e;
        System.out.println("the app stopped: " + e);
        e.printStackTrace(System.out);
    }

    @Override
    public void close() {
        // the screens finish as when the person leaves the app: an answer still on its way to one (a profile fetch) finds it finishing and is
        // dropped, as the app's own checks have it, instead of reaching the next run in this JVM
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> top = stack.pop().controller;
            top.get().finish();
            top.close();
        }
    }

    /** The text of the last toast (the app's own toast view), or "" when none has shown. */
    static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        TextView text = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.toast_text);
        return toast == null ? "" : text != null ? String.valueOf(text.getText()) : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** A REST call to the platform stand-in as another device makes it (path after rest/, form parameters). */
    static com.google.gson.JsonObject platformCall(String path, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://"
                + com.brisaro.common.platform.Constants.REST_SERVER.getUrl() + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        return com.google.gson.JsonParser.parseString(new String(c.getInputStream().readAllBytes(),
                java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
