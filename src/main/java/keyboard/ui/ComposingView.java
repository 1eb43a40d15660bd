/*
 * Shows the committed text, then the composing text, then a cursor character that blink toggles.
 * The cursor timer is posted when the view is attached to a window and removed when it is
 * detached, so it only runs while the view is on screen. Callers change committed, composing or
 * blinkOn and then call redraw.
 */
package keyboard.ui;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import keyboard.KeyRepeatRunnable;
import theme.Theme;

/** The phrase editor: committed text, the composing text and a blinking cursor. */
public final class ComposingView extends TextView {
    public final StringBuilder committed = new StringBuilder();
    public String composing = "";
    public boolean blinkOn = true;
    /**
     * Created with this view, so it can reach the view's state and post itself through it.
     */
    private final KeyRepeatRunnable blink = new KeyRepeatRunnable(this, 2);

    public ComposingView(Context context, Theme theme) {
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setTextColor(theme.textColor);
        setBackgroundColor(theme.keyColor);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        redraw();
    }

    public void redraw() {
        // A space stands in for the hidden cursor, so the text keeps the same character count
        // while it blinks.
        setText(committed + composing + (blinkOn ? "|" : " "));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first blink comes 500 ms after the view is attached.
        postDelayed(blink, 500);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The callbacks are removed before the detach finishes, so the timer does not run on a
        // view that has left the window.
        removeCallbacks(blink);
        super.onDetachedFromWindow();
    }
}
