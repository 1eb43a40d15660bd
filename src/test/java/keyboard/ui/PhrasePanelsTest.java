/*
 * Covers the clipboard list, the quick-phrase list and the phrase editor through the service. A
 * copy sets the primary clip and then settles, so the service can record it before the panels are
 * opened. Saved lists are read back through PhraseStore to check what was stored, apart from what
 * is shown. Each list row holds the phrase text as its first child and a delete control as its
 * second.
 */
package keyboard.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.shiyu.sime.Harness;
import store.PhraseStore;

/** The clipboard and quick-phrase panels and the phrase editor through the service. */
@RunWith(RobolectricTestRunner.class)
public class PhrasePanelsTest {
    final Harness h = new Harness();

    void copy(String text) {
        h.svc.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", text));
        // Lets the service's handling of the clip change finish before the next step.
        h.settle();
    }

    TextView item(int i) {
        return (TextView) ((ViewGroup) ((PhraseListPanel) h.svc.view).itemContainer.getChildAt(i)).getChildAt(0);
    }

    @Test
    public void aCopyIsListedFirstAndATapCommitsIt() {
        copy("hello");
        copy("world");
        // Copying "hello" again moves it to the top instead of adding a duplicate, so the list
        // reads hello, world.
        copy("hello");
        h.tap("⚙", "剪切板");
        assertEquals("hello", item(0).getText().toString());
        assertEquals("world", item(1).getText().toString());
        h.tap("hello");
        assertEquals("hello", h.text());
        assertTrue(h.svc.view instanceof QwertyKeyboardView);
    }

    @Test
    public void twentyOneCopiesKeepTwentyAndDeleteAndClearWork() {
        for (int i = 0; i < 21; i++) copy("c" + i);
        // After c0 to c20 only twenty remain, and c0 is dropped.
        assertEquals(20, new PhraseStore(h.svc, 0).load().size());
        h.tap("⚙", "剪切板");
        ViewGroup row = (ViewGroup) ((PhraseListPanel) h.svc.view).itemContainer.getChildAt(0);
        // Deleting the first row removes c20, the newest, so c19 moves up.
        row.getChildAt(1).performClick();
        assertEquals("c19", item(0).getText().toString());
        h.tap("🗑");
        assertTrue(new PhraseStore(h.svc, 0).load().isEmpty());
    }

    @Test
    public void aPhraseIsAddedEditedAndTyped() {
        // The typed pinyin and the picked candidate go into the phrase being edited, so the app
        // editor stays empty.
        h.tap("⚙", "常用语", "+", "n", "i", "h", "a", "o", "你好");
        assertEquals("", h.text());
        h.tap("✓");
        // Confirming closes the phrase editor's input view.
        assertNull(h.svc.inputView);
        assertEquals("你好", item(0).getText().toString());
        // ✎ opens the first phrase; delete removes 好 and "ma" plus space commits 吗.
        h.tap("✎", "⌫", "m", "a", "space", "✓");
        assertEquals("你吗", item(0).getText().toString());
        // The edit replaced the phrase instead of adding one.
        assertEquals(1, new PhraseStore(h.svc, 1).load().size());
        h.tap("你吗");
        assertEquals("你吗", h.text());
    }
}
