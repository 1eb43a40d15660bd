/*
 * Wraps a KeyRows so KeyboardView.setLayout can build its buttons from it.
 */
package keyboard;

/** Hands a set of rows to a KeyboardView. */
public final class KeyLayoutAdapter {
    public final KeyRows rows;

    public KeyLayoutAdapter(KeyRows rows) {
        this.rows = rows;
    }
}
