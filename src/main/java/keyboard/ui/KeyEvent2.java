/*
 * A value type that carries a key press: the code chooses how the event is handled, ch is the
 * typed character, and text is the string for text events.
 */
package keyboard.ui;

/**
 * A key event: the code picks the controller's branch (1 letter, 2 T9 digit, 3 apostrophe, 4 space,
 * 5 enter, 6 delete, 7 clear, 8 numbers, 9 symbols, 10 back, 11 language, 12 text, 13 T9 one).
 */
public final class KeyEvent2 {
    public final int code;
    public final char ch;
    public final String text;

    public KeyEvent2(int code, char ch, String text) {
        this.code = code;
        this.ch = ch;
        this.text = text;
    }

    /**
     * Text events carry '\0' as their character.
     */
    public static KeyEvent2 ofText(String text) {
        return new KeyEvent2(12, '\0', text);
    }

    /** One character is typed as a letter key; longer text is committed as it is. */
    public static KeyEvent2 parse(String text) {
        // Text must not be null; an empty string is sent as a text event, because its length is
        // not 1.
        return text.length() == 1 ? new KeyEvent2(1, text.charAt(0), null) : ofText(text);
    }
}
