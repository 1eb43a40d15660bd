/*
 * Delivers text to the editor for one action code: 1 sets the composing text, 2 commits text, and
 * 0 goes through the controller's postCommitText. Any other value flushes the composition, commits
 * the text and restores the previous language. Actions 1 and 2 write into the service's in-app
 * ComposingView when one exists and otherwise use the current InputConnection.
 */
package app.ime;

import android.view.inputmethod.InputConnection;

import com.shiyu.sime.SimeService;

import editor.InputView;
import keyboard.ui.ComposingView;
import keyboard.ui.PanelAction;

public final class TextTask implements Runnable {
    public final int action;
    public final InputController ime;
    public final String text;

    public TextTask(InputController input, String text, int action) {
        this.action = action;
        ime = input;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (action) {
            case 1: {
                SimeService service = ime.service;
                if (service != null) {
                    InputView inputView = service.inputView;
                    if (inputView != null) {
                        // A null text clears the in-app composing string.
                        String composing = text == null ? "" : text;
                        ComposingView view = inputView.view;
                        view.composing = composing;
                        view.post(new PanelAction(view, 2));
                    } else {
                        InputConnection connection = service.getCurrentInputConnection();
                        if (connection != null) {
                            // On a real connection, empty or null text ends composing instead of
                            // setting an empty composing span.
                            if (text != null && !text.isEmpty()) {
                                connection.setComposingText(text, 1);
                            } else {
                                connection.finishComposingText();
                            }
                        }
                    }
                }
                break;
            }
            case 0:
                ime.postCommitText(text);
                break;
            case 2: {
                SimeService service = ime.service;
                if (service != null) {
                    InputView inputView = service.inputView;
                    if (inputView != null) {
                        ComposingView view = inputView.view;
                        view.committed.append(text);
                        // Committing also clears the in-app composing string, then posts
                        // PanelAction 2, as the other in-app paths do.
                        view.composing = "";
                        view.post(new PanelAction(view, 2));
                    } else {
                        InputConnection connection = service.getCurrentInputConnection();
                        if (connection != null) {
                            connection.commitText(text, 1);
                        }
                    }
                }
                break;
            }
            default:
                if (!ime.composition.isEmpty()) {
                    Composition composer = ime.composition;
                    if (!composer.text.isEmpty()) {
                        // Pending input is committed before the new text. That is the finished
                        // segments followed by the top candidate, or by the raw remaining input
                        // when there are no candidates. The reset afterwards leaves the
                        // composition empty.
                        ime.postCommitText(composer.getSegmentsText()
                                + (!ime.candidates.isEmpty()
                                        ? ime.candidateText(ime.candidates.get(0))
                                        : composer.getRemaining()));
                        ime.reset();
                    }
                }
                // Buffered English text is committed with false before the new text, so output
                // stays in typing order.
                if (ime.language == InputMode.ENGLISH && ime.textBuffer.length() > 0) {
                    ime.commit(false);
                }
                ime.postCommitText(text);
                // Once the text is out, the language returns to previousLanguage.
                ime.setLanguage(ime.previousLanguage);
                break;
        }
    }
}
