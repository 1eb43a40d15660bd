/*
 * Holds the letters of the three QWERTY rows and a spoken description for each, and builds a
 * tagged letter key for one of them.
 */
package panel;

import keyboard.Key;
import keyboard.KeyBuilder;
import keyboard.ui.KeyEvent2;

/** The three QWERTY letter rows. */
public final class RowFiller {
    public static final String[] row1Letters = {"q", "w", "e", "r", "t", "y", "u", "i", "o", "p"};
    public static final String[] row2Letters = {"a", "s", "d", "f", "g", "h", "j", "k", "l"};
    public static final String[] row3Letters = {"z", "x", "c", "v", "b", "n", "m"};
    /**
     * These initialisers run after the letter arrays above, because static fields are set in
     * order; moving them up would pass null to describe.
     */
    public static final String[] row1Descriptions = describe(row1Letters);
    public static final String[] row2Descriptions = describe(row2Letters);
    public static final String[] row3Descriptions = describe(row3Letters);

    private RowFiller() {
    }

    private static String[] describe(String[] letters) {
        String[] out = new String[letters.length];
        // For example, q gives 字母 Q.
        for (int i = 0; i < letters.length; i++) out[i] = "字母 " + letters[i].toUpperCase();
        return out;
    }

    /** A letter key tagged qwerty.letter.l that sends code 1 with l. */
    public static KeyBuilder letter(String l, String d) {
        // Only the first character of l is sent with the key.
        KeyBuilder b = Key.newMoreKey(l, new KeyEvent2(1, l.charAt(0), null));
        b.description = d;
        b.tag = "qwerty.letter." + l;
        return b;
    }
}
