/*
 * Collects rows and spacing for KeyboardView.setLayout, which turns the dp offsets into outer
 * padding and the spacing into margins between keys.
 */
package keyboard;

import java.util.ArrayList;

/** The rows of a key grid with their offsets and spacing, in dp. */
public final class KeyRows {
    public float offsetX;
    public float offsetY;
    public float spacingX;
    public float spacingY;
    public final ArrayList<KeyRow> rows = new ArrayList<>();

    /** The builder's width factor becomes the row's height. */
    public final void addRow(KeyRowBuilder builder) {
        // Rows keep the order they are added in, and setLayout stacks them top to bottom in that
        // order.
        rows.add(new KeyRow(builder.keys, builder.keyWidth));
    }
}
