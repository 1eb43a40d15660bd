/*
 * Receives key events from the keyboard panels, one method per kind of event.
 */
package input;

/** Key callbacks of the keyboard panels. */
public interface KeyInputListener {
    void onIndex(int index);

    void onChar(char ch);

    void onDelete();

    void onClear();

    void onPage(int index);
}
