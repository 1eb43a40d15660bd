package app.ime;

import keyboard.ui.T9Keyboard;
import keypad.KeyboardView;

/**
 * Action 1 passes the character to a keyboard view's listener, 0 puts it into the composer, and
 * any other code forwards it from a T9 keyboard.
 */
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
                ((KeyboardView) target).keyListener.onChar(character);
                break;
            case 0: {
                InputController controller = (InputController) target;
                if (controller.isComposing()) {
                    PinyinComposer composer = controller.composer;
                    // Skip syllable separators
                    while (composer.position < composer.input.length()
                            && composer.input.charAt(composer.position) == '\'') {
                        composer.position++;
                    }
                    int start = composer.position;
                    // Only separators remain, so there is no input character to replace.
                    if (start >= composer.input.length()) {
                        return;
                    }
                    // Replaces exactly one input character with the typed character and keeps that
                    // selection marked.
                    composer.select(composer.input.substring(start, start + 1), String.valueOf(character), true);
                    controller.onComposerChanged();
                }
                break;
            }
            default:
                T9Keyboard keyboard = (T9Keyboard) target;
                // Without a left strip listener the character is dropped.
                if (keyboard.leftStripListener != null) {
                    InputController controller = ((T9KeyHandler) keyboard.leftStripListener).owner.controller;
                    // The character is re-posted to the controller's worker as action 0, not
                    // handled on this thread.
                    controller.worker.postTask(new KeyTask(controller, character, 0));
                }
                break;
        }
    }
}
