/*
 * Moves a typed character from a T9Keyboard into the composition in two steps. The default action
 * posts a task with action 0 to the controller's worker, and action 0 then replaces the character
 * at the composition cursor. Action 1 instead hands the character straight to the keyboard's key
 * listener.
 */
package app.ime;

import keyboard.ui.T9Keyboard;

public final class KeyTask implements Runnable {
    public final int action;
    public final char character;
    public final Object target;

    public KeyTask(Object target, char character, int action) {
        this.action = action;
        this.target = target;
        this.character = character;
    }

    @Override
    public final void run() {
        switch (action) {
            case 1:
                ((T9Keyboard) target).keyListener.onChar(character);
                break;
            case 0: {
                InputController controller = (InputController) target;
                if (!controller.composition.isEmpty()) {
                    Composition composer = controller.composition;
                    // Skip syllable separators
                    while (composer.cursor < composer.text.length()
                            && composer.text.charAt(composer.cursor) == '\'') {
                        composer.cursor++;
                    }
                    int start = composer.cursor;
                    // Nothing is left after the separators, so the character is dropped and
                    // candidates are not updated.
                    if (start >= composer.text.length()) {
                        return;
                    }
                    // Exactly one input character is replaced. For example, text "64'9" with
                    // cursor 2 skips to 3 and replaces "9".
                    composer.insertSyllable(composer.text.substring(start, start + 1), String.valueOf(character), true);
                    controller.updateCandidates();
                }
                break;
            }
            default:
                T9Keyboard keyboard = (T9Keyboard) target;
                // Without a key listener the character is dropped.
                if (keyboard.keyListener != null) {
                    InputController controller = ((KeyListener) keyboard.keyListener).owner.controller;
                    controller.workerHandler.postTask(new KeyTask(controller, character, 0));
                }
                break;
        }
    }
}
