/*
 * Shows the settings panel as a stack of ToolbarItem pages. The top page's children are drawn as
 * keys on the embedded KeyboardView. The constructor builds the root page and two subpages, and
 * showPage pushes a subpage. Every refresh rebuilds the keys from whatever page is on top and
 * reads each item's check supplier again. Chosen actions reach the input controller through the
 * target, which must be an EventAdapter. setLayout also saves the chosen spelling layout in the
 * settings preferences.
 */
package keyboard.ui;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayDeque;
import java.util.List;

import app.ime.EventAdapter;
import app.ime.InputController;
import app.ime.InputMode;
import app.ime.LayoutParser;
import keyboard.Key;
import keyboard.KeyBuilder;
import keyboard.KeyLayoutAdapter;
import keyboard.KeyRowBuilder;
import keyboard.KeyRows;
import keyboard.KeyboardView;
import panel.ToolbarItem;
import store.PhraseStore;

/**
 * 设置面板：页面栈，栈顶条目的子项画成按键。
 */
public final class PageStack extends KeyboardBaseView {
    /**
     * Static, so code outside this panel can read how deep the stack is; it is updated on every
     * refresh.
     */
    public static int depth;

    public final ArrayDeque<ToolbarItem> pages = new ArrayDeque<>();
    public final PhraseStore store;
    public final ImeReference listener;
    public final Listener target;
    final ToolbarItem more;
    final ToolbarItem layouts;
    final KeyboardView keyboard;

    public PageStack(Context context, ImeReference listener, Listener target) {
        super(context);
        this.listener = listener;
        this.target = target;
        // Kind 2 opens the settings preferences, where setLayout stores chinese_layout.
        store = new PhraseStore(context, 2);
        keyboard = new KeyboardView(getContext(), theme);
        addView(keyboard, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The root has no action, so its children are shown as its page.
        ToolbarItem root = new ToolbarItem("设置", null, false, new AlwaysFalseSupplier());
        root.children.add(new ToolbarItem("拼写布局", new SettingToggle(this, 0), true, new AlwaysFalseSupplier()));
        root.children.add(new ToolbarItem("表情", new SettingToggle(this, 1), true, new AlwaysFalseSupplier()));
        root.children.add(new ToolbarItem("常用语", new SettingToggle(this, 2), true, new AlwaysFalseSupplier()));
        root.children.add(new ToolbarItem("剪切板", new SettingToggle(this, 3), true, new AlwaysFalseSupplier()));
        root.children.add(new ToolbarItem("更多设置", new SettingToggle(this, 4), true, new AlwaysFalseSupplier()));
        more = new ToolbarItem("更多设置", null, false, new AlwaysFalseSupplier());
        // Switch i gets toggle index 5 + i and check index 2 + i; for example, the second switch
        // uses toggle 6 and check 3.
        String[] switches = {"声音", "振动", "繁体", "联想"};
        for (int i = 0; i < switches.length; i++) {
            more.children.add(new ToolbarItem(switches[i], new SettingToggle(this, 5 + i), true, new SettingSupplier(this, 2 + i)));
        }
        layouts = new ToolbarItem("拼写布局", null, false, new AlwaysFalseSupplier());
        // The layout items are checked by setting indices 0 and 1 and do not ask for a refresh
        // afterwards.
        layouts.children.add(new ToolbarItem("全键盘", () -> setLayout("QWERTY"), false, new SettingSupplier(this, 0)));
        layouts.children.add(new ToolbarItem("九宫格", () -> setLayout("T9"), false, new SettingSupplier(this, 1)));
        // The root is pushed before the first refresh, because refresh reads the top of the stack.
        pages.push(root);
        refresh();
    }

    /** Page 1 holds the switches, page 2 the layouts. */
    public void showPage(int page) {
        // Any page number other than 1 pushes the layouts page, so 0 and 2 also open it.
        pages.push(page == 1 ? more : layouts);
        refresh();
    }

    public void openPage(String name) {
        // Any name other than emoji or quick_phrase opens the clipboard.
        InputMode mode = name.equals("emoji") ? InputMode.EMOJI
                : name.equals("quick_phrase") ? InputMode.QUICK_PHRASE : InputMode.CLIPBOARD;
        // With no target this does nothing.
        if (target != null) ((EventAdapter) target).owner.controller.postSetLanguage(mode);
    }

    void setLayout(String layout) {
        // apply writes the preference in the background, and the controller's candidateMode is
        // switched right away.
        store.prefs.edit().putString("chinese_layout", layout).apply();
        if (target != null) {
            InputController controller = ((EventAdapter) target).owner.controller;
            controller.candidateMode = LayoutParser.parseLayout(layout);
        }
    }

    /** Draws the top page's items as keys, two to a row, each with its check mark. */
    public void refresh() {
        // The stack must not be empty here; peek on an empty ArrayDeque returns null, and reading
        // children would then throw.
        depth = pages.size();
        List<ToolbarItem> items = pages.peek().children;
        KeyRows rows = new KeyRows();
        rows.spacingX = 6;
        rows.spacingY = 6;
        KeyRowBuilder row = null;
        for (int i = 0; i < items.size(); i++) {
            // A new row starts at every even index, so items 0 and 1 share the first row and items
            // 2 and 3 the second.
            if (i % 2 == 0) {
                row = new KeyRowBuilder(1f);
                rows.addRow(row);
            }
            ToolbarItem item = items.get(i);
            // The check mark is read again on every refresh, so it follows the current setting.
            KeyBuilder b = Key.newMoreKey(item.label + (item.checked.getAsBoolean() ? " ✓" : ""), null);
            b.tag = "page." + i;
            row.addKey(b);
        }
        // With an odd count the last row gets a spacer of scale 1, so its single key keeps half
        // the width; for example, five items give rows of 2, 2 and 1 plus the spacer.
        if (items.size() % 2 == 1) row.addBuiltKey(Key.createSpacer(1f));
        keyboard.setLayout(new KeyLayoutAdapter(rows));
        // This runs after setLayout, because setLayout creates new buttons with the shared
        // adapter, and each one is now given its own item listener.
        for (int i = 0; i < items.size(); i++) {
            keyboard.findKey("page." + i).setListener(new ToolbarKeyListener(this, items.get(i)));
        }
    }
}
