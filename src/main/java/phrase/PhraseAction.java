/*
 * Hands a stored phrase to the phrase editor: it records the phrase text and index in InputState,
 * switches the controller to Chinese and asks the service to refresh its panel.
 */
package phrase;

import app.ime.InputMode;
import app.ime.KeyListener;
import com.shiyu.sime.SimeService;
import keyboard.ui.InputState;
import keyboard.ui.PhraseListPanel;

/** Kind 1 opens the phrase editor on the phrase at index. */
public final class PhraseAction implements Runnable {
    public final PhraseListPanel panel;
    public final int index;
    public final String text;
    public final int kind;

    public PhraseAction(PhraseListPanel panel, int index, String text, int kind) {
        this.panel = panel;
        this.index = index;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // With no listener, nothing is recorded.
        if (panel.listener == null) return;
        // The pending text and index are set before the mode switch and the refresh, so both run
        // with them already in place.
        InputState.pendingText = text;
        InputState.pendingIndex = index;
        // The panel's listener must be a KeyListener, or this cast throws.
        SimeService service = ((KeyListener) panel.listener).owner;
        service.controller.postSetLanguage(InputMode.CHINESE);
        service.refreshPanel(true);
    }
}
