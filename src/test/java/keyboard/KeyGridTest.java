/*
 * Checks the QWERTY grid inside a started service: its row labels and layout at a fixed size, and
 * that taps, shift, long presses and held delete reach the controller or editor. JUnit makes a new
 * instance for each test, so every test gets a fresh Harness and keyboard.
 */
package keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.ime.InputMode;
import com.shiyu.sime.Harness;
import keyboard.ui.QwertyKeyboardView;

/** The QWERTY grid with its listener set as the service sets it. */
@RunWith(RobolectricTestRunner.class)
public class KeyGridTest {
    final Harness h = new Harness();
    final QwertyKeyboardView qwerty = (QwertyKeyboardView) h.svc.view;

    @Test
    public void fourRowsOfTheGivenLabelsAt1080x800() {
        // An exact 1080×800 measure and layout give real widths and tops to compare.
        qwerty.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        qwerty.layout(0, 0, 1080, 800);
        ViewGroup grid = qwerty.keyboard;
        assertEquals(4, grid.getChildCount());
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < 4; r++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(r);
            StringBuilder labels = new StringBuilder();
            // Labels are joined by single spaces, so a key with empty text leaves a double space,
            // as in the last two rows.
            for (int i = 0; i < row.getChildCount(); i++) labels.append(((KeyButton) row.getChildAt(i)).getText()).append(' ');
            rows.add(labels.toString().trim());
            // The first and last keys share a top, so no row wraps.
            assertEquals(row.getChildAt(0).getTop(), row.getChildAt(row.getChildCount() - 1).getTop());
        }
        assertEquals(List.of("Q W E R T Y U I O P", "A S D F G H J K L", "⇧  Z X C V B N M  ⌫", "符号 123 ，  。 中 换行"), rows);
        View q = ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
        View shift = ((ViewGroup) grid.getChildAt(2)).getChildAt(0);
        // Shift is 1.25 times a letter key's width, within 0.05.
        assertEquals(1.25f, (float) shift.getWidth() / q.getWidth(), 0.05f);
    }

    @Test
    public void aLetterTapReachesTheController() {
        h.tap("n");
        // The letter is composing, not committed, so it shows in the controller's composition.
        assertEquals("n", h.svc.controller.composition.text);
    }

    @Test
    public void shiftCapitalisesOneLetter() {
        // English mode first; shift capitalises only the next letter and then turns itself off.
        h.tap("中", "⇧", "h", "i");
        assertEquals("Hi", h.text());
        assertFalse(qwerty.shifted);
    }

    @Test
    public void commaIsFullWidthInChinese() {
        h.tap("，");
        assertEquals("，", h.text());
    }

    @Test
    public void longPressesToggleLanguageAndTypeAnApostrophe() {
        h.tap("x", "i");
        // Holding ⇧ while composing pinyin inserts an apostrophe between syllables.
        h.hold("⇧", 500);
        h.tap("a", "n");
        assertEquals("xi'an", h.svc.controller.composition.text);
        // Holding space switches the language.
        h.hold("space", 500);
        assertEquals(InputMode.ENGLISH, qwerty.mode);
    }

    @Test
    public void holdingDeleteRepeats() {
        h.tap("中", "a", "b", "c", "d", "e", "space");
        // "abcde " loses four characters, the space and c, d, e, during a 400 + 3×50 + 10 ms hold.
        h.hold("⌫", 400 + 50 * 3 + 10);
        assertEquals("ab", h.text());
    }
}
