/*
 * Runs InputController's composition rules under Robolectric with a real SimeEngine. Each key
 * press goes through EventDispatcher kind 3 and runs at once on the test thread. The tests build
 * text one key at a time, set the cursor directly, and then check the text, the cursor, the
 * high-water mark and the segments.
 */
package app.ime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.sime.runtime.EventDispatcher;
import com.shiyu.sime.SimeEngine;
import core.InputView;
import keyboard.ui.KeyEvent2;
import java.util.ArrayList;
import java.util.List;

import keydata.KeyInfo;

/** The composition rules as the controller drives them through EventDispatcher kind 3, no word list. */
@RunWith(RobolectricTestRunner.class)
public class CompositionRulesTest {
    final InputController c = new InputController(new InputView(new SimeEngine()));

    /**
     * run() is called directly, so each key has taken effect before the next line.
     */
    void key(int code, char ch) {
        new EventDispatcher(c, new KeyEvent2(code, ch, null), 3).run();
    }

    void letters(String s) {
        for (char ch : s.toCharArray()) key(1, ch);
    }

    /**
     * Typing n and h, then moving the cursor to 1 and typing i, gives nih with the cursor and the
     * high-water mark both at 2.
     */
    @Test
    public void lettersGoInAtTheCursor() {
        letters("nh");
        c.composition.cursor = 1;
        letters("i");
        assertEquals("nih", c.composition.text);
        assertEquals(2, c.composition.cursor);
        assertEquals(2, c.composition.highWaterMark);
    }

    /**
     * An apostrophe is ignored on empty input and is added only once at a cursor that already
     * follows one.
     */
    @Test
    public void apostropheSplitsAtTheCursorOnceAndNeverLeads() {
        // Empty text stays empty, so no separator can lead.
        key(3, '\'');
        assertEquals("", c.composition.text);
        letters("xian");
        c.composition.cursor = 2;
        key(3, '\'');
        assertEquals("xi'an", c.composition.text);
        assertEquals(3, c.composition.cursor);
        c.composition.cursor = 5;
        key(3, '\'');
        // The second apostrophe directly after the first leaves xi'an' unchanged.
        key(3, '\'');
        assertEquals("xi'an'", c.composition.text);
    }

    /**
     * In T9 mode, choosing a letter for the first digit and then pressing delete restores the
     * digits.
     */
    @Test
    public void deleteUndoesAChosenSyllable() {
        c.candidateMode = 2;
        for (char d : "64".toCharArray()) key(2, d);
        int n = 0;
        while (!c.suggestions.get(n).text.equals("n")) n++;
        // Kind 2 applies the chosen letter, turning 64 into n4.
        new CandidateTask(c, n, 2).run();
        assertEquals("n4", c.composition.text);
        key(6, '\0');
        assertEquals("64", c.composition.text);
        assertEquals(0, c.composition.cursor);
    }

    /**
     * Delete first removes a chosen segment, then removes letters, and leaves an empty composition
     * with the cursor at 0.
     */
    @Test
    public void deleteUndoesASegmentThenLettersThenResets() {
        letters("nih");
        c.candidates = new ArrayList<>(List.of(new KeyInfo("你", "ni", 2, new int[]{0})));
        c.selectCandidate(0);
        assertEquals(1, c.composition.segments.size());
        // The segment built from 你 over two characters is undone, and the full nih comes back.
        key(6, '\0');
        assertTrue(c.composition.segments.isEmpty());
        assertEquals("nih", c.composition.text);
        // With no segments left, delete removes the last letter, giving ni; two more presses empty
        // the composition.
        key(6, '\0');
        assertEquals("ni", c.composition.text);
        key(6, '\0');
        key(6, '\0');
        assertTrue(c.composition.isEmpty());
        assertEquals(0, c.composition.cursor);
    }
}
