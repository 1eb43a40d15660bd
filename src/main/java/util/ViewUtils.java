/*
 * Static view helpers. setOnTap runs feedback and then the action, and feedback reads two global
 * switches that can be changed from any thread.
 */
package util;

import android.view.HapticFeedbackConstants;
import android.view.SoundEffectConstants;
import android.view.View;

/** View helpers and the key feedback switches. */
public final class ViewUtils {
    /**
     * Volatile, so a change made on another thread is seen by the next tap.
     */
    public static volatile boolean soundEnabled = true;
    public static volatile boolean vibrationEnabled = true;

    private ViewUtils() {
    }

    /** The number of input characters, syllable separators left out. */
    public static int countKeys(String s) {
        // For example, xi'an counts 4.
        int n = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) != '\'') n++;
        }
        return n;
    }

    public static void setOnTap(View view, Runnable action) {
        // This replaces any click listener the view had, and the feedback plays before the action
        // runs.
        view.setOnClickListener(v -> {
            feedback(v);
            action.run();
        });
    }

    /** A click and a short vibration, each when switched on. */
    public static void feedback(View view) {
        if (soundEnabled) view.playSoundEffect(SoundEffectConstants.CLICK);
        if (vibrationEnabled) {
            // The flag makes the device vibrate even when the view's own haptic setting is off.
            view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        }
    }
}
