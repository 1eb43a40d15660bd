/*
 * Holds one row's keys and its height. The list is a read-only view, so later changes to the
 * passed ArrayList still show through.
 */
package keyboard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 一行键的完整数据。
 */
public final class KeyRow {
    public final List<Key> keys;
    public final float height;

    public KeyRow(ArrayList<Key> keys, float height) {
        this.keys = Collections.unmodifiableList(keys);
        this.height = height;
    }
}
