/*
 * Drives SimeEngine without the service, with no UI. The engine is loaded into the application
 * context and wrapped in an InputView and an InputController, and each character is fed through
 * its own EventDispatcher, run at once on the test thread. Results are read from the controller's
 * candidates and suggestions. The tests cover pinyin, T9 digits, English completion, prediction
 * after a commit, and learning that survives a new engine.
 */
package com.shiyu.sime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.ime.InputController;
import app.ime.InputMode;
import app.ime.Suggestion;
import app.sime.runtime.EventDispatcher;
import core.InputView;
import keyboard.ui.KeyEvent2;
import keydata.KeyInfo;

/** The engine as the controller uses it: keys through EventDispatcher kind 3, a loaded word list. */
@RunWith(RobolectricTestRunner.class)
public class SimeEngineTest {
    SimeEngine engine;
    InputController c;

    @Before
    public void load() {
        engine = new SimeEngine();
        // Loads the engine's data into the fresh instance; load() runs again mid-test to simulate
        // a new session.
        SimeEngine.initialize(engine, RuntimeEnvironment.getApplication());
        c = new InputController(new InputView(engine));
    }

    void type(int code, String keys) {
        // Each character becomes its own KeyEvent2 carrying the given code, and run() handles it
        // at once.
        for (char ch : keys.toCharArray()) new EventDispatcher(c, new KeyEvent2(code, ch, null), 3).run();
    }

    List<String> names() {
        List<String> out = new ArrayList<>();
        for (KeyInfo k : c.candidates) out.add(k.name);
        return out;
    }

    @Test
    public void pinyinGivesLongestMatchesFirstAndCutsTheLastSyllable() {
        type(1, "nihao");
        assertEquals("你好", names().get(0));
        // Length 5 means the top candidate covers all five letters of "nihao", and its text shows
        // the inserted syllable split.
        assertEquals(5, c.candidates.get(0).length);
        assertTrue(names().contains("你"));
        assertEquals("ni'hao", c.candidates.get(0).text);
        c.reset();
        type(1, "ni");
        type(3, "'");
        type(1, "h");
        assertEquals("你好", names().get(0));
        // "ni", "'" and "h" make 4 characters; the top candidate covers them all, completing the
        // cut last syllable "h" to hao.
        assertEquals(4, c.candidates.get(0).length);
        c.reset();
        type(1, "zhongguo");
        assertEquals("中国", names().get(0));
    }

    @Test
    public void t9DigitsGiveWordsAndSyllables() {
        // Set to 2 before digits are typed with code 2; the syllable readings then appear as
        // suggestions.
        c.candidateMode = 2;
        type(2, "64426");
        assertEquals("你好", names().get(0));
        List<String> suggestions = new ArrayList<>();
        for (Suggestion s : c.suggestions) suggestions.add(s.text);
        assertTrue(suggestions.toString(), suggestions.contains("ni") && suggestions.contains("mi"));
        // On a phone keypad 6 holds m, n, o and 4 holds g, h, i, so "64" reads as both ni and mi.
        assertTrue(List.of(engine.syllables("64")).containsAll(List.of("ni", "mi")));
    }

    @Test
    public void englishCompletesKeepingTheCapital() {
        c.setLanguage(InputMode.ENGLISH);
        type(1, "hel");
        assertEquals("hello", names().get(0));
        c.reset();
        type(1, "Hel");
        // A capital first letter carries over to the completion.
        assertEquals("Hello", names().get(0));
    }

    @Test
    public void aCommittedWordPredictsWhatFollowsIt() {
        type(1, "ni");
        // Picking a candidate commits it, and the candidate list then holds words predicted to
        // follow.
        c.selectCandidate(names().indexOf("你"));
        assertTrue(c.composition.candidateActive);
        assertTrue(names().toString(), names().contains("好"));
    }

    @Test
    public void aPickRanksHigherAndIsKeptAcrossSessions() {
        type(1, "zhong");
        int picked = names().indexOf("种");
        // The pick must not already be first, or the later checks would prove nothing.
        assertTrue(picked > 0);
        c.selectCandidate(picked);
        c.reset();
        type(1, "zhong");
        assertEquals("种", names().get(0));
        engine.resetSession();
        // A new engine and controller show "种" first, so the pick was stored, not only kept in
        // memory.
        load();
        type(1, "zhong");
        assertEquals("种", names().get(0));
    }
}
