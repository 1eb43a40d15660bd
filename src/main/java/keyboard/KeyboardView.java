/*
 * Builds a vertical grid of KeyButtons from a KeyLayoutAdapter and rebuilds it completely on every
 * setLayout call. Each row becomes a horizontal LinearLayout whose share of the height comes from
 * its height weight. Each key gets a share of its row's width from its scale. All buttons in one
 * layout share a single CandidateAdapter created on this view, and tagged buttons are kept in a
 * map so callers can find them and change them after the layout is built.
 */
package keyboard;

import android.content.Context;
import android.util.TypedValue;
import android.widget.LinearLayout;

import java.util.HashMap;

import app.ime.CandidateAdapter;
import theme.Theme;

/**
 * A grid of KeyButtons: rows share the height by their height, keys a row's width by their scale.
 * Each button's action goes to callback through a CandidateAdapter.
 */
public final class KeyboardView extends LinearLayout {
    /**
     * Set through setOnKeyEmitListener; it is public, so other code can read it.
     */
    public PopupListener callback;
    public final Theme theme;
    /**
     * Filled only by setLayout and cleared at its start, so it only ever holds buttons of the
     * current layout.
     */
    private final HashMap<String, KeyButton> tagged = new HashMap<>();

    public KeyboardView(Context context, Theme theme) {
        super(context);
        this.theme = theme;
        setOrientation(VERTICAL);
    }

    public void setOnKeyEmitListener(PopupListener l) {
        this.callback = l;
    }

    public KeyButton findKey(String tag) {
        return tagged.get(tag);
    }

    /**
     * Callers that need their own listeners must set them after this call, because every button
     * starts with the shared adapter set here.
     */
    public void setLayout(KeyLayoutAdapter adapter) {
        removeAllViews();
        // Without this clear, findKey could return buttons left over from the previous layout.
        tagged.clear();
        KeyRows rows = adapter.rows;
        int gapX = dp(rows.spacingX);
        int gapY = dp(rows.spacingY);
        setPadding(dp(rows.offsetX), dp(rows.offsetY), dp(rows.offsetX), dp(rows.offsetY));
        CandidateAdapter listener = new CandidateAdapter(this);
        for (KeyRow row : rows.rows) {
            LinearLayout line = new LinearLayout(getContext());
            line.setOrientation(HORIZONTAL);
            for (Key key : row.keys) {
                KeyButton button = new KeyButton(getContext(), theme, key);
                button.setListener(listener);
                // A width of 0 with weight key.scale splits the row by scale, so keys of scale 1,
                // 2 and 1 take a quarter, a half and a quarter.
                LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, key.scale);
                // Half the gap on every side gives a full gap between neighbours; a spacing that
                // converts to 7 px gives 3 px per side, because integer division drops the odd
                // pixel.
                lp.setMargins(gapX / 2, gapY / 2, gapX / 2, gapY / 2);
                line.addView(button, lp);
                // With a duplicate tag, the later button replaces the earlier one in the map.
                if (key.tag != null) tagged.put(key.tag, button);
            }
            // A height of 0 with weight row.height shares the view's height among the rows in
            // proportion to their heights.
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 0, row.height));
        }
    }

    private int dp(float v) {
        // The cast truncates the converted pixel value toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }
}
