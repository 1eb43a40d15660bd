package app.ime;

/**
 * An undo record of the composition: kind 1 or 2 a syllable put in at position in place of the
 * original input (2 when the user picked it), with a separator before it when separated; kind 3 a
 * segment, with the cursor from before it.
 */
public final class KeyDefinition {
    public final int kind;
    public final int position;
    public final String original;
    public final String replacement;
    public final boolean separated;
    public final int cursorBefore;

    public KeyDefinition(int kind, int position, String original, String replacement, boolean separated, int cursorBefore) {
        this.kind = kind;
        this.position = position;
        this.original = original;
        this.replacement = replacement;
        this.separated = separated;
        this.cursorBefore = cursorBefore;
    }
}
