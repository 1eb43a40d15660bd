/*
 * Goes through the number, symbol and emoji panels via the service and checks what they commit and
 * where their back controls lead. The current panel is read from svc.view, so the assertions check
 * its type as well as the editor text.
 */
package keyboard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ime.InputMode;
import com.shiyu.sime.Harness;

/** The number, symbol and emoji panels through the service. */
@RunWith(RobolectricTestRunner.class)
public class PanelsTest {
    final Harness h = new Harness();

    @Test
    public void numbersThenBackToTheChineseKeys() {
        h.tap("123", "4", "2");
        assertEquals("42", h.text());
        // The number panel stays open after committing digits.
        assertTrue(h.svc.view instanceof PlaceholderView);
        // Back returns to the Chinese keys, so pinyin works again.
        h.tap("返回", "n", "i", "你");
        assertEquals("42你", h.text());
    }

    @Test
    public void symbolsCommitAndBackReturnsToThePreviousMode() {
        // Symbols are opened from English mode, and back must return to that mode, not to Chinese.
        h.tap("中", "符号", "@", "……");
        assertEquals("@……", h.text());
        h.tap("返回");
        assertEquals(InputMode.ENGLISH, ((QwertyKeyboardView) h.svc.view).mode);
    }

    @Test
    public void emojiGroupsTabsAndPicks() {
        h.tap("⚙", "表情");
        CandidateBar bar = (CandidateBar) h.svc.view;
        assertEquals(5, bar.tabBar.getChildCount());
        assertEquals("笑脸", ((TextView) bar.tabBar.getChildAt(0)).getText().toString());
        h.tap("手势");
        // The first text of the first item row is read from the panel, not assumed.
        String first = ((TextView) ((ViewGroup) bar.itemContainer.getChildAt(0)).getChildAt(0)).getText().toString();
        assertEquals("👍", first);
        // Tapping it twice commits two copies, and the panel stays open after a pick.
        h.tap(first, first);
        assertEquals("👍👍", h.text());
        assertTrue(h.svc.view == bar);
        h.tap("←");
        assertTrue(h.svc.view instanceof QwertyKeyboardView);
    }
}
