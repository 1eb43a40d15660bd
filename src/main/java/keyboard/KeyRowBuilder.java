/*
 * Collects a row's keys in insertion order, either built now from a KeyBuilder or added
 * ready-made. keyWidth is stored but not read here.
 */
package keyboard;

import java.util.ArrayList;

/**
 * 键盘行构建器。
 *
 * <h2>核心特性</h2>
 * <ul>
 *     <li><b>ArrayList</b>：按添加顺序存储键</li>
 * </ul>
 *
 * @see Key
 * @see KeyBuilder
 */
public final class KeyRowBuilder {

    public final ArrayList<Key> keys = new ArrayList<>();

    public final float keyWidth;

    public KeyRowBuilder(float keyWidth) {
        this.keyWidth = keyWidth;
    }

    public final void addKey(KeyBuilder b) {
        // The builder's fields are copied into a new Key now, so editing the builder afterwards
        // changes only keys added later.
        keys.add(new Key(b));
    }

    public final void addBuiltKey(Key key) {
        keys.add(key);
    }
}
