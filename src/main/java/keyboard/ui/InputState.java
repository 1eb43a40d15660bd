/*
 * Static fields that hold the phrase handed to the editor between panels.
 */
package keyboard.ui;

/** The phrase being edited and its place in the list (-1 appends). */
public final class InputState {
    public static String pendingText = "";
    public static int pendingIndex = -1;

    private InputState() {
    }
}
