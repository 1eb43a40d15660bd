/*
 * Runs one of three timed jobs, chosen by mode. Mode 0 fires a key's long-press action once. Mode
 * 1 repeats a sticky key's primary action every 50 ms while the key is held. Any other mode flips
 * a composing view's cursor blink every 500 ms. The view must be a KeyButton for modes 0 and 1 and
 * a ComposingView otherwise, or the cast throws.
 */
package keyboard;

import android.view.View;
import keyboard.ui.ComposingView;

/**
 * 按键辅助 Runnable。
 * 包含：长按触发、按住周期重发、光标闪烁。
 */
public final class KeyRepeatRunnable implements Runnable {

    public final int mode;
    public final View view;

    public KeyRepeatRunnable(View view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // 长按事件
                KeyButton kb = (KeyButton) view;
                // Pressed is checked when the delay ends, so a key released earlier does nothing.
                // longPressed is set even when the key has no secondary action.
                if (kb.pressed) {
                    kb.longPressed = true;
                    if (kb.listener != null && kb.key.secondaryEvent != null) {
                        kb.listener.onKeyAction(kb.key, 2);
                    }
                }
                break;
            case 1:
                // 按住时周期重发
                KeyButton held = (KeyButton) view;
                if (held.pressed && held.key.sticky) {
                    if (held.listener != null && held.key.primaryEvent != null) {
                        held.listener.onKeyAction(held.key, 1);
                    }
                    // Reposts itself, so the chain stops only once the key is released or is not
                    // sticky.
                    held.postDelayed(this, 50);
                }
                break;
            default:
                // 光标闪烁
                ComposingView cv = (ComposingView) view;
                cv.blinkOn = !cv.blinkOn;
                cv.redraw();
                // Reposts with no exit condition, so the blink keeps going for as long as the
                // posted callback stays queued on the view.
                cv.postDelayed(this, 500);
                break;
        }
    }
}
