/*
 * The callbacks that CandidateStrip wires to its taps and buttons.
 */
package keypad;

/** What the candidate strip asks of the keyboard. */
public interface CandidateListener {
    void selectCandidate(int position);

    void handleDelete();

    void openSettings();

    void commitComposition();

    void onBack();

    void onDismiss();

    void runPending();
}
