/*
 * Lays out a suggestion column in a vertical scroll view next to a T9 KeyboardView. The column
 * takes one fifth of the width and the keys four fifths. The constructor builds three rows of
 * digit and function keys plus a bottom row. Each key is tagged t9.<label>, so the keys can be
 * found afterwards to set hint letters and to replace the delete key's listener. setSuggestions
 * rebuilds the column each time. A one-character suggestion becomes a KeyTask, and a longer one
 * calls keyListener.onPage.
 */
package keyboard.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import app.ime.InputController;
import app.ime.KeyTask;
import app.ime.Suggestion;
import keyboard.Key;
import keyboard.KeyBuilder;
import keyboard.KeyButton;
import keyboard.KeyLayoutAdapter;
import keyboard.KeyRowBuilder;
import keyboard.KeyRows;
import keyboard.KeyboardView;
import util.ViewUtils;

/**
 * 九宫格拼音键盘：左列为拼音建议，右侧为数字键。
 */
public final class T9Keyboard extends KeyboardBaseView {
    public final KeyboardView keyboard;
    public final LinearLayout suggestionColumn;

    public T9Keyboard(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        ScrollView scroll = new ScrollView(getContext());
        suggestionColumn = new LinearLayout(getContext());
        suggestionColumn.setOrientation(VERTICAL);
        scroll.addView(suggestionColumn);
        // The weights 1 here and 4 for the keys give the suggestion column one fifth of the width.
        addView(scroll, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

        keyboard = new KeyboardView(getContext(), theme);
        // Key events emitted by the KeyboardView go to dispatchKey.
        keyboard.setOnKeyEmitListener(this::dispatchKey);
        KeyRows rows = new KeyRows();
        rows.spacingX = 3;
        rows.spacingY = 5;
        // Each label goes through key(), which also tags the key so findKey below can reach it.
        String[][] grid = {{"1", "2", "3", "⌫"}, {"4", "5", "6", "符号"}, {"7", "8", "9", "换行"}};
        for (String[] line : grid) {
            KeyRowBuilder row = new KeyRowBuilder(1f);
            for (String label : line) row.addKey(key(label));
            rows.addRow(row);
        }
        KeyRowBuilder bottom = new KeyRowBuilder(1f);
        // The bottom row weighs 1 + 2 + 1, so the space key fills half the row.
        bottom.addKey(Key.newKey("123", new KeyEvent2(8, '\0', null)));
        KeyBuilder space = Key.newMoreKey("空格", new KeyEvent2(4, ' ', null));
        space.scale = 2f;
        bottom.addKey(space);
        bottom.addKey(Key.newKey("中/英", new KeyEvent2(11, '\0', null)));
        rows.addRow(bottom);
        keyboard.setLayout(new KeyLayoutAdapter(rows));
        addView(keyboard, new LayoutParams(0, LayoutParams.MATCH_PARENT, 4f));

        // This depends on key() having tagged the digits t9.2 to t9.9; a missing tag would make
        // findKey return null.
        for (int d = 2; d <= 9; d++) keyboard.findKey("t9." + d).setHintLabel(InputController.KEYPAD_LETTERS[d]);
        keyboard.findKey("t9.1").setHintLabel("'");
        KeyButton delete = keyboard.findKey("t9.⌫");
        // This replaces the shared listener that setLayout gave the button, so ⌫ calls onClear,
        // and does nothing while keyListener is null.
        delete.setListener((k, action) -> {
            if (keyListener != null) keyListener.onClear();
        });
    }

    /**
     * Function labels come from Key.newFunctionKey. When it returns null, 1 becomes code 13
     * carrying an apostrophe, and any other label becomes code 2 with its first character; for
     * example, 5 gives code 2 with '5'.
     */
    private static KeyBuilder key(String label) {
        KeyBuilder b = Key.newFunctionKey(label);
        if (b == null && label.equals("1")) {
            b = Key.newMoreKey(label, new KeyEvent2(13, '\'', null));
        } else if (b == null) {
            b = Key.newMoreKey(label, new KeyEvent2(2, label.charAt(0), null));
        }
        // Function keys are tagged too, so the delete key can be found as t9.⌫.
        b.tag = "t9." + label;
        return b;
    }

    /** Lists the suggestions: one letter goes by KeyTask 1, a syllable by onPage. */
    public void setSuggestions(List<Suggestion> suggestions) {
        suggestionColumn.removeAllViews();
        for (int i = 0; i < suggestions.size(); i++) {
            String text = suggestions.get(i).text;
            TextView item = new TextView(getContext());
            item.setText(text);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setTextColor(theme.textColor);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, dpToPx(8), 0, dpToPx(8));
            final int index = i;
            // A one-character suggestion is handled by KeyTask with its character and kind 1.
            if (text.length() == 1) {
                ViewUtils.setOnTap(item, new KeyTask(this, text.charAt(0), 1));
            } else {
                // index is the final copy of i, so each tap pages to its own position.
                ViewUtils.setOnTap(item, () -> keyListener.onPage(index));
            }
            suggestionColumn.addView(item);
        }
    }
}
