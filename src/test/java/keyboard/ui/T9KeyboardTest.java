/*
 * Tests T9 pinyin through the service. Before each Harness is created, the Chinese layout
 * preference is set to T9, so the service starts on the T9Keyboard. The tests cover digit words,
 * narrowing by a syllable or a letter from the left column, the apostrophe or symbols key 1, and
 * held delete.
 */
package keyboard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import com.shiyu.sime.Harness;
import keydata.KeyInfo;
import store.PhraseStore;

/** T9 pinyin through the service with the layout set to T9. */
@RunWith(RobolectricTestRunner.class)
public class T9KeyboardTest {
    Harness start() {
        // Written before the service is created, since the layout is chosen at start.
        new PhraseStore(RuntimeEnvironment.getApplication(), 2).prefs.edit().putString("chinese_layout", "T9").apply();
        Harness h = new Harness();
        assertTrue(h.svc.view instanceof T9Keyboard);
        return h;
    }

    List<String> candidates(Harness h) {
        List<String> out = new ArrayList<>();
        for (KeyInfo k : h.svc.handler.candidates) out.add(k.name);
        return out;
    }

    @Test
    public void digitsOfferTheWordAndTapCommitsIt() {
        Harness h = start().tap("6", "4", "4", "2", "6");
        assertEquals("你好", candidates(h).get(0));
        h.tap("你好");
        assertEquals("你好", h.text());
    }

    @Test
    public void aSyllableFromTheLeftColumnNarrows() {
        Harness h = start().tap("6", "4");
        // "64" reads as both ni and mi, so 米 is offered.
        assertTrue(candidates(h).contains("米"));
        h.tap("ni");
        assertEquals("ni", h.svc.handler.composition.text);
        assertFalse(candidates(h).contains("米"));
        assertTrue(candidates(h).contains("你"));
    }

    @Test
    public void aLetterFromTheLeftColumnReplacesOneDigit() {
        Harness h = start().tap("6", "4", "n");
        // The letter n replaces the first digit, 6, leaving "n4".
        assertEquals("n4", h.svc.handler.composition.text);
    }

    @Test
    public void oneIsAnApostropheWhileComposingElseTheSymbolList() {
        Harness h = start().tap("6", "4", "1");
        assertEquals("64'", h.svc.handler.composition.text);
        // Three deletes empty the composition, so 1 now opens the symbol list.
        h.tap("⌫", "⌫", "⌫", "1");
        assertTrue(h.svc.handler.active);
        h.tap("@");
        assertEquals("@", h.text());
    }

    @Test
    public void holdingDeleteRepeatsAndATapDeletesOne() {
        Harness h = start().tap("6", "4", "4", "2", "6").hold("⌫", 400 + 50 * 2 + 10);
        // Layout frames move the test clock on too, so the number of repeats is not exact.
        String held = h.svc.handler.composition.text;
        // The hold's timing is not exact, so this checks only for a prefix of 64426 shorter than 4
        // characters.
        assertTrue(held, "64426".startsWith(held) && held.length() < 4);
        h.tap("⌫");
        // A plain tap removes exactly one character.
        assertEquals(held.substring(0, held.length() - 1), h.svc.handler.composition.text);
    }
}
