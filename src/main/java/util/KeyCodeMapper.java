/*
 * Subtracts one, so code 1 becomes ordinal 0 and code 13 becomes 12; nothing is range-checked.
 */
package util;

/** Maps 1-based key codes, undo kinds and key actions to 0-based ordinals. */
public final class KeyCodeMapper {
    private KeyCodeMapper() {
    }

    public static int ordinal(int code) {
        return code - 1;
    }
}
