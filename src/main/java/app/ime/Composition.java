/*
 * Holds the pinyin composition buffer. The text mixes typed digits with inserted pinyin, and
 * cursor marks where conversion has reached. The segments list holds the committed candidates in
 * order, and its summed lengths give how much of the text is already consumed. insertSyllable
 * rewrites text at the cursor, and addSegment commits a span; each pushes an undo entry. The
 * digits list is a separate sliding history of committed word ids, capped at maxDigits.
 */
package app.ime;

import java.util.ArrayDeque;
import java.util.ArrayList;

public final class Composition {
    public String text = "";
    public int highWaterMark = 0;
    public final ArrayList<Segment> segments = new ArrayList<>();
    public final ArrayList<Integer> digits = new ArrayList<>();
    public boolean candidateActive = false;
    public int maxDigits = 2;
    public int cursor = 0;
    public final ArrayDeque<KeyDefinition> undoStack = new ArrayDeque<>();

    /**
     * Replaces the digits at the cursor with pinyin and moves the cursor past it. For example,
     * text "ni64", cursor 2, digits "64" and pinyin "hao" give "ni'hao" with cursor 6. A leading
     * apostrophe is added only after a letter, and it throws if the digits run past the buffer
     * end.
     */
    public final void insertSyllable(String digitSubstring, String pinyin, boolean userSelected) {
        int insertStart = this.cursor;
        int digitEnd = insertStart + digitSubstring.length();
        if (digitEnd > this.text.length()) {
            throw new IllegalArgumentException(
                "digit substring exceeds buffer: start=" + insertStart + " digits='" + digitSubstring + "' buffer='" + this.text + "'");
        }
        boolean prevIsLetter = insertStart > 0 && Character.isLetter(this.text.charAt(insertStart - 1));
        String insertText = prevIsLetter ? "'" + pinyin : pinyin;
        String before = this.text.substring(0, insertStart);
        String after = this.text.substring(digitEnd);
        this.text = before + insertText + after;
        this.cursor = insertStart + insertText.length();
        // highWaterMark only grows here; clear resets it.
        if (this.highWaterMark < this.cursor) {
            this.highWaterMark = this.cursor;
        }
        // Undo kind 2 marks a user-selected syllable and kind 1 an automatic one, and both record
        // the start position and the replaced digits.
        KeyDefinition entry = userSelected
            ? new KeyDefinition(2, insertStart, digitSubstring, pinyin, prevIsLetter, 0)
            : new KeyDefinition(1, insertStart, digitSubstring, pinyin, prevIsLetter, 0);
        this.undoStack.push(entry);
    }

    public final String getSegmentsText() {
        StringBuilder result = new StringBuilder();
        for (Segment segment : this.segments) {
            result.append(segment.text);
        }
        return result.toString();
    }

    public final int[] getDigits() {
        int[] arr = new int[this.digits.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = this.digits.get(i);
        }
        return arr;
    }

    public final boolean isEmpty() {
        return this.text.isEmpty() && this.segments.isEmpty();
    }

    /**
     * Appends, then drops from the front so only the newest maxDigits values remain; with
     * maxDigits 2, [5] plus [7,8] becomes [7,8].
     */
    public final void addDigits(int[] newDigits) {
        for (int digit : newDigits) {
            this.digits.add(Integer.valueOf(digit));
        }
        while (this.digits.size() > this.maxDigits) {
            this.digits.remove(0);
        }
    }

    /**
     * Returns an empty string when the segments cover the whole text.
     */
    public final String getRemaining() {
        int start = getCommittedLength();
        if (start >= this.text.length()) {
            return "";
        }
        return this.text.substring(start);
    }

    public final void clear() {
        this.text = "";
        this.highWaterMark = 0;
        this.cursor = 0;
        this.segments.clear();
        this.undoStack.clear();
    }

    /**
     * digitCount grows to absorb apostrophes that directly follow the committed span but lie
     * before the cursor. For example, committed 0, count 2, text "ni'hao" and cursor 6 give a
     * count of 3.
     */
    public final void addSegment(String segmentText, int digitCount) {
        int insertStart = this.cursor;
        int digitEnd = getCommittedLength() + digitCount;
        while (true) {
            if (digitEnd >= this.cursor || digitEnd >= this.text.length() || this.text.charAt(digitEnd) != '\'') {
                break;
            }
            digitCount++;
            digitEnd++;
        }
        this.segments.add(new Segment(segmentText, digitCount));
        int committed = getCommittedLength();
        // Keeps the cursor from falling behind the committed prefix.
        if (this.cursor < committed) {
            this.cursor = committed;
        }
        // Undo kind 3 stores the cursor as it was before the commit.
        this.undoStack.push(new KeyDefinition(3, 0, null, null, false, insertStart));
    }

    public final int getCommittedLength() {
        int total = 0;
        for (Segment segment : this.segments) {
            total += segment.length;
        }
        return total;
    }
}
