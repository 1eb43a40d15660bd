/*
 * Describes one node of the settings tree: a labelled entry with an optional action and a
 * check-mark supplier. Its children list can be filled after construction and is shown as a page
 * by PageStack.
 */
package panel;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A settings item: its action, or with none, its children shown as a page; a check mark from the
 * supplier.
 */
public final class ToolbarItem {
    public final String label;
    public final Runnable action;
    /**
     * Set true for the root's page-opening entries and for the switches, and false for the layout
     * choices.
     */
    public final boolean refreshAfter;
    public final BooleanSupplier checked;
    /**
     * This list can be changed, and PageStack adds children after building the item.
     */
    public final List<ToolbarItem> children = new ArrayList<>();

    public ToolbarItem(String label, Runnable action, boolean refreshAfter, BooleanSupplier checked) {
        this.label = label;
        this.action = action;
        this.refreshAfter = refreshAfter;
        this.checked = checked;
    }
}
