/*
 * Carries one candidate-bar action to run later against an InputController: action 1 moves the
 * highlight, action 0 picks a candidate, and any other value applies one of the controller's
 * suggestions to the composition. All state lives in the controller; the task holds only the index
 * and the action code.
 */
package app.ime;

import keydata.KeyInfo;

public final class CandidateTask implements Runnable {
    public final int action;
    public final InputController ime;
    public final int index;

    public CandidateTask(InputController input, int index, int action) {
        this.action = action;
        ime = input;
        this.index = index;
    }

    @Override
    public final void run() {
        switch (action) {
            case 1:
                ime.highlightIndex = index;
                break;
            case 0:
                if (ime.language == InputMode.ENGLISH) {
                    // In English mode an out-of-range index is ignored, so nothing is committed
                    // and nothing is cleared.
                    if (index >= 0 && index < ime.candidates.size()) {
                        KeyInfo candidate = ime.candidates.get(index);
                        int[] codes = candidate.wordIds;
                        ime.composition.addDigits(codes);
                        ime.textBuffer.setLength(0);
                        String text = ime.candidateText(candidate);
                        char first;
                        // Separate consecutive ASCII words with a space
                        if (ime.spaceAfterWord && ime.lastWordChar && text != null && !text.isEmpty()
                                && (first = text.charAt(0)) <= '\u007f'
                                && (Character.isLetterOrDigit(first) || first == '_')) {
                            ime.postCommitText(" " + text);
                        } else {
                            ime.postCommitText(text);
                        }
                        // Whatever isWordChar reports for this text is stored, and the next
                        // English pick reads it to decide whether to add the leading space.
                        ime.lastWordChar = InputController.isWordChar(text);
                        // The composing text is cleared before predictions are queried after the
                        // commit.
                        ime.postComposingText("");
                        ime.queryPrediction(true);
                    }
                } else {
                    // Outside English mode, range checks are left to selectCandidate.
                    ime.selectCandidate(index);
                }
                break;
            default:
                if (index >= 0) {
                    // A valid suggestion index and a non-empty composition are both required;
                    // otherwise nothing changes.
                    if (index < ime.suggestions.size() && !ime.composition.isEmpty()) {
                        Suggestion suggestion = ime.suggestions.get(index);
                        Composition composer = ime.composition;
                        // Skip syllable separators
                        while (composer.cursor < composer.text.length()
                                && composer.text.charAt(composer.cursor) == '\'') {
                            composer.cursor++;
                        }
                        int start = composer.cursor;
                        // The replaced span is the suggestion's length from the cursor, clamped to
                        // the text. For example, text "ni'hao" with cursor 2 skips the quote to 3,
                        // and a length of 3 gives end 6, which replaces "hao".
                        int end = Math.min(suggestion.length + start, composer.text.length());
                        // An empty span, such as a cursor already at the end, returns without
                        // updating candidates.
                        if (end <= start) {
                            return;
                        }
                        composer.insertSyllable(composer.text.substring(start, end), suggestion.text, false);
                        ime.updateCandidates();
                    }
                }
                break;
        }
    }
}
