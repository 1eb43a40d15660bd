/*
 * Walks the in-keyboard settings pages through the service. ⚙ opens a PageStack; its entries
 * toggle controller flags, and a label ends in " ✓" while that option is on, so later taps use the
 * label as it stands. ← pops one page and, from the first page, returns to the keys.
 */
package keyboard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.shiyu.sime.Harness;

/** The in-keyboard settings pages through the service. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {
    final Harness h = new Harness();

    @Test
    public void switchesTurnConversionOnAndPredictionOffWithTheirMarks() {
        h.tap("⚙");
        assertEquals(1, ((PageStack) h.svc.view).pages.size());
        h.tap("更多设置", "繁体");
        assertTrue(h.svc.controller.convertEnabled);
        // Prediction starts on, so its label carries the mark.
        h.tap("联想 ✓");
        assertFalse(h.svc.controller.predictive);
        h.tap("繁体 ✓", "联想");
        assertFalse(h.svc.controller.convertEnabled);
        assertTrue(h.svc.controller.predictive);
    }

    @Test
    public void backPopsThenReturnsToTheKeysAndConversionShows() {
        h.tap("⚙", "更多设置", "繁体", "←");
        // Back pops the sub-page, leaving the first page.
        assertEquals(1, ((PageStack) h.svc.view).pages.size());
        // A second back returns to the keys, where the switched-on conversion applies to
        // candidates.
        h.tap("←", "z", "h", "o", "n", "g", "g", "u", "o");
        assertEquals("中國", h.svc.handler.candidates.get(0).name);
    }

    @Test
    public void nineKeysSwitchesChineseToT9() {
        // The current layout is marked; tapping it reopens settings, and then 九宫格 switches.
        h.tap("⚙", "拼写布局", "全键盘 ✓", "⚙", "拼写布局", "九宫格");
        assertTrue(h.svc.view instanceof T9Keyboard);
        h.tap("⚙", "拼写布局", "全键盘");
        assertTrue(h.svc.view instanceof QwertyKeyboardView);
    }
}
