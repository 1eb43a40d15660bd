/*
 * Draws one keyboard key as a TextView with a rounded, state-dependent background and an optional
 * corner hint, and turns touches into key actions for its listener. A touch down schedules the
 * long-press runnable after 400 ms, and for sticky keys also the repeat runnable. Release or
 * cancel removes both runnables. On release, a click fires only if longPressed stayed false.
 */
package keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

import keyboard.ui.CandidateBar;
import theme.Theme;
import util.ViewUtils;

/**
 * One key: a tap is action 1, a long press action 2; a held sticky key repeats action 1. Kind 4 is
 * a blank spacer, kind 2 a function key.
 */
public final class KeyButton extends TextView {
    static final long LONG_PRESS_MS = 400;

    public final Key key;
    public KeyActionListener listener;
    public boolean pressed;
    public boolean longPressed;
    private final Theme theme;
    /**
     * Both runnables are posted on touch down and removed in release.
     */
    private final KeyRepeatRunnable longPress = new KeyRepeatRunnable(this, 0);
    private final KeyRepeatRunnable repeat = new KeyRepeatRunnable(this, 1);
    private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String hintLabel;
    private boolean highlighted;

    public KeyButton(Context context, Theme theme, Key key) {
        super(context);
        this.key = key;
        this.theme = theme;
        setGravity(Gravity.CENTER);
        setMaxLines(1);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, key.text.length() > 1 ? 16 : 20);
        setTextColor(theme.textColor);
        setText(key.text);
        setContentDescription(key.description);
        hintPaint.setColor(theme.iconColor);
        hintPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        // Spacers get neither click handling nor a background.
        if (key.kind != 4) {
            setClickable(true);
            updateBackground();
        }
    }

    public void setListener(KeyActionListener listener) {
        this.listener = listener;
    }

    public void setLabel(String label) {
        setText(label);
    }

    public void setHighlighted(boolean on) {
        highlighted = on;
        updateBackground();
    }

    /** The small label in the top right corner; null shows none. */
    public void setHintLabel(String label) {
        hintLabel = label;
        invalidate();
    }

    public String getHintLabel() {
        return hintLabel;
    }

    private void updateBackground() {
        // Highlight takes precedence over kind. An unhighlighted function key uses the pressed key
        // colour as its resting colour and theme.pressed when pressed.
        int normal = highlighted ? theme.accent : key.kind == 2 ? theme.keyPressed : theme.keyColor;
        int down = key.kind == 2 || highlighted ? theme.pressed : theme.keyPressed;
        float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        // A new drawable is built on each call. The pressed state is added first so it matches
        // before the empty default state, which matches everything.
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, CandidateBar.roundedBackground(down, (int) radius));
        bg.addState(new int[]{}, CandidateBar.roundedBackground(normal, (int) radius));
        setBackground(bg);
        setTextColor(highlighted ? theme.onAccent : theme.textColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hintLabel != null) {
            float w = hintPaint.measureText(hintLabel);
            // x leaves 6 px plus the right padding from the edge; y = -ascent + 4 puts the top of
            // the hint about 4 px below the view's top.
            canvas.drawText(hintLabel, getWidth() - w - getPaddingRight() - 6, -hintPaint.ascent() + 4, hintPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves a spacer's touches unhandled by this view.
        if (key.kind == 4) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                // Cleared on every touch down, so a long press from an earlier touch cannot
                // suppress this tap.
                longPressed = false;
                setPressed(true);
                ViewUtils.feedback(this);
                postDelayed(longPress, LONG_PRESS_MS);
                // Repeats start after the same 400 ms delay as the long press.
                if (key.sticky) postDelayed(repeat, LONG_PRESS_MS);
                return true;
            case MotionEvent.ACTION_UP:
                // Read before release, which resets the pressed state and cancels the pending
                // callbacks.
                boolean tap = !longPressed;
                release();
                if (tap) performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled touch is released without a click.
                release();
                return true;
            default:
                // Move events and all others are consumed without change, so a finger that slides
                // off the key still clicks on release.
                return true;
        }
    }

    private void release() {
        pressed = false;
        setPressed(false);
        removeCallbacks(longPress);
        removeCallbacks(repeat);
    }

    /** A click is a tap: action 1. */
    @Override
    public boolean performClick() {
        // Accessibility clicks also arrive here, and the key gets action 1 unless no listener is
        // set.
        super.performClick();
        if (listener != null && key.kind != 4) listener.onKeyAction(key, 1);
        return true;
    }
}
