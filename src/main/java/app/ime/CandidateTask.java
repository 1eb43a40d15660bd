package app.ime;

import keydata.KeyInfo;

/**
 * Action 1 only records the highlight, action 0 picks a candidate, and any other code applies a
 * suggestion.
 */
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
                if (ime.mode == InputMode.ENGLISH) {
                    // An out-of-range index is ignored without any error.
                    if (index >= 0 && index < ime.candidates.size()) {
                        KeyInfo candidate = ime.candidates.get(index);
                        int[] codes = candidate.codes;
                        ime.composer.recordSelection(codes);
                        ime.englishBuffer.setLength(0);
                        String text = ime.candidateText(candidate);
                        char first;
                        // Separate consecutive ASCII words with a space
                        if (ime.spaceAfterWord && ime.lastEndsWithWord && text != null && !text.isEmpty()
                                && (first = text.charAt(0)) <= '\u007f'
                                && (Character.isLetterOrDigit(first) || first == '_')) {
                            ime.commitText(" " + text);
                        } else {
                            ime.commitText(text);
                        }
                        // This is set after the commit so the next pick can decide whether it
                        // needs a leading space.
                        ime.lastEndsWithWord = InputController.endsWithWordChar(text);
                        ime.setComposing("");
                        ime.showPredictions(true);
                    }
                } else {
                    // Outside English mode, range checks are left to selectPinyinCandidate.
                    ime.selectPinyinCandidate(index);
                }
                break;
            default:
                if (index >= 0) {
                    if (index < ime.suggestions.size() && ime.isComposing()) {
                        Suggestion suggestion = ime.suggestions.get(index);
                        PinyinComposer composer = ime.composer;
                        // Skip syllable separators
                        while (composer.position < composer.input.length()
                                && composer.input.charAt(composer.position) == '\'') {
                            composer.position++;
                        }
                        int start = composer.position;
                        // The end is clamped to the input. For example, start 4, length 3 and
                        // input length 6 give end 6, so 2 characters are selected.
                        int end = Math.min(suggestion.length + start, composer.input.length());
                        // If only separators remain or the length is not positive, the method
                        // returns without touching the composer.
                        if (end <= start) {
                            return;
                        }
                        composer.select(composer.input.substring(start, end), suggestion.text, false);
                        ime.onComposerChanged();
                    }
                }
                break;
        }
    }
}
