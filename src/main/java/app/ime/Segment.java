/*
 * Immutable pair of committed text and how many composition characters it consumed.
 */
package app.ime;

public final class Segment {
    public final String text;
    public final int length;

    public Segment(String text, int length) {
        this.text = text;
        this.length = length;
    }
}
