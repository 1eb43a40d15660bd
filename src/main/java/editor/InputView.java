/*
 * Wraps the phrase editor's view, which SimeService.refreshPanel places in its editor slot.
 */
package editor;

import keyboard.ui.ComposingView;

/** Holds the phrase editor's view while a phrase is edited. */
public final class InputView {
    public final ComposingView view;

    public InputView(ComposingView view) {
        this.view = view;
    }
}
