/*
 * Runs one controller command named by an integer action. The commands are: resetting the
 * controller and the engine session, committing buffered English text, ending a selection, sending
 * Enter to the target app, dropping an active candidate composition, or deleting the character
 * before the cursor. Actions 3 and 5 choose between the service's in-app InputView and the current
 * InputConnection, and do nothing when the service or the connection is absent.
 */
package app.ime;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;

import com.shiyu.sime.SimeService;

import editor.InputView;
import keyboard.ui.ComposingView;
import keyboard.ui.PanelAction;

import java.text.BreakIterator;

public final class ImeTask implements Runnable {
    public final int action;
    public final InputController ime;

    public ImeTask(InputController input, int action) {
        this.action = action;
        ime = input;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                ime.reset();
                // Besides the controller's own reset, the engine's session state is cleared.
                ime.engineHolder.engine.resetSession();
                break;
            case 1:
                if (ime.language == InputMode.ENGLISH && ime.textBuffer.length() > 0) {
                    ime.commit(true);
                }
                break;
            case 2:
                if (ime.selecting) {
                    ime.endSelection(true);
                }
                break;
            case 3: {
                SimeService service = ime.service;
                // Enter is sent only when there is no in-app InputView, and a down event followed
                // by an up event forms one key press.
                if (service != null && service.inputView == null) {
                    InputConnection connection = service.getCurrentInputConnection();
                    if (connection != null) {
                        connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                        connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                    }
                }
                break;
            }
            case 4:
                if (ime.composition.candidateActive) {
                    ime.resetComposition();
                    ime.publishState();
                }
                break;
            case 5: {
                SimeService service = ime.service;
                if (service != null) {
                    InputView inputView = service.inputView;
                    if (inputView != null) {
                        ComposingView view = inputView.view;
                        int length = view.committed.length();
                        // Math.max stops an empty committed buffer from giving a negative start:
                        // length 0 gives delete(0, 0), which removes nothing.
                        int start = Math.max(0, length - 1);
                        view.committed.delete(start, length);
                        view.post(new PanelAction(view, 2));
                    } else {
                        InputConnection connection = service.getCurrentInputConnection();
                        if (connection != null) {
                            // Only the last 64 characters before the cursor are examined.
                            CharSequence before = connection.getTextBeforeCursor(64, 0);
                            int count = 1;
                            if (before != null && before.length() != 0) {
                                // Delete one whole user-perceived character
                                BreakIterator iterator = BreakIterator.getCharacterInstance();
                                iterator.setText(before.toString());
                                int end = before.length();
                                int steps = 0;
                                // The loop steps back at most one boundary from the end. If the
                                // text ends in a surrogate-pair emoji at length L, preceding
                                // returns L - 2, so removed and count are both 2; a plain letter
                                // gives 1.
                                while (steps < 1) {
                                    int preceding = iterator.preceding(end);
                                    if (preceding == -1) {
                                        break;
                                    }
                                    steps++;
                                    end = preceding;
                                }
                                int removed = before.length() - end;
                                if (removed > 0) {
                                    count = removed;
                                }
                            }
                            // With no text before the cursor, count stays 1.
                            connection.deleteSurroundingText(count, 0);
                        }
                    }
                }
                break;
            }
            default:
                // Unlisted action codes only reset the controller and leave the engine session
                // alone, unlike action 0.
                ime.reset();
                break;
        }
    }
}
