/*
 * Draws the candidate bar as one horizontal row and rebuilds it completely on each update. The row
 * holds a left button, the spelling text, a scrolling list of candidates, optional clear and
 * confirm buttons, and a dismiss button. Every tap calls the CandidateListener after ViewUtils
 * feedback. The composing view and the scroll view are created once and added again on each
 * update, while the candidate views are created fresh each time. update reads the language,
 * composition, candidates and active flags of the ImeHandler state; a null state shows the Chinese
 * mode with nothing in it.
 */
package keypad;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ime.ImeHandler;
import app.ime.InputMode;
import theme.Theme;
import util.ViewUtils;

/**
 * 候选栏：设置或返回键、拼写、候选词、清除、确认与收起键盘。
 */
public final class CandidateStrip extends LinearLayout {
    public final CandidateListener listener;
    public final Theme theme;
    public final TextView composing;
    public final LinearLayout candidates;
    private final HorizontalScrollView scroll;

    public CandidateStrip(Context context, Theme theme, CandidateListener listener) {
        super(context);
        this.theme = theme;
        this.listener = listener;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(theme.background);
        composing = text("", 14);
        composing.setTextColor(theme.accent);
        candidates = new LinearLayout(context);
        candidates.setOrientation(HORIZONTAL);
        scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        scroll.addView(candidates);
        // Called with a null state, this shows the settings button, an empty spelling and the
        // dismiss button.
        update(null, false);
    }

    private TextView text(String label, int sp) {
        TextView tv = new TextView(getContext());
        tv.setText(label);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(theme.textColor);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        // The padding is 10 dp on the sides and half that above and below.
        tv.setPadding(pad, pad / 2, pad, pad / 2);
        return tv;
    }

    private void button(String label, Runnable action) {
        TextView tv = text(label, 18);
        tv.setTextColor(theme.iconColor);
        ViewUtils.setOnTap(tv, action);
        addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the state; editing adds ✓ for the phrase editor. */
    public void update(ImeHandler state, boolean editing) {
        // Both containers are emptied, because the reused composing and scroll views are added
        // again below and the candidate views are rebuilt.
        removeAllViews();
        candidates.removeAllViews();
        // A null state counts as Chinese, so the ⚙ button is shown.
        InputMode mode = state == null ? InputMode.CHINESE : state.language;
        // The four panel modes get a back button instead of settings.
        boolean panel = mode == InputMode.SETTINGS || mode == InputMode.EMOJI
                || mode == InputMode.QUICK_PHRASE || mode == InputMode.CLIPBOARD;
        if (panel) {
            button("←", listener::onBack);
        } else {
            button("⚙", listener::openSettings);
        }
        // Modes other than English and Chinese show no spelling.
        String spelling = "";
        if (state != null && mode == InputMode.ENGLISH) {
            spelling = state.text;
        } else if (state != null && mode == InputMode.CHINESE) {
            // In candidate mode 2, a non-empty prediction replaces the remaining input in the
            // shown spelling, and it is put after the segment text.
            String rest = state.candidateMode == 2 && !state.predicted.isEmpty() ? state.predicted : state.composition.getRemaining();
            spelling = state.composition.getSegmentsText() + rest;
        }
        composing.setText(spelling);
        // The composing view is reused, so its old tap is cleared first; only a non-empty English
        // spelling commits when tapped.
        composing.setOnClickListener(null);
        if (mode == InputMode.ENGLISH && !spelling.isEmpty()) ViewUtils.setOnTap(composing, listener::commitComposition);
        addView(composing, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        if (state != null) {
            // Each candidate shows its name, and its tap passes the candidate's position in
            // state.candidates.
            for (int i = 0; i < state.candidates.size(); i++) {
                TextView tv = text(state.candidates.get(i).name, 18);
                final int index = i;
                ViewUtils.setOnTap(tv, () -> listener.selectCandidate(index));
                candidates.addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
        // A width of 0 with weight 1 gives the candidates all the space left, which pushes the
        // buttons after it to the right edge.
        addView(scroll, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        // ✕ appears only while a candidate is active in the composition or the state is active.
        if (state != null && (state.composition.candidateActive || state.active)) button("✕", listener::handleDelete);
        if (editing) button("✓", listener::runPending);
        // The dismiss button is always added, and always last.
        button("▼", listener::onDismiss);
    }
}
