/*
 * Selects emoji group index on a CandidateBar and redraws its tabs, then its items.
 */
package tap;

import keyboard.ui.CandidateBar;

/** Kind 1 selects an emoji group. */
public final class CandidateClick implements Runnable {
    public final CandidateBar bar;
    public final int index;
    public final int kind;

    public CandidateClick(CandidateBar bar, int index, int kind) {
        this.bar = bar;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The group is set first, so both refreshes below use the new selection.
        bar.selectedGroup = index;
        bar.refreshTabs();
        bar.refreshItems();
    }
}
