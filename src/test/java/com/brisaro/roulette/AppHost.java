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
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.roulette.activities.MainMenuActivity;

import java.io.File;
import java.time.Duration;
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
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Does the Android host's part under Robolectric: starts the manifest's LAUNCHER activity, starts each
 * activity the app asks for (and hands results back when one finishes), and runs the commands a person
 * gives (COMMANDS) on the window on top: the showing dialog, else the activity, and says each toast the app shows;
 * it hands on a link, and acts as another account of the platform (a REST call, a seat and a chat line at the app's table).
 */
final class AppHost implements AutoCloseable {

    /** The commands a person gives. */
    static final String COMMANDS = "tree | png | click <id-name> | type <id-name> <text> | touch <id-name> <x> <y> | choose <id-name> <position>"
            + " | back | wait <ms> | link <uri> | as <username> <platform-path> [name=value …] | seat <username> | say <username> <text> | quit";

    /** An activity the host started, with the request code it was started for (-1: none). */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    /**
     * The head of the deque is the window on top: push, peek and pop all work there.
     */
    private final Deque<Entry> stack = new ArrayDeque<>();
    private final File out;
    /** What stopped the app while an activity was being started, or null. */
    RuntimeException stopped;
    /**
     * Numbers the saved frames: frame-0.png, frame-1.png and on, never reused by one host.
     */
    private int frame;
    /**
     * Frames run freely, as the start command has them: each frame moves the clock on by itself, so that a drawing thread
     * of the app's own (the table's) gets its frames too, which paced frames give the main thread only; the host's waits
     * then run the looper a task at a time, so that an animation that never ends (the lobby's, the day's bonus) ends a wait
     * at its time, and an activity's lifecycle steps, whose own waits run the looper dry, run with paced frames.
     */
    boolean framesRunFreely;
    /** The other players the start command seated, by their user names. */
    private final java.util.Map<String, OtherPlayer> players = new java.util.HashMap<>();
    /** The platform's logins of the accounts the start command acted as, by their user names. */
    private final java.util.Map<String, com.google.gson.JsonObject> logins = new java.util.HashMap<>();
    /** How many toasts the host has said. */
    private int toastsSaid;
    /** The intents the app started that no activity of its own takes (a web page, a share), handed on as the system would. */
    final List<Intent> outside = new java.util.ArrayList<>();

    AppHost(File out) {
        this.out = out;
    }

    /** Starts the activity that the manifest names as MAIN/LAUNCHER, as a device would, and saves its first frame. */
    Activity launch() throws Exception {
        // Statics and shadows are reset before the first activity exists.
        newProcess();
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no LAUNCHER activity in the manifest");
        }
        // The first activity answering MAIN/LAUNCHER is taken; -1 asks for no result.
        start(main.setClassName(app, found.get(0).activityInfo.name), -1);
        System.out.println("rendered " + png().getAbsolutePath());
        // Activities the launcher starts at once are followed before current() is returned.
        follow();
        return current();
    }

    /** What the device has at the start of the app's process, whatever the last run in this JVM left. */
    private void newProcess() {
        // frames come as the clock moves, as on a device: a running animation doesn't move the clock itself; or they run freely
        ShadowChoreographer.setPaused(!framesRunFreely);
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
        // Newest first, so a dialog shown over another one wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            // a dialog made with new X(activity) has no owner set: its context leads to the activity
            Context c = d.getContext();
            // Unwraps ContextWrapper layers (a themed context) down to the activity, or to a base
            // that isn't one.
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            // Dialogs of an activity under the top don't count.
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
        // A dialog on top without that id falls back to the activity's views.
        return v != null ? v : Screens.find(current().getWindow().getDecorView(), idName);
    }

    /** Runs the main looper for ms of app time, letting real background work (sockets, threads) run alongside. */
    void waitFor(long ms) throws InterruptedException {
        // 50 ms slices: each sleeps in real time, so sockets and threads move, then runs as much
        // looper time; waitFor(120) runs 50, 50 and 20.
        for (long left = ms; left > 0; left -= 50) {
            Thread.sleep(Math.min(50, left));
            idle(Math.min(50, left));
            follow();
        }
        // Runs what the last follow posted, without moving the clock further.
        idle(0);
        follow();
    }

    /** Lets the app run, a tenth of a second at a time for up to a minute, until the condition holds; fails if the app stopped or the time ran out. */
    void until(String what, BooleanSupplier condition) throws Exception {
        // At most 600 slices of 100 ms, a minute of app time; it ends early when the condition
        // holds or the app stopped.
        for (int i = 0; i < 600 && !condition.getAsBoolean() && stopped == null; i++) {
            waitFor(100);
        }
        // Checked before the condition, so a crash reports its own exception, not the condition's
        // text.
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
            // Paced frames: Robolectric runs the looper and the frames by the clock.
            if (ShadowChoreographer.isPaused()) {
                ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
                return;
            }
            // frames running freely: a task at a time, until the next one falls due after ms
            ShadowLooper main = shadowOf(Looper.getMainLooper());
            long end = SystemClock.uptimeMillis() + ms;
            while (true) {
                Duration next = main.getNextScheduledTaskTime(); // zero: none, or one due at once
                // A task runs when one is due now or at a time no later than end; an idle looper
                // with zero has none.
                if ((!main.isIdle() || !next.isZero()) && next.toMillis() <= end) {
                    main.runOneTask();
                } else if (SystemClock.uptimeMillis() < end) {
                    // Moves the clock to end so delayed tasks fall due; the next turn runs them.
                    ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
                } else {
                    return;
                }
            }
        } catch (RuntimeException e) {
            // Kept, not thrown, so the last screen stays to be looked at.
            stop(e);
        }
    }

    /** Runs an activity's lifecycle steps, whose own waits run the looper dry, with frames paced by the clock. */
    private void paced(Runnable steps) {
        // Already paced (a nested call): the steps run as they are and pausing is left alone.
        if (ShadowChoreographer.isPaused()) {
            steps.run();
            return;
        }
        ShadowChoreographer.setPaused(true);
        try {
            steps.run();
        } finally {
            // In finally, so frames run freely again even when a step throws.
            ShadowChoreographer.setPaused(false);
            // paced frames reach the main thread only: the table's drawing thread, had it asked for a frame meanwhile,
            // would wait for it for good
            Activity a = current();
            android.os.Handler drawing = a instanceof com.brisaro.roulette.activities.RouletteActivity
                    ? ((com.brisaro.roulette.activities.RouletteActivity) a).rouletteView.getMessageReceiverHandler() : null;
            if (drawing != null) {
                // Posted to the drawing thread's handler, so frameAgain runs on that thread and
                // takes that thread's Choreographer.
                drawing.post(AppHost::frameAgain);
            }
        }
    }

    /** On a thread of the app's own: its Choreographer asks for a frame again, whatever it asked for before. */
    private static void frameAgain() {
        try {
            android.view.Choreographer choreographer = android.view.Choreographer.getInstance();
            // postFrameCallback schedules a frame only while mFrameScheduled is false: clearing it
            // lets a stale request count for nothing.
            java.lang.reflect.Field scheduled = android.view.Choreographer.class.getDeclaredField("mFrameScheduled");
            scheduled.setAccessible(true);
            scheduled.setBoolean(choreographer, false);
            choreographer.postFrameCallback(time -> { });
        } catch (ReflectiveOperationException e) {
            // Printed only: the run goes on without the extra frame.
            System.out.println("(the host can't ask for a frame: " + e + ")");
        }
    }

    /** Runs one command and returns what it prints. */
    String command(String line) throws Exception {
        // At most three parts, so the text of type and say keeps its spaces.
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
                // a finger presses only what shows and takes a press
                String said = v == null ? "no view " + (w.length > 1 ? w[1] : "")
                        : !v.isShown() ? w[1] + " isn't shown"
                        : !v.isEnabled() ? w[1] + " isn't enabled"
                        : v.performClick() ? "clicked " + w[1]
                        // a box that takes its press without a click listener of the app's says what the press did
                        : v instanceof android.widget.CompoundButton ? w[1] + (((android.widget.CompoundButton) v).isChecked() ? " checked" : " unchecked")
                        : "no clickable view " + w[1];
                // One frame of the looper, then the starts the click asked for.
                settle();
                return said;
            }
            case "type": {
                View v = w.length > 1 ? find(w[1]) : null;
                // The id of a container works too: its first EditText takes the text.
                TextView field = v instanceof TextView ? (TextView) v : (TextView) Screens.first(v, android.widget.EditText.class);
                if (field == null) {
                    return "no text field " + (w.length > 1 ? w[1] : "");
                }
                // No text clears the field.
                field.setText(w.length > 2 ? w[2] : "");
                settle();
                return "typed into " + w[1];
            }
            case "choose": { // choose <id-name> <position>: an entry of a list or a spinner, as a finger picks it
                View v = w.length > 2 ? find(w[1]) : null;
                if (!(v instanceof android.widget.AdapterView)) {
                    return "no list " + (w.length > 1 ? w[1] : "");
                }
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v;
                // A position that isn't a number throws NumberFormatException out of command.
                int position = Integer.parseInt(w[2].trim());
                if (position < 0 || position >= list.getCount()) {
                    return w[1] + " has no entry " + position;
                }
                if (list instanceof android.widget.AbsSpinner) {
                    list.setSelection(position);
                } else {
                    // getChildAt counts from the first visible row: position 12 with row 10 first
                    // is child 2.
                    View row = list.getChildAt(position - list.getFirstVisiblePosition());
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                }
                settle();
                return "chose " + position + " in " + w[1];
            }
            case "link": // link <uri>: a link opened on the device, handed to the app as the system does
                // substring(4) drops the word "link".
                link(line.trim().substring(4).trim());
                return "now on " + (current() == null ? "nothing" : current().getClass().getName());
            case "as": { // as <username> <platform-path> [name=value …]: a REST call of another account; {me} is this player's id
                // At most four parts: name, path, and every parameter together.
                String[] a = line.trim().split(" +", 4);
                if (a.length < 3) {
                    return "as <username> <platform-path> [name=value …]";
                }
                com.google.gson.JsonObject login = login(a[1]);
                if (login == null) {
                    return "no account " + a[1] + " in platform.users";
                }
                // The account's access_code always comes first in the form.
                StringBuilder form = new StringBuilder("access_code=" + login.get("access_code").getAsString());
                // Parameters split only at a space followed by name=, so a value may hold spaces:
                // "text=hi all n=2" gives "text=hi all" and "n=2"; a part without '=' goes as "="
                // and the whole part.
                for (String pair : a.length > 3 ? me(a[3]).split(" (?=[^ =]+=)") : new String[0]) {
                    int eq = pair.indexOf('=');
                    form.append('&').append(pair, 0, Math.max(eq, 0)).append('=')
                            .append(java.net.URLEncoder.encode(pair.substring(eq + 1), "UTF-8"));
                }
                // {me} may stand in the path too.
                return a[1] + ": " + platformCall(me(a[2]), form.toString());
            }
            case "seat": { // seat <username>: that account sits at the app's table, from a device of its own
                String[] a = line.trim().split(" +");
                com.google.gson.JsonObject login = a.length > 1 ? login(a[1]) : null;
                // Only at the table, and only for an account whose login has an access_code.
                if (!(current() instanceof com.brisaro.roulette.activities.RouletteActivity) || login == null) {
                    return "seat <username of platform.users>, at the table";
                }
                com.brisaro.roulette.activities.RouletteActivity table = (com.brisaro.roulette.activities.RouletteActivity) current();
                // Kept by user name, so say finds the player and close closes it.
                players.put(a[1], new OtherPlayer(login.get("access_code").getAsString(), login.get("guid").getAsLong(),
                        table.address, table.port, table.tableId));
                // A second of app time, with real time for the sockets alongside.
                waitFor(1000);
                return "seated " + a[1] + " at table " + table.tableId;
            }
            case "say": { // say <username> <text>: a seated account's line in the table's chat
                OtherPlayer player = w.length > 2 ? players.get(w[1]) : null;
                if (player == null) {
                    return "say <seated username> <text>";
                }
                player.say(w[2]);
                waitFor(500);
                return w[1] + " said " + w[2];
            }
            case "touch": { // touch <id-name> <x> <y>: a finger's tap at x, y px inside the view (a list's row, a drawn surface)
                String[] a = line.trim().split(" +");
                // Needs an id, x and y; anything less answers "no view".
                View v = a.length > 3 ? find(a[1]) : null;
                if (v == null) {
                    return "no view " + (a.length > 1 ? a[1] : "");
                }
                long t = SystemClock.uptimeMillis();
                // x and y are in the view's own pixels: the events go to the view itself, not
                // through the window.
                float x = Float.parseFloat(a[2]), y = Float.parseFloat(a[3]);
                v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                // 200 ms, so work the tap posts with a delay runs before the frame of settle.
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
                return "? " + line + "  (commands: " + COMMANDS + ")";
        }
    }

    /** A link opened on the device: the system hands it to the app's link screen as a VIEW intent. */
    Activity link(String uri) {
        // setClass names DeepLinkHelperActivity outright; no intent filter is consulted.
        return deliver(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri))
                .setClass(RuntimeEnvironment.getApplication(), com.brisaro.common.activities.DeepLinkHelperActivity.class));
    }

    /** The platform's login of an e-mail account of the platform.users setting (udid/username/password/email), or null. */
    private com.google.gson.JsonObject login(String username) throws Exception {
        if (!logins.containsKey(username)) {
            // Entries split at ';' and fields at '/'; only an entry of exactly four fields whose
            // second is the name logs in.
            for (String entry : System.getProperty("platform.users", "").split(";")) {
                String[] f = entry.split("/");
                if (f.length == 4 && f[1].equals(username)) {
                    // The answer is kept even without an access_code, so a failed login isn't
                    // tried again; login returns null for it.
                    logins.put(username, platformCall("account/abzorba_login", "username=" + java.net.URLEncoder.encode(f[1], "UTF-8")
                            + "&password=" + java.net.URLEncoder.encode(f[2], "UTF-8")));
                }
            }
        }
        com.google.gson.JsonObject login = logins.get(username);
        return login != null && login.has("access_code") ? login : null;
    }

    /** The text with {me} standing for this player's id. */
    private static String me(String text) {
        // Uses the profile the app holds, so the lobby's profile must have arrived.
        return text.replace("{me}", String.valueOf(CommonApplication.getInstance().getMainResponse().general_uid));
    }

    /** Hands an intent to the activity it names, as the system does for a link or a notification's tap. */
    Activity deliver(Intent intent) {
        if (!stack.isEmpty()) {
            // The activity on top pauses and stops before the delivered one starts over it.
            paced(() -> stack.peek().controller.pause().stop());
        } else {
            // With nothing running, the intent starts a new process.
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
        // One frame's delay of looper time, so a view just started is laid out before it is drawn.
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
            // A crash here is recorded and the toasts below are still said.
            followStarts();
        } catch (RuntimeException e) {
            stop(e);
        }
        // a toast shows over whatever is on top, as on a device: the host says it once
        // (the app shows one toast again and again with a new text: each show counts)
        int shown = org.robolectric.shadows.ShadowToast.shownToastCount();
        // By count, not text, so one text shown twice is said twice; only the latest text prints,
        // however many showed since.
        if (shown > toastsSaid) {
            toastsSaid = shown;
            System.out.println("toast: " + toast());
        }
    }

    private void followStarts() {
        boolean changed = true;
        // Each pass handles one start, one finish or one finished entry under the top, until a
        // pass changes nothing or the app stopped.
        while (changed && !stack.isEmpty() && stopped == null) {
            changed = false;
            Activity a = current();
            // A start from the activity carries its request code; one seen only on the application
            // has none.
            IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
            // an activity's start is recorded on the application too: take it from there once only
            Intent fromApp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // filterEquals compares action, data, type, class and categories, not extras.
            if (next != null && fromApp != null && fromApp.filterEquals(next.intent)) {
                fromApp = null;
            }
            if (next != null || fromApp != null) {
                Intent intent = next != null ? next.intent : fromApp;
                // An intent for another package (a web page, a share) is only recorded in outside.
                if (startable(intent)) {
                    Entry running = running(intent);
                    // The caller pauses and stops before anything starts over it.
                    paced(() -> stack.peek().controller.pause().stop());
                    if (running != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                        // the activities above the running one close; without SINGLE_TOP it is made anew too, as the system does
                        while (stack.peek() != running) {
                            close(stack.pop());
                        }
                        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                            toFront(running, intent);
                        } else {
                            // Without SINGLE_TOP the running instance closes too and a new one
                            // starts with the intent.
                            close(stack.pop());
                            start(intent, next != null ? next.requestCode : -1);
                        }
                    } else if (running != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0) {
                        // The instance moves to the top; those above it stay open beneath it.
                        stack.remove(running);
                        stack.push(running);
                        toFront(running, intent);
                    } else {
                        // Otherwise a new instance goes on top, even of a class already running.
                        start(intent, next != null ? next.requestCode : -1);
                    }
                } else {
                    System.out.println("(outside the app) " + intent);
                    outside.add(intent);
                }
                changed = true;
            } else if (a.isFinishing()) {
                // The finished top is popped and destroyed; the one below starts and resumes.
                Entry done = stack.pop();
                close(done);
                if (!stack.isEmpty()) {
                    paced(() -> {
                        // A result goes back only to a start with a request code of 0 or more,
                        // before the caller resumes.
                        if (done.requestCode >= 0) {
                            shadowOf(current()).receiveResult(done.controller.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                        }
                        stack.peek().controller.start().resume().visible();
                    });
                }
                changed = true;
            } else {
                // one that finished under the top (a link's screen, once its lobby came to the front) goes, as on a device
                for (Entry e : stack) {
                    if (e.controller.get().isFinishing()) {
                        stack.remove(e);
                        close(e);
                        changed = true;
                        break;
                    }
                }
            }
            // Runs what the last step posted, so the next pass sees the starts and finishes it
            // made.
            idle(0);
        }
    }

    /** The running instance of the activity that the intent names, or null. */
    private Entry running(Intent intent) {
        for (Entry e : stack) {
            // Matched by class name; an instance already finishing doesn't count.
            if (e.controller.get().getClass().getName().equals(intent.getComponent().getClassName()) && !e.controller.get().isFinishing()) {
                return e;
            }
        }
        return null;
    }

    /** A stopped activity comes to the front with the new intent, as the system brings a running instance back. */
    private void toFront(Entry e, Intent intent) {
        System.out.println("to the front " + e.controller.get().getClass().getName());
        paced(() -> e.controller.newIntent(intent).restart().resume().topActivityResumed(true));
    }

    /** An activity the host started finishes and is destroyed, from whatever step of its life it is at. */
    private void close(Entry e) {
        if (!e.controller.get().isFinishing()) {
            e.controller.get().finish();
        }
        paced(e.controller::close);
        System.out.println("finished " + e.controller.get().getClass().getName());
    }

    private boolean startable(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // An implicit intent counts only when it resolves to this package, and is made explicit so
        // start can load the class.
        if (intent.getComponent() == null) {
            ResolveInfo r = app.getPackageManager().resolveActivity(intent, 0);
            if (r == null || !app.getPackageName().equals(r.activityInfo.packageName)) {
                return false;
            }
            intent.setClassName(app, r.activityInfo.name);
        }
        // An explicit intent for another package goes outside.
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
        // Pushed before create, so the activity is current() during its own lifecycle and its
        // starts are followed from it.
        stack.push(new Entry(controller, requestCode));
        System.out.println("started " + cls.getName());
        try {
            // an activity that finishes in onCreate is not started, as on a device
            paced(() -> {
                // One that finishes in onCreate stays created only; the next follow pops and
                // closes it.
                if (!controller.create().get().isFinishing()) {
                    controller.start().postCreate(null).resume().visible().topActivityResumed(true);
                }
            });
        } catch (RuntimeException e) {
            // A crash while starting leaves the entry on the stack; follow runs no pass once
            // stopped is set.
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
        for (OtherPlayer player : players.values()) {
            try {
                player.close();
            } catch (Exception gone) {
                // the game server went first
            }
        }
        // Top first, as the screens close when the person leaves.
        while (!stack.isEmpty()) {
            close(stack.pop());
        }
    }

    /** The text of the last toast (the app's own toast view), or "" when none has shown. */
    static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        // The app's own toast layout holds toast_text; any other toast falls back to the shadow's
        // text.
        TextView text = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.toast_text);
        return toast == null ? "" : text != null ? String.valueOf(text.getText()) : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** A REST call to the platform stand-in as another device makes it (path after rest/, form parameters). */
    static com.google.gson.JsonObject platformCall(String path, String form) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://"
                + com.brisaro.common.platform.Constants.REST_SERVER.getUrl() + "/" + path).openConnection();
        // The form goes as a UTF-8 POST body to REST_SERVER over plain http.
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        // The answer must be one JSON object; an HTTP error status makes getInputStream throw
        // IOException.
        return com.google.gson.JsonParser.parseString(new String(c.getInputStream().readAllBytes(),
                java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
