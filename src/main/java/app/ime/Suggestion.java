/*
 * Pairs suggestion text with how many composition characters it replaces.
 */
package app.ime;

public final class Suggestion {
    public final int length;
    public final String text;

    public Suggestion(String text, int length) {
        this.text = text;
        this.length = length;
    }
}
