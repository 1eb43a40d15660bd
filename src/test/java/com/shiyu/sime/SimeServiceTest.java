/*
 * Types into a real editor through the service as Android starts it, using Harness taps, and
 * checks the editor's text. It covers committing candidates, space and enter, punctuation, English
 * completion, language switching, prediction, editor options, hiding and traditional conversion. A
 * Robolectric shadow replaces InputMethodService.requestHideSelf with a counter, so the dismiss
 * key can be checked without a window manager.
 */
package com.shiyu.sime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

import app.ime.InputMode;
import keyboard.ui.QwertyKeyboardView;

/** Typing into an editor through the service as Android starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SimeServiceTest.HideRecorder.class)
public class SimeServiceTest {
    /** Records requestHideSelf, which has no window manager to reach here. */
    @Implements(InputMethodService.class)
    public static class HideRecorder extends ShadowService {
        /**
         * Static and shared by all tests, so the test that reads it resets it first.
         */
        static int hides;

        @Implementation
        protected void requestHideSelf(int flags) {
            hides++;
        }
    }

    @Test
    public void pinyinThenACandidateCommitsIt() {
        Harness h = new Harness().tap("n", "i", "h", "a", "o");
        // Pinyin stays inside the keyboard until a commit; the editor gets nothing.
        assertEquals("", h.text());
        h.tap("你好");
        assertEquals("你好", h.text());
    }

    @Test
    public void spaceCommitsTheFirstCandidateAndEnterTheLetters() {
        Harness h = new Harness().tap("z", "h", "o", "n", "g", "g", "u", "o", "space");
        assertEquals("中国", h.text());
        // Enter with pending letters commits them as typed, not as a candidate.
        h.tap("n", "i", "h", "a", "o", "换行");
        assertEquals("中国nihao", h.text());
    }

    @Test
    public void punctuationCommitsThePendingWordFirst() {
        Harness h = new Harness().tap("n", "i", "h", "a", "o", "，");
        assertEquals("你好，", h.text());
    }

    @Test
    public void englishCompletesAndSpaces() {
        // In Chinese mode the language key is labelled "中"; tapping it switches to English.
        Harness h = new Harness().tap("中");
        assertEquals(InputMode.ENGLISH, ((QwertyKeyboardView) h.svc.view).mode);
        h.tap("h", "e", "l");
        // English letters reach the editor at once, and a picked completion replaces them.
        assertEquals("hel", h.text());
        h.tap("hello");
        assertEquals("hello", h.text());
        h.tap("h", "e", "l", "help", "space");
        assertEquals("hello help ", h.text());
    }

    @Test
    public void switchingLanguageCommitsTheFirstCandidateAndTheRestOfTheInput() {
        // "zz" has no word of its own, so the switch commits the top candidate followed by the
        // leftover letters.
        Harness h = new Harness().tap("n", "i", "h", "a", "o", "z", "z", "中");
        assertEquals("你好zz", h.text());
    }

    @Test
    public void aPredictionShowsAfterACommitAndIsPicked() {
        Harness h = new Harness().tap("n", "i", "你");
        assertTrue(h.svc.handler.composition.candidateActive);
        h.tap("好");
        assertEquals("你好", h.text());
    }

    @Test
    public void deleteAndEnterReachTheEditorWhenNothingIsComposed() {
        // With nothing composed, space goes to the editor, delete removes it, and enter adds a
        // newline because the default editor is multi-line.
        Harness h = new Harness().tap("中", "a", "b", "space", "⌫", "换行");
        assertEquals("ab\n", h.text());
    }

    @Test
    public void editorOptionsLabelEnterAndPauseLearning() {
        // The search action relabels enter to "确定", and the no-learning flag pauses the
        // controller.
        Harness h = new Harness(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING);
        assertNotNull(Harness.find(h.svc.view, "确定", true));
        h.tap("n", "i", "你");
        assertTrue(h.svc.controller.paused);
        // While paused, committing shows no predictions.
        assertTrue(h.svc.handler.candidates.isEmpty());
    }

    @Test
    public void dismissHidesTheKeyboard() {
        HideRecorder.hides = 0;
        new Harness().tap("▼");
        assertEquals(1, HideRecorder.hides);
    }

    @Test
    public void traditionalCandidatesWhenSwitchedOn() {
        Harness h = new Harness();
        h.svc.settings.prefs.edit().putBoolean("traditional_enabled", true).apply();
        // The new Harness creates a new service, which reads the saved preference when it starts.
        h.service.destroy();
        h = new Harness().tap("z", "h", "o", "n", "g", "g", "u", "o");
        assertEquals("中國", h.svc.handler.candidates.get(0).name);
        h.tap("space");
        assertEquals("中國", h.text());
        h.tap("n", "i", "h", "a", "o");
        // 你好 is written the same way in both forms.
        assertEquals("你好", h.svc.handler.candidates.get(0).name);
    }
}
