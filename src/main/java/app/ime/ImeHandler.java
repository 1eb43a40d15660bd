/*
 * Carries one published controller state as final fields, which SimeService.handle stores and
 * draws from. The lists and strings are kept exactly as passed in, with no copy.
 */
package app.ime;

import java.util.List;

import keydata.KeyInfo;

/**
 * A snapshot of the controller's state, built by publishState for the main thread.
 */
public final class ImeHandler {
    public final Composition composition;
    public final List<KeyInfo> candidates;
    public final List<Suggestion> suggestions;
    public final String predicted;
    public final InputMode language;
    /**
     * SimeService.show picks the T9 panel when this is 2 in Chinese mode, and the QWERTY panel for
     * any other value.
     */
    public final int candidateMode;
    public final String text;
    /** The symbol list is shown for selection. */
    public final boolean active;

    public ImeHandler(Composition composition, List<KeyInfo> candidates, List<Suggestion> suggestions, String predicted,
                      InputMode language, int candidateMode, String text, boolean active) {
        this.composition = composition;
        this.candidates = candidates;
        this.suggestions = suggestions;
        this.predicted = predicted;
        this.language = language;
        this.candidateMode = candidateMode;
        this.text = text;
        this.active = active;
    }
}
