/*
 * Builds a Robolectric setup in which SimeService types into a real EditText. The service is
 * created, its input view is placed under the editor in a plain activity, and doStartInput is
 * called with the editor's InputConnection, so commits land in the editor as they would on a
 * device. Every action ends with settle, which drains the engine's worker looper and the main
 * looper, so callers always assert on finished state. Views are found by a depth-first walk over
 * visible views, looking for a key by its label and then for any clickable text.
 */
package com.shiyu.sime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.InputMethodService;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

import keyboard.KeyButton;

/** Starts SimeService on an EditText as Android does, and taps its views by label. */
public final class Harness {
    /**
     * Kept so a test can destroy the service and start a fresh one that reads changed preferences.
     */
    public final ServiceController<SimeService> service;
    public final SimeService svc;
    public final EditText editor;

    public Harness() {
        // IME_ACTION_NONE also leaves the editor multi-line, so an enter key inserts a newline.
        this(EditorInfo.IME_ACTION_NONE);
    }

    public Harness(int imeOptions) {
        service = Robolectric.buildService(SimeService.class).create();
        svc = service.get();
        editor = new EditText(RuntimeEnvironment.getApplication());
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        LinearLayout screen = new LinearLayout(activity.get());
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(editor);
        // The activity's window stands in for the input method's own, which needs a display area.
        screen.addView(svc.onCreateInputView());
        activity.get().setContentView(screen);
        activity.windowFocusChanged(true);
        editor.requestFocus();
        EditorInfo info = new EditorInfo();
        info.inputType = InputType.TYPE_CLASS_TEXT;
        info.imeOptions = imeOptions;
        editor.setImeOptions(imeOptions);
        // An editor with an action is made single-line; with NONE a newline can reach the text, as
        // the enter-key tests expect.
        editor.setSingleLine(imeOptions != EditorInfo.IME_ACTION_NONE);
        InputConnection ic = editor.onCreateInputConnection(info);
        // doStartInput is not public, so reflection calls it as the framework does when an editor
        // gains focus; the false flag marks a first start, not a restart.
        ReflectionHelpers.callInstanceMethod(InputMethodService.class, svc, "doStartInput",
                ClassParameter.from(InputConnection.class, ic), ClassParameter.from(EditorInfo.class, info),
                ClassParameter.from(boolean.class, false));
        // Lets any start-up work posted to either thread finish before the constructor returns.
        settle();
    }

    /** Runs the engine thread and the main thread until both are idle. */
    public void settle() {
        // The engine runs on the looper behind the controller's worker handler, which is held
        // untyped and cast here.
        Looper worker = ((Handler) svc.controller.workerHandler.handler).getLooper();
        // Each thread can post work to the other, so one pass is not enough; after 50 rounds the
        // loop gives up and returns without failing.
        for (int i = 0; i < 50; i++) {
            shadowOf(worker).idle();
            shadowOf(Looper.getMainLooper()).idle();
            if (shadowOf(worker).isIdle() && shadowOf(Looper.getMainLooper()).isIdle()) return;
        }
    }

    /** Taps each named view: a key by its label (space by "space"), else any text with it. */
    public Harness tap(String... labels) {
        for (String label : labels) {
            View v = find(svc.root, label, true);
            // Keys are searched first, so a letter key wins over a candidate or button with the
            // same text; only then is exact text on a clickable view tried.
            if (v == null) v = find(svc.root, label, false);
            if (v == null) throw new AssertionError("nothing labelled " + label);
            // performClick runs the click listener without touch events, so long-press timing is
            // only exercised through hold.
            v.performClick();
            settle();
        }
        return this;
    }

    /** Presses the key of the shown panel, runs the main thread for ms and lets it go. */
    public Harness hold(String label, long ms) {
        // Only the keys of the current panel are searched, not the whole root.
        View key = find(svc.view, label, true);
        long t = SystemClock.uptimeMillis();
        // Down and up share downTime t and touch the key at (1, 1); up is stamped t + ms.
        key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advancing the main looper's clock by ms runs any delayed posts the press scheduled, such
        // as long-press or repeat timers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        key.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
        return this;
    }

    public static View find(View v, String label, boolean keys) {
        // An invisible view hides its whole subtree from the search.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof KeyButton && keys) {
            KeyButton k = (KeyButton) v;
            // "space" matches a key by its primary event code of 4 rather than by text.
            boolean space = label.equals("space") && k.key.primaryEvent != null && k.key.primaryEvent.code == 4;
            // Case is ignored, so tap("n") finds a key shown as "N".
            if (space || k.getText().toString().equalsIgnoreCase(label)) return v;
        } else if (!keys && v instanceof TextView && v.hasOnClickListeners() && ((TextView) v).getText().toString().equals(label)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), label, keys);
                // The first match in child order wins.
                if (found != null) return found;
            }
        }
        return null;
    }

    public String text() {
        return editor.getText().toString();
    }
}
